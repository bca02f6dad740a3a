/*
 * Screen for creating an agenda entry: it hosts ELeHuiCreateAgendaFragment in createFrame and
 * supplies the title bar. The publish button does no work itself but calls the refresh callback
 * the application holds under the key "ELeHuiCreateAgenda". Closing the screen clears the
 * application's attendee list.
 */
package com.elvonex.android.elehui.agenda;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.skin.util.SkinUtil;

public class ELeHuiCreateAgenda extends ELeHuiBaseActivity implements View.OnClickListener {

	private View mView;

	private Button button_forward;
	private Button button_backward;
	private TextView text_title;
	private Context mContext;
	private RelativeLayout titleBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mView = View.inflate(mContext, R.layout.elehui_agenda_create, null);
		setContentView(mView);
		initView();
		setSkin();
	}
	
	private void setSkin() {
		SkinUtil.setViewBackGroundRes(titleBg, "title.png", null, null);
	}
	
	private void initView() {
		titleBg = (RelativeLayout)findViewById(R.id.titleBg);
		FragmentManager fragmentManager = getFragmentManager();
		// The fragment is added only when the frame is empty; after recreation the fragment
		// manager restores the earlier fragment, and adding another would stack a second copy.
		if (fragmentManager.findFragmentById(R.id.createFrame) == null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			ELeHuiCreateAgendaFragment rightFragment = new ELeHuiCreateAgendaFragment();
			transaction.add(R.id.createFrame, rightFragment);
			transaction.commit();
		}
		text_title = (TextView) findViewById(R.id.text_title);
		button_backward = (Button) findViewById(R.id.button_backward);
		button_forward = (Button) findViewById(R.id.button_forward);
		text_title.setText("创建日程");
		text_title.setTextSize(18);
		button_forward.setText("发布");
		button_backward.setVisibility(View.VISIBLE);
		button_forward.setVisibility(View.VISIBLE);
		button_backward.setOnClickListener(this);
		button_forward.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_forward:
			// Publishing is handed to the callback registered under this key in the application.
			mApplication.getOnRefreshDatas("ELeHuiCreateAgenda").onClickListener();
			break;
			
		case R.id.button_backward:
			finish();

			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onDestroy() {
		
		// The attendee list kept by the application is cleared here, so it does not carry over
		// past this screen.
		ELeHuiApplication.getApplication().clearAllAttendList();
		super.onDestroy();
	}
}
