/*
 * Lets a user log in with a phone number and an SMS verification code, with the phone field
 * prefilled from the "PhoneNumber" intent extra. The request button checks the number and posts
 * it; after a successful reply, `handler` and `run` share the `time` counter to run a countdown
 * that keeps the button disabled until it reaches zero. The login button posts the phone and code
 * through `postNoSession` with `loginType` "1". On success it stores the parsed `LoginBeen` in the
 * application and opens `ELeHuiSettingPasswordActivity`. Because `run` reposts itself, `onDestroy`
 * must remove it from `handler`.
 */
package com.elvonex.android.elehui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.login.ELeHuiTypeBean;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.been.LoginBeen;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;

public class ELeHuiIdentifyingCodeLoginActivity extends ELeHuiBaseActivity implements View.OnClickListener,
        View.OnTouchListener {
    private ELeHuiEditText phoneNumber, identifyingCodes;
    private Button button_backward;
    private Button getIdentifyingcode, finishBtn;
    private TextView text_title;
    private TextView canNotReceiveMsg;
    private Context mContext;
    /**
     * `ephoneNumber` starts as the intent extra and is then overwritten with the field text on
     * every request or login. The response callbacks read it when the reply arrives, so they see
     * the number from the most recent click.
     */
    private String eIdentifyingCode, ephoneNumber;

    private RelativeLayout titleBg;

    /**
     * Seconds left before the request button works again. A successful code request resets it to
     * 60, and each tick of `run` lowers it by one.
     */
    private int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        // The extra is null when the caller did not set it. `initView` only copies it into the
        // field when it is non-empty.
        ephoneNumber = getIntent().getStringExtra("PhoneNumber");
        mContext = this;
        initView();
        setSkin();
    }

    @Override
    protected void onDestroy() {
        // `run` keeps reposting itself every second. Dropping the pending callbacks here stops it
        // from updating the button after the activity is destroyed.
        handler.removeCallbacks(run);
        super.onDestroy();
    }

    private void setSkin() {
        SkinUtil.setViewBackGroundRes(titleBg, "title.png", null, null);
    }

    private void initView() {
        titleBg = (RelativeLayout) findViewById(R.id.titleBg);
        text_title = (TextView) findViewById(R.id.text_title);
        phoneNumber = (ELeHuiEditText) findViewById(R.id.phoneNumber);
        identifyingCodes = (ELeHuiEditText) findViewById(R.id.identifyingCodes);
        button_backward = (Button) findViewById(R.id.button_backward);
        getIdentifyingcode = (Button) findViewById(R.id.getIdentifyingcode);
        finishBtn = (Button) findViewById(R.id.finishBtn);
        canNotReceiveMsg = (TextView) findViewById(R.id.canNotReceiveMsg);
        text_title.setText("登录到乐会");
        phoneNumber.setEditTextHint("手机号码");
        finishBtn.setText("登  录");
        button_backward.setVisibility(View.VISIBLE);

        phoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        // The code field also uses the phone input type, so the keypad offers digits.
        identifyingCodes.setInputType(InputType.TYPE_CLASS_PHONE);
        if (!TextUtils.isEmpty(ephoneNumber)) {
            phoneNumber.setText(ephoneNumber);
        }
        button_backward.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        canNotReceiveMsg.setOnTouchListener(this);
        // The request button's listener is set through `setGetListener` so that `run` can reattach
        // the same listener when the countdown ends.
        setGetListener();
    }

    private void setGetListener() {
        getIdentifyingcode.setOnClickListener(this);
    }

    /**
     * Reads the phone field and stops with a toast when it is empty or malformed. Otherwise it
     * posts the number, and on success starts the countdown from the response callback.
     */
    private void getIdentifyingCode() {
        ephoneNumber = phoneNumber.getEditTextText();
        if (TextUtils.isEmpty(ephoneNumber)) {
            ELeHuiToast.show(mContext, "请输入手机号");
        } else if (ELeHuiDisplayUtil.isNumeric1(ephoneNumber) && ephoneNumber.length() == 11) {
            RequestParams params = new RequestParams();
            params.put("phoneNumber", ephoneNumber);
            ELeHuiHttpClient.post("/mobile/findPassword/getVerificationCode", params, new ELeHuiHttpResponseHandler() {
                @Override
                public void onReceiveResult(ResponseEntity result) {
                    // A null result is reported with a generic "unknown error" toast. A non-null
                    // failure shows the server's error message.
                    if (result != null) {
                        if (result.isSuccess()) {
                            ELeHuiToast.show(mContext, result.getMessage());
                            time = 60;
                            // Clearing the listener makes taps on the button do nothing while the
                            // countdown runs.
                            getIdentifyingcode.setOnClickListener(null);
                            // Zero delay makes the first tick run right away, so the label shows
                            // 60 at once instead of after a second.
                            handler.postDelayed(run, 0);
                        } else {
                            ELeHuiToast.show(mContext, result.getErrorMessage());
                        }
                    } else {
                        ELeHuiToast.show(mContext, "未知错误");
                    }
                }

                @Override
                public void onFail(String reason) {
                    ELeHuiToast.show(mContext, reason);
                }
            });
        } else {
            ELeHuiToast.show(mContext, "请输入正确手机号码");
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so its posted runnables run
     * there and may touch views.
     */
    private Handler handler = new Handler();
    // Counts down once per second and re-enables the request button at zero
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // Trace: `time` starts at 60, so the runs show 60, 59 … 1 one second apart. The next
            // run sees 0, restores the label and listener, and does not repost. Re-enabling
            // therefore takes about 60 seconds.
            if (time <= 0) {
                getIdentifyingcode.setText("获取验证码");
                setGetListener();
                // No repost happens in this branch. This call also discards any other queued copy
                // of `run`, such as a second chain started when two requests succeeded before the
                // listener was cleared.
                handler.removeCallbacks(run);
            } else {
                getIdentifyingcode.setText(time + "后重新获取");
                time--;
                handler.postDelayed(run, 1000);
            }
        }
    };

    private void checkIdentifyingCode() {
        ephoneNumber = phoneNumber.getEditTextText();
        eIdentifyingCode = identifyingCodes.getEditTextText();
        if (TextUtils.isEmpty(ephoneNumber)) {
            ELeHuiToast.show(mContext, "请输入手机号");
        } else if (ELeHuiDisplayUtil.isNumeric1(ephoneNumber) && ephoneNumber.length() == 11) {
            if (TextUtils.isEmpty(eIdentifyingCode)) {
                ELeHuiToast.show(mContext, "请输入验证码");
                return;
            }
            RequestParams params = new RequestParams();
            params.put("phoneNumber", ephoneNumber);
            params.put("verificationCode", eIdentifyingCode);
            ELeHuiHttpClient.post("/mobile/regist/compareVerificationCode", params,
                    new ELeHuiHttpResponseHandler() {
                        @Override
                        public void onReceiveResult(ResponseEntity result) {
                            if (result != null) {
                                if (result.isSuccess()) {
                                    Intent intentLogin = new Intent(mContext,
                                            ELeHuiSettingPasswordActivity.class);
                                    intentLogin.putExtra("phoneNumber", ephoneNumber);
                                    startActivity(intentLogin);
                                } else {
                                    ELeHuiToast.show(mContext, result.getErrorMessage());
                                }
                            } else {
                                ELeHuiToast.show(mContext, "未知错误");
                            }
                        }

                        @Override
                        public void onFail(String reason) {
                            ELeHuiToast.show(mContext, reason);
                        }
                    });
        } else {
            ELeHuiToast.show(mContext, "请输入正确手机号码");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getIdentifyingcode:
                getIdentifyingCode();
                break;
            case R.id.finishBtn:
                loginMethod();
                break;
            case R.id.button_backward:
                finish();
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
                tView.setTextColor(getResources().getColor(R.color.regist_blut_down));
                break;
            case MotionEvent.ACTION_UP:
                ELeHuiToast.show(mContext, "请检查手机号码是否正确，并点击“获取验证码”重新发送");
                tView.setTextColor(getResources().getColor(R.color.btn_background_color));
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
     * Checks only that the phone and code are non-empty. Unlike the code request, the phone format
     * is not validated here.
     */
    private void loginMethod() {
        ephoneNumber = phoneNumber.getEditTextText();
        String sidentifyingCodes = identifyingCodes.getEditTextText();
        if (TextUtils.isEmpty(ephoneNumber)) {
            ELeHuiToast.show(this, "请输入手机号");
        } else if (TextUtils.isEmpty(sidentifyingCodes)) {
            ELeHuiToast.show(this, "请输入验证码");
        } else {
            RequestParams params = new RequestParams();
            params.put("phoneNumber", ephoneNumber);
            params.put("verificationCode", sidentifyingCodes);
            // This login sends an empty token and `loginType` "1". The password login in
            // `ELeHuiLoginActivity` sends the push registration ID and "0".
            params.put("token", "");
            params.put("loginType", "1");
            params.put("deviceType", "Android");
            ELeHuiHttpClient.postNoSession("/mobile/login/login", params, new ELeHuiHttpResponseHandler() {
                @Override
                public void onReceiveResult(ResponseEntity result) {
                    if (result == null) {
                        ELeHuiToast.show(mContext, "请检查网络");
                    } else {
                        // The response object is parsed before `isSuccess` is checked. The bean is
                        // used only on the success branch.
                        LoginBeen session = JSON.parseObject(result.getResponseObject(), LoginBeen.class);
                        if (result.isSuccess()) {
                            ELeHuiApplication.getApplication().setLoginBeen(session);
                            Intent intentLogin = new Intent(mContext,
                                    ELeHuiSettingPasswordActivity.class);
                            intentLogin.putExtra("phoneNumber", ephoneNumber);
                            // The "form" extra with value 1 goes to the password-setting screen
                            // along with the phone number.
                            intentLogin.putExtra("form", 1);
                            startActivity(intentLogin);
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

    private void findQueryType() {
        RequestParams params = new RequestParams();
        ELeHuiHttpClient.post("/mobile/contacts/findQueryType", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else {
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
