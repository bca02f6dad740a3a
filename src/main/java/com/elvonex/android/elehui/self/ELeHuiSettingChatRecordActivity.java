/*
 * Settings screen for chat records, with three rows and a back button that are all handled by one
 * onClick. Each of the three rows only shows the same toast message, and the back button finishes
 * the activity. onCreate applies the skin path SkinUtil already holds, and onResume reloads the
 * saved one.
 */
package com.elvonex.android.elehui.self;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;

public class ELeHuiSettingChatRecordActivity extends ELeHuiBaseActivity implements View.OnClickListener {
    private Button button_backward;
    private TextView text_title;
    private RelativeLayout titleBg;
    private RelativeLayout setting_chat_del1, setting_chat_del2, setting_chat_del3;

    private Context mContext;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_setting_chat);
        mContext = this;
        initView();
        initOnClick();
        // At this point SkinUtil.choosedSkinPath still holds whatever an earlier screen set,
        // because onResume has not run yet.
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }

    private void initView() {
        titleBg = (RelativeLayout) findViewById(R.id.titleBg);
        text_title = (TextView) findViewById(R.id.text_title);
        button_backward = (Button) findViewById(R.id.button_backward);
        button_backward.setVisibility(View.VISIBLE);
        text_title.setText("聊天记录");

        setting_chat_del1 = (RelativeLayout) findViewById(R.id.setting_chat_del1);
        setting_chat_del2 = (RelativeLayout) findViewById(R.id.setting_chat_del2);
        setting_chat_del3 = (RelativeLayout) findViewById(R.id.setting_chat_del3);
    }

    private void initOnClick() {
        button_backward.setOnClickListener(this);
        setting_chat_del1.setOnClickListener(this);
        setting_chat_del2.setOnClickListener(this);
        setting_chat_del3.setOnClickListener(this);
    }

    /**
     * Each row is matched by its id, so the three rows share one message and only the back button
     * closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_chat_del1:
                ELeHuiToast.show(mContext, "暂无此功能");
                break;
            case R.id.setting_chat_del2:
                ELeHuiToast.show(mContext, "暂无此功能");
                break;
            case R.id.setting_chat_del3:
                ELeHuiToast.show(mContext, "暂无此功能");
                break;
            case R.id.button_backward:
                finish();
                break;
        }
    }

    /**
     * Reskins only titleBg, passing title.png to the inherited two-argument changeSkin.
     */
    private void changeSkin() {
        changeSkin(titleBg, "title.png");
    }

    /**
     * Although it is declared last, Android calls it after onCreate. It resets the static SkinUtil
     * context and package name to this activity before reloading the path stored under
     * "lehuiSkin", so changeSkin works against the current activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SkinUtil.context = this;
        SkinUtil.packageName = getPackageName();
        SkinUtil.choosedSkinPath = Common.get(mContext, "lehuiSkin");
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }
}
