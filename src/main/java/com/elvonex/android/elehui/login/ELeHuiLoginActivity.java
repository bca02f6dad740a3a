/*
 * Provides the main account-and-password login screen, plus entry points to registration,
 * forgot-password and code-login screens, and two buttons that change `ELeHuiConstant.HOST_URL`.
 * `onCreate` takes the push registration ID, can ask the application to remove other activities,
 * fills in saved credentials and records the screen size. `loginMethod` posts the account,
 * password and registration ID with `loginType` "0". On success it saves the credentials and
 * `LoginBeen`, then routes by whether the session has an organization ID. The static
 * `findQueryType` loads five type lists into the application.
 */
package com.elvonex.android.elehui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.ELeHuiConstant;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.ELeHuiOrganizationCreateActivity;
import com.elvonex.android.elehui.bean.login.ELeHuiTypeBean;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.been.LoginBeen;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.SkinUtil;

public class ELeHuiLoginActivity extends ELeHuiBaseActivity implements View.OnClickListener, View.OnTouchListener {
    private ELeHuiEditText loginName, passWord;
    private Button loginBtn, button_forward, button_backward;
    private TextView forgetPassWord, identifyingCodeLogin, text_title;
    private String phoneNumber, epassWord;
    private Context mContext;
    private Button bthost, btrehost;// 服务器地址

    private EditText ethost;// 服务器地址编辑框

    private RelativeLayout titleBg;

    /**
     * Filled once in `onCreate` from the push SDK and sent as the `token` parameter on each login.
     */
    private String registrationID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        registrationID = JPushInterface.getRegistrationID(this);
        System.err.println("===============registrationID====" + registrationID);
        mContext = this;
        // When the caller passes `remove` as true, the application is asked to remove other
        // activities, with this one passed in.
        if (getIntent().getBooleanExtra("remove", false)) {
            mApplication.removeOtherActivity(this);
        }
        initView();
        getWindowHW();
        setSkin();
    }

    private void setSkin() {
        SkinUtil.setViewBackGroundRes(titleBg, "title.png", null, null);
    }

    private void initView() {
        titleBg = (RelativeLayout) findViewById(R.id.titleBg);
        bthost = (Button) findViewById(R.id.bthost);
        btrehost = (Button) findViewById(R.id.btrehost);
        ethost = (EditText) findViewById(R.id.ethost);
        btrehost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sets the static host constant to a fixed value. Any code that reads
                // `ELeHuiConstant.HOST_URL` afterwards sees it.
                ELeHuiConstant.HOST_URL = "http://www.server.example:82/lehui";
            }
        });
        bthost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = ethost.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    // Wraps the typed host with the http scheme and the same path suffix. Empty
                    // input leaves the current host unchanged.
                    ELeHuiConstant.HOST_URL = "http://" + str + "/lehui";
                }
            }
        });

        text_title = (TextView) findViewById(R.id.text_title);
        button_backward = (Button) findViewById(R.id.button_backward);
        loginName = (ELeHuiEditText) findViewById(R.id.loginName);
        passWord = (ELeHuiEditText) findViewById(R.id.passWord);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        forgetPassWord = (TextView) findViewById(R.id.forgetPassWord);
        identifyingCodeLogin = (TextView) findViewById(R.id.identifyingCodeLogin);
        button_forward = (Button) findViewById(R.id.button_forward);

        text_title.setText("登录到乐会");
        button_forward.setText("注册");
        // The account field takes phone numbers or email, so it gets a text input type rather than
        // the phone type used on the code-login screen.
        loginName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        passWord.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        passWord.setPassWordINVISIBLE();
        button_forward.setVisibility(View.VISIBLE);
        button_backward.setVisibility(View.VISIBLE);

        // Prefilling happens only when a saved `userName` exists. The password comes from the same
        // saved preferences and is written back after each successful login.
        if (!TextUtils.isEmpty(mApplication.getShare("userName"))) {
            loginName.setText(mApplication.getShare("userName"));
            passWord.setText(mApplication.getShare("passWord"));
        }
        button_backward.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        button_forward.setOnClickListener(this);
        forgetPassWord.setOnTouchListener(this);
        identifyingCodeLogin.setOnTouchListener(this);
    }

    /**
     * Reads the default display's metrics and stores the pixel height and width on the application
     * object.
     */
    private void getWindowHW() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mApplication.setScreenHeigh(dm.heightPixels);
        mApplication.setScreenWidth(dm.widthPixels);
    }

    /**
     * Validates only non-emptiness of the account and password before posting them with the
     * registration ID as token.
     */
    private void loginMethod() {
        phoneNumber = loginName.getEditTextText();
        epassWord = passWord.getEditTextText();
        if (TextUtils.isEmpty(phoneNumber)) {
            ELeHuiToast.show(this, "请输入手机号/邮箱");
        } else if (TextUtils.isEmpty(epassWord)) {
            ELeHuiToast.show(this, "请输入密码");
        } else {
            RequestParams params = new RequestParams();
            params.put("account", phoneNumber);
            params.put("password", epassWord);
            params.put("token", registrationID);
            params.put("loginType", "0");
            params.put("deviceType", "Android");
            System.err.println("=======================登陆：===registrationID:=======" + registrationID);
            ELeHuiHttpClient.postNoSession("/mobile/login/login", params, new ELeHuiHttpResponseHandler() {
                @Override
                public void onReceiveResult(ResponseEntity result) {
                    if (result == null) {
                        ELeHuiToast.show(mContext, "请检查网络");
                    } else {
                        // Parsing runs before the success check. On failure the bean is ignored
                        // and only the error message is shown.
                        LoginBeen session = JSON.parseObject(result.getResponseObject(), LoginBeen.class);
                        if (result.isSuccess()) {
                            // The entered account and password are saved before the session, which
                            // is what `initView` later reads back.
                            ELeHuiApplication.saveShare("userName", phoneNumber);
                            ELeHuiApplication.saveShare("passWord", epassWord);
                            mApplication.setLoginBeen(session);
                            // With no organization ID the user is sent to create one.
                            // `findQueryType` is started without waiting, so its lists may arrive
                            // after the new screen opens. Otherwise the main screen opens.
                            if (TextUtils.isEmpty(session.getOrganizationId())) {
                                findQueryType(mContext);
                                Intent intent = new Intent(mContext, ELeHuiOrganizationCreateActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intentLogin = new Intent(mContext, ELeHuiMainFragmentActivity.class);
                                startActivity(intentLogin);
                            }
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_forward:
                Intent intentForward = new Intent(mContext, ELeHuiRegistActivity.class);
                startActivity(intentForward);
                break;
            case R.id.button_backward:
                finish();
                break;
            case R.id.loginBtn:
                loginMethod();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        TextView tView = (TextView) view;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tView.setTextColor(getResources().getColor(R.color.text_service_color));
                break;
            case MotionEvent.ACTION_UP:
                tView.setTextColor(getResources().getColor(R.color.btn_background_color));
                if (view.getId() == R.id.forgetPassWord) {
                    Intent intentForward = new Intent(mContext, ELeHuiForgetPassWordActivity.class);
                    intentForward.putExtra("PhoneNumber", loginName.getEditTextText());
                    startActivity(intentForward);
                } else if (view.getId() == R.id.identifyingCodeLogin) {
                    Intent intentIdentifyingCode = new Intent(mContext,
                            ELeHuiIdentifyingCodeLoginActivity.class);
                    intentIdentifyingCode.putExtra("PhoneNumber", loginName.getEditTextText());
                    startActivity(intentIdentifyingCode);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tView.setTextColor(getResources().getColor(R.color.btn_background_color));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Static so that other screens can call it with their own context, which is used only for the
     * toasts. It posts with no parameters.
     */
    public static void findQueryType(final Context mContext) {
        RequestParams params = new RequestParams();
        ELeHuiHttpClient.post("/mobile/contacts/findQueryType", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else {
                    // On success, each of the five type values from the parsed `ELeHuiTypeBean` is
                    // copied onto the application singleton, replacing what was stored before.
                    if (result.isSuccess()) {
                        ELeHuiTypeBean model = JSON.parseObject(result.getResponseObject(),
                                ELeHuiTypeBean.class);
                        ELeHuiApplication.getApplication().setDepartmentType(model.getDepartmentType());
                        ELeHuiApplication.getApplication().setIndustryType(model.getIndustryType());
                        ELeHuiApplication.getApplication().setOrganizationType(model.getOrganizationType());
                        ELeHuiApplication.getApplication().setScheduleType(model.getScheduleType());
                        ELeHuiApplication.getApplication().setVehicleType(model.getVehicleType());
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
