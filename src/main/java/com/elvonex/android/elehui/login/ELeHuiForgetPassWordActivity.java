/*
 * Forgot-password screen. The user enters a phone number, requests a verification code, then
 * submits the code; a matching code opens ELeHuiSettingPasswordActivity with that number. Both
 * requests go through ELeHuiHttpClient.post, so they depend on its session handling, and both run
 * the same phone checks before anything is sent. A Handler-driven countdown on the code button
 * blocks repeat requests for about 60 seconds after a code is sent.
 */
package com.elvonex.android.elehui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;

public class ELeHuiForgetPassWordActivity extends ELeHuiBaseActivity implements View.OnClickListener, View.OnTouchListener {

    private Context mContext;

    private Button getIdentifyingcode;
    private Button finishBtn;

    private ELeHuiEditText identifyingCodes;
    private ELeHuiEditText phoneNumber;

    private TextView canNotReceiveMsg;
    private RelativeLayout titleBg;
    private TextView text_title;
    private Button button_backward;

    private String ephoneNumber;
    private String eIdentifyingCode;
    /**
     * Seconds left in the countdown; reset to 60 each time a code is sent.
     */
    private int time = 60;

    private Handler handler = new Handler();
    /**
     * Runs on the main thread once a second. It shows the current value and then decrements, so
     * starting from 60 the button reads "60后重新获取" down to "1后重新获取". About a second later, at 0, it
     * restores "获取验证码" and reattaches the click listener.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            if (time <= 0) {
                getIdentifyingcode.setText("获取验证码");
                setGetListener();
                // No new tick is posted on this path, and removeCallbacks drops any still queued,
                // so the countdown stops here.
                handler.removeCallbacks(run);
            } else {
                getIdentifyingcode.setText(time + "后重新获取");
                time--;
                handler.postDelayed(run, 1000);// 每隔1s执行
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        // 获取已填写的手机号
        ephoneNumber = getIntent().getStringExtra("PhoneNumber");

        mContext = this;
        initView();

        setSkin();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops the countdown from touching views after the activity is
        // gone.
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

        text_title.setText("找回密码");
        button_backward.setVisibility(View.VISIBLE);
        // 3 is the value of InputType.TYPE_CLASS_PHONE, so both fields get a phone keypad.
        phoneNumber.setInputType(3);
        identifyingCodes.setInputType(3);
        if (!TextUtils.isEmpty(ephoneNumber)) {
            phoneNumber.setText(ephoneNumber);
        }
        button_backward.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        canNotReceiveMsg.setOnTouchListener(this);
        // The code button's listener is attached through setGetListener so the countdown can
        // reattach it the same way when it ends.
        setGetListener();
    }

    private void setGetListener() {
        getIdentifyingcode.setOnClickListener(this);
    }

    /**
     * 点击获取验证码执行方法
     */
    private void getIdentifyingCode() {
        ephoneNumber = phoneNumber.getEditTextText();
        if (TextUtils.isEmpty(ephoneNumber)) {
            ELeHuiToast.show(mContext, "请输入手机号");
        } else {
            // Both ELeHuiDisplayUtil checks must pass. If either fails, the same "请输入正确手机号码" toast
            // is shown and nothing is sent.
            if (ELeHuiDisplayUtil.isNumeric1(ephoneNumber)) {
                if (ELeHuiDisplayUtil.isMobileNO(ephoneNumber)) {
                    RequestParams rParams = new RequestParams();
                    rParams.put("phoneNumber", ephoneNumber);
                    ELeHuiHttpClient.post("/mobile/findPassword/getVerificationCode", rParams, new ELeHuiHttpResponseHandler() {
                        @Override
                        public void onReceiveResult(ResponseEntity responseEntity) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    ELeHuiToast.show(mContext, responseEntity.getMessage());

                                    time = 60;
                                    // Detaching the listener before starting the countdown makes
                                    // further taps do nothing until run reattaches it at 0.
                                    getIdentifyingcode.setOnClickListener(null);
                                    // A zero delay shows the first value, 60, on the next pass of
                                    // the main loop.
                                    handler.postDelayed(run, 0);
                                } else {
                                    ELeHuiToast.show(mContext, responseEntity.getErrorMessage());
                                }
                            } else {
                                ELeHuiToast.show(mContext, "未知错误");
                            }
                        }

                        @Override
                        public void onFail(String errorMessage) {
                            ELeHuiToast.show(mContext, errorMessage);
                        }
                    });
                } else {
                    ELeHuiToast.show(mContext, "请输入正确手机号码");
                }
            } else {
                ELeHuiToast.show(mContext, "请输入正确手机号码");
            }
        }
    }

    /**
     * 检查验证码是否正确
     */
    private void checkIdentifyingCode() {
        ephoneNumber = phoneNumber.getEditTextText();
        eIdentifyingCode = identifyingCodes.getEditTextText();
        if (TextUtils.isEmpty(ephoneNumber)) {
            ELeHuiToast.show(mContext, "请输入手机号");
        } else {
            if (ELeHuiDisplayUtil.isNumeric1(ephoneNumber)) {
                if (ELeHuiDisplayUtil.isMobileNO(ephoneNumber)) {
                    // The code is checked only after the phone number passes, so an empty number
                    // is reported first.
                    if (TextUtils.isEmpty(eIdentifyingCode)) {
                        ELeHuiToast.show(mContext, "请输入验证码");
                        return;
                    }
                    RequestParams rParams = new RequestParams();
                    rParams.put("phoneNumber", ephoneNumber);
                    rParams.put("verificationCode", eIdentifyingCode);
                    // Compares codes through the registration endpoint. A match starts the
                    // password-setting screen without finishing this one, so back returns here.
                    ELeHuiHttpClient.post("/mobile/regist/compareVerificationCode", rParams, new ELeHuiHttpResponseHandler() {
                        @Override
                        public void onReceiveResult(ResponseEntity responseEntity) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    // 进入密码设置界面，并将手机号传递过去
                                    Intent intentLogin = new Intent(mContext, ELeHuiSettingPasswordActivity.class);
                                    intentLogin.putExtra("phoneNumber", ephoneNumber);
                                    startActivity(intentLogin);
                                } else {
                                    ELeHuiToast.show(mContext, responseEntity.getErrorMessage());
                                }
                            } else {
                                ELeHuiToast.show(mContext, "未知错误");
                            }
                        }

                        @Override
                        public void onFail(String errorMessage) {
                            ELeHuiToast.show(mContext, errorMessage);
                        }
                    });
                } else {
                    ELeHuiToast.show(mContext, "请输入正确手机号码");
                }
            } else {
                ELeHuiToast.show(mContext, "请输入正确手机号码");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both the code button and the finish button route here. The code button reaches this
        // method only while its listener is attached.
        switch (v.getId()) {
            case R.id.getIdentifyingcode:
                getIdentifyingCode();
                break;
            case R.id.finishBtn:
                checkIdentifyingCode();
                break;
            case R.id.button_backward:
                finish();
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

}
