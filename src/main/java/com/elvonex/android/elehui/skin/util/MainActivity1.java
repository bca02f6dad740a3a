/*
 * Skin picker screen. It lists the skin files found in the external skin folder, offers up to two
 * of them on buttons, and applies the chosen one to a background and four tab images through
 * SkinUtil's static state. The choice is saved under the preference key pifubao, so onResume
 * reapplies it each time the screen returns. onDestroy clears SkinUtil's data and recycles the
 * bitmaps that skinning set on the views.
 */
package com.elvonex.android.elehui.skin.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvonex.android.elehui.R;

import java.io.File;
import java.util.ArrayList;

public class MainActivity1 extends Activity implements View.OnClickListener {
	private Button button1,button2;
	private ArrayList<String> skinFils = new ArrayList<String>();
	private RelativeLayout ll;
	private ImageView btn_f,btn_g,btn_n,btn_o;
	private RelativeLayout layout_setting_about_checknew;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Creates the skin folder on first run, so skinFileHandler has a directory to scan.
		File file = new File(Common.i8CHAT_SKIN_CACHE_PATH);
		if(!file.exists()){
			file.mkdirs();
		}
		skinFils = SkinUtil.skinFileHandler(
				Common.i8CHAT_SKIN_CACHE_PATH);
		
		ll = (RelativeLayout) findViewById(R.id.aaa);
		btn_f = (ImageView)findViewById(R.id.aaa);
		btn_g = (ImageView)findViewById(R.id.aaa);
		btn_n = (ImageView)findViewById(R.id.aaa);
		btn_o = (ImageView)findViewById(R.id.aaa);
		button1 = (Button) findViewById(R.id.aaa);
		button1.setOnClickListener(this);
		
		button2 = (Button) findViewById(R.id.aaa1);
		button2.setOnClickListener(this);
		layout_setting_about_checknew = (RelativeLayout) findViewById(R.id.aaa);
		layout_setting_about_checknew.setOnClickListener(this);
		// With zero files both buttons are hidden, with one only button1 shows, and with two both
		// show. Three or more leave the buttons as the layout sets them, and no labels are set
		// here.
		if (skinFils.size() == 0) {
			button1.setVisibility(View.GONE);
			button2.setVisibility(View.GONE);
		} else if (skinFils.size() == 1) {
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.GONE);
			button1.setText(skinFils.get(0));
		} else if (skinFils.size() == 2) {
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
			button1.setText(skinFils.get(0));
			button2.setText(skinFils.get(1));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SkinUtil is configured through static fields, so the context and package name must be
		// set before setSkin runs. The saved path is read again on every resume.
		SkinUtil.context = MainActivity1.this;
		SkinUtil.packageName = getPackageName();
		SkinUtil.choosedSkinPath = Common.get(this, "pifubao");
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("\u00b7\ufffd\ufffd--" + SkinUtil.choosedSkinPath);
			setSkin();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aaa:
			// Indexes 0 and 1 need the list to hold that many entries; the matching buttons are
			// only made visible when it does.
			SkinUtil.choosedSkinPath = skinFils.get(0);
			Log.i("HDD", "\u01a4\ufffd\ufffd\ufffd\ufffd--" + SkinUtil.choosedSkinPath);
			setSkin();
			// The path is saved after the skin is applied, so the next onResume restores it.
			Common.setParam(MainActivity1.this, "pifubao", SkinUtil.choosedSkinPath);
			break;
			
		case R.id.aaa1:
			SkinUtil.choosedSkinPath = skinFils.get(1);
			Log.i("HDD", "\u01a4\ufffd\ufffd\ufffd\ufffd--" + SkinUtil.choosedSkinPath);
			setSkin();
			Common.setParam(MainActivity1.this, "pifubao",SkinUtil.choosedSkinPath);
			break;
			
		default:
			// Any other clicked view opens a new instance of this same screen.
			Intent it = new Intent(MainActivity1.this, MainActivity1.class);
			startActivity(it);
			break;
		}
	}

	private void setSkin() {
		SkinUtil.setViewBackGroundRes(ll, "background.png",null, null);
		SkinUtil.setViewBackGroundRes(btn_f, "tab_home_image_src.xml",
				"tab_home_n.png", "tab_home_p.png");
		SkinUtil.setViewBackGroundRes(btn_g, "tab_friend_image_src.xml",
				"tab_friend_n.png", "tab_friend_p.png");
		SkinUtil.setViewBackGroundRes(btn_n, "tab_near_image_src.xml",
				"tab_near_n.png", "tab_near_p.png");
		SkinUtil.setViewBackGroundRes(btn_o, "tab_me_image_src.xml",
				"tab_me_n.png", "tab_me_p.png");
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SkinUtil.clearData();
		// Recycling is skipped when no skin path is set.
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			clearCache(ll);
			clearCache(btn_f);
			clearCache(btn_g);
			clearCache(btn_n);
			clearCache(btn_o);
		}
	}

	/**
	 * Only BitmapDrawable backgrounds are released. The view is first detached from the drawable
	 * so it never draws a recycled bitmap, and the callback is cleared so the drawable no longer
	 * refers to the view.
	 */
	private void clearCache(View v) {
		Drawable dw = v.getBackground();
		if (dw instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) dw;
			v.setBackgroundResource(0);
			bd.setCallback(null);
			bd.getBitmap().recycle();
		}
	}
}
