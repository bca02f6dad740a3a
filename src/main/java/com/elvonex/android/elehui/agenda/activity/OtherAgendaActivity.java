/*
 * Lets the user create, edit or delete one "other" item inside a schedule. onCreate reads the
 * schedule id, the item id and the schedule's start and end from the intent, wires the views, and
 * fills the form when a serialized arrangement is passed. Tapping the time field opens a
 * DateSelWindow, and its choice replaces starttime and endtime only if it lies within the
 * schedule's bounds. Save and delete post to the server, and each callback either finishes the
 * activity or messages handler, which hides the progress dialog and, for message 0, clears the
 * form for the next entry.
 */
package com.elvonex.android.elehui.agenda.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaArrangement;
import com.elvonex.android.elehui.bean.agenda.ELeHuiOtherBean;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDate_TimeUtils;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.DateSelWindow;

public class OtherAgendaActivity extends  ELeHuiBaseActivity implements View.OnClickListener{
	private ImageView ivback;
	private TextView ettime,title_save;
	private ELeHuiEditText ehetdepict,ehetsite,ehettitle;
	private Button savenext;
	private DateSelWindow menuWindow;//时间选择弹出框
	private RelativeLayout title,rl;
	private ELeHuiAgendaArrangement agendament;//日程详情数据
	private ELeHuiOtherBean model;
	/**
	 * starttime and endtime hold the item's current range and change when a time is picked;
	 * scheduleStarttime and scheduleEndtime stay fixed as the allowed bounds. All four are sliced
	 * as "yyyy-MM-dd HH:mm" text.
	 */
	private String starttime,endtime,scheduleId,otherId,scheduleStarttime,scheduleEndtime;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(this, R.layout.elehui_otheragenda_layout, null);
		setContentView(mView);
		mContext = this;
		scheduleId= getIntent().getStringExtra("scheduleId");
		// The editable range and the fixed bounds start from the same two extras, so a new item
		// defaults to the whole schedule's span.
		endtime= getIntent().getStringExtra("scheduleEndtime");
		scheduleEndtime= getIntent().getStringExtra("scheduleEndtime");
		starttime= getIntent().getStringExtra("scheduleStarttime");
		scheduleStarttime= getIntent().getStringExtra("scheduleStarttime");
		agendament = (ELeHuiAgendaArrangement) getIntent().getSerializableExtra("CONTENT");
		
		Bundle bundle = getIntent().getExtras();
		// This reads the same "scheduleId" key again. An empty otherId means a new item; a set one
		// means an existing item that can be updated or deleted.
		scheduleId = bundle.getString("scheduleId");
		otherId = bundle.getString("otherId");
		findbyID();
		// This runs after findbyID because setDate writes into those views. With CONTENT present
		// it also replaces starttime and endtime with the arrangement's times.
		setInitViewValue();
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}
	
	private void changeSkin () {
		changeSkin(title, "title.png");
		changeSkin(savenext, "next_button.xml", "next_button.xml", "next_button.xml");
	}

	private void findbyID(){
		title = (RelativeLayout) findViewById(R.id.add_title);
		rl= (RelativeLayout) findViewById(R.id.layout);  
		ehettitle= (ELeHuiEditText) findViewById(R.id.ettitle);
		ettime= (TextView) findViewById(R.id.ettime);
		ehetsite= (ELeHuiEditText) findViewById(R.id.etsite);
		ehetdepict= (ELeHuiEditText) findViewById(R.id.etdepict);
		savenext= (Button) findViewById(R.id.savenext);
		title_save= (TextView) findViewById(R.id.title_save);
		ivback = (ImageView) findViewById(R.id.iv_back);
		
		ettime.setOnClickListener(this);
		ivback.setOnClickListener(this);
		savenext.setOnClickListener(this);
		title_save.setOnClickListener(this);
		ettime.setText(ELeHuiUtils.showTimeRule(starttime, endtime));
		// The label chosen here matches the branch that onClick takes for savenext.
		if (TextUtils.isEmpty(otherId)) {
			savenext.setText("保存并继续添加");
		}else{
			savenext.setText("删除");
		}
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.title_save://完成
			//保存日程
			SaveOrUpdateOther(false);
			break;
		case R.id.savenext://保存并继续添加/删除
			if (TextUtils.isEmpty(otherId)) {
				//保存并继续添加
				SaveOrUpdateOther(true);
			}else{
				//删除其他日程
				DeleteOther();
			}
			break;
		case R.id.ettime:
			ELeHuiUtils.hideKey(mContext, mView);
			menuWindow = new DateSelWindow(OtherAgendaActivity.this);
			// Each part is cut from a fixed position. For a time ending "-03-07 09:05", chars 5 to
			// 7 give "03", which is passed as month 2 after the minus one, and chars 14 to 16 give
			// minute 5.
			int paststartyear = Integer.parseInt(starttime.substring(0, 4));
			int pastendyear = Integer.parseInt(endtime.substring(0, 4));
			int paststartmonth = Integer.parseInt(starttime.substring(5, 7))-1;
			int pastendmonth = Integer.parseInt(endtime.substring(5, 7))-1;
			int paststartday = Integer.parseInt(starttime.substring(8, 10));
			int pastendday = Integer.parseInt(endtime.substring(8, 10));
			int paststarthour = Integer.parseInt(starttime.substring(11, 13));
			int pastendhour = Integer.parseInt(endtime.substring(11, 13));
			int paststartminute = Integer.parseInt(starttime.substring(14, 16));
			int pastendminute = Integer.parseInt(endtime.substring(14, 16));
			menuWindow.InitSetTimeDate(paststartyear, paststartmonth, paststartday, paststarthour, paststartminute, pastendyear, pastendmonth, pastendday, pastendhour, pastendminute);
			menuWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			menuWindow.setOnAppointDateCheckedListener(new DateSelWindow.OnAppointDateCheckedListener() {
				
				@Override
				public void onDateChecked(int startyear, int startmonth, int startday,
						int starthour, int startminute, int endyear,
						int endmonth, int endday, int endhour, int endminute) {
					// Every part is zero-padded to two digits, so month 3, day 7, hour 9 and
					// minute 5 become "-03-07 09:05". This fixed width lets the compareTo checks
					// below order times as plain text.
					String sstarttime=startyear+"-"+(startmonth<10?("0"+startmonth):startmonth)+"-"+(startday<10?("0"+startday):startday)
							+" "+(starthour<10?("0"+starthour):starthour)+":"+(startminute<10?("0"+startminute):startminute);
					
					String sendtime=endyear+"-"+(endmonth<10?("0"+endmonth):endmonth)+"-"+(endday<10?("0"+endday):endday)
							+" "+(endhour<10?("0"+endhour):endhour)+":"+(endminute<10?("0"+endminute):endminute);
					if(startyear<Integer.parseInt(sstarttime.substring(0, 4))){
						//开始时间早于日程开始
						ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
					}else if(endyear>Integer.parseInt(sendtime.substring(0, 4))){
						//结束时间晚于日程结束
						ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
					}else if(scheduleStarttime.compareTo(sstarttime)>0){
						//开始时间早于日程开始
						ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
					}else if(sendtime.compareTo(scheduleEndtime)>0){
						//结束时间晚于日程结束
						ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
					}else{
						// The stored range and the label change only when every check passes;
						// otherwise the earlier range stays.
						endtime=sendtime;
						starttime=sstarttime;
						ettime.setText(ELeHuiUtils.showTimeRule(starttime, endtime));
					}
				}
			});
			break;
		}
	}
	
	/**
	 * If boo is true, the screen stays open and is cleared after a successful save; if false, the
	 * activity finishes.
	 */
	private void SaveOrUpdateOther(final boolean boo){
		if (TextUtils.isEmpty(ehettitle.getEditTextText())) {
			ELeHuiToast.show(mContext, "请输入主题");
			return ;
		} else if (TextUtils.isEmpty(ettime.getText().toString())) {
			ELeHuiToast.show(mContext, "请输入时间");
			return ;
		}else if (TextUtils.isEmpty(ehetsite.getEditTextText())) {
			ELeHuiToast.show(mContext, "请输入地点");
			return ;
		}else if (ELeHuiDate_TimeUtils.getTimeUtils().getDate(starttime, "yyyy-MM-dd HH:mm").getTime()
				- ELeHuiDate_TimeUtils.getTimeUtils().getDate(endtime, "yyyy-MM-dd HH:mm").getTime() > 0) {
			ELeHuiToast.show(mContext, "开始时间不能大于结束时间");
			return ;
		}
		if (!progress.isShowing()) {
			progress.show();
		}
		RequestParams params = new RequestParams();
		params.put("scheduleId", scheduleId);
		// The same endpoint serves create and update, and otherId is sent exactly as read from the
		// intent.
		params.put("otherId", otherId);
		params.put("subject", ehettitle.getEditTextText());
		params.put("startTime", starttime);
		params.put("endTime", endtime);
		params.put("place", ehetsite.getEditTextText());
		params.put("describe", ehetdepict.getEditTextText());
		ELeHuiHttpClient.post("/mobile/Arrangement/saveOrUpdateOther", params, new ELeHuiHttpResponseHandler() {

			@Override
			public void onReceiveResult(ResponseEntity result) {
				if (null == result) {
					ELeHuiToast.show(mContext, "请检查网络");
					// Message 999 matches no case in handler, so it only hides the progress
					// dialog.
					handler.sendEmptyMessage(999);
				} else if (result.isSuccess()) {
					ELeHuiToast.show(mContext, result.getMessage());
					if (boo) {
						// Message 0 clears the form but leaves otherId unset, so the next save
						// creates another item. Because ettime is emptied, the time check above
						// fails until a time is picked again, even though starttime and endtime
						// keep their old values.
						handler.sendEmptyMessage(0);
					}else{
						finish();
					}
				}else{
					
					handler.sendEmptyMessage(999);
				}
			}

			@Override
			public void onFail(String reason) {
				ELeHuiToast.show(mContext, reason);
				handler.sendEmptyMessage(999);
			}
		
		});
	}
	
	/**
	 * Only otherId is sent. On success the screen finishes; a null result, a failed result or an
	 * onFail call only hides the progress dialog through message 999.
	 */
	private void DeleteOther() {
		if (!progress.isShowing()) {
			progress.show();
		}
		RequestParams params = new RequestParams();
		params.put("otherId", otherId);

		ELeHuiHttpClient.post("/mobile/Arrangement/deleteOther", params, new ELeHuiHttpResponseHandler() {
			@Override
			public void onReceiveResult(ResponseEntity result) {
				if (null == result) {
					ELeHuiToast.show(mContext, "请检查网络");
					handler.sendEmptyMessage(999);
				} else if (result.isSuccess()) {
					ELeHuiToast.show(mContext, result.getMessage());
					finish();
				} else {
					handler.sendEmptyMessage(999);
				}
			}
			@Override
			public void onFail(String reason) {
				ELeHuiToast.show(mContext, reason);
				handler.sendEmptyMessage(999);
			}
		});
	
	}
	
	/**
	 * 初始化数据
	 */
	private void setInitViewValue() {
			// Without a CONTENT extra the fields stay empty, and starttime and endtime keep the
			// schedule bounds from the intent.
			if (agendament != null) {
				if (model == null) {
					model = new ELeHuiOtherBean();
				}
				model.setOtherId(otherId);
				model.setScheduleId(scheduleId);
				model.setDescribe(agendament.getDescribe());
				model.setEndTime(agendament.getEndTime());
				model.setStartTime(agendament.getStartTime());
				model.setPlace(agendament.getPlace());
				model.setSubject(agendament.getSubject());
				setDate();
			}
	}
	/**
	 * The model is copied into the form, and the progress dialog is dismissed in case it is
	 * showing.
	 */
	private void setDate() {
		if (progress.isShowing()) {
			progress.dismiss();
		}
		starttime = model.getStartTime();
		endtime = model.getEndTime();
		ehettitle.setText(model.getSubject());
		ettime.setText(ELeHuiUtils.showTimeRule(model.getStartTime(), model.getEndTime()));
		ehetsite.setText(model.getPlace());
		ehetdepict.setText(model.getDescribe());
	}
	
	/**
	 * dispatchMessage is overridden, so every message, whatever its what value, hides the progress
	 * dialog after the normal dispatch and before the switch.
	 */
	private Handler handler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (progress.isShowing()) {
				progress.dismiss();
			}
			switch (msg.what) {
			case 0:
				// The hint is restored so the emptied time field still shows its prompt.
				ettime.setText("");
				ettime.setHint("时间");
				ehetsite.setText("");
				ehettitle.setText("");
				ehetdepict.setText("");
				break;

			default:
				break;
			}
			
		}
		
	};
}
