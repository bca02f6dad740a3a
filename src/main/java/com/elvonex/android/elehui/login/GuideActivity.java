/*
 * Binds the start button. On click, it writes isFirstIn=false to the first_pref preferences, opens
 * ELeHuiLoginActivity and finishes itself.
 */
package com.elvonex.android.elehui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;

/**
 * 首次使用的引导页，点击“开始使用”进入登录界面。
 */
public class GuideActivity extends ELeHuiBaseActivity implements View.OnClickListener {
	/**
	 * 与SplashActivity相同的SharedPreferences文件名
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private Button start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		start = (Button) findViewById(R.id.start);
		start.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start:
			// 引导已看过，记下不再是首次进入
			SharedPreferences preferences = getSharedPreferences(
					SHAREDPREFERENCES_NAME, MODE_PRIVATE);
			// commit() writes synchronously, so the flag is saved before the login screen starts;
			// finish() then removes the guide from the back stack.
			preferences.edit().putBoolean("isFirstIn", false).commit();
			Intent intent = new Intent(mContext, ELeHuiLoginActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
}
