/*
 * Shows and edits the user's reminder settings: an agenda switch, an activity switch, a master
 * switch, and a reminder lead time for five reminder types. On create it posts to the view
 * endpoint and fills the labels and switches from the reply. Switch clicks post messagePushSwitch,
 * and lead-time label clicks open a picker window whose choice is posted through
 * messagePushInstall. Switch state lives in three boolean fields mirrored by on/off backgrounds,
 * and after each successful switch reply the master flag is recomputed as the OR of the other two.
 * Lead times travel as ids from timeidArr and are shown as the timeArr label at the same index,
 * while reminder types come from typeidArr.
 */
package com.elvonex.android.elehui.self;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.self.bean.SelfMessagePuBean;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.view.ScheduleSelWindow;

/**
 * Implements the click listener itself, so initView registers this one onClick for every switch,
 * every lead-time label and the back button.
 */
public class SettingNoticeActivity extends ELeHuiBaseActivity implements View.OnClickListener {

	private RelativeLayout titleBg;
	private Button button_backward;
	private TextView text_title;
	/**
	 * Display labels for the reminder lead times; each entry pairs by index with timeidArr, so
	 * both arrays must keep the same length and order, and the picker reports an index into this
	 * array.
	 */
	private String[] timeArr = { "不再提醒", "5分钟", "15分钟", "30分钟", "1小时", "1天前" };
	/**
	 * Lead-time ids exchanged with the server; for example index 2 pairs id "15" with the label
	 * "15分钟".
	 */
	private String[] timeidArr = { "0", "5", "15", "30", "1h", "1d" };
	/**
	 * Reminder type names indexed by the typeint given to showOrganizationServicePop: 0 dining, 1
	 * accommodation, 2 vehicle, 3 activity, 4 schedule, matching the food, sleep, transp, program
	 * and agenda labels.
	 */
	private String[] typeidArr = { "dining", "accommodation", "vehicle", "activity", "schedule" };

	private LinearLayout notice_agenda;
	private LinearLayout notice_active;
	private Context mContext;
	private TextView notice_active_timeagenda, notice_active_timefood, notice_active_timesleep,
			notice_active_timetransp;
	private TextView notice_active_timeprogram;
	private ImageView ivactive, ivagenda, ivnotic;

	/**
	 * Current state of the activity, agenda and master switches; onClick reads these to decide
	 * whether to send an on or off request.
	 */
	boolean flagivactive;
	boolean flagivagenda;
	boolean flagivnotic;

	private View mView;

	/**
	 * Loads the saved settings from the server right after the views are bound, then applies a
	 * skin only when SkinUtil already holds a skin path.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mView = View.inflate(mContext, R.layout.elehui_setting_notice, null);
		setContentView(mView);
		initView();
		viewMessagePushInstall();
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}

	/**
	 * Refreshes the shared SkinUtil context, package name and chosen skin path from the stored
	 * "lehuiSkin" value each time the screen comes to the foreground, and reapplies the skin when
	 * that path is not empty.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SkinUtil.context = this;
		SkinUtil.packageName = getPackageName();
		SkinUtil.choosedSkinPath = Common.get(mContext, "lehuiSkin");
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}

	/**
	 * Binds the title bar, the three switch images, the five lead-time labels and the two panels
	 * that setActivieOffOn and setAgendaOffOn show or hide.
	 */
	private void initView() {
		titleBg = (RelativeLayout) findViewById(R.id.titleBg);
		text_title = (TextView) findViewById(R.id.text_title);
		button_backward = (Button) findViewById(R.id.button_backward);
		button_backward.setVisibility(View.VISIBLE);
		text_title.setText("通知提醒");
		ivnotic = (ImageView) findViewById(R.id.ivnotic);
		ivagenda = (ImageView) findViewById(R.id.ivagenda);
		ivactive = (ImageView) findViewById(R.id.ivactive);
		notice_active_timefood = (TextView) findViewById(R.id.notice_active_timefood);
		notice_active_timesleep = (TextView) findViewById(R.id.notice_active_timesleep);
		notice_active_timetransp = (TextView) findViewById(R.id.notice_active_timetransp);
		notice_active_timeprogram = (TextView) findViewById(R.id.notice_active_timeprogram);
		notice_active = (LinearLayout) findViewById(R.id.notice_active);
		notice_active_timeagenda = (TextView) findViewById(R.id.notice_active_timeagenda);
		notice_agenda = (LinearLayout) findViewById(R.id.notice_agenda);

		button_backward.setOnClickListener(this);
		ivnotic.setOnClickListener(this);
		ivagenda.setOnClickListener(this);
		ivactive.setOnClickListener(this);
		notice_active_timefood.setOnClickListener(this);
		notice_active_timesleep.setOnClickListener(this);
		notice_active_timetransp.setOnClickListener(this);
		notice_active_timeprogram.setOnClickListener(this);
		notice_active_timeagenda.setOnClickListener(this);
	}

	/**
	 * Maps a server lead-time id to its label by scanning timeidArr; an id with no match falls
	 * back to timeArr[0], so "1h" gives "1小时" while "45" gives the first label.
	 */
	private String idTOShowTime(String timeid) {
		String timestr = timeArr[0];
		for (int i = 0; i < timeidArr.length; i++) {
			if (timeid.equals(timeidArr[i])) {
				timestr = timeArr[i];
			}
		}
		return timestr;
	}

	/***
	 * 查看消息推送开关及提醒时间设置
	 */
	private void viewMessagePushInstall() {
		// The progress dialog is inherited from the base activity and shown only if not already
		// visible; every reply path in the handler below, success or failure, dismisses it.
		if (!progress.isShowing()) {
			progress.show();
		}
		RequestParams params = new RequestParams();
		ELeHuiHttpClient.post("/mobile/myInfo/viewMessagePushInstall", params, new ELeHuiHttpResponseHandler() {

			@Override
			public void onReceiveResult(ResponseEntity result) {
				progress.dismiss();
				if (result == null) {
					ELeHuiToast.show(mContext, "请检查网络");
				} else if (result.isSuccess()) {
					System.err.println("========================查看消息推送开关接口返回值：==========="
							+ result.getResponseObject().toString());
					// Parses the reply object into SelfMessagePuBean, whose five remind values
					// fill the lead-time labels and whose two flags set the switches.
					SelfMessagePuBean bean = JSON.parseObject(result.getResponseObject(), SelfMessagePuBean.class);
					notice_active_timeagenda.setText(idTOShowTime(bean.getScheduleRemind()));
					notice_active_timefood.setText(idTOShowTime(bean.getDiningRemind()));
					notice_active_timesleep.setText(idTOShowTime(bean.getAccommodationRemind()));
					notice_active_timetransp.setText(idTOShowTime(bean.getVehicleRemind()));
					notice_active_timeprogram.setText(idTOShowTime(bean.getActivityRemind()));
					// A flag of "1" means on; any other value turns the switch off and hides its
					// panel.
					if (bean.getScheduleFlag().equals("1")) {
						setAgendaOffOn(true);
					} else {
						setAgendaOffOn(false);
					}
					// arrangeFlag drives the activity switch, as scheduleFlag drives the agenda
					// switch above.
					if (bean.getArrangeFlag().equals("1")) {
						setActivieOffOn(true);
					} else {
						setActivieOffOn(false);
					}
					
					//总的开关，只要有一个是开启状态即开启
					if (flagivactive||flagivagenda) {
						ivnotic.setBackgroundResource(R.drawable.elehui_on);
						flagivnotic = true;
					} else {
						ivnotic.setBackgroundResource(R.drawable.elehui_off);
						flagivnotic = false;
					}
					
				} else {
					ELeHuiToast.show(mContext, result.getErrorMessage());
				}
			}

			@Override
			public void onFail(String reason) {
				progress.dismiss();
				ELeHuiToast.show(mContext, reason);
			}
		});
	}

	/***
	 * 消息推送参数改变
	 * 
	 * @param flag
	 *            0关闭 1开启
	 * @param typeFlag
	 *            0：行程消息开关 1：日程消息推送开关
	 */
	private void messagePushSwitch(final String flag, final String typeFlag) {
		if (!progress.isShowing()) {
			progress.show();
		}
		RequestParams params = new RequestParams();
		// flag "1" turns a switch on and "0" turns it off; typeFlag "0" targets the activity
		// switch and "1" the agenda switch.
		params.put("flag", flag);
		params.put("typeFlag", typeFlag);
		ELeHuiHttpClient.post("/mobile/myInfo/messagePushSwitch", params, new ELeHuiHttpResponseHandler() {

			@Override
			public void onReceiveResult(ResponseEntity result) {
				progress.dismiss();
				if (result == null) {
					ELeHuiToast.show(mContext, "请检查网络");
				} else if (result.isSuccess()) {
					System.err.println("========================消息推送开关接口返回值：==========="
							+ result.getResponseObject().toString());
					// The local switch and its panel change only after the server confirms, so a
					// failed request leaves the previous state; values other than "0" or "1" match
					// no branch, and only the master switch is recomputed.
					if (typeFlag.equals("1") && flag.equals("0")) {
						setAgendaOffOn(false);
					} else if (typeFlag.equals("1") && flag.equals("1")) {
						setAgendaOffOn(true);
					} else if (typeFlag.equals("0") && flag.equals("0")) {
						setActivieOffOn(false);
					} else if (typeFlag.equals("0") && flag.equals("1")) {
						setActivieOffOn(true);
					}
					//总的开关，只要有一个是开启状态即开启
					if (flagivactive||flagivagenda) {
						ivnotic.setBackgroundResource(R.drawable.elehui_on);
						flagivnotic = true;
					} else {
						ivnotic.setBackgroundResource(R.drawable.elehui_off);
						flagivnotic = false;
					}
				} else {
					ELeHuiToast.show(mContext, result.getErrorMessage());
				}
			}

			@Override
			public void onFail(String reason) {
				progress.dismiss();
				ELeHuiToast.show(mContext, reason);
			}
		});

	}

	/***
	 * 消息推送时间定义
	 * 
	 * @param time
	 *            提醒时间标识
	 * @param type
	 *            提醒类型
	 * @param timeIndex
	 *            所选时间在列表中的位置
	 */
	private void messagePushInstall(final String time, final String type, final int timeIndex) {
		if (!progress.isShowing()) {
			progress.show();
		}
		RequestParams params = new RequestParams();
		// time is an id from timeidArr and type a name from typeidArr; timeIndex is not sent and
		// only picks the label shown after success.
		params.put("time", time);
		params.put("type", type);
		System.err.println("========================消息推送时间 接口返回值：===========" + time.toString());
		System.err.println("========================消息推送时间 接口返回值：===========" + type.toString());
		System.err.println("========================消息推送时间 接口返回值：===========" + timeIndex);
		ELeHuiHttpClient.post("/mobile/myInfo/messagePushInstall", params, new ELeHuiHttpResponseHandler() {

			@Override
			public void onReceiveResult(ResponseEntity result) {
				progress.dismiss();
				if (result == null) {
					ELeHuiToast.show(mContext, "请检查网络");
				} else if (result.isSuccess()) {
					System.err.println("========================消息推送时间 接口返回值：==========="
							+ result.getResponseObject().toString());
					// timeIndex is an index into timeArr, so it must be within 0..5. The label
					// changes only after the server accepts, so on failure it keeps the old text.
					if (type.equals("schedule")) {
						notice_active_timeagenda.setText(timeArr[timeIndex]);
					} else if (type.equals("dining")) {
						notice_active_timefood.setText(timeArr[timeIndex]);
					} else if (type.equals("accommodation")) {
						notice_active_timesleep.setText(timeArr[timeIndex]);
					} else if (type.equals("vehicle")) {
						notice_active_timetransp.setText(timeArr[timeIndex]);
					} else if (type.equals("activity")) {
						notice_active_timeprogram.setText(timeArr[timeIndex]);
					}
				} else {
					System.err.println("========================消息推送时间 接口返回值：getErrorMessage==========="
							+ result.getErrorMessage().toString());
					ELeHuiToast.show(mContext, result.getErrorMessage());
				}
			}

			@Override
			public void onFail(String reason) {
				progress.dismiss();
				System.err.println("========================消息推送时间 接口返回值：reason===========" + reason.toString());
				ELeHuiToast.show(mContext, reason);
			}
		});

	}

	/**
	 * Sets the activity flag, swaps the switch image, and shows the activity lead-time panel when
	 * on or hides it when off; callers recompute the master switch afterwards.
	 */
	private void setActivieOffOn(boolean flag) {
		if (flag) {
			flagivactive = true;
			ivactive.setBackgroundResource(R.drawable.elehui_on);
			notice_active.setVisibility(View.VISIBLE);
		} else {
			flagivactive = false;
			ivactive.setBackgroundResource(R.drawable.elehui_off);
			notice_active.setVisibility(View.GONE);
		}

	}

	/**
	 * Same pattern for the agenda switch and its panel.
	 */
	private void setAgendaOffOn(boolean flag) {
		if (flag) {
			ivagenda.setBackgroundResource(R.drawable.elehui_on);
			flagivagenda = true;
			notice_agenda.setVisibility(View.VISIBLE);
		} else {
			ivagenda.setBackgroundResource(R.drawable.elehui_off);
			flagivagenda = false;
			notice_agenda.setVisibility(View.GONE);
		}

	}

	/**
	 * 选择提醒时间
	 * 
	 * @param typeint
	 */
	private void showOrganizationServicePop(final int typeint) {
		// Reads the current label of the chosen type so the picker opens on it; typeint 0 to 4
		// follows the order of typeidArr.
		String defindStr = "";
		switch (typeint) {
		case 0:
			defindStr = notice_active_timefood.getText().toString();
			break;
		case 1:
			defindStr = notice_active_timesleep.getText().toString();
			break;
		case 2:
			defindStr = notice_active_timetransp.getText().toString();
			break;
		case 3:
			defindStr = notice_active_timeprogram.getText().toString();
			break;
		case 4:
			defindStr = notice_active_timeagenda.getText().toString();
			break;
		default:
			break;
		}
		final ScheduleSelWindow menuWindow = new ScheduleSelWindow(mContext, mView);
		menuWindow.initTitle("提醒设置");
		menuWindow.setCyclicTag(false);
		menuWindow.initschedule(timeArr);
		// An empty label, as before the first server reply fills it, preselects index 0; otherwise
		// the picker selects by label text.
		if (TextUtils.isEmpty(defindStr)) {
			menuWindow.setDefultSelect(0);
		} else {
			menuWindow.setDefultSelect(defindStr);
		}
		menuWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		menuWindow.setOnRightClickListener(new ScheduleSelWindow.OnRightClickListener() {
			@Override
			public void onRightClickListener(int i) {
				// All five cases make the same call, and i indexes timeArr; picking index 3 with
				// typeint 1 sends time "30" and type "accommodation".
				switch (typeint) {
				case 0:
					messagePushInstall(timeidArr[i], typeidArr[typeint], i);
					break;
				case 1:
					messagePushInstall(timeidArr[i], typeidArr[typeint], i);
					break;
				case 2:
					messagePushInstall(timeidArr[i], typeidArr[typeint], i);
					break;
				case 3:
					messagePushInstall(timeidArr[i], typeidArr[typeint], i);
					break;
				case 4:
					messagePushInstall(timeidArr[i], typeidArr[typeint], i);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivnotic:// 通知提醒
			// The master switch sends two requests, activity ("0") then agenda ("1"): both off when
			// turning it off, both on when turning it on.
			if (flagivnotic) {
				// The master image flips at once, before any reply; each successful reply then
				// recomputes it from the two real flags.
				flagivnotic = false;
				ivnotic.setBackgroundResource(R.drawable.elehui_off);
				messagePushSwitch("0", "0");
				messagePushSwitch("0", "1");
			} else {
				flagivnotic = true;
				ivnotic.setBackgroundResource(R.drawable.elehui_on);
				messagePushSwitch("1", "0");
				messagePushSwitch("1", "1");
			}
			break;
		case R.id.ivagenda:// 日程提醒
			// Sends the opposite of the current agenda state; the agenda image changes only in the
			// reply handler.
			if (flagivagenda) {
				messagePushSwitch("0", "1");
			} else {
				messagePushSwitch("1", "1");
			}
			break;
		case R.id.notice_active_timeagenda:
			showOrganizationServicePop(4);
			break;
		case R.id.ivactive:// 活动提醒
			if (flagivactive) {
				messagePushSwitch("0", "0");
			} else {
				messagePushSwitch("1", "0");
			}
			break;
		case R.id.notice_active_timefood:
			showOrganizationServicePop(0);
			break;
		case R.id.notice_active_timesleep:
			showOrganizationServicePop(1);
			break;
		case R.id.notice_active_timetransp:
			showOrganizationServicePop(2);
			break;
		case R.id.notice_active_timeprogram:
			showOrganizationServicePop(3);
			break;
		case R.id.button_backward:
			finish();
			break;
		}

	}
	/**
	 * Passes the title bar and the image name to the inherited two-argument changeSkin, so only
	 * the title background is reskinned.
	 */
	private void changeSkin() {
		changeSkin(titleBg,"title.png");
	}
}
