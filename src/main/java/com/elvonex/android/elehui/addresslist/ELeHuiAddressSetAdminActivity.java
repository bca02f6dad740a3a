/*
 * Shows an organization's administrators and lets the user add one, remove one, or hand over the
 * organization's privileges, all from one bottom action panel. onCreate reads the organization id
 * and title from the intent, binds the views and fetches the list. Every network callback reports
 * to the handler, which dismisses the progress dialog and rebinds the list on code 0. The panel's
 * labels record its mode: a long press on a role "1" entry switches it to delete mode, and the
 * more button restores add/transfer mode. Add and transfer open ELeHuiShowOrganizationManagement
 * and get the picked user id back through a listener registered on the application object.
 */
package com.elvonex.android.elehui.addresslist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.adapter.ELeHuidAddressListViewAdapter;
import com.elvonex.android.elehui.bean.address.ELeHuiPersonModel;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.List;

/**
 * 设置管理员
 */
public class ELeHuiAddressSetAdminActivity extends ELeHuiBaseActivity implements View.OnClickListener {

    private ImageView ivback;
    private RelativeLayout title;
    private Context mContext;
    /**
     * Organization id from the "ORGID" extra; every request sends it as organizationId, and it is
     * forwarded to the picker screen as organizationID.
     */
    private String orgid;
    private RelativeLayout goneLayout;
    /**
     * Overlay shown together with the panel; tapping it closes the panel the same way tv_cancel
     * does.
     */
    private View maskView;
    private TextView tv_add, tv_cancel, tv_change;
    private TextView tv_more;
    private String titlename;
    /**
     * User id of the last long-pressed entry whose role is "1"; it is read when the delete action
     * is confirmed and keeps its old value until another such long press.
     */
    private String suserID;
    /**
     * Replaced as a whole by each successful fetch and null before the first one. The long-press
     * handler indexes it by position, which matches the rows because the adapter is built from
     * this same list.
     */
    private List<ELeHuiPersonModel> list;
    private ListView listview;
    private ELeHuidAddressListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_address_set_admin_layout);
        Intent it = getIntent();
        orgid = it.getStringExtra("ORGID");
        titlename = it.getStringExtra("TITLENAME");
        mContext = this;
        // Inflates a second copy of the layout, not the one on screen; in this class it is only
        // passed to ELeHuiUtils.hideKey.
        mView = LayoutInflater.from(mContext).inflate(
                R.layout.elehui_address_set_admin_layout, null);
        // Views must be bound before changeSkin below, which reads the title field.
        findbyID();
        getPersonMsg();

        // The skin is applied only once a skin path has been chosen; an empty or null path keeps
        // the default look.
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }

    private void changeSkin() {
        // Delegates to the inherited changeSkin overload with the title bar and the image name
        // title.png.
        changeSkin(title, "title.png");
    }

    /**
     * findById
     */
    private void findbyID() {
        title = (RelativeLayout) findViewById(R.id.add_title);
        listview = (ListView) findViewById(R.id.listview);
        ivback = (ImageView) findViewById(R.id.iv_back);
        goneLayout = (RelativeLayout) findViewById(R.id.goneLayout);
        maskView = findViewById(R.id.maskView);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_change = (TextView) findViewById(R.id.tv_change);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        maskView.setOnClickListener(this);
        ivback.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        tv_change.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        // Switches the panel into delete mode: tv_add reads cancel, tv_cancel is hidden and
        // tv_change shows the red delete label. Returning false leaves the long press unconsumed;
        // no item click listener is set here.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The role is compared as the string "1"; any other role, or null, leaves the
                // panel closed and suserID unchanged.
                if ("1".equals(list.get(position).getRole())) {
                    tv_add.setText("取消");
                    tv_cancel.setVisibility(View.GONE);
                    tv_change.setText("删除管理员");
                    int col = mContext.getResources().getColor(R.color.redfond);
                    tv_change.setTextColor(col);
                    goneLayout.setVisibility(View.VISIBLE);
                    maskView.setVisibility(View.VISIBLE);
                    ELeHuiUtils.hideKey(mContext, mView);
                    setVisiAnimation();
                    suserID = list.get(position).getUserId();

                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch closes or resets the panel. tv_change and tv_add perform different actions
        // depending on which label the panel currently shows.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Resets the labels and colour that the long-press path may have changed before
            // opening the panel, so the panel always opens here in add/transfer mode.
            case R.id.tv_more:
                tv_change.setText("移交权限");
                tv_cancel.setVisibility(View.VISIBLE);
                tv_change.setVisibility(View.VISIBLE);
                tv_add.setText("添加管理员");
                int col = mContext.getResources().getColor(R.color.black_txt);
                tv_change.setTextColor(col);
                goneLayout.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                ELeHuiUtils.hideKey(mContext, mView);
                setVisiAnimation();
                break;
            // Tapping the mask and tapping cancel both restore the normal labels and hide the
            // panel without animation.
            case R.id.maskView:
            case R.id.tv_cancel:
                tv_change.setText("移交权限");
                tv_cancel.setVisibility(View.VISIBLE);
                tv_add.setText("添加管理员");
                col = mContext.getResources().getColor(R.color.black_txt);
                tv_change.setTextColor(col);
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                break;
            case R.id.tv_change:
                // The mode is detected by comparing the shown label with the text the long-press
                // handler sets, so both strings must be kept identical. Flag "2" asks the server
                // to remove the administrator.
                if ("删除管理员".equals(tv_change.getText().toString())) {
                    uporganizationpersonainfo(suserID, "2");
                    tv_cancel.setVisibility(View.VISIBLE);
                    tv_add.setText("添加管理员");
                    col = mContext.getResources().getColor(R.color.black_txt);
                    tv_change.setTextColor(col);
                } else {
                    // Transfer path. The listener registered after startActivity receives the user
                    // id picked on the next screen and passes it to getOrganTransferPrivilege.
                    Intent it = new Intent(mContext, ELeHuiShowOrganizationManagement.class);
                    it.putExtra("organizationID", orgid);
                    it.putExtra("ISFIRST", true);
                    it.putExtra("TITLENAME", titlename);
                    it.putExtra("DISPLAY", true);
                    startActivity(it);
                    ELeHuiApplication.getApplication().setOnPersonSetAdminLinstener(new ELeHuiApplication.OnPersonSetAdminLinstener() {
                        @Override
                        public void getPersonValueList(String userid) {
                            getOrganTransferPrivilege(userid);
                        }
                    });
                }
                // Both branches close the panel immediately; any result arrives later through the
                // listener or the network callback.
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                break;
            case R.id.tv_add:
                // The cancel label is set only by the long-press path, so here the tap just
                // restores add/transfer mode and closes the panel.
                if ("取消".equals(tv_add.getText().toString())) {
                    tv_change.setText("移交权限");
                    tv_cancel.setVisibility(View.VISIBLE);
                    tv_change.setVisibility(View.VISIBLE);
                    tv_add.setText("添加管理员");
                    col = mContext.getResources().getColor(R.color.black_txt);
                    tv_change.setTextColor(col);
                } else {
                    // Add path: the picked user id is sent with flag "1" through
                    // uporganizationpersonainfo.
                    Intent it = new Intent(mContext, ELeHuiShowOrganizationManagement.class);
                    it.putExtra("organizationID", orgid);
                    it.putExtra("ISFIRST", true);
                    it.putExtra("TITLENAME", titlename);
                    it.putExtra("DISPLAY", true);
                    startActivity(it);
                    ELeHuiApplication.getApplication().setOnPersonSetAdminLinstener(new ELeHuiApplication.OnPersonSetAdminLinstener() {
                        @Override
                        public void getPersonValueList(String userid) {
                            uporganizationpersonainfo(userid, "1");
                        }
                    });
                }
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

    /**
     * 通过组织ID拿对应的人员管理员
     */
    private void getPersonMsg() {
        // The progress dialog is shown only if it is not already up; every path of the callback
        // below ends in a handler message that dismisses it.
        if (!progress.isShowing()) {
            progress.show();
        }

        RequestParams params = new RequestParams();
        params.put("organizationId", orgid);
        // Outcomes: a null result shows a network toast; success with an empty payload shows the
        // server message and keeps the old list; success with data parses it and sends code 0; any
        // other response sends 999 without a toast.
        ELeHuiHttpClient.post("/mobile/invite/findAdministrator", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                    handler.sendEmptyMessage(999);
                } else {
                    if (result.isSuccess()) {
                        if (TextUtils.isEmpty(result.getResponseObject())) {
                            handler.sendEmptyMessage(999);
                            ELeHuiToast.show(mContext, result.getMessage());
                        } else {
                            // The TypeReference keeps the generic element type, so the JSON array
                            // becomes a List of ELeHuiPersonModel rather than untyped maps.
                            list = JSON.parseObject(result.getResponseObject(), new TypeReference<List<ELeHuiPersonModel>>() {
                            });
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        handler.sendEmptyMessage(999);
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
                handler.sendEmptyMessage(999);
            }
        });
    }

    /**
     * Fades the panel in and slides it up at the same time. For example, with a screen height of
     * 1920 the panel starts 1920 px below its resting place and moves to offset 0 over 250 ms.
     */
    private void setVisiAnimation() {
        setDesalinationAnimation(true);
        Animation slideAnim = new TranslateAnimation(0,
                0, ELeHuiApplication
                .getApplication().getScreenHeigh(), 0
        );
        slideAnim.setDuration(250);
        AnimationSet set = new AnimationSet(false);
        // This depends on setDesalinationAnimation having just started its fade on goneLayout, so
        // getAnimation returns that fade and the set runs the fade and the slide together.
        set.addAnimation(goneLayout.getAnimation());
        set.addAnimation(slideAnim);
        goneLayout.startAnimation(set);
    }

    /**
     * isVisi chooses a fade from 0 to 1 or from 1 to 0 over 200 ms, and the end callback sets the
     * matching visibility. In this class only true is passed.
     */
    private void setDesalinationAnimation(final boolean isVisi) {
        Animation alphaAnim = null;
        if (isVisi) {
            // 00f is the float literal 0.0, so the panel starts fully transparent.
            alphaAnim = new AlphaAnimation(00f,
                    1.0f);
        } else {
            alphaAnim = new AlphaAnimation(1.0f,
                    0.0f);
        }
        alphaAnim.setDuration(200);
        goneLayout.startAnimation(alphaAnim);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isVisi) {
                    goneLayout.setVisibility(View.VISIBLE);
                } else {
                    goneLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * 移交权限
     */
    private void getOrganTransferPrivilege(String userid) {
        // Posts the organization id and the picked user id. Only a non-null result sends 999,
        // which dismisses the dialog.
        if (!progress.isShowing()) {
            progress.show();
        }

        RequestParams params = new RequestParams();
        params.put("organizationId", orgid);
        params.put("userId", userid);
        ELeHuiHttpClient.post("/mobile/Organization/organTransferPrivilege", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else {
                    if (result.isSuccess()) {
                        ELeHuiToast.show(mContext, result.getMessage());
                        // On success the screen closes and a broadcast with action "Exit" goes to
                        // any receiver registered for that action.
                        finish();
                        Intent intent = new Intent();
                        intent.setAction("Exit");
                        mContext.sendBroadcast(intent);
                    }
                    handler.sendEmptyMessage(999);
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
                handler.sendEmptyMessage(999);
            }
        });
    }

    /**
     * 添加或者删除管理员
     */
    private void uporganizationpersonainfo(String userid, String flag) {
        // The flag comes from the callers: "1" adds the user as administrator and "2" removes
        // them. The server message is shown either way.
        if (!progress.isShowing()) {
            progress.show();
        }

        RequestParams params = new RequestParams();
        params.put("organizationId", orgid);
        params.put("userId", userid);
        params.put("flag", flag);

        ELeHuiHttpClient.post("/mobile/myInfo/upOrganizationPersonaInfo", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                    handler.sendEmptyMessage(999);
                } else {
                    if (result.isSuccess()) {
                        ELeHuiToast.show(mContext, result.getMessage());
                        handler.sendEmptyMessage(999);
                        // Refetching after a successful change makes the list and the role values
                        // used by the long-press handler match the server.
                        getPersonMsg();
                    } else {
                        ELeHuiToast.show(mContext, result.getMessage());
                        handler.sendEmptyMessage(999);
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
                handler.sendEmptyMessage(999);
            }
        });
    }

    /**
     * This handler is created without a Looper argument, so it runs on the thread that constructs
     * the activity. Every message dismisses the dialog; only code 0 rebuilds the adapter from the
     * current list, and 999 means no list change.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (msg.what == 0) {
                adapter = new ELeHuidAddressListViewAdapter(mContext, list);
                listview.setAdapter(adapter);
            }
        }
    };

}
