/*
 * Shows the settings screen: onCreate inflates the layout, binds the title bar, five setting rows
 * and two buttons, and registers this activity as the click listener for all seven clickable
 * views. onClick routes each tap by view id, either opening a sub-screen, finishing, or logging
 * out. Skinning works through static SkinUtil fields: onCreate applies the skin if a path is
 * already set, and onResume reloads the path under the "lehuiSkin" key and reapplies it, so a skin
 * chosen in another screen shows on return.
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
import com.elvonex.android.elehui.dao.chat.IMChatHelper;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;

public class SettingActivity extends ELeHuiBaseActivity implements View.OnClickListener{
    //title
    private RelativeLayout titleBg;
    //控件
    private RelativeLayout characterSkinRl,accountsSafeRl,chatRecodeRl,notifityRl,aboutRl;
    private Button button_backward;
    private Button exitBtn;

    private TextView text_title;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // Set before any click can fire, because the logout branch passes it to the IM helper and
        // the application.
        mContext=this;
        // initView must run before initOnClick, since the listeners are attached to fields that
        // initView assigns; reversed, the first setOnClickListener would throw a
        // NullPointerException.
        initView();
        initOnClick();
        // The skin path is static, so it may already hold a value from an earlier screen; onResume
        // runs right after and applies it again anyway.
        if(!TextUtils.isEmpty(SkinUtil.choosedSkinPath)){
            Common.debugE("路径--"+SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }

    /**
     * 初始化控件
     */
    private void initView(){
        titleBg=(RelativeLayout)findViewById(R.id.titleBg);
        notifityRl=(RelativeLayout)findViewById(R.id.notifityRl);//通知
        chatRecodeRl=(RelativeLayout)findViewById(R.id.chatRecodeRl);//聊天
        accountsSafeRl=(RelativeLayout)findViewById(R.id.accountsSafeRl);//账户安全
        characterSkinRl=(RelativeLayout)findViewById(R.id.characterSkinRl);//皮肤设置
        aboutRl=(RelativeLayout)findViewById(R.id.aboutRl);//关于
        button_backward = (Button)findViewById(R.id.button_backward);//返回按钮
        exitBtn=(Button)findViewById(R.id.exitBtn);//退出按钮
        text_title=(TextView)findViewById(R.id.text_title);
        text_title.setText("设置");
    }
    /**
     * 点击事件
     */
    private void initOnClick(){
        notifityRl.setOnClickListener(this);
        chatRecodeRl.setOnClickListener(this);
        accountsSafeRl.setOnClickListener(this);
        characterSkinRl.setOnClickListener(this);
        aboutRl.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_backward://返回按钮
                finish();
                break;
            case R.id.notifityRl://通知
                Intent intent=new Intent(this,SettingNoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.chatRecodeRl://聊天记录
                startActivity(new Intent(this, ELeHuiSettingChatRecordActivity.class));
                break;
            case R.id.accountsSafeRl://账户安全
                Intent settingSecurityIntent=new Intent(this,SettingSecurityActivity.class);
                startActivity(settingSecurityIntent);
                break;
            case R.id.characterSkinRl://皮肤设置
                Intent choosePicIntent= new Intent(this, ELeHuiSkinListActivity.class);
                startActivity(choosePicIntent);
                break;
            case R.id.aboutRl://关于
                Intent aboutLehui=new Intent(this,ELeHuiSettingAboutActivity.class);
                startActivity(aboutLehui);
                break;
            case R.id.exitBtn://退出当前用户
                // The IM session is logged out before the app returns to the login flow.
                IMChatHelper.getInstance(mContext).onLogout();
                ELeHuiApplication.getApplication().exitToLogin(mContext);
                break;
        }
    }

    /**
     * Only the title bar background is skinned, using the skin's "title.png" image.
     */
    private void changeSkin(){
        changeSkin(titleBg, "title.png");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SkinUtil keeps static context and package name, so each screen resets them to itself
        // before skinning.
        SkinUtil.context=this;
        SkinUtil.packageName=this.getPackageName();
        // Reading the stored value here picks up a skin selected in the skin list screen opened
        // from this page.
        SkinUtil.choosedSkinPath=Common.get(mContext,"lehuiSkin");
        // A null or empty path means no skin is chosen, and the default look is left untouched.
        if(!TextUtils.isEmpty(SkinUtil.choosedSkinPath)){
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }
}
