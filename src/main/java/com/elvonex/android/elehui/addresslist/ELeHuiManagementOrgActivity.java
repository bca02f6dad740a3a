/*
 * Shows one organization's management screen. It reads the organization id, logo, name and role
 * from the launching intent, fills the views, then posts a details request whose result reaches
 * the UI through a Handler keyed on message codes. The two switches send the opposite of the
 * cached flag to the server; on success the handler flips the cached value and its on/off image
 * without rereading the server. The bottom button asks for confirmation, calls the delete
 * endpoint, then fetches the user's organization list, and an empty list sends the user back to
 * login. A broadcast with action Exit closes the screen.
 */
package com.elvonex.android.elehui.addresslist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.been.ELeHuiAddressListDepartMentBeen;
import com.elvonex.android.elehui.bean.address.ELeHuiOrganizationModel;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.SplashActivity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.view.DelayDialog;

import java.util.List;

public class ELeHuiManagementOrgActivity extends ELeHuiBaseActivity implements View.OnClickListener {
    private ImageView ivback;
    private RelativeLayout invite, setting, management, title, orgnamerl;
    private Button savenext;
    /**
     * role first comes from the intent extra and is replaced by the server value when the details
     * arrive; "0" and "1" select the bottom button label and the visibility of the admin setting
     * row.
     */
    private String organizationID, logo, organizationName,role;
    private Context mContext;
    private RequestManager rm;
    private ImageView iv_logo,iv_onjoin,iv_oninvite;
    private TextView tv_logoname;
    /**
     * Parsed details, written by the response callback just before message 0 is posted and read
     * only in the handler's case 0.
     */
    private ELeHuiOrganizationModel page;
    /**
     * name, spublic and sswitch stay null until the details load. spublic "no" means the join
     * switch is off and any other value on; sswitch "0" means the invite switch is off. Messages 2
     * and 1 flip them after a successful toggle.
     */
    private String name,spublic,sswitch;
    private DelayDialog ddialog;
    private boolean disboo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_management_org_layout);
        // Any of the four extras may be null; organizationID is sent as given in the details,
        // toggle and delete requests and passed on to the screens opened from onClick.
        organizationID = getIntent().getStringExtra("organizationID");
        logo = getIntent().getStringExtra("organizationLogo");
        organizationName = getIntent().getStringExtra("organizationName");
        role = getIntent().getStringExtra("organizationRole");
        IntentFilter filter = new IntentFilter();
        filter.addAction("Exit");
        registerReceiver(broadcastReceiver, filter);
        // mContext is set before findbyID, which hands it to Glide, and before any request
        // callback uses it for toasts.
        mContext = this;
        rm = Glide.with(mContext);
        // Views must be bound before the details request starts, because the handler writes to
        // them when message 0 arrives.
        findbyID();
        getOrgDateInfo();
        // The title bar gets a skin image only when a skin path has been chosen.
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }

    private void changeSkin() {
        changeSkin(title, "title.png");
    }
    /**
     * Any "Exit" broadcast closes this screen. The receiver is registered in onCreate and
     * unregistered in onDestroy.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((Activity) mContext).finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; Android reports a leaked receiver when
        // an activity is destroyed while one is still registered.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void findbyID() {
        title = (RelativeLayout) findViewById(R.id.add_title);
        orgnamerl= (RelativeLayout) findViewById(R.id.orgnamerl);
        ivback = (ImageView) findViewById(R.id.iv_back);
        invite = (RelativeLayout) findViewById(R.id.invite);
        setting = (RelativeLayout) findViewById(R.id.setting);
        management = (RelativeLayout) findViewById(R.id.management);
        iv_onjoin= (ImageView) findViewById(R.id.iv_onjoin);
        iv_logo= (ImageView) findViewById(R.id.iv_logo);
        iv_oninvite= (ImageView) findViewById(R.id.iv_oninvite);
        tv_logoname= (TextView) findViewById(R.id.tv_logoname);
        savenext = (Button) findViewById(R.id.savenext);

        iv_onjoin.setOnClickListener(this);
        iv_oninvite.setOnClickListener(this);
        setting.setOnClickListener(this);
        ivback.setOnClickListener(this);
        invite.setOnClickListener(this);
        management.setOnClickListener(this);
        orgnamerl.setOnClickListener(this);
        savenext.setOnClickListener(this);

        // Label and setting row follow the intent's role: "0" gives the dissolve label and shows
        // the setting row, "1" gives the leave label, and any other value keeps the layout's text
        // and hides the row. Handler case 0 does not recompute them.
        tv_logoname.setText(organizationName);
        if ("0".equals(role)){
            savenext.setText("删除并解散组织");
        }else if ("1".equals(role)){
            savenext.setText("退出组织");
        }
        // An empty or missing logo URL skips loading and leaves the layout's image; otherwise the
        // placeholder shows until the image arrives.
        if (!TextUtils.isEmpty(logo)) {
            Glide.with(mContext).load(logo).placeholder(R.drawable.elehui_jigou).crossFade().into(iv_logo);
        }
        if ("0".equals(role)) {
            setting.setVisibility(View.VISIBLE);
        }else{
            setting.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.savenext:
                // A new dialog is built on each tap. Its confirm callback calls getOutOrganization
                // before dismissing, cancel only dismisses, and the int overload does nothing.
                ddialog=new DelayDialog(mContext);
                ddialog.setGoneListView();
                ddialog.isShowCancelBtn(true);
                ddialog.setMessageTitle("提示");
                ddialog.setButtonText("确定","取消");

                ddialog.setCenterText("解散组织后，将不会通知组织其他成员，且组织所有信息将被清除");
                ddialog.setOnBtnListener(new DelayDialog.DelayBtnListener() {
                    @Override
                    public void rightBtnListener(List<String> code) {
                        getOutOrganization();
                        ddialog.dismiss();
                    }

                    @Override
                    public void cancelBtnListener(List<String> code) {
                        ddialog.dismiss();
                    }

                    @Override
                    public void rightBtnListener(int code) {

                    }
                });
                break;
            case R.id.orgnamerl:
                Intent intent = new Intent(mContext, ELeHuiShowOrganizationMsgActivity.class);
                intent.putExtra("organizationID", organizationID);
                startActivity(intent);
                break;
            case R.id.management:
                // name is null until the details load, so TITLENAME is null if this row is tapped
                // first; ROLE carries the server role once message 0 has run.
                Intent it = new Intent(mContext, ELeHuiShowOrganizationManagement.class);
                it.putExtra("organizationID", organizationID);
                it.putExtra("ISFIRST",true);
                it.putExtra("TITLENAME",name);
                it.putExtra("TITLE","组织信息");
                it.putExtra("ROLE", role);
                startActivity(it);
                break;
            case R.id.setting:
                // The admin setting screen gets the organization name as both TITLE and TITLENAME,
                // which is also null before the details load.
                it = new Intent(this, ELeHuiAddressSetAdminActivity.class);
                it.putExtra("ORGID", organizationID);
                it.putExtra("TITLENAME",name);
                it.putExtra("TITLE", name);
                startActivity(it);
                break;
            case R.id.invite:
                it = new Intent(this, ELeHuiAddAddressListActivity.class);
                it.putExtra("ORGID", organizationID);
                startActivity(it);
                break;
            case R.id.iv_onjoin:
                // The request carries the target state. A cached "no" sends "1", and any other
                // value, including null before loading, sends "0". For example, with spublic "no"
                // the tap sends "1", and on success message 2 turns it into "yes" with the on
                // image.
                if ("no".equals(spublic))  {
                    searchDisclosure("1");
                }else{
                    searchDisclosure("0");
                }
                break;
            case R.id.iv_oninvite:
                // Same pattern for invites: "0" or an empty value sends "1", and anything else
                // sends "0"; message 1 then flips sswitch between "0" and "1".
                if ("0".equals(sswitch)||TextUtils.isEmpty(sswitch)) {
                    searchInviteSoldiers("1");
                }else{
                    searchInviteSoldiers("0");
                }
                break;
            default:
                break;
        }
    }
    /**
     * Loads the organization details. Success posts message 0; the other outcomes show a toast
     * and post 404, so only the progress dialog closes.
     */
    private void getOrgDateInfo() {
        // The dialog is shown before the request and closed by the handler, which dismisses it for
        // every message it dispatches, including 404.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("organizationId", organizationID);
            ELeHuiHttpClient.post("/mobile/ActivityCollection/findByIdOrganization", params, new ELeHuiHttpResponseHandler() {
                @Override
                public void onReceiveResult(ResponseEntity result) {
                    if (result == null) {
                        ELeHuiToast.show(mContext, "请检查网络");
                    } else {
                        if (result.isSuccess()) {
                            // page is assigned before the message is posted, so case 0 in the
                            // handler reads the new details.
                            page = JSON.parseObject(result.getResponseObject(), ELeHuiOrganizationModel.class);
                            handler.sendEmptyMessage(0);
                        } else {
                            ELeHuiToast.show(mContext, result.getErrorMessage());
                            handler.sendEmptyMessage(404);
                        }
                    }
                }

                @Override
                public void onFail(String reason) {
                    ELeHuiToast.show(mContext, reason);
                    handler.sendEmptyMessage(404);
                }
            });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Because dispatchMessage is overridden, this code runs for every message on the main
            // thread; super passes the message on to handleMessage, which adds nothing here. Code
            // 404 matches no case and only closes the dialog.
            super.dispatchMessage(msg);
            if (progress.isShowing()) {
                progress.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // The cached values come from the response and drive the switch images. A null
                    // spublic or sswitch shows the on image, because only "no" and "0" select off.
                    role = page.getRole();
                     spublic=page.getPublic_();
                     sswitch=page.getSwitchs();
                    name=page.getName();
                    if ("no".equals(spublic)){
                        iv_onjoin.setBackgroundResource(R.drawable.elehui_off);
                    }else{
                        iv_onjoin.setBackgroundResource(R.drawable.elehui_on);
                    }
                    if ("0".equals(sswitch)){
                        iv_oninvite.setBackgroundResource(R.drawable.elehui_off);
                    }else{
                        iv_oninvite.setBackgroundResource(R.drawable.elehui_on);
                    }
                    tv_logoname.setText(name);
                    if (!TextUtils.isEmpty(page.getLogo())) {
                        Glide.with(mContext).load(page.getLogo()).placeholder(R.drawable.elehui_jigou).crossFade().into(iv_logo);
                    }
                    break;
                case 1:
                    // The new state comes from flipping the cache, not from reading the server, so
                    // it relies on the request having applied the flag chosen in onClick. Example:
                    // with sswitch "0" the tap sends "1", success posts 1, and this sets "1" with
                    // the on image.
                    if ("0".equals(sswitch)) {
                        sswitch = "1";
                        iv_oninvite.setBackgroundResource(R.drawable.elehui_on);
                    } else {
                        sswitch = "0";
                        iv_oninvite.setBackgroundResource(R.drawable.elehui_off);
                    }
                    break;
                case 2:
                    if ("no".equals(spublic)) {
                        spublic = "yes";
                        iv_onjoin.setBackgroundResource(R.drawable.elehui_on);
                    } else {
                        spublic = "no";
                        iv_onjoin.setBackgroundResource(R.drawable.elehui_off);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the requested public flag for the organization. Success posts 2 so the handler flips
     * spublic, and a server error or failed call posts 404 to close the dialog.
     */
    private void searchDisclosure(final String sflag) {
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("organizationId", organizationID);
        params.put("flag",sflag);
        ELeHuiHttpClient.post("/mobile/invite/searchDisclosure", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else {
                    if (result.isSuccess()) {
                        handler.sendEmptyMessage(2);
                        ELeHuiToast.show(mContext,result.getMessage());
                    } else {
                        ELeHuiToast.show(mContext, result.getErrorMessage());
                        handler.sendEmptyMessage(404);
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
                handler.sendEmptyMessage(404);
            }
        });
    }
    /**
     * Sends the requested invite flag. Success posts 1 for the handler to flip sswitch, and a
     * server error or failed call posts 404.
     */
    private void searchInviteSoldiers(final String sflag) {
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("organizationId", organizationID);
        params.put("flag",sflag);
        ELeHuiHttpClient.post("/mobile/invite/searchInviteSoldiers", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else {
                    if (result.isSuccess()) {
                        handler.sendEmptyMessage(1);
                        ELeHuiToast.show(mContext,result.getMessage());
                    } else {
                        ELeHuiToast.show(mContext, result.getErrorMessage());
                        handler.sendEmptyMessage(404);
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
                handler.sendEmptyMessage(404);
            }
        });
    }
    /**
     * Called from the confirm button. It posts no handler messages, so it closes the progress
     * dialog itself in both callbacks. Success goes on to getOrganziationList; a failure keeps the
     * screen open.
     */
    private void getOutOrganization() {
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("organizationId", organizationID);
        ELeHuiHttpClient.post("/mobile/Organization/deleteOrganization", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                progress.dismiss();
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else {
                    if (result.isSuccess()) {

                        ELeHuiToast.show(mContext,result.getMessage());
                        getOrganziationList();
                    } else {
                        ELeHuiToast.show(mContext, result.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                progress.dismiss();
                ELeHuiToast.show(mContext, reason);
            }
        });
    }

    /**
     * 获取组织列表
     */
    private void getOrganziationList() {
        RequestParams params = new RequestParams();
        // The session id comes from the login data held by the application object.
        params.put("sessionId", mApplication.getLoginBeen().getSessionId());
        ELeHuiHttpClient.post("/mobile/myInfo/getMyOrganization", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else {
                    if (result.isSuccess()) {
                        // The response body is parsed as a JSON array of department beans, one per
                        // organization the user belongs to.
                        List<ELeHuiAddressListDepartMentBeen> listBeen = JSON.parseObject(result.getResponseObject(), new TypeReference<List<ELeHuiAddressListDepartMentBeen>>() {
                        });
                        // An empty list means the user no longer belongs to any organization, so
                        // the app signs out and opens the login flow. After any successful
                        // response this screen finishes, while a failed request leaves it open.
                        if (listBeen.size() == 0) {
                            ELeHuiToast.show(mContext, "退出或解散组织后，您将不隶属于任何组织，确认即立即退出应用");
                            ELeHuiApplication.getApplication().exitToLogin(mContext);
                            SplashActivity.login(mContext);
                        }
                        finish();
                    } else {
                        ELeHuiToast.show(mContext, result.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
            }
        });
    }
}
