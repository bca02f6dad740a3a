/*
 * Lets the user bind a new phone number: getIdentifyingCode checks the number and asks the server
 * to send a verification code, then onClick's save case sends the number and code through
 * changePhoneNumber. A successful code request turns the code label into a countdown driven by the
 * Runnable run on handler. The shared field time holds the seconds left, and the label's click
 * listener stays removed until run restores it. A successful change stores the number locally and
 * closes the screen.
 */
package com.elvonex.android.elehui.self;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;

public class SettingSecurityNumberActivity extends ELeHuiBaseActivity implements View.OnClickListener{
	private RelativeLayout title;
	private TextView title_Name;
	private ELeHuiEditText etcode,etnumber;
	private TextView tvgetcode;
	private ImageView ivback;
	private Button save;
	/*获取验证码相关属性*/
	private int time = 60;
	/**
	 * Built when the activity is constructed, so run's label updates are posted to the main
	 * thread; onDestroy clears any tick still pending.
	 */
	private Handler handler = new Handler();
	/**
	 * Last phone text read by the focus listener or getIdentifyingCode; changePhoneNumber's
	 * parameter of the same name shadows it.
	 */
	String ePhoneNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_setting_security_number_layout);
		findbyID();
		// The title background is reskinned only when a skin path has been chosen; otherwise the
		// layout's own background stays.
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
	}
	private void changeSkin() {
        SkinUtil.setViewBackGroundRes(title, "title.png", null, null);
    }
	private void findbyID(){
		title = (RelativeLayout) findViewById(R.id.add_title);
		title_Name = (TextView) findViewById(R.id.title_Name);
		etnumber = (ELeHuiEditText) findViewById(R.id.etnumber);
		etcode = (ELeHuiEditText) findViewById(R.id.etcode);
		etnumber.setInputType(InputType.TYPE_CLASS_PHONE);
		etcode.setInputType(InputType.TYPE_CLASS_PHONE);
		tvgetcode=(TextView) findViewById(R.id.tvgetcode);
		tvgetcode.setOnClickListener(this);
		ivback = (ImageView) findViewById(R.id.iv_back);
		ivback.setOnClickListener(this);
		save=(Button) findViewById(R.id.save);
		save.setOnClickListener(this);
		etnumber.setOnFocusChangeListener(new ELeHuiEditText.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ePhoneNumber=etnumber.getEditTextText();
		        
		        // The check runs only when the field loses focus and holds text; it only shows a
		        // warning and does not clear the field or block saving.
		        if(!hasFocus && !TextUtils.isEmpty(ePhoneNumber)){
		        	if(!ELeHuiDisplayUtil.isNumeric1(ePhoneNumber) || !ELeHuiDisplayUtil.isMobileNO(ePhoneNumber)){
		            	ELeHuiToast.show(mContext, "请输入正确手机号码");
		        	}
		        }
				
			}
		});
		
	}
	private void changePhoneNumber(final String ePhoneNumber,String eCode) {
		    // The guard avoids calling show on a dialog already on screen; every callback path
		    // below dismisses it again.
		    if (!progress.isShowing()) {
            progress.show();
        	}
		    RequestParams rp = new RequestParams();
        	rp.put("phoneNumber",ePhoneNumber );
        	rp.put("verificationCode",eCode );
        	// Sent with post, not the postNoSession call used for the code request; the result
        	// arrives as a ResponseEntity.
        	ELeHuiHttpClient.post("/mobile/myInfo/changePhoneNumber",rp , new ELeHuiHttpResponseHandler() {
	            @Override
	            public void onReceiveResult(ResponseEntity response) {
	            	progress.dismiss();
	            	
	            	// A null entity is treated as a network problem and ends here.
	            	if (response == null) {
	                    ELeHuiToast.show(mContext, "请检查网络");
	                    return;
	                } else {
	                	if (response.isSuccess()) {
	                		ELeHuiApplication.getInstance();
	                		// The number is written under both myself_tel and userName, so later
	                		// reads of either key see the new number before the screen closes.
	                		ELeHuiApplication.saveShare("myself_tel", ePhoneNumber);
	                		ELeHuiApplication.saveShare("userName", ePhoneNumber);
	                		ELeHuiToast.show(mContext, "绑定成功");
	                		SettingSecurityNumberActivity.this.finish();
	                	}else{
	                		ELeHuiToast.show(mContext, response.getErrorMessage());
	                	}
	                }
	                
	            }
	            
	            @Override
	            public void onFail(String reason) {
                    progress.dismiss();
                    ELeHuiToast.show(mContext, reason);
                 
	            }
	        });
	}
	private void getIdentifyingCode(){
		ePhoneNumber =etnumber.getEditTextText();
        // The empty check comes first so a blank field gets its own prompt rather than the format
        // warning.
        if(TextUtils.isEmpty(ePhoneNumber)){
        	ELeHuiToast.show(mContext, "请输入手机号");
        	return;
        }
        if(!ELeHuiDisplayUtil.isNumeric1(ePhoneNumber) || !ELeHuiDisplayUtil.isMobileNO(ePhoneNumber)){
        	ELeHuiToast.show(mContext, "请输入正确手机号码");
        	return;
        }
    	RequestParams rp = new RequestParams();
    	rp.put("phoneNumber",ePhoneNumber);
    	// This handler parses the raw body with fastjson into LoginBeen; if the parse gives null,
    	// the user sees no toast.
    	ELeHuiHttpClient.postNoSession("/mobile/regist/detectPhoneNumberGetVerificationCode", rp ,new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, String content) {
            LoginBeen loginBeen = JSON.parseObject(content,LoginBeen.class);
            if (loginBeen != null) {
                if (loginBeen.isSuccess()) {
                    // Removing the listener before the countdown starts blocks repeat requests
                    // until run puts it back at zero.
                    time=60;
                    tvgetcode.setOnClickListener(null);
                    handler.postDelayed(run, 0);
                    if (TextUtils.isEmpty(loginBeen.getMessage())) {
                        ELeHuiToast.show(mContext, loginBeen.getErrorMessage());
                        return;
                    }
                } else {
                    ELeHuiToast.show(mContext, loginBeen.getErrorMessage());
                    return;
                }
            }

        }

        @Override
        public void onFailure(Throwable error, String content) {
            ELeHuiToast.show(mContext, content);
        }
    });
	}
	/*验证码倒计时，每秒刷新一次*/
	private Runnable run= new Runnable() {
        @Override
        public void run() {
            // Worked through: time=60 makes the first tick show 60 and leave 59; after the
            // sixtieth tick time is 0, so the next tick, about 60 seconds after the start,
            // restores the label and listener and stops reposting.
            if (time <= 0) {
                tvgetcode.setText("获取验证码");
                tvgetcode.setOnClickListener(SettingSecurityNumberActivity.this);
               handler.removeCallbacks(run);
            } else {
                tvgetcode.setOnClickListener(null);
                tvgetcode.setText(time + "后重新获取");
                time--;
                handler.postDelayed(this, 1000);
            }
        }
    };
	@Override
	protected void onDestroy() {
		// Pending ticks are removed so run cannot update the label after the activity is
		// destroyed.
		handler.removeCallbacks(run);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.save:
			String ecode,ephonenumber;
			ephonenumber=etnumber.getEditTextText().toString();
			ecode=etcode.getEditTextText().toString();
			// Only emptiness is checked here; the phone format is checked in the focus listener
			// and in getIdentifyingCode, and the code itself by the server.
			if(ephonenumber.equals("")){
				ELeHuiToast.show(mContext, "请输入手机号");
			}else if(ecode.equals("")){
				ELeHuiToast.show(mContext, "请输入验证码");
			}else{
				changePhoneNumber(ephonenumber,ecode);
			}
			break;
		case R.id.tvgetcode:
			getIdentifyingCode();
			break;
		}
	}

}
