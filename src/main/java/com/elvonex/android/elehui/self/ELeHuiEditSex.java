/*
 * Lets the user pick a sex for their profile and sends the choice to the server. onCreate reads
 * the bean from the "userBean" extra, marks the current value with a check image, and routes the
 * two rows and the back button to onClick. A row tap moves the check at once and posts "0" or "1"
 * from a worker thread. The upload listener hands a message to the main-thread handler, which
 * closes the screen.
 */
package com.elvonex.android.elehui.self;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.internet.util.UploadImage;
import com.elvonex.android.elehui.self.bean.ELeHuiUserBean;
import com.elvonex.android.elehui.skin.util.SkinUtil;

public class ELeHuiEditSex extends ELeHuiBaseActivity implements View.OnClickListener{
	
	private Button button_backward;
	private RelativeLayout sexBoy,sexGirl,titleBg;
	private ELeHuiUserBean userBean;
	private Context mContext;
	private ImageView checkGirl,checkBoy;
	private TextView text_title;
	
	RequestParams params;
	UploadImage upLoadImg;
	/**
	 * The handler is created while the activity is constructed on the main thread, so it is bound
	 * to the main looper and finish() runs there even though the reply arrives on a worker thread.
	 * It closes the screen on any message, success or failure, because it reads nothing from the
	 * message.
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
		setContentView(R.layout.elehui_edit_sex);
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
		sexBoy = (RelativeLayout) findViewById(R.id.sexBoy);
		checkBoy = (ImageView) findViewById(R.id.checkBoy);
		sexGirl = (RelativeLayout) findViewById(R.id.sexGirl);
		checkGirl = (ImageView) findViewById(R.id.checkGirl);
		text_title.setText("性别");
		button_backward.setVisibility(View.VISIBLE);
		// Only the exact string "0" selects the boy row; any other value, null included, checks
		// the girl row. userBean must have been passed in, since it is dereferenced here.
		if("0".equals(userBean.getSex())){
			checkBoy.setVisibility(View.VISIBLE);
			checkGirl.setVisibility(View.INVISIBLE);
		}else{
			checkGirl.setVisibility(View.VISIBLE);
			checkBoy.setVisibility(View.INVISIBLE);
		}
		button_backward.setOnClickListener(this);
		sexBoy.setOnClickListener(this);
		sexGirl.setOnClickListener(this);
	}
	private void saveOrganization(final String sex) {
		params = new RequestParams();
		params.put("sessionId", mApplication.getSessionID());
		params.put("userId", userBean.getUserId());
		params.put("sex", sex);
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
			// These copies let the worker thread send the request built for this tap even if a
			// second tap replaces the params and upLoadImg fields before the thread runs.
			final UploadImage upload = upLoadImg;
			final String body = params.toString();
			new Thread() {
				@Override
				public void run() {
					super.run();
					upload.uploadFile(
							"/mobile/myInfo/updatePersonalInfo",
							null, body);
				}
			}.start();
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.sexBoy:
			// The check mark moves before the server answers, and the screen then closes when any
			// reply comes back.
			checkBoy.setVisibility(View.VISIBLE);
			checkGirl.setVisibility(View.INVISIBLE);
			saveOrganization("0");
			break;
		case R.id.sexGirl:
			checkBoy.setVisibility(View.INVISIBLE);
			checkGirl.setVisibility(View.VISIBLE);
			saveOrganization("1");
			break;
		case R.id.button_backward:
			finish();
			break;
		default:
			break;
		}
		
	}

}
