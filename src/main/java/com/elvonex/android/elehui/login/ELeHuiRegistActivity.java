/*
 * Drives the new-user registration screen, which collects a phone number, SMS verification code,
 * name, password and organization name, and talks to the registration endpoints through
 * ELeHuiHttpClient. Phone, name and organization are checked when their fields lose focus, and all
 * fields are checked again in order when the finish button is pressed. A successful code request
 * starts a countdown: the shared time field and the run Runnable, posted on handler, relabel the
 * code button and keep it detached from its listener until the count reaches zero. On successful
 * registration the returned login data is stored on the application, the credentials are saved
 * with saveShare, and ELeHuiSuccessActivity is opened.
 */
package com.elvonex.android.elehui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.been.LoginBeen;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;

public class ELeHuiRegistActivity extends ELeHuiBaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	private ELeHuiEditText phoneNumber, identifyingCodes, name, passWord,
			organizationName;
	private Button button_backward;
	private Button finishBtn;
	private Context mContext;
	private TextView text_title;
	private Button getIdentifyingcode;
	/**
	 * Countdown seconds left before the code button can be used again; reset to 60 by each
	 * successful code request and decremented once per tick of run.
	 */
	private int time = 60;
	/**
	 * Runs the countdown ticks; onDestroy removes any pending tick.
	 */
	private Handler handler = new Handler();
	private TextView readProtocol, canNotReceiveMsg;
	/**
	 * Last text read from each input; every method reloads the ones it needs from the views before
	 * using them, so these hold no state that outlives a single check or request.
	 */
	private String ePhoneNumber, eIdentifyingCode, eName, ePassWord,
			eOrganizationName;
	private RelativeLayout titleBg; // 标题背景布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		mContext = this;
		initView();
		// Must run after initView, which looks up titleBg.
		setSkin();
	}

	/**
	 * 设置皮肤颜色
	 */
	private void setSkin() {
		SkinUtil.setViewBackGroundRes(titleBg, "title.png",
				null, null);
	}

	private void initView() {
		titleBg = (RelativeLayout) findViewById(R.id.titleBg);
		text_title = (TextView) findViewById(R.id.text_title);
		phoneNumber = (ELeHuiEditText) findViewById(R.id.phoneNumber);
		identifyingCodes = (ELeHuiEditText) findViewById(R.id.identifyingCodes);
		name = (ELeHuiEditText) findViewById(R.id.name);
		passWord = (ELeHuiEditText) findViewById(R.id.passWord);
		organizationName = (ELeHuiEditText) findViewById(R.id.organizationName);
		button_backward = (Button) findViewById(R.id.button_backward);
		getIdentifyingcode = (Button) findViewById(R.id.getIdentifyingcode);
		finishBtn = (Button) findViewById(R.id.finishBtn);
		readProtocol = (TextView) findViewById(R.id.readProtocol);
		canNotReceiveMsg = (TextView) findViewById(R.id.canNotReceiveMsg);
		text_title.setText("新用户注册");
		passWord.setInputType(16);
		passWord.setPassWordINVISIBLE();
		button_backward.setVisibility(View.VISIBLE);
		phoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		identifyingCodes.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneNumber.setMaxNum(50);
		button_backward.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		// These two links react to touch rather than click so onTouch can show a pressed colour.
		readProtocol.setOnTouchListener(this);
		canNotReceiveMsg.setOnTouchListener(this);

		phoneNumber
				.setOnFocusChangeListener(new ELeHuiEditText.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						ePhoneNumber = phoneNumber.getEditTextText();
						// Only warns after focus leaves a non-empty field; nothing here blocks
						// typing or submission, which regist checks again.
						if ((hasFocus == false)
								&& (!TextUtils.isEmpty(ePhoneNumber))) {
							if ((ELeHuiDisplayUtil.isNumeric1(ePhoneNumber) == false)
									|| (ELeHuiDisplayUtil
											.isMobileNO(ePhoneNumber) == false)) {
								ELeHuiToast.show(mContext, "请输入正确手机号码");
							}
						}
					}

				});

		name.setOnFocusChangeListener(new ELeHuiEditText.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				eName = name.getEditTextText();
				// A warning only; regist repeats the StringFilter test before sending.
				if ((hasFocus == false) && (!TextUtils.isEmpty(eName))) {

					if (ELeHuiDisplayUtil.StringFilter(eName) == false) {
						ELeHuiToast.show(mContext, "名称包含非法字符，请重新输入");
					}

				}
			}

		});

		organizationName
				.setOnFocusChangeListener(new ELeHuiEditText.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						eOrganizationName = organizationName
								.getEditTextText();
						if ((hasFocus == false)
								&& (!TextUtils.isEmpty(eOrganizationName))) {

							// Losing focus on a non-empty organization field asks the server
							// whether the name is acceptable, before the user submits.
							checkOrganization();

						}
					}

				});

		setGetListener();

	}

	/**
	 * 点击获取验证码
	 */
	private void setGetListener() {
		getIdentifyingcode.setOnClickListener(this);
	}

	/**
	 * 获取验证码
	 */
	private void getIdentifyingCode() {
		// Validates the number locally first, so a request is only sent for a non-empty value that
		// passes both isNumeric1 and isMobileNO.
		ePhoneNumber = phoneNumber.getEditTextText();
		if (TextUtils.isEmpty(ePhoneNumber)) {
			ELeHuiToast.show(mContext, "请输入手机号");
		} else if ((ELeHuiDisplayUtil.isNumeric1(ePhoneNumber) == false)
				|| (ELeHuiDisplayUtil.isMobileNO(ePhoneNumber) == false)) {
			ELeHuiToast.show(mContext, "请输入正确手机号码");
		} else {
			RequestParams params = new RequestParams();
			params.put("phoneNumber", ePhoneNumber);
			ELeHuiHttpClient
					.postNoSession(
							"/mobile/regist/detectPhoneNumberGetVerificationCode",
							params, new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int stat, String json) {
									LoginBeen session = JSON.parseObject(json,
											LoginBeen.class);
									// A null parse result is ignored without any toast.
									if (session != null) {
										if (session.isSuccess()) {
											time = 60;
											// Detaching the listener stops a second code request
											// while the countdown is running.
											getIdentifyingcode
													.setOnClickListener(null);
											// A zero delay makes the first tick run at once. With
											// time at 60 the label shows "60后重新获取" and time drops
											// to 59; after the ticks showing 60 down to 1, the
											// next tick sees 0 and restores the button, about 60
											// seconds later.
											handler.postDelayed(run, 0 * 1000);

											if (!TextUtils.isEmpty(session
													.getMessage())) {
												ELeHuiToast
														.show(mContext,
																session.getMessage());
											}

										} else {
											ELeHuiToast.show(mContext,
													session.getErrorMessage());
										}

									}

								}

								@Override
								public void onFailure(Throwable arg0,
										String txt) {
									ELeHuiToast.show(mContext, txt);
								}

							});
		}
	}

	/**
	 * 注册
	 */
	private void regist() {
		ePhoneNumber = phoneNumber.getEditTextText();
		eIdentifyingCode = identifyingCodes.getEditTextText();
		eName = name.getEditTextText();
		ePassWord = passWord.getEditTextText();
		eOrganizationName = organizationName.getEditTextText();
		// Checks run in order and only the first failure is shown as a toast; the request is sent
		// only when every check passes. Name length is tested before StringFilter, while
		// organization name is filtered before its length is tested.
		if (TextUtils.isEmpty(ePhoneNumber)) {
			ELeHuiToast.show(mContext, "请输入手机号");
			return;
		} else if ((ELeHuiDisplayUtil.isNumeric1(ePhoneNumber) == false)
				|| (ELeHuiDisplayUtil.isMobileNO(ePhoneNumber) == false)) {
			ELeHuiToast.show(mContext, "请输入正确手机号码");
		} else if (TextUtils.isEmpty(eIdentifyingCode)) {
			ELeHuiToast.show(mContext, "请输入验证码");
		} else if (TextUtils.isEmpty(eName)) {
			ELeHuiToast.show(mContext, "请输入姓名");
		} else if (eName.length() > 50) {
			ELeHuiToast.show(mContext, "名称过长");
		} else if (ELeHuiDisplayUtil.StringFilter(eName) == false) {
			ELeHuiToast.show(mContext, "名称包含非法字符，请重新输入");
		} else if (TextUtils.isEmpty(ePassWord)) {
			ELeHuiToast.show(mContext, "请输入密码");
		} else if (ELeHuiDisplayUtil.isPassWordNO(ePassWord) == false) {
			ELeHuiToast.show(mContext, "密码由8-20位数字与字母组成 ");
		} else if (TextUtils.isEmpty(eOrganizationName)) {
			ELeHuiToast.show(mContext, "请输入组织名称");
		} else if (ELeHuiDisplayUtil.StringFilter(eOrganizationName) == false) {
			ELeHuiToast.show(mContext, "组织名称不合规，请重新输入");
		} else if (eOrganizationName.length() > 50) {
			ELeHuiToast.show(mContext, "组织名称过长，请重新输入");
		} else {
			RequestParams params = new RequestParams();
			params.put("phoneNumber", ePhoneNumber);
			params.put("varCode", eIdentifyingCode);
			params.put("name", eName);
			params.put("password", ePassWord);
			params.put("organization", eOrganizationName);
			// Fixed values sent with every registration request.
			params.put("publicc", "yes");
			params.put("deviceType", "Android");
			ELeHuiHttpClient.postNoSession("/mobile/regist/registAccount",
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int stat, String json) {
							LoginBeen session = null;
							ResponseEntity result = JSON.parseObject(json,
									ResponseEntity.class);
							// Success needs both the success flag and a non-empty responseObject
							// string, which is itself JSON parsed into a LoginBeen.
							if (result.isSuccess()
									&& !TextUtils.isEmpty(result
											.getResponseObject())) {
								session = JSON.parseObject(
										result.getResponseObject(),
										LoginBeen.class);
								// The new session becomes the application's login data, and the
								// phone number and password are stored under the userName and
								// passWord keys.
								ELeHuiApplication.getApplication()
										.setLoginBeen(session);
								ELeHuiApplication.saveShare("userName",
										ePhoneNumber);
								ELeHuiApplication.saveShare("passWord",
										ePassWord);
								Intent intentLogin = new Intent(mContext,
										ELeHuiSuccessActivity.class);
								intentLogin.putExtra("phoneNumber",
										ePhoneNumber);
								intentLogin.putExtra("password", ePassWord);
								// The success screen receives the credentials plus the
								// organization id from the parsed session.
								intentLogin.putExtra("ORGID",
										session.getOrganizationId());
								startActivity(intentLogin);
							} else {
								// Covers both a failure flag and a successful reply with an empty
								// responseObject.
								ELeHuiToast.show(mContext,
										result.getErrorMessage());
							}
						}

						@Override
						public void onFailure(Throwable arg0, String txt) {
							ELeHuiToast.show(mContext, txt);
						}

					});
		}

	}

	/**
	 * 判断组织名称是否存在
	 */
	private void checkOrganization() {
		eOrganizationName = organizationName.getEditTextText();
		if (!TextUtils.isEmpty(eOrganizationName)) {
			RequestParams params = new RequestParams();
			params.put("organizationName", eOrganizationName);
			// Uses post with ELeHuiHttpResponseHandler rather than postNoSession, so the result
			// arrives as a ResponseEntity through onReceiveResult or onFail.
			ELeHuiHttpClient.post("/mobile/regist/detectOrganization", params,
					new ELeHuiHttpResponseHandler() {

						@Override
						public void onReceiveResult(ResponseEntity result) {
							if (result != null) {
								// An accepted name is silent; only a rejection or a null result
								// shows a toast.
								if (result.isSuccess()) {
								} else {
									ELeHuiToast.show(mContext,
											result.getErrorMessage());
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

	/**
	 * 检查用户输入的验证码是否合法
	 */
	private void checkIdentifyingCode() {
		ePhoneNumber = phoneNumber.getEditTextText();
		eIdentifyingCode = identifyingCodes.getEditTextText();
		if (TextUtils.isEmpty(ePhoneNumber)) {
			ELeHuiToast.show(mContext, "请输入手机号");
			return;
		} else if ((ELeHuiDisplayUtil.isNumeric1(ePhoneNumber) == false)
				|| (ELeHuiDisplayUtil.isMobileNO(ePhoneNumber) == false)) {
			ELeHuiToast.show(mContext, "请输入正确手机号码");
			return;
		} else if (TextUtils.isEmpty(eIdentifyingCode)) {
			ELeHuiToast.show(mContext, "请输入验证码");
		}
		RequestParams params = new RequestParams();
		params.put("phoneNumber", ePhoneNumber);
		params.put("verificationCode", eIdentifyingCode);
		ELeHuiHttpClient.post("/mobile/regist/compareVerificationCode",
				params, new ELeHuiHttpResponseHandler() {

					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (result != null) {
							if (result.isSuccess())
								ELeHuiToast.show(mContext, result.getMessage());
							else
								ELeHuiToast.show(mContext,
										result.getErrorMessage());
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

	/**
	 * Each tick either shows the remaining seconds and reposts itself one second later, or, once
	 * time is zero or less, restores the button text and its click listener and stops.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			if (time <= 0) {
				getIdentifyingcode.setText("获取验证码");
				setGetListener();
				handler.removeCallbacks(run);
			} else {
				// Cleared on every tick as well, so setGetListener is reached only when the count
				// ends.
				getIdentifyingcode.setOnClickListener(null);
				getIdentifyingcode.setText(time + "后重新获取");
				time--;
				handler.postDelayed(run, 1 * 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removing pending ticks stops the countdown from touching views after the activity is
		// destroyed.
		handler.removeCallbacks(run);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; only the three buttons registered in initView and setGetListener
		// reach here.
		switch (v.getId()) {
		case R.id.getIdentifyingcode: // 获取验证码
			getIdentifyingCode();
			break;
		case R.id.finishBtn: // 完成
			regist();
			break;
		case R.id.button_backward: // 返回
			finish();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The cast holds because onTouch is registered only on readProtocol and canNotReceiveMsg,
		// both TextViews.
		TextView tView = (TextView) v;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tView.setTextColor(getResources().getColor(
					R.color.regist_blut_down));
			break;
		// The action runs on release, not on press: readProtocol opens the agreement screen and
		// the other link shows the resend hint.
		case MotionEvent.ACTION_UP:
			tView.setTextColor(getResources().getColor(
					R.color.btn_background_color));
			if (v.getId() == R.id.readProtocol) {
				Intent intent = new Intent(mContext, ELeHuiUseProtocol.class);
				startActivity(intent);
			} else {
				ELeHuiToast.show(mContext,
						"请检查手机号码是否正确，并点击“获取验证码”重新发送");
			}
			break;
		// A cancelled gesture only restores the colour, so no action fires.
		case MotionEvent.ACTION_CANCEL:
			tView.setTextColor(getResources().getColor(
					R.color.btn_background_color));
			break;
		}
		// Consuming every event, ACTION_DOWN included, is what keeps the later ACTION_UP and
		// ACTION_CANCEL events coming to this listener.
		return true;
	}

}
