/*
 * Edits one text field of the user's profile and submits it. onCreate reads the ELeHuiUserBean
 * from the intent and fills the form using label() and current(). The done button sends sessionId,
 * userId and the URL-encoded value under field() from a background thread. The upload's response
 * goes to a handler that closes the screen. Subclasses change the edited field by overriding
 * label, field and current.
 */
package com.elvonex.android.elehui.self;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.internet.util.UploadImage;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.self.bean.ELeHuiUserBean;
import com.elvonex.android.elehui.skin.util.SkinUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 修改姓名，沿用elehui_edit_name布局。ELeHuiEditAddress以同样方式修改地址。
 */
public class ELeHuiEditName extends ELeHuiBaseActivity implements View.OnClickListener{

	private Button button_backward,button_forward;
	private ELeHuiEditText personName;
	private ELeHuiUserBean userBean;

	private TextView text_title;
	private RelativeLayout titleBg;

	RequestParams params;
	UploadImage upLoadImg;
	/**
	 * Created on the main thread during construction, so messages sent from the upload thread are
	 * handled on the main thread; it finishes the activity whatever the response says.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_edit_name);
		// initData must run first because initView prefills the input from userBean; setSkin runs
		// last because titleBg is assigned in initView.
		initData();
		initView();
		setSkin();
	}
	/** 所改字段的名称 */
	protected String label() {
		return "姓名";
	}

	/** 提交时的参数名 */
	protected String field() {
		return "name";
	}

	/**
	 * Supplies the prefill value for the input; subclasses override it together with label and
	 * field.
	 */
	protected String current(ELeHuiUserBean userBean) {
		return userBean.getName();
	}

	private void initData(){
		userBean = (ELeHuiUserBean) getIntent().getSerializableExtra("userBean");
	}
	private void setSkin(){
		SkinUtil.setViewBackGroundRes(titleBg, "title.png", null, null);
	}
	private void initView(){
		titleBg = (RelativeLayout) findViewById(R.id.titleBg);
		text_title = (TextView) findViewById(R.id.text_title);
		button_backward = (Button) findViewById(R.id.button_backward);
		button_forward = (Button) findViewById(R.id.button_forward);
		personName = (ELeHuiEditText) findViewById(R.id.personName);
		text_title.setText(label());
		button_forward.setText("完成");
		personName.setEditTextHint("变更" + label());
		personName.setText(current(userBean));
		button_backward.setVisibility(View.VISIBLE);
		button_forward.setVisibility(View.VISIBLE);
		button_forward.setOnClickListener(this);
		button_backward.setOnClickListener(this);
	}
	private void saveName() {
		// An empty input shows a prompt and sends nothing.
		if(TextUtils.isEmpty(personName.getEditTextText())){
			ELeHuiToast.show(this, "请输入" + label());
		}else{
			params = new RequestParams();
			params.put("sessionId", mApplication.getSessionID());
			params.put("userId", userBean.getUserId());
			String value = "";
			try {
				// Encoded as UTF-8 form data, so "a b" becomes "a+b".
				value = URLEncoder.encode(personName.getEditTextText(),"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.put(field(), value);
			upLoadImg = new UploadImage();
			upLoadImg.setInternetListener(new UploadImage.InternetListener() {
				@Override
				public void onInternetListener(String response) {
					Message msg = new Message();
					Bundle dataM = new Bundle();
					dataM.putString("response", response);
					msg.setData(dataM);
					handler.sendMessage(msg);
				}
			});
			// The upload runs on a new thread, and its listener reaches the UI only through
			// handler.
			new Thread() {
				@Override
				public void run() {
					super.run();
					upLoadImg.uploadFile(
							"/mobile/myInfo/updatePersonalInfo",
							null, params.toString());
				}
			}.start();
		}
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.button_forward:
			saveName();
			break;
		case R.id.button_backward:
			finish();
			break;
		default:
			break;
		}
	}
}
