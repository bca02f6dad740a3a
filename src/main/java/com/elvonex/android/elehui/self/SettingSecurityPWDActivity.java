/*
 * Lets the user change their password through three masked fields: old password, new password and
 * the new password again. onClick's savenext case checks the input in a fixed order and stops at
 * the first problem with a toast; only fully valid input reaches changePassword. That method posts
 * all three values and, once the server accepts them, stores the new password locally and closes
 * the screen.
 */
package com.elvonex.android.elehui.self;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;

public class SettingSecurityPWDActivity extends ELeHuiBaseActivity implements View.OnClickListener{
	private RelativeLayout title;
	private TextView title_Name;
	private ELeHuiEditText etoldpwd,etnewpwd,etnewpwdorder;
	private ImageView ivback;
	private Button savenext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_setting_security_pwd_layout);
		findbyID();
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
		etoldpwd = (ELeHuiEditText) findViewById(R.id.etoldpwd);
		etoldpwd.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		etoldpwd.setPassWordINVISIBLE();
		etnewpwd = (ELeHuiEditText) findViewById(R.id.etnewpwd);
		etnewpwd.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		etnewpwd.setPassWordINVISIBLE();
		etnewpwdorder = (ELeHuiEditText) findViewById(R.id.etnewpwdorder);
		etnewpwdorder.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		etnewpwdorder.setPassWordINVISIBLE();
		savenext=(Button) findViewById(R.id.savenext);
		savenext.setOnClickListener(this);
		ivback = (ImageView) findViewById(R.id.iv_back);
		ivback.setOnClickListener(this);
	}
	private void changePassword(String ePwd,String eNewPwd,String eNewPwdOrder) {
	    // Shows the progress dialog only if it is not already showing; both callbacks below
	    // dismiss it.
	    if (!progress.isShowing()) {
		    progress.show();
		}
	    RequestParams rp = new RequestParams();
	    rp.put("originalPassword",ePwd );
	    rp.put("newPassword",eNewPwd );
	    rp.put("confirmPassword",eNewPwdOrder);
    	// The confirmation value is forwarded as well, so the server receives the repeated entry
    	// and not just the new password.
    	ELeHuiHttpClient.post("/mobile/findPassword/changePassword",rp , new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity response) {
            	progress.dismiss();
            	if (response == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                    return;
                } else {
                	if (response.isSuccess()) {
                		// The stored passWord value changes only after the server accepts, and the
                		// server's own message is shown rather than a fixed text.
                		ELeHuiApplication.saveShare("passWord", eNewPwd);
                		ELeHuiToast.show(mContext, response.getMessage());
                		SettingSecurityPWDActivity.this.finish();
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.savenext:
			String ePwd,eNewPwd,eNewPwdOrder;
			ePwd=etoldpwd.getEditTextText().toString();
			eNewPwd=etnewpwd.getEditTextText().toString();
			eNewPwdOrder=etnewpwdorder.getEditTextText().toString();
			// The checks run in order and the first failure wins; for example old "abc", new
			// "abcd1234" and confirm "abcd1235" pass the empty and isPassWordNO checks on both
			// entries but stop at the mismatch.
			if(ePwd.equals("")){
				ELeHuiToast.show(mContext, "请输入原密码");
			}else if(eNewPwd.equals("")){
				ELeHuiToast.show(mContext, "请输入新密码");
			}else if(!ELeHuiDisplayUtil.isPassWordNO(eNewPwd)){
				ELeHuiToast.show(mContext, "密码由8-20位数字与字母组成 ");
			}else if(eNewPwdOrder.equals("")){
				ELeHuiToast.show(mContext, "请再次输入新密码");
			}else if(!ELeHuiDisplayUtil.isPassWordNO(eNewPwdOrder)){
				ELeHuiToast.show(mContext, "密码由8-20位数字与字母组成 ");
			}else if(!eNewPwd.equals(eNewPwdOrder)){
				ELeHuiToast.show(mContext, "两次输入密码不一致");
			}else{
				changePassword(ePwd,eNewPwd,eNewPwdOrder);
			}
			break;
		}

	}

}
