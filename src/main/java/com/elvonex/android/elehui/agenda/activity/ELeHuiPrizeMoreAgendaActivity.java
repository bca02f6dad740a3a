/*
 * Shows the extra agenda screen opened from the prize agenda's more icon, with a skinnable title
 * bar and a back icon that closes it. findbyID must run before changeSkin, because the skin
 * targets the title view it looks up.
 */
package com.elvonex.android.elehui.agenda.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;

/**
 * 名称：ELeHuiPrizeMoreAgendaActivity
 * 描述：红包（投票）议程中点更多
 */
public class ELeHuiPrizeMoreAgendaActivity extends ELeHuiBaseActivity implements
        View.OnClickListener {
    private Context mContext;
    private ImageView ivback, ivmore;
    private RelativeLayout title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_prizemoreagenda_layout);
        mContext = ELeHuiPrizeMoreAgendaActivity.this;
        findbyID();
        // The skin is applied only when a skin path has been chosen.
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)){
            Common.debugE("路径--"+SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }

    private void changeSkin() {
        changeSkin(title, "title.png");
    }

    /**
     * 实例化控件
     */
    private void findbyID()
    {
        title = (RelativeLayout) findViewById(R.id.add_title);
        ivback = (ImageView) findViewById(R.id.iv_back);
        // Only the back icon gets this listener, so onClick needs just the iv_back case, which
        // closes the screen.
        ivback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

}
