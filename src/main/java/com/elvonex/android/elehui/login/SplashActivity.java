/*
 * Launch screen that starts JPush, saves the registration ID, and places the logo and footer text
 * by screen height. It also prepares a skin cache directory and copies two skin archives into it.
 * After a fixed delay, a handler message picks one of three routes. With a saved user name it logs
 * in silently; otherwise the first-run flag chooses between the guide and the login screen. goHome
 * and login are static and take an Activity context, so other screens can call them too.
 */
package com.elvonex.android.elehui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.ELeHuiOrganizationCreateActivity;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.been.LoginBeen;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.util.ELeHuiFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SplashActivity extends ELeHuiBaseActivity {
	/**
	 * Every route waits this long, in milliseconds, before running.
	 */
	private static final long SPLASH_DELAY_MILLIS = 3000;
	/**
	 * These three codes are posted to mHandler with the delay, and each one maps to one route.
	 */
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	private static final int GO_LOGIN = 1002;
	private Context mContext;
	private ImageView img;
	/**
	 * SharedPreferences存储的文件名
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * 判断是否是首次登录
	 */
	boolean isFirstIn = false;
	String username, password;
	/**
	 * 放置皮肤文件
	 */
	private ArrayList<String> skinFils = new ArrayList<String>();


	private String registrationID;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		mContext = this;
		// JPush is started before the registration ID is read; the ID is saved under
		// "registrationID" so that login() can read it later.
		JPushInterface.init(this);
		registrationID = JPushInterface.getRegistrationID(this);
		System.err.println("==================接入registrationID==" + registrationID);
		ELeHuiApplication.saveShare("registrationID", registrationID);
		img = (ImageView) findViewById(R.id.img);
		TextView txt = (TextView) findViewById(R.id.txt);

		// 实例化RelativeLayout.LayoutParams
		RelativeLayout.LayoutParams imgR = (RelativeLayout.LayoutParams) img
				.getLayoutParams();
		// 设置控件距离顶层的距离
		imgR.topMargin = (int) (mApplication.getScreenHeigh() * 0.18);
		// 设置控件
		img.setLayoutParams(imgR);

		// 实例化RelativeLayout.LayoutParams
		RelativeLayout.LayoutParams txtR = (RelativeLayout.LayoutParams) txt
				.getLayoutParams();
		// 设置控件距离底部的距离
		txtR.bottomMargin = (int) (mApplication.getScreenHeigh() * 0.03);
		// 设置控件
		txt.setLayoutParams(txtR);

		try {
			// If the skin directory is missing and cannot be created, and external storage is
			// mounted, the code scans the parent of the external storage directory. The cache path
			// then points to "<entry>/elvonex/skin" for a readable and writable entry found there.
			// If none is found, the path is left unchanged, and the copies below use whatever the
			// path holds.
			File file = new File(Common.i8CHAT_SKIN_CACHE_PATH);
			if (!file.exists()) {
				boolean existFile = file.mkdirs();
				// 无法创建皮肤目录时，改用外部存储上级目录中可读写的目录
				if (!existFile) {
					String state = Environment.getExternalStorageState();
					if (Environment.MEDIA_MOUNTED.equals(state)) {
						File parentFile = Environment
								.getExternalStorageDirectory().getParentFile();
						File[] filearr = parentFile.listFiles();
						File saveFile = null;
						// Each match overwrites saveFile, so the last readable and writable entry
						// wins; the null check covers listFiles returning null.
						for (int i = 0; filearr != null && i < filearr.length; i++) {
							if (filearr[i].canRead() && filearr[i].canWrite()) {
								saveFile = filearr[i];
							}
						}
						if (saveFile != null) {
							Common.setI8CHAT_SKIN_CACHE_PATH(saveFile.toString()
									+ File.separator + "elvonex"
									+ File.separator + "skin");
						}
					}
				}
			}
			ELeHuiFileUtils.copyBigDataToSD(this, "skin_blue.zip",
					Common.i8CHAT_SKIN_CACHE_PATH);
			ELeHuiFileUtils.copyBigDataToSD(this, "skin_red.zip",
					Common.i8CHAT_SKIN_CACHE_PATH);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A saved user name skips the first-run check entirely and schedules the silent login.
		if (!TextUtils.isEmpty(mApplication.getShare("userName"))) {
			mHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
		} else {
			init();
		}
	}

	private void init() {
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		mHandler.sendEmptyMessageDelayed(isFirstIn ? GO_GUIDE : GO_HOME, SPLASH_DELAY_MILLIS);

	}

	/**
	 * The context must be an Activity: it starts the login screen and then finishes that Activity.
	 */
	public static void goHome(Context mContext) {
		Intent intent = new Intent(mContext, ELeHuiLoginActivity.class);
		((Activity) mContext).startActivity(intent);
		((Activity) mContext).finish();
	}

	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Reads the registration ID, userName and passWord from shared storage, so these must have
	 * been saved earlier, as onCreate and the login screens do.
	 */
	public static void login(final Context mContext) {
		String registrationID = ELeHuiApplication.getApplication().getShare(
				"registrationID");
		System.err.println("===============隐形登录:=registrationID:=="
				+ registrationID);
		RequestParams params = new RequestParams();
		params.put("account", ELeHuiApplication.getApplication().getShare(
				"userName"));
		params.put("password", ELeHuiApplication.getApplication().getShare(
				"passWord"));
		params.put("token", registrationID);
		params.put("loginType", "0");
		params.put("deviceType", "Android");
		ELeHuiHttpClient.postNoSession("/mobile/login/login", params,
				new ELeHuiHttpResponseHandler() {
					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (result != null) {
							LoginBeen session = JSON.parseObject(
									result.getResponseObject(),
									LoginBeen.class);
							if (result.isSuccess()) {
								ELeHuiApplication.getApplication().setLoginBeen(
										session);
								// On success, the session is stored and findQueryType starts. The
								// organization id then decides between the organization-create
								// screen, when it is empty, and the main screen.
								ELeHuiLoginActivity.findQueryType(mContext);
								if (TextUtils.isEmpty(session.getOrganizationId())) {
									Intent intent = new Intent(mContext,ELeHuiOrganizationCreateActivity.class);
									((Activity) mContext).startActivity(intent);
								} else {
									Intent intentLogin = new Intent(mContext,ELeHuiMainFragmentActivity.class);
									((Activity) mContext).startActivity(intentLogin);
								}	
							} else {
								// A rejected login, and a failed request below, fall back to
								// goHome, which opens the login screen and finishes the calling
								// Activity.
								goHome(mContext);
								ELeHuiToast.show(mContext,result.getErrorMessage());
							}
						}
					}
					@Override
					public void onFail(String reason) {
						ELeHuiToast.show(mContext, reason);
						goHome(mContext);
					}
				});
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity. The
	 * delayed messages are therefore handled on that thread, where starting activities is allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome(mContext);
				break;
			case GO_GUIDE:
				goGuide();
				break;
			case GO_LOGIN:
				login(mContext);
				break;
			}
			super.handleMessage(msg);
		};
	};

}
