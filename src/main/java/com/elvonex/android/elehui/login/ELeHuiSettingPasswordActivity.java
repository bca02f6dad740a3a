/*
 * Lets the user set a new password for a phone number handed over by the previous screen, reusing
 * the forget-password layout. initView relabels that layout so its first field takes the new
 * password and its second the confirmation, and hides the verification-code row. The "form" extra
 * decides whether the skip button appears and where the user goes next. setNewPassWord checks the
 * two entries and posts the phone number and password to the reset endpoint. On success, and on
 * skip, the same routing by form either saves the credentials and enters the app, or returns to
 * the login screen.
 */
package com.elvonex.android.elehui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.ELeHuiOrganizationCreateActivity;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;

public class ELeHuiSettingPasswordActivity extends ELeHuiBaseActivity
		implements OnClickListener, OnTouchListener {
	private TextView text_title;// 标题
	private Button button_backward;// 返回键
	private Button button_forward;// 跳过
	/**
	 * Holds the new-password entry, not a phone number: initView gives the reused phone field the
	 * new-password hint.
	 */
	private ELeHuiEditText phoneNumber;// 新密码
	/**
	 * Holds the confirmation entry, bound to the identifyingCodess view of the reused layout.
	 */
	private ELeHuiEditText identifyingCodes;// 确认新密码
	private Context mContext;
	private RelativeLayout hasIdentifyingcode,titleBg;// 验证码布局和标题背景
	private Button finishBtn;// 完成
	/**
	 * Read from the "phoneNumber" extra; it is sent as the account in the reset request and saved
	 * as userName when form is 1.
	 */
	private String ephoneNumber;// 传递的电话号
	private TextView canNotReceiveMsg;// 收不到验证码
	/**
	 * Read from the "form" extra, defaulting to 0. With 1 the skip button shows, and success saves
	 * credentials and enters the app. With 0 success opens the login screen. Any other value keeps
	 * skip hidden, and success only shows the toast.
	 */
	private int form = 0;// 1：显示跳过按钮
	/**
	 * Filled only by setNewPassWord, so confirmPassword is null until the Finish button has been
	 * pressed at least once.
	 */
	private String newPassword, confirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		mContext = this;
		// Extras must be read before initView, because initView uses form to decide whether the
		// skip button is shown.
		getBeforViewData();
		initView();
		// Runs after initView because it paints titleBg, which initView looks up.
		setSkin();
	}
	
	private void setSkin() {
		SkinUtil.setViewBackGroundRes(titleBg, "title.png", null,null);
	}

	/**
	 * 得到上一个页面传过来的数据
	 */
	private void getBeforViewData() {
		Intent getIntent = getIntent();
		ephoneNumber = getIntent.getStringExtra("phoneNumber");
		form = getIntent.getIntExtra("form", 0);
	}

	/**
	 * 初始化View，此处是复用忘记密码页面进行展示
	 */
	private void initView() {
		titleBg = (RelativeLayout) findViewById(R.id.titleBg);
		text_title = (TextView) findViewById(R.id.text_title);
		phoneNumber = (ELeHuiEditText) findViewById(R.id.phoneNumber);
		button_backward = (Button) findViewById(R.id.button_backward);
		hasIdentifyingcode = (RelativeLayout) findViewById(R.id.hasIdentifyingcode);
		identifyingCodes = (ELeHuiEditText) findViewById(R.id.identifyingCodess);
		finishBtn = (Button) findViewById(R.id.finishBtn);
		button_forward = (Button) findViewById(R.id.button_forward);
		canNotReceiveMsg = (TextView) findViewById(R.id.canNotReceiveMsg);

		text_title.setText("设置密码");
		button_forward.setText("跳过");
		phoneNumber.setEditTextHint("新密码");
		identifyingCodes.setEditTextHint("确认新密码");
		finishBtn.setText("完成");

		phoneNumber.setInputType(16);
		identifyingCodes.setInputType(16);
		canNotReceiveMsg.setVisibility(View.INVISIBLE);
		phoneNumber.setPassWordINVISIBLE();
		identifyingCodes.setPassWordINVISIBLE();
		identifyingCodes.setVisibility(View.VISIBLE);
		// Hides the verification-code row; the confirmation field stays visible because it now
		// takes the repeated password.
		hasIdentifyingcode.setVisibility(View.GONE);
		button_backward.setVisibility(View.VISIBLE);
		// Skip starts hidden and is shown only for form 1.
		button_forward.setVisibility(View.INVISIBLE);
		if (1 == form) {
			button_forward.setVisibility(View.VISIBLE);
		}
		button_backward.setOnClickListener(this);
		button_forward.setOnClickListener(this);
		finishBtn.setOnClickListener(this);

		// canNotReceiveMsg is invisible here, yet it still gets the touch listener, which only
		// recolours it.
		canNotReceiveMsg.setOnTouchListener(this);
	}

	/**
	 * 设置新密码
	 */
	private void setNewPassWord() {
		// The checks run in order: empty, then mismatch, then format. Only the first one that
		// fails shows a toast, and no request is sent. Example: "abc12345" and "abc12346" are both
		// non-empty, so the mismatch toast shows and isPassWordNO is never reached.
		newPassword = phoneNumber.getEditTextText();
		confirmPassword = identifyingCodes.getEditTextText();
		if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
			ELeHuiToast.show(mContext, "请输入新密码");
		} else {
			if (!newPassword.equals(confirmPassword)) {
				ELeHuiToast.show(mContext, "两次输入密码不一致");
			} else {
				// Only confirmPassword is checked against the format rule, since at this point it
				// equals newPassword.
				if (!ELeHuiDisplayUtil.isPassWordNO(confirmPassword)) {
					ELeHuiToast.show(mContext, "密码由8-20位数字与字母组成 ");
				} else {
					RequestParams params = new RequestParams();
					params.put("phoneNumber", ephoneNumber);
					params.put("password", confirmPassword);
					// The reply arrives later in the handler, which reads form, ephoneNumber and
					// confirmPassword at that moment.
					ELeHuiHttpClient.post( "/mobile/findPassword/resetPassword",params,new ELeHuiHttpResponseHandler() {
								@Override
								public void onReceiveResult(ResponseEntity result) {
									if (result != null) {
										if (result.isSuccess()) {
											ELeHuiToast.show(mContext, result.getMessage());
											if (form == 1) {
												ELeHuiApplication.saveShare("userName", ephoneNumber);
												ELeHuiApplication.saveShare("passWord", confirmPassword);
												// If the logged-in user on the application has an
												// empty organization id, findQueryType runs and the
												// organization-create screen opens. Otherwise the
												// main screen opens.
												if (TextUtils.isEmpty(ELeHuiApplication.getApplication().getLoginBeen().getOrganizationId())) {
													ELeHuiLoginActivity.findQueryType(mContext);
													Intent intent = new Intent(mContext, ELeHuiOrganizationCreateActivity.class);
													startActivity(intent);
												} else {
													Intent intentLogin = new Intent(mContext, ELeHuiMainFragmentActivity.class);
													startActivity(intentLogin);
												}
											} else if (form == 0) {
												Intent intentLogin = new Intent(mContext,ELeHuiLoginActivity.class);
												startActivity(intentLogin);
												// After the login screen starts, passes the instance
												// registered as "ELeHuiStartActivity" to
												// removeOtherActivity.
												mApplication.removeOtherActivity((Activity) mApplication.getInstance("ELeHuiStartActivity"));
											}
										} else {
											// If the server rejects the request, its error message
											// is shown and the screen stays open, so the user can
											// correct the entries and retry.
											ELeHuiToast.show(mContext, result.getErrorMessage());
										}
									} else {
										ELeHuiToast.show(mContext, "未知错误");
									}
								}

								@Override
								public void onFail(String reason) {
									ELeHuiToast.show(mContext, reason);
								}
							});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			break;
		case R.id.button_forward:
			// Skip repeats the success routing without calling the reset endpoint, so for form 1
			// it saves whatever confirmPassword holds at that moment.
			if (form == 1) {
				ELeHuiApplication.saveShare("userName", ephoneNumber);
				ELeHuiApplication.saveShare("passWord", confirmPassword);
				if (TextUtils.isEmpty(ELeHuiApplication.getApplication().getLoginBeen().getOrganizationId())) {
					ELeHuiLoginActivity.findQueryType(mContext);
					Intent intent = new Intent(mContext,ELeHuiOrganizationCreateActivity.class);
					startActivity(intent);
				} else {
					Intent intentLogin = new Intent(mContext,ELeHuiMainFragmentActivity.class);
					startActivity(intentLogin);
				}
			} else if (form == 0) {
				Intent intentLogin = new Intent(this, ELeHuiLoginActivity.class);
				startActivity(intentLogin);
				mApplication.removeOtherActivity((Activity) mApplication.getInstance("ELeHuiStartActivity"));
			}
			break;
		case R.id.finishBtn:
			setNewPassWord();
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The cast relies on canNotReceiveMsg being the only view registered. A press changes the
		// colour and a release or cancel restores it. Returning true consumes every event, so no
		// click reaches that view.
		TextView tView = (TextView) v;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tView.setTextColor(getResources().getColor(R.color.text_service_color));
			break;
		case MotionEvent.ACTION_UP:
			tView.setTextColor(getResources().getColor(R.color.btn_background_color));
			break;
		case MotionEvent.ACTION_CANCEL:
			tView.setTextColor(getResources().getColor(R.color.btn_background_color));
			break;
		}
		return true;
	}

}
