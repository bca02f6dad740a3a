/*
 * Edits one dining entry of a schedule inside FoodActivity, which it casts to for the schedule id,
 * dining id, schedule time range and any existing arrangement. On view creation it stores a table
 * list in the application's shared maplistdining map under its type key. It then fills the form
 * either from the activity's arrangement or with today 07:00 to 08:00. FoodMoreActivity edits
 * tables through that map, and onResume rereads the map entry and rebuilds the list. A picked time
 * range is checked against the schedule, stored in bean and passed to listener. The save button
 * posts the form and tables to saveOrUpdateDining when there is no dining id and deletes the
 * dining otherwise; network callbacks report back through handler.
 */
package com.elvonex.android.elehui.agenda.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragment;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.activity.FoodActivity;
import com.elvonex.android.elehui.agenda.activity.FoodMoreActivity;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiAgendaFoodListViewAdapter;
import com.elvonex.android.elehui.agenda.inteface.ELeHuiAdapterInterface;
import com.elvonex.android.elehui.agenda.inteface.FoodValuesInterface;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaArrangement;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaDiningBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaDiningTableBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaFoodBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaUserInfoBean;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.been.LoginBeen;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDate_TimeUtils;
import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;
import com.elvonex.android.elehui.util.ELeHuiUniCodeChange;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.DateSelWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/****
 * 类型：早餐
 *
 */
public class FoodBreakfastFragment extends ELeHuiBaseFragment implements
		View.OnClickListener {
	/**
	 * 主界面
	 */
	private RelativeLayout rl;
	/**
	 * 时间段
	 */
	private TextView tvtime;
	/**
	 * 地点
	 */
	private ELeHuiEditText etsite;
	/**
	 * 就餐说明
	 */
	private EditText etdepict;
	/**
	 * 保存并继续添加
	 */
	private Button savenext;
	/**
	 * 添加就餐人员
	 */
	private RelativeLayout rladd;
	/**
	 * 时间选择
	 */
	private DateSelWindow menuWindow;
	/**
	 * Current form values; both time strings are kept as "yyyy-MM-dd HH:mm", because the time
	 * picker reads them back by fixed character positions.
	 */
	private ELeHuiAgendaFoodBean bean;
	private ListView listview;
	/**
	 * Tables shown in the list view; it is also the list stored in maplistdining under type, so
	 * changes made here or through the map are seen by both.
	 */
	private List<ELeHuiAgendaDiningTableBean> list;
	private ELeHuiAgendaFoodListViewAdapter adapter;
	/**
	 * ScheduleId
	 */
	private String scheduleId;
	/**
	 * DiningId
	 */
	private String diningId;
	private ImageView iv_background, iv_more;;
	private TextView tv_bgtitle,tv_cancel,tv_delete,tv_info;
	/**
	 * Dining data built from the activity's arrangement in setInitViewValue or parsed from a
	 * findDining reply; setDate copies it into bean and the views.
	 */
	private ELeHuiAgendaDiningBean model;
	/**
	 * Receives bean after each accepted time pick; it must be set through setGetDiningValue before
	 * the user picks a time, since the picker callback calls it directly.
	 */
	private FoodValuesInterface.getDiningValue listener;
	/**
	 * Fixed string set in onViewCreated; it is the key into maplistdining and the diningType sent
	 * on save.
	 */
	private String type;
	/**
	 * Row action panel with info, delete and cancel, shown together with maskView when a row's
	 * control button is pressed.
	 */
	private RelativeLayout goneLayout;
	private View maskView;
	private RelativeLayout roomlistrl;
	/**
	 * 当前操作的listview项的position
	 */
	private int position = -1;

	/**
	 * Every message closes the progress dialog; only what == 0 does more, so the 999 sent on
	 * failures just dismisses the dialog through the default branch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (progress.isShowing())
				progress.dismiss();
			switch (msg.what) {
			case 0:// 保存成功后恢复默认值
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH) + 1;
				int day = cal.get(Calendar.DATE);
				// Resets the times to today 07:00 and 08:00; Calendar's zero-based month gets +1
				// and values below 10 are padded, e.g. month index 2 becomes 3, written "03".
				bean.starttime = String.valueOf(year)
						+ "-"
						+ (month < 10 ? "0" + month : month)
						+ "-"
						+ (day < 10 ? "0" + day : day)
						+ " 07:00";
				bean.endtime = String.valueOf(year)
						+ "-"
						+ (month < 10 ? "0" + month : month)
						+ "-"
						+ (day < 10 ? "0" + day : day)
						+ " 08:00";
				tvtime.setText(ELeHuiUtils.showTimeRule(bean.starttime,
						bean.endtime));
				etsite.setText("");
				etdepict.setText("");
				iv_background.setVisibility(View.VISIBLE);
				tv_bgtitle.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				// With no tables the container gets a fixed height, given in dp and converted to
				// px.
				setRelativelayoutparams(145,true);
				// Clears the shared list in place, so the list field and the adapter, which hold
				// the same object, empty too.
				ELeHuiApplication.getApplication().maplistdining.get(type).clear();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Rereads the map entry so tables added or changed in FoodMoreActivity show up when returning
	 * to this fragment.
	 */
	@Override
	public void onResume() {
		super.onResume();
		list = ELeHuiApplication.getApplication().maplistdining.get(type);
		setListViewAdapter();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.elehui_foodfragmentagenda_layout,
				container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The map entry and the ids must be set before FindById, which picks the button text from
		// diningId. The views must exist before setInitViewValue fills them.
		bean = new ELeHuiAgendaFoodBean();
		type = "\u65e9\u9910";
		list = new ArrayList<ELeHuiAgendaDiningTableBean>();
		// Replaces any earlier entry for this type with an empty list; setInitViewValue may
		// replace it again with the arrangement's tables.
		ELeHuiApplication.getApplication().maplistdining.put(type, list);
		scheduleId = ((FoodActivity) getActivity()).getScheduleid();
		diningId = ((FoodActivity) getActivity()).getDiningId();
		FindById(view);
		setInitViewValue();
		// Skin resources are applied only when a skin path has been chosen.
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("\u8def\u5f84--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}

	/** 换肤 **/
	private void changeSkin() {
		SkinUtil.setViewBackGroundRes(savenext, "next_button.xml",
				"next_button.xml", "next_button.xml");
		SkinUtil.setViewBackGroundRes(iv_more, "elehui_add.png", null, null);
	}

	/**
	 * 获取所有ID
	 * 
	 * @param view
	 */
	private void FindById(View view) {
		rladd = (RelativeLayout) view.findViewById(R.id.rladd);

		tvtime = (TextView) view.findViewById(R.id.time);// 时间段
		etsite = (ELeHuiEditText) view.findViewById(R.id.etsite);// 地点
		etdepict = (EditText) view.findViewById(R.id.etdepict);// 就餐说明
		listview = (ListView) view.findViewById(R.id.listview);// 就餐人员
		iv_more = (ImageView) view.findViewById(R.id.iv_more);// 就餐人员箭头
		rl = (RelativeLayout) view.findViewById(R.id.main);// 主界面
		savenext = (Button) view.findViewById(R.id.savenext);// 保存并继续添加

		savenext.setOnClickListener(this);
		tvtime.setOnClickListener(this);
		rladd.setOnClickListener(this);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		tv_info = (TextView) view.findViewById(R.id.tv_info);
		goneLayout = (RelativeLayout) view.findViewById(R.id.goneLayout);
		maskView = view.findViewById(R.id.maskView);
		roomlistrl = (RelativeLayout) view.findViewById(R.id.roomlistrl);
		goneLayout.setOnClickListener(this);
		maskView.setOnClickListener(this);
		tv_info.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		
		iv_background = (ImageView) view.findViewById(R.id.iv_background);
		tv_bgtitle = (TextView) view.findViewById(R.id.tv_bgtitle);

		// The same empty-diningId test decides the button's action in onClick: save for a new
		// dining, delete for an existing one.
		if (TextUtils.isEmpty(diningId))
			savenext.setText("\u4fdd\u5b58\u5e76\u7ee7\u7eed\u6dfb\u52a0");
		else
			savenext.setText("\u5220\u9664");
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.savenext:// 保存并继续添加
			// A new dining first takes place and description from the fields, since bean only
			// holds them after getValue or a save.
			if (TextUtils.isEmpty(diningId)) {
				bean.place = etsite.getEditTextText();
				bean.describe = etdepict.getText().toString();
				SaveDining(scheduleId, diningId, type, bean.starttime,
						bean.endtime, bean.place, bean.describe);
			} else
				DeleteDining(diningId);// 删除
			break;
		case R.id.time:// 日期时间
			// Hides the soft keyboard so it does not cover the picker at the bottom of the screen.
			ELeHuiUtils.hideKey(mContext, mView);
			menuWindow = new DateSelWindow(getActivity());
			// 添加日程时开始和结束时间默认格式
			if (TextUtils.isEmpty(bean.starttime)
					|| TextUtils.isEmpty(bean.endtime)) {
				// Defaults to today 07:00 to 08:00; the Calendar month is passed unchanged
				// (zero-based), matching the -1 applied when months are parsed from the stored
				// strings below.
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DATE);
				menuWindow.InitSetTimeDate(year, month, day, 7, 0, year, month,
						day, 8, 0);
			} else {
				// Reads fixed positions of "yyyy-MM-dd HH:mm": 0-4 year, 5-7 month, 8-10 day,
				// 11-13 hour, 14-16 minute. For example "...-07-15 09:30" gives month 7-1=6, day
				// 15, hour 9, minute 30. Both strings must keep this format or parseInt fails.
				menuWindow.InitSetTimeDate(Integer.parseInt(bean.starttime
						.substring(0, 4)), Integer.parseInt(bean.starttime
						.substring(5, 7))-1,
						Integer.parseInt(bean.starttime.substring(8, 10)),
						Integer.parseInt(bean.starttime.substring(11, 13)),
						Integer.parseInt(bean.starttime.substring(14, 16)),
						Integer.parseInt(bean.endtime.substring(0, 4)),
						Integer.parseInt(bean.endtime.substring(5, 7))-1,
						Integer.parseInt(bean.endtime.substring(8, 10)),
						Integer.parseInt(bean.endtime.substring(11, 13)),
						Integer.parseInt(bean.endtime.substring(14, 16)));
			}
			menuWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			menuWindow
					.setOnAppointDateCheckedListener(new DateSelWindow.OnAppointDateCheckedListener() {
						@Override
						public void onDateChecked(int year, int month, int day,
								int hour, int minute, int yearEnd,
								int monthEnd, int dayEnd, int hourEnd,
								int minuteEnd) {
							// Builds "yyyy-MM-dd HH:mm" by padding each part below 10 with a zero,
							// e.g. hour 7 and minute 5 give "07:05"; the callback's month value is
							// written unchanged.
							String Timestart = String.valueOf(year)
									+ "-"
									+ (month < 10 ? "0" + String.valueOf(month)
											: month)
									+ "-"
									+ (day < 10 ? "0" + String.valueOf(day)
											: day)
									+ " "
									+ (hour < 10 ? "0" + String.valueOf(hour)
											: hour)
									+ ":"
									+ (minute < 10 ? "0"
											+ String.valueOf(minute)
											: minute);
							String Timeend = String.valueOf(yearEnd)
									+ "-"
									+ (monthEnd < 10 ? "0"
											+ String.valueOf(monthEnd)
											: monthEnd)
									+ "-"
									+ (dayEnd < 10 ? "0"
											+ String.valueOf(dayEnd) : dayEnd)
									+ " "
									+ (hourEnd < 10 ? "0"
											+ String.valueOf(hourEnd) : hourEnd)
									+ ":"
									+ (minuteEnd < 10 ? "0"
											+ String.valueOf(minuteEnd)
											: minuteEnd);

							// The checks against the schedule's start and end use
							// String.compareTo, which orders these equal-length padded strings the
							// same way as time, e.g. "... 06:30" sorts before "... 07:00".
							if (year < (Integer.parseInt(Timestart.substring(0,
									4)))) {
								ELeHuiToast.show(mContext,
										"\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u65e9\u4e8e\u65e5\u7a0b\u5f00\u59cb\u65f6\u95f4");
							} else if (yearEnd > (Integer.parseInt(Timeend
									.substring(0, 4))))
								ELeHuiToast
										.show(mContext,
												"\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u665a\u4e8e\u65e5\u7a0b\u7ed3\u675f\u65f6\u95f4");
							else if (((FoodActivity) getActivity())
									.getScheduleStartime().compareTo(Timestart) > 0)
								ELeHuiToast.show(mContext,
										"\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u65e9\u4e8e\u65e5\u7a0b\u5f00\u59cb\u65f6\u95f4");
							else if (Timeend
									.compareTo(((FoodActivity) getActivity())
											.getScheduleEndtime()) > 0)
								ELeHuiToast.show(mContext,
										"\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u665a\u4e8e\u65e5\u7a0b\u7ed3\u675f\u65f6\u95f4");
							else {
								// Only a range that passes every check is stored, shown through
								// showTimeRule and passed to the listener.
								bean.starttime = Timestart;
								bean.endtime = Timeend;
								tvtime.setText(ELeHuiUtils.showTimeRule(
										Timestart, Timeend));// 日期显示规则
								// 传回Activity值
								listener.getvalue(bean);
							}
						}
					});
			break;
		case R.id.rladd:// 添加就餐人员
			// Opens FoodMoreActivity with position -1, used here for a new table; tv_info sends
			// the selected row's position instead.
			Intent it = new Intent(getActivity(), FoodMoreActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("scheduleId", scheduleId);
			bundle.putString("diningId", diningId);
			bundle.putString("type", type);
			bundle.putInt("position", -1);// 初始为-1
			it.putExtras(bundle);
			startActivity(it);
			break;
		case R.id.maskView:
		case R.id.tv_cancel:
			// position goes back to -1 whenever the panel closes without using a row.
			position = -1;
			goneLayout.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			break;
		case R.id.tv_delete:// 删除
			// position must hold the row chosen through the adapter callback. The table is removed
			// locally right after the deleteTable request is sent, without waiting for its reply.
			DeleteTabel(list.get(position).getTableId());
			list.remove(position);
			// An empty list shows the placeholder and the fixed container height; otherwise the
			// adapter is refreshed and the heights are recomputed from the remaining rows.
			if (list.size()==0) {
				iv_background.setVisibility(View.VISIBLE);
				tv_bgtitle.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				setRelativelayoutparams(145,true);
			}else {
				listview.setVisibility(View.VISIBLE);
				iv_background.setVisibility(View.GONE);
				tv_bgtitle.setVisibility(View.GONE);
				ELeHuiApplication.getApplication().maplistdining.put(type, list);// 当人员删除后重新添充Map
				adapter.notifyDataSetChanged();
				fixListViewHeight(listview);
			}
			position = -1;
			goneLayout.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			break;
		case R.id.tv_info:// 更多信息
			Intent mintent = new Intent(getActivity(), FoodMoreActivity.class);
			Bundle mbundle = new Bundle();
			mbundle.putString("scheduleId", scheduleId);
			mbundle.putString("diningId", diningId);
			mbundle.putString("type", type);
			mbundle.putInt("position", position);
			mintent.putExtras(mbundle);
			startActivity(mintent);
			goneLayout.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// 获取
	public ELeHuiAgendaFoodBean getValue() {
		// Refreshes description and place from the fields before returning; the times in bean are
		// already current from the picker or the defaults.
		bean.describe = etdepict.getText().toString();// 就餐说明
		bean.place = etsite.getEditTextText();// 地点
		return bean;
	}

	/**
	 * Fades the panel in and slides it up from one screen height below its place to its layout
	 * position over 250 ms.
	 */
	private void setVisiAnimation() {
		ELeHuiUtils.hideKey(mContext, mView);
		setDesalinationAnimation(true);
		Animation translateAnim = new TranslateAnimation(0.0f, 0.0f,
				(float) ELeHuiApplication.getApplication().getScreenHeigh(), 0.0f);// 从下至上
		translateAnim.setDuration(250);
		goneLayout.startAnimation(translateAnim);
		goneLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Fades the panel in or out over 200 ms and sets its visibility when the animation ends.
	 */
	private void setDesalinationAnimation(final boolean isVisi) {
		Animation alphaAnim;
		if (isVisi)
			alphaAnim = new AlphaAnimation(0, 1);
		else
			alphaAnim = new AlphaAnimation(1, 0);
		alphaAnim.setDuration(200);
		goneLayout.startAnimation(alphaAnim);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				if (isVisi)
					goneLayout.setVisibility(View.VISIBLE);
				else
					goneLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 保存或更新就餐信息
	 * 
	 * @param scheduleId
	 *            scheduleId
	 * @param diningid
	 *            DiningId
	 * @param diningtype
	 *            DiningType
	 * @param starttime
	 *            DiningStartTime
	 * @param endtime
	 *            DiningEndTime
	 * @param place
	 *            DiningPlace
	 * @param describe
	 *            DiningDescribe
	 */
	private void SaveDining(String scheduleId, String diningid,
			String diningtype, String starttime, String endtime, String place,
			String describe) {
		// Rejects only a start later than the end, so equal times pass; the place check comes
		// next, and nothing is sent unless both pass.
		if (ELeHuiDate_TimeUtils.getTimeUtils()
				.getDate(starttime, "yyyy-MM-dd HH:mm").getTime()
				- ELeHuiDate_TimeUtils.getTimeUtils()
						.getDate(endtime, "yyyy-MM-dd HH:mm").getTime() > 0) {
			ELeHuiToast.show(getActivity(),
					"\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e\u7ed3\u675f\u65f6\u95f4");// 开始时间不能大于结束时间
		} else {
			if (!TextUtils.isEmpty(place)) {
				if (!progress.isShowing())
					progress.show();
				// Copies each table's number and id and turns its users into PersonVo entries.
				// personType is "1" only for exactly one user with an empty userId and "0" for any
				// other user list. A table without a user list gets an empty person list and
				// personType "". For example, a single guest who has no userId gives "1".
				List<ELeHuiAgendaDiningTableBean> ls = new ArrayList<ELeHuiAgendaDiningTableBean>();
				for (int i = 0; i < list.size(); i++) {
					// 每张餐桌单独的人员列表
					List<PersonVo> lis = new ArrayList<PersonVo>();
					ELeHuiAgendaDiningTableBean vb = new ELeHuiAgendaDiningTableBean();
					vb.setTableNumber(list.get(i).getTableNumber());
					vb.setTableId(list.get(i).getTableId());
					if (list.get(i).getUserList() != null) {
						if (list.get(i).getUserList().size() == 1) {
							if (TextUtils.isEmpty(list.get(i).getUserList()
									.get(0).getUserId()))
								vb.setPersonType("1");// 会议/课程有1个不是上会人员的时候
							else
								vb.setPersonType("0");// 公会议/课程为上会人员，或者存在上会人员
						} else
							vb.setPersonType("0");// 公会议/课程为上会人员，或者存在上会人员

						for (int j = 0; j < list.get(i).getUserList().size(); j++) {
							PersonVo p = new PersonVo();
							p.setType(list.get(i).getUserList().get(j).getType());
							p.setPersonId(list.get(i).getUserList().get(j)
									.getUserId());
							p.setPersonName(list.get(i).getUserList().get(j)
									.getNickName());
							lis.add(p);
						}
						vb.setPersons(lis);
						ls.add(vb);
					} else {
						vb.setPersons(lis);
						vb.setPersonType("");
						ls.add(vb);
					}
				}
				Gson gson = new Gson();
				String ttt = "";
				// tableArranges is sent as "" when there are no tables, otherwise as the Gson JSON
				// array of the copies.
				if (ls.size() > 0) {
					ttt = gson.toJson(ls);
				}
				RequestParams params = new RequestParams();
				params.put("scheduleId", scheduleId);
				// A null or empty dining id is always sent as "".
				params.put("diningId",
						TextUtils.isEmpty(diningid) ? "" : diningid);
				// diningType is taken from the type field, not from the diningtype parameter.
				params.put("diningType", type);
				params.put("diningStartTime", starttime);
				params.put("diningEndTime", endtime);
				params.put("diningPlace", place);
				params.put("diningDescribe", describe);
				params.put("tableArranges", ttt);
				ELeHuiHttpClient.post(
								"/mobile/Arrangement/saveOrUpdateDining",
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int stat, String json) {
								// The reply is parsed as LoginBeen. Success posts message 0, which
								// resets the form for the next entry, and shows the server
								// message. A reply that is not a success posts 999 and shows the
								// error message.
								LoginBeen session = JSON.parseObject(json,
										LoginBeen.class);
								if (session != null) {
									if (session.isSuccess()) {
										handler.sendEmptyMessage(0);
										ELeHuiToast.show(getActivity(),
												session.getMessage());
									} else {
										handler.sendEmptyMessage(999);
										ELeHuiToast.show(getActivity(),
												session.getErrorMessage());
									}
								}
							}
							@Override
							public void onFailure(Throwable throwable, String txt) {
								handler.sendEmptyMessage(999);
								ELeHuiToast.show(getActivity(), txt);
							}
						});
			} else
				ELeHuiToast.show(getActivity(),
						"\u5730\u70b9\u4e0d\u80fd\u4e3a\u7a7a");// 地点不能为空
		}
	}

	/**
	 * 获取diningid的所有字段
	 * 
	 * @param diningId
	 *            diningId
	 */
	private void FindDining(String diningId) {
		// Does nothing for an empty id. On success the reply becomes model and SetModelDate fills
		// the list and the form, and setDate closes the progress dialog.
		if (!TextUtils.isEmpty(diningId)) {
			if (!progress.isShowing())
				progress.show();
			RequestParams params = new RequestParams();
			params.put("diningId", diningId);
			ELeHuiHttpClient.post(
							"/mobile/Arrangement/findDining", params,
					new ELeHuiHttpResponseHandler() {

						@Override
						public void onReceiveResult(ResponseEntity result) {
							if (result == null) {
								ELeHuiToast.show(getActivity(),
										"\u8bf7\u68c0\u67e5\u7f51\u7edc");
								handler.sendEmptyMessage(999);
							} else if (result.isSuccess()) {
								model = JSON.parseObject(
										result.getResponseObject(),
										ELeHuiAgendaDiningBean.class);
								SetModelDate();
							} else
								handler.sendEmptyMessage(999);
						}

						@Override
						public void onFail(String reason) {
							ELeHuiToast.show(getActivity(), reason);
							handler.sendEmptyMessage(999);
						}
					});
		}
	}

	/**
	 * 删除dining
	 * 
	 * @param diningId
	 *            diningId
	 */
	private void DeleteDining(String diningId) {
		// On a successful delete the hosting activity is finished. Message 999 is posted first for
		// any reply so the progress dialog closes either way.
		if (!progress.isShowing())
			progress.show();
		RequestParams params = new RequestParams();
		params.put("diningId", diningId);
		ELeHuiHttpClient.post(
						"/mobile/Arrangement/deleteDining", params,
				new ELeHuiHttpResponseHandler() {

					@Override
					public void onReceiveResult(ResponseEntity result) {
						handler.sendEmptyMessage(999);
						if (result == null) {
							ELeHuiToast.show(getActivity(),
									"\u8bf7\u68c0\u67e5\u7f51\u7edc");
						} else if (result.isSuccess() && getActivity() != null) {
							getActivity().finish();
							ELeHuiToast.show(getActivity(), result.getMessage());
						}
					}

					@Override
					public void onFail(String reason) {
						ELeHuiToast.show(getActivity(), reason);
						handler.sendEmptyMessage(999);
					}
				});
	}

	/**
	 * 删除餐桌
	 * 
	 * @param tableId
	 *            tableId
	 */
	private void DeleteTabel(String tableId) {
		// No progress dialog is shown for this request; the reply only produces a toast, and the
		// local list is not changed here.
		RequestParams params = new RequestParams();
		params.put("tableId", tableId);
		ELeHuiHttpClient.post(
						"/mobile/Arrangement/Dining/deleteTable", params,
				new ELeHuiHttpResponseHandler() {

					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (result == null) {
							ELeHuiToast.show(getActivity(),
									"\u8bf7\u68c0\u67e5\u7f51\u7edc");
						} else if (result.isSuccess()) {
							ELeHuiToast.show(getActivity(), result.getMessage());
						}
					}

					@Override
					public void onFail(String reason) {
						ELeHuiToast.show(getActivity(), reason);
					}
				});
	}

	/**
	 * 设置数据
	 */
	private void setDate() {
		// model must be set before this runs. Both bean and the views are filled from it so that a
		// later save sends what is shown.
		if (progress.isShowing())
			progress.dismiss();
		bean.starttime = model.getDiningStartTime();
		bean.endtime = model.getDiningEndTime();
		bean.place = model.getDiningPlace();
		bean.describe = model.getDiningDescribe();

		tvtime.setText(ELeHuiUtils.showTimeRule(model.getDiningStartTime(),
				model.getDiningEndTime()));
		etsite.setText(model.getDiningPlace());
		etdepict.setText(model.getDiningDescribe());

		setListViewAdapter();
	}

	/**
	 * 添加listview
	 */
	private void setListViewAdapter() {
		// Builds a new adapter over the current list on each call; a null list counts as empty and
		// shows the placeholder.
		adapter = new ELeHuiAgendaFoodListViewAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		fixListViewHeight(listview);
		if (list != null && list.size() > 0) {
			iv_background.setVisibility(View.GONE);
			tv_bgtitle.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}else{
			iv_background.setVisibility(View.VISIBLE);
			tv_bgtitle.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			setRelativelayoutparams(145,true);
		}
		// A row's control button records that row in position and opens the action panel that
		// tv_info, tv_delete and tv_cancel act on.
		adapter.setOnCtrlBtnListener(new ELeHuiAdapterInterface() {
			@Override
			public void onCtrlBtnListener(int iposition) {
				position = iposition;
				goneLayout.setVisibility(View.VISIBLE);
				maskView.setVisibility(View.VISIBLE);
				setVisiAnimation();
			}
		});
	}

	/**
	 * 按所有ItemView的高度之和固定listview的高度
	 * 
	 */
	public void fixListViewHeight(ListView listView) {
		// Measures each row with unspecified size (0, 0) and sums the heights in px, then gives
		// that sum to the list and its container; e.g. three rows of 120 px give 360. Nothing
		// changes when there is no adapter.
		ListAdapter listAdapter = listView.getAdapter();
		int totalHeight = 0;
		if (listAdapter != null) {
			int len = listAdapter.getCount();
			for (int index = 0; index < len; index++) {
				View listViewItem = listAdapter.getView(index, null, listView);
				listViewItem.measure(0, 0);
				totalHeight += listViewItem.getMeasuredHeight();
			}
		} else
			return;

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
		setRelativelayoutparams(totalHeight,false);
	}
	/**
	 * boo true means height is in dp and goes through dip2px; false means it is already in px, as
	 * from fixListViewHeight.
	 */
	private void setRelativelayoutparams(int height,boolean boo){
		ViewGroup.LayoutParams parapms = roomlistrl.getLayoutParams();
		if (boo)
			parapms.height = ELeHuiDisplayUtil.dip2px(getActivity(), height);
		else
			parapms.height = height;
		roomlistrl.setLayoutParams(parapms);
	}

	/**
	 * 接口设置
	 * 
	 * @param valuelistener
	 *            valuelitener
	 */
	public void setGetDiningValue(FoodValuesInterface.getDiningValue valuelistener) {
		this.listener = valuelistener;
	}

	/**
	 * session数据或者model数据
	 */
	private void setInitViewValue() {
		// With an arrangement from the activity, model gets its times, place, description, subject
		// and tables, and SetModelDate shows them. Otherwise bean's times, which are still empty
		// after onViewCreated creates bean, default to today 07:00 to 08:00.
		ELeHuiAgendaArrangement ment = ((FoodActivity) getActivity())
				.getAgendaMent();
		if (ment != null) {
			if (model == null)
				model = new ELeHuiAgendaDiningBean();
			model.setDiningId(diningId);
			model.setScheduleId(scheduleId);
			model.setDiningDescribe(ment.getDescribe());
			bean.endtime = ment.getEndTime();
			model.setDiningEndTime(ment.getEndTime());
			bean.starttime = ment.getStartTime();
			model.setDiningStartTime(ment.getStartTime());
			model.setDiningPlace(ment.getPlace());
			model.setDiningSubject(ment.getSubject());
			model.setDiningType(type);
			List<ELeHuiAgendaDiningTableBean> lis = new ArrayList<ELeHuiAgendaDiningTableBean>();
			// The arrangement's table list must not be null; each entry is copied into a new table
			// bean with the same id, number, persons and person type.
			int len = ment.getArrange().size();
			for (int i = 0; i < len; i++) {
				ELeHuiAgendaDiningTableBean ban = new ELeHuiAgendaDiningTableBean();
				ban.setTableId(ment.getArrange().get(i).getTableId());
				ban.setTableNumber(ment.getArrange().get(i).getTableNumber());
				ban.setPersons(ment.getArrange().get(i).getPersons());
				ban.setPersonType(ment.getArrange().get(i).getPersonType());
				lis.add(ban);
			}
			model.setTableArranges(lis);
			SetModelDate();
		} else {
			if (TextUtils.isEmpty(bean.starttime)
					|| TextUtils.isEmpty(bean.endtime)) {
				// default
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH) + 1;
				int day = cal.get(Calendar.DATE);
				// 时间默认为当前日期7:00~8:00
				bean.starttime = String.valueOf(year)
						+ "-"
						+ (month > 9 ? month : ("0" + month))
						+ "-"
						+ (day > 9 ? day : ("0" + day))
						+ " "
						+ "07:00";
				bean.endtime = String.valueOf(year)
						+ "-"
						+ (month > 9 ? month : ("0" + month))
						+ "-"
						+ (day > 9 ? day : ("0" + day))
						+ " "
						+ "08:00";
			}
			tvtime.setText(ELeHuiUtils.showTimeRule(bean.starttime, bean.endtime));
		}
	}

	/**
	 * 数据显示规则
	 */
	private void SetModelDate() {
		// Converts each table's PersonVo list into user-info beans for the adapter. The head label
		// is the last two characters of a name longer than one, or its only character. For
		// example, a three-character name keeps its last two. Names must be non-null and non-empty
		// for the substring calls.
		list = model.getTableArranges();
		if (list != null && list.size() >= 1) {
			for (int i = 0; i < list.size(); i++) {// 餐桌
				ArrayList<ELeHuiAgendaUserInfoBean> UserList = new ArrayList<ELeHuiAgendaUserInfoBean>();
				if (list.get(i).getPersons() != null) {
					int len = list.get(i).getPersons().size();
					for (int j = 0; j < len; j++) {
						PersonVo vo = list.get(i).getPersons().get(j);
						// 转换成ELeHuiAgendaUserInfoBean格式的数据
						ELeHuiAgendaUserInfoBean userinfobean = new ELeHuiAgendaUserInfoBean();
						userinfobean.setHeadImage(vo.getPhoto());
						userinfobean.setUserId(vo.getPersonId());
						String name = vo.getPersonName();
						userinfobean.setNickName(name);
						// 下面显示头像名称需要处理
						String s = "";
						if (name.length() > 1)
							s = name.substring(name.length() - 2, name.length());
						else
							s = name.substring(0, 1);

						// A value from the label's pinyin selects the head's color through
						// getColorValue.
						int value = ELeHuiUniCodeChange
								.AscllValue(ELeHuiUniCodeChange.getPingYin(s+ " "));// 按头像名称的拼音取值

						userinfobean.setAscllColor(ELeHuiUniCodeChange
								.getColorValue(getActivity(), value));// 获取头像颜色值
						userinfobean.setHeadName(s);// 头像名字
						userinfobean.setType(vo.getType());
						UserList.add(userinfobean);
					}
					list.get(i).setUserList(UserList);
				}
			}
			// Stores the converted list in the map so onResume and FoodMoreActivity use it;
			// setDate then fills the form whether or not there were tables.
			ELeHuiApplication.getApplication().maplistdining.put(type, list);
			setDate();
		} else
			setDate();
	}

}
