/*
 * Shows a list-based agenda screen from the elehui_trainmoreagenda_layout, with a skinnable title
 * bar and a back icon. onCreate sets the layout, findbyID looks up the title, list and icon views,
 * and changeSkin then restyles the title, so the lookup has to come first. Clicks arrive through
 * onClick, which closes the screen for the back icon and ignores any other view.
 */
package com.elvonex.android.elehui.agenda.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.adapter.AgendaListViewAdapter;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaInfoBean;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;

import java.util.List;

/**
 * 名称：ELeHuiSelectAgendaPersonActivity
 * 描述：更多议程界面
 */
public class ELeHuiSelectAgendaPersonActivity extends ELeHuiBaseActivity implements View.OnClickListener{
	private Context mContext;
    private RelativeLayout title;
    private ImageView iv_more,ivback;
    private ListView listview;
	private List<ELeHuiAgendaInfoBean> list;
	private AgendaListViewAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_trainmoreagenda_layout);
        mContext = ELeHuiSelectAgendaPersonActivity.this;
        findbyID();
        // The skin is applied only when a skin path has been chosen; title must already be set by
        // findbyID.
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
		listview = (ListView)findViewById(R.id.listview);
        ivback = (ImageView) findViewById(R.id.iv_back);
        iv_more = (ImageView) findViewById(R.id.iv_more);
		// Only ivback is registered here, so the back icon is the only view whose taps reach
		// onClick.
		ivback.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
	}

}
