/*
 * Lets the user bind or change the account email by typing it twice. onClick checks that both
 * fields are filled and identical, and only then does bindingmail post them as newEmail and
 * confirmEmail. On a successful reply, the address is written to the ELeHui preferences, the
 * application's shared store and the login bean, and the screen closes. The security screen reads
 * the login bean copy when it resumes. Failures and network errors only show a toast and keep the
 * screen open.
 */
package com.elvonex.android.elehui.self;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;

/**
 * 安全设置 修改（绑定）邮箱
 */
public class SettingSecurityEmailActivity extends ELeHuiBaseActivity implements View.OnClickListener {
    //公共变量
    SharedPreferences sp;
    /**
     * Editor over the private ELeHui preferences; it is created once in onCreate and used by the
     * success callback.
     */
    SharedPreferences.Editor editor;
    private Context context;

    //控件
    private RelativeLayout title;
    private ImageView ivback;
    private TextView title_Name;

    private Button savenext;

    private ELeHuiEditText etemail;
    private ELeHuiEditText etnewemali;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_setting_security_email_layout);
        context = this;
        sp = context.getSharedPreferences("ELeHui", Context.MODE_PRIVATE);
        editor = sp.edit();
        findbyID();

        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }

    private void changeSkin() {
        SkinUtil.setViewBackGroundRes(title, "title.png", null, null);
    }

    private void findbyID() {
        title = (RelativeLayout) findViewById(R.id.add_title);
        ivback = (ImageView) findViewById(R.id.iv_back);
        title_Name = (TextView) findViewById(R.id.title_Name);
        ivback.setOnClickListener(this);

        savenext = (Button) findViewById(R.id.savenext);
        savenext.setOnClickListener(this);

        etemail = (ELeHuiEditText) findViewById(R.id.etemail);
        etnewemali = (ELeHuiEditText) findViewById(R.id.etnewemali);

        etemail.setMaxNum(50);
        etnewemali.setMaxNum(50);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://后退
                finish();
                break;
            case R.id.savenext://保存
                final String emailstr = etemail.getEditTextText();
                if (emailstr.length() > 0) {
                    String etnewemalistr = etnewemali.getEditTextText();
                    if (etnewemalistr.length() > 0) {
                        if (emailstr.equals(etnewemalistr)) {
                            // The two strings are equal here, but the server still receives them
                            // as separate new and confirmation values.
                            bindingmail(emailstr, etnewemalistr);
                        } else {
                            ELeHuiToast.show(context, "邮箱不一致，请检查填写邮箱");
                        }
                    } else {
                        ELeHuiToast.show(context, "请再次填写邮箱");
                    }
                } else {
                    ELeHuiToast.show(context, "请填写邮箱");
                }
                break;
        }
    }


    /**
     * @param emailstr
     * @param etnewemalistr
     */
    private void bindingmail(final String emailstr, final String etnewemalistr) {
        // Shows the progress dialog unless it is already up; both callbacks dismiss it.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("newEmail", emailstr);
        params.put("confirmEmail", etnewemalistr);
        ELeHuiHttpClient.post("/mobile/myInfo/bindingMail", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity responseEntity) {
                progress.dismiss();
                if (responseEntity == null) {
                    ELeHuiToast.show(context, "请检查网络");
                } else {
                    if (responseEntity.isSuccess()) {
                        // The same address is stored in three places so that every reader sees the
                        // new value: the preference key EMailSelf, the shared myself_email key and
                        // the login bean.
                        editor.putString("EMailSelf", etnewemalistr);//保存邮箱地址
                        editor.commit();
                        ELeHuiApplication.getInstance();
                        ELeHuiApplication.saveShare("myself_email", etnewemalistr);
                        ELeHuiApplication.getInstance().getLoginBeen().setEmail(etnewemalistr);
                        ELeHuiToast.show(context, "绑定成功");
                        // Closing returns to the screen that opened this one, whose onResume
                        // rereads the email from the login bean.
                        finish();
                    } else {
                        ELeHuiToast.show(context, responseEntity.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFail(String errorMessage) {
                // On a transport failure, the handler's message is shown and the form is kept so
                // the user can try again.
                progress.dismiss();
                ELeHuiToast.show(context, errorMessage);
            }
        });

    }
}
