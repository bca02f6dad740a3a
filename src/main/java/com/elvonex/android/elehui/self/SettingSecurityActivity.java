/*
 * Shows the account-security screen: the bound phone number and email, plus rows that open the
 * password, email and phone editing screens. The phone number comes from the application's shared
 * store under myself_tel, and the email comes from the login bean; both are read in initView and
 * again in onResume. onResume also reloads the chosen skin path into SkinUtil's static fields and
 * reapplies the title skin, so changes made on the child screens appear when the user comes back.
 */
package com.elvonex.android.elehui.self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;

public class SettingSecurityActivity extends ELeHuiBaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView text_title;
    private Button button_backward;

    private TextView tvemail; //展示邮箱地址
    private TextView tvnumber;//展示手机号

    private RelativeLayout emailrl; //点击修改邮箱地址
    private RelativeLayout numberrl;//修改手机号
    private RelativeLayout updatepwdrl;//修改密码
    private RelativeLayout titleBg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_setting_security);
        mContext = this;
        initView();
        initOnClick();
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }
    private void initView(){
        titleBg=(RelativeLayout)findViewById(R.id.titleBg);
        text_title=(TextView)findViewById(R.id.text_title);
        button_backward=(Button)findViewById(R.id.button_backward);
        button_backward.setVisibility(View.VISIBLE);
        updatepwdrl=(RelativeLayout)findViewById(R.id.updatepwdrl);
        emailrl=(RelativeLayout)findViewById(R.id.emailrl);
        numberrl=(RelativeLayout)findViewById(R.id.numberrl);

        tvnumber=(TextView)findViewById(R.id.tvnumber);
        tvemail=(TextView)findViewById(R.id.tvemail);

        text_title.setText("账户安全");
        String tel=ELeHuiApplication.getInstance().getShare("myself_tel");
        String email=ELeHuiApplication.getInstance().getLoginBeen().getEmail();
        tvnumber.setText(tel);
        tvemail.setText(email);
    }
    private void initOnClick(){
        button_backward.setOnClickListener(this);
        updatepwdrl.setOnClickListener(this);
        emailrl.setOnClickListener(this);
        numberrl.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // One Intent is built per click and used only by the three navigation cases; the back case
        // finishes the screen instead.
        Intent it=new Intent();
        switch (view.getId()){
            case R.id.button_backward:
                this.finish();
                break;
            case R.id.updatepwdrl: //修改密码
                it.setClass(mContext,SettingSecurityPWDActivity.class);
                startActivity(it);
                break;
            case R.id.emailrl://邮箱信息
                it.setClass(mContext,SettingSecurityEmailActivity.class);
                startActivity(it);
                break;
            case R.id.numberrl://修改手机号
                it.setClass(mContext,SettingSecurityNumberActivity.class);
                startActivity(it);
                break;
        }
    }

    private void changeSkin()
    {
        // Skins only the title bar, using the base activity's changeSkin with the title.png image.
        changeSkin(titleBg, "title.png");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //防止修改以后返回
        String tel=ELeHuiApplication.getInstance().getShare("myself_tel");
        String email=ELeHuiApplication.getInstance().getLoginBeen().getEmail();
        tvnumber.setText(tel);
        tvemail.setText(email);

        //皮肤
        SkinUtil.context = this;
        SkinUtil.packageName = getPackageName();
        SkinUtil.choosedSkinPath = Common.get(mContext, "lehuiSkin");
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }
}
