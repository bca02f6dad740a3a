/*
 * Edits the user's wechat field and sends it to the same profile-update endpoint that the sex
 * editor uses. onCreate takes the bean from the "userBean" extra and pre-fills the input with its
 * current value. Tapping the forward button checks the input, URL-encodes it and uploads it from a
 * worker thread. The upload listener then posts to the main-thread handler, which closes the
 * screen.
 */
package com.elvonex.android.elehui.self;

import android.content.Context;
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

public class ELeHuiEditWatch extends ELeHuiBaseActivity implements View.OnClickListener{
	
	private Button button_backward,button_forward;
	private ELeHuiEditText personName;
	private ELeHuiUserBean userBean;
	private Context mContext;
	
	private TextView text_title;
	private RelativeLayout titleBg;
	
	
	RequestParams params;
	UploadImage upLoadImg;
	/**
	 * The handler is bound to the main looper because it is created during construction, and it
	 * finishes the activity on any reply without looking at the response it carries.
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
		mContext = this;
		initData();
		initView();
		setSkin();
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
		text_title.setText("微信");
		button_forward.setText("完成");
		personName.setEditTextHint("变更微信");
		personName.setText(userBean.getWechat());
		button_backward.setVisibility(View.VISIBLE);
		button_forward.setVisibility(View.VISIBLE);
		button_forward.setOnClickListener(this);
		button_backward.setOnClickListener(this);
	}
	private void saveOrganization() {
		// TextUtils.isEmpty is true for null or zero length, so in those cases a toast appears and
		// nothing is sent; text made only of spaces still passes.
		if(TextUtils.isEmpty(personName.getEditTextText())){
			ELeHuiToast.show(ELeHuiEditWatch.this, "请输入微信号");
		}else{
			params = new RequestParams();
			params.put("sessionId", mApplication.getSessionID());
			params.put("userId", userBean.getUserId());
			String name = "";
			try {
				// The text is encoded as UTF-8 form data before it goes into the params, for
				// example "my id" becomes "my+id". If the charset were rejected, name would stay
				// "" and that empty value would be sent.
				name = URLEncoder.encode(personName.getEditTextText(),"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.put("wechat", name);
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
				// The thread reads the params and upLoadImg fields when it runs, so it sends
				// whatever they hold at that moment; a second tap before it starts replaces both
				// fields.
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
		// Only the forward button saves; the back button closes the screen without sending
		// anything.
		case R.id.button_forward:
			saveOrganization();
			break;
		case R.id.button_backward:
			finish();
			break;
		default:
			break;
		}
		
	}

}
