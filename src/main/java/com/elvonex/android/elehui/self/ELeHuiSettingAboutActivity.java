/*
 * Shows the About menu with two active rows, each opening its own screen, plus a back button. The
 * title-bar skin is applied in onCreate only if SkinUtil already holds a skin path. It is applied
 * again in every onResume after the stored "lehuiSkin" choice is re-read, so a skin changed
 * elsewhere appears on return; on first start both steps run.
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

import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;

public class ELeHuiSettingAboutActivity extends ELeHuiBaseActivity implements View.OnClickListener {
	private Context mContext;

	private Button button_backward;

	private RelativeLayout linerl, idearl, questionrl, functionrl, titleBg;

	private TextView text_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_setting_about);
		mContext = this;
		initView();
		initOnClick();
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}

	private void initView() {
		titleBg = (RelativeLayout) findViewById(R.id.titleBg);
		linerl = (RelativeLayout) findViewById(R.id.linerl);
		idearl = (RelativeLayout) findViewById(R.id.idearl);
		questionrl = (RelativeLayout) findViewById(R.id.questionrl);
		functionrl = (RelativeLayout) findViewById(R.id.functionrl);

		text_title = (TextView) findViewById(R.id.text_title);
		button_backward = (Button) findViewById(R.id.button_backward);

		button_backward.setVisibility(View.VISIBLE);
		text_title.setText("关于");

		// GONE rather than INVISIBLE, so the two hidden rows take up no space; they also get no
		// click listener.
		questionrl.setVisibility(View.GONE);
		functionrl.setVisibility(View.GONE);
	}

	private void initOnClick() {
		button_backward.setOnClickListener(this);
		linerl.setOnClickListener(this);
		idearl.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.linerl:
				Intent intent = new Intent(this, ELeHuiSettingAboutLineActivity.class);
				startActivity(intent);
				break;
			case R.id.idearl:
				Intent intent1 = new Intent(this, ELeHuiSettingAboutIdeaActivity.class);
				startActivity(intent1);
				break;
			case R.id.button_backward:
				finish();
				break;
			default:
				break;
		}
	}

	private void changeSkin() {
		// Hands the title bar and the image name to the base class's two-argument changeSkin.
		changeSkin(titleBg, "title.png");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SkinUtil's context, package name and chosen path are static and shared across screens,
		// so they are reset to this activity and the stored choice before changeSkin uses them.
		SkinUtil.context = this;
		SkinUtil.packageName = this.getPackageName();
		SkinUtil.choosedSkinPath = Common.get(mContext, "lehuiSkin");
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}

}
