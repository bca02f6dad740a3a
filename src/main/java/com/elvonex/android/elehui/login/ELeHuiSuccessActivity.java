/*
 * Shown after registration (regist_success layout, titled "创建组织"), holding the phone number,
 * password and organization id passed in as extras. The login button logs in with those
 * credentials plus the JPush registration ID. On success it stores the credentials and the
 * returned session, opens the main screen, and then loads the type lists into the application.
 * Releasing a touch on the invitation text opens the address-list screen for the same
 * organization.
 */
package com.elvonex.android.elehui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.ELeHuiAddAddressListActivity;
import com.elvonex.android.elehui.bean.login.ELeHuiTypeBean;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.been.LoginBeen;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.SkinUtil;

public class ELeHuiSuccessActivity extends ELeHuiBaseActivity implements OnClickListener,
		OnTouchListener {
	private TextView text_title;// 标题
	private TextView invitation;// 邀请界面
	private Button button_backward;// 返回键
	private Button loginNow;// 立即登录
	private String password;
	private String phonenumber;
	private Context mContext;
	/**
	 * registrationID comes from JPush in onCreate and is sent as the login token; orgid comes from
	 * the "ORGID" extra and is forwarded to the invitation screen.
	 */
	private String registrationID,orgid;
	private RelativeLayout titleBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_success);
		registrationID = JPushInterface.getRegistrationID(this);
		mContext = this;
		// Extras missing from the intent leave these fields null.
		password = getIntent().getStringExtra("password");
		phonenumber = getIntent().getStringExtra("phoneNumber");
		orgid = getIntent().getStringExtra("ORGID");
		initVeiw();
		setSkin();
	}

	private void setSkin() {
		SkinUtil.setViewBackGroundRes(titleBg, "title.png", null,null);
	}

	private void initVeiw() {
		titleBg = (RelativeLayout) findViewById(R.id.titleBg);
		text_title = (TextView) findViewById(R.id.text_title);
		invitation = (TextView) findViewById(R.id.invitation);
		button_backward = (Button) findViewById(R.id.button_backward);
		loginNow = (Button) findViewById(R.id.loginNow);
		text_title.setText("创建组织");
		button_backward.setVisibility(View.VISIBLE);
		button_backward.setOnClickListener(this);
		loginNow.setOnClickListener(this);
		invitation.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			break;
		case R.id.loginNow:
			loginMethod();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press recolours the text; a release or cancel sets it back to yellow. Only a release
		// on the invitation view starts the address-list screen, so a cancelled gesture does not
		// navigate. Returning true consumes every event.
		TextView tView = (TextView) v;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tView.setTextColor(getResources().getColor(
					R.color.text_service_color));
			break;
		case MotionEvent.ACTION_UP:
			tView.setTextColor(getResources().getColor(R.color.yellow));
			if (v.getId() == R.id.invitation ) {
				Intent it = new Intent(this, ELeHuiAddAddressListActivity.class);
				it.putExtra("ORGID", orgid);
				startActivity(it);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			tView.setTextColor(getResources().getColor(R.color.yellow));
			break;
		}
		return true;
	}

	/**
	 * Sends the stored phone number and password with the registration ID as token, a fixed
	 * loginType of "0" and deviceType "Android", through postNoSession rather than post.
	 */
	private void loginMethod() {
		RequestParams params = new RequestParams();
		params.put("account", phonenumber);
		params.put("password", password);
		params.put("token", registrationID);
		params.put("loginType", "0");
		params.put("deviceType", "Android");
		ELeHuiHttpClient.postNoSession("/mobile/login/login", params,new ELeHuiHttpResponseHandler() {
					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (result == null) {
							ELeHuiToast.show(mContext, "请检查网络");
						} else {
							// The response body is parsed into LoginBeen before the success check,
							// but the result is only used when isSuccess is true.
							LoginBeen session = JSON.parseObject(result.getResponseObject(),LoginBeen.class);
							if (result.isSuccess()) {
								ELeHuiApplication.saveShare("userName", phonenumber);
								ELeHuiApplication.saveShare("passWord", password);
								// The session goes onto the application before the main screen
								// starts and before findQueryType issues its request.
								mApplication.setLoginBeen(session);
								Intent intentLogin = new Intent(mContext, ELeHuiMainFragmentActivity.class);
								startActivity(intentLogin);
								// Issued after the main screen has started; its reply arrives on
								// its own, so the type lists may still be empty when the main
								// screen first appears.
								findQueryType();
							} else {
								ELeHuiToast.show(mContext, result.getErrorMessage());
							}
						}
					}

					@Override
					public void onFail(String reason) {
						ELeHuiToast.show(mContext, reason);
					}
				});

	}

	private void findQueryType() {
		RequestParams params = new RequestParams();
		// Posts an empty parameter set.
		ELeHuiHttpClient.post("/mobile/contacts/findQueryType", params,
				new ELeHuiHttpResponseHandler() {
					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (result == null) {
							ELeHuiToast.show(mContext, "请检查网络");
						} else {
							if (result.isSuccess()) {
								// Copies all five type lists from the reply into the application,
								// replacing any earlier values.
								ELeHuiTypeBean model = JSON.parseObject(result.getResponseObject(),ELeHuiTypeBean.class);
								ELeHuiApplication.getApplication().setDepartmentType(model.getDepartmentType());
								ELeHuiApplication.getApplication().setIndustryType(model.getIndustryType());
								ELeHuiApplication.getApplication().setOrganizationType(model.getOrganizationType());
								ELeHuiApplication.getApplication().setScheduleType(model.getScheduleType());
								ELeHuiApplication.getApplication().setVehicleType(model.getVehicleType());
							} else {
								ELeHuiToast.show(mContext, result.getErrorMessage());
							}
						}
					}

					@Override
					public void onFail(String reason) {
						ELeHuiToast.show(mContext, reason);
					}
				});
	}

}
