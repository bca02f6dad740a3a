/*
 * Collects a bus arrangement for a schedule: a time range, departure and destination places, a
 * description, and a list of ride rows, each with its assigned people. On creation it reads the
 * vehicle and schedule ids from the hosting TrafficActivity and, when the activity holds an
 * existing arrangement, turns it into a model and then into list rows. The row list is also stored
 * in the application-wide map under the type key, and the adapter is rebuilt on every resume, so
 * it always shows what that list holds. The bottom button either posts the whole form with the
 * rows serialized to JSON or, for an existing vehicle, deletes it. Network replies reach the UI
 * through a handler: message 0 clears the form, and every message dismisses the progress dialog.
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
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragment;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.activity.TrafficActivity;
import com.elvonex.android.elehui.agenda.activity.TrainMoreActivity;
import com.elvonex.android.elehui.agenda.adapter.AgendaListViewAdapter;
import com.elvonex.android.elehui.agenda.inteface.ELeHuiAdapterInterface;
import com.elvonex.android.elehui.agenda.inteface.FoodValuesInterface;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaArrangement;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaInfoBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaTrainBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaUserInfoBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiVehicleBean;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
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

/**
 * Hosting activity must be a TrafficActivity, since ids, schedule bounds and the existing
 * arrangement are read by casting getActivity().
 */
public class TrafficBusFragment extends ELeHuiBaseFragment implements
		View.OnClickListener {
	private EditText etdepict;
	private ELeHuiEditText etstartsite;
	private ELeHuiEditText etebdsite;
	private TextView time;
	private RelativeLayout rl;
	private DateSelWindow menuWindow;

	private RelativeLayout roomlistrl;

	/**
	 * Ride rows shown in the list view; the same object is placed in the application map, so
	 * clear, remove and add here are visible through that map.
	 */
	private List<ELeHuiAgendaInfoBean> list;
	private ListView listview;
	private AgendaListViewAdapter adapter;
	private ImageView iv_more;
	private TextView tv_program;

	/**
	 * Source data, either built from the activity's arrangement or parsed from a findVehicle
	 * reply; its values are copied into bean and the views by SetModelDate and setDate.
	 */
	private ELeHuiAgendaTrainBean model;
	/**
	 * Values being edited; its times are set by the picker or from model, its text fields only
	 * when getValue is called.
	 */
	private ELeHuiAgendaTrainBean bean;
	private Button savenext;

	private TextView tv_info;
	private TextView tv_cancel;
	private TextView tv_delete;
	private RelativeLayout goneLayout;
	private View maskView;

	/**
	 * Receives bean each time the picker confirms a valid range; it has to be set through
	 * setTrainBeanlistener before the picker is used.
	 */
	private FoodValuesInterface.getTrafficValue listener;
	/**
	 * Index of the row whose popup is open, or -1 for none; set by the adapter's control-button
	 * callback and reset when the popup closes.
	 */
	private int position = -1;
	private String vehicleId;
	private String scheduleId;

	private ImageView iv_background;
	private TextView tv_bgtitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.elehui_busagenda_layout, container,
				false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// bean and list are created before the views are bound because setInitViewValue and
		// SetModelDate write into both.
		bean = new ELeHuiAgendaTrainBean();
		list = new ArrayList<ELeHuiAgendaInfoBean>();
		bean.type = "大巴";
		// The list is registered under the bus type string, the same key later passed to
		// TrainMoreActivity as TYPE.
		ELeHuiApplication.getApplication().maplist.put(bean.type, list);
		// The ids are read before FindById, which picks the button label from vehicleId.
		vehicleId = ((TrafficActivity) getActivity()).getVehicleId();
		scheduleId = ((TrafficActivity) getActivity()).getScheduleId();

		FindById(view);
		// Needs the views bound, since it writes the time text and may fill the edit fields.
		setInitViewValue();

		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}

	private void changeSkin() {

		SkinUtil.setViewBackGroundRes(savenext, "next_button.xml",
				"next_button.xml", "next_button.xml");
		SkinUtil.setViewBackGroundRes(iv_more, "elehui_add.png", null, null);
	}

	private void FindById(View view) {

		etstartsite = (ELeHuiEditText) view.findViewById(R.id.etstartsite);
		etebdsite = (ELeHuiEditText) view.findViewById(R.id.etebdsite);
		etdepict = (EditText) view.findViewById(R.id.etdepict);
		time = (TextView) view.findViewById(R.id.time);
		rl = (RelativeLayout) view.findViewById(R.id.layout);
		listview = (ListView) view.findViewById(R.id.listview);
		iv_more = (ImageView) view.findViewById(R.id.iv_more);
		tv_program = (TextView) view.findViewById(R.id.tv_program);
		savenext = (Button) view.findViewById(R.id.savenext);
		tv_info = (TextView) view.findViewById(R.id.tv_info);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		goneLayout = (RelativeLayout) view.findViewById(R.id.goneLayout);
		maskView = view.findViewById(R.id.maskView);
		roomlistrl = (RelativeLayout) view.findViewById(R.id.roomlistrl);
		iv_background = (ImageView) view.findViewById(R.id.iv_background);
		tv_bgtitle = (TextView) view.findViewById(R.id.tv_bgtitle);

		// savenext is registered twice (again below); the second call just replaces the same
		// listener.
		savenext.setOnClickListener(this);

		tv_program.setOnClickListener(this);
		time.setOnClickListener(this);
		goneLayout.setOnClickListener(this);
		maskView.setOnClickListener(this);

		savenext.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_info.setOnClickListener(this);

		// An empty vehicleId means a new entry, so the button saves and keeps the form open;
		// otherwise it deletes the existing vehicle.
		if (TextUtils.isEmpty(vehicleId)) {
			savenext.setText("保存并继续添加");
		} else {
			savenext.setText("删除");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		setListViewAdapter();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.savenext:

				// The same button does two jobs, chosen by vehicleId, matching the label set in
				// FindById.
				if (TextUtils.isEmpty(vehicleId)) {
					saveOrUpdateVehicle();
				} else {
					DeleteVehicle(vehicleId);
				}

				break;
			case R.id.time:
				ELeHuiUtils.hideKey(mContext, mView);
				menuWindow = new DateSelWindow(getActivity());
				// Start and end in the picker both begin at the current moment.
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DATE);
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);
				menuWindow.InitSetTimeDate(year, month, day, hour, minute, year, month,
						day, hour, minute);
				menuWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				menuWindow
						.setOnAppointDateCheckedListener(new DateSelWindow.OnAppointDateCheckedListener() {
							@Override
							public void onDateChecked(int year, int month, int day,
													  int hour, int minute, int year_End, int month_End,
													  int day_End, int hour_End, int minute_End) {

								// Builds "yyyy-MM-dd HH:mm" with two-digit padding, so month 3 and
								// minute 7 become "03" and "07".
								String starttime = new StringBuilder()
										.append(year)
										.append("-")
										.append(month < 10 ? "0" + month : month)
										.append("-")
										.append(day < 10 ? "0" + day : day)
										.append(" ")
										.append(hour < 10 ? "0" + hour : hour)
										.append(":")
										.append(minute < 10 ? "0" + minute
												: minute).toString();
								String endtime = new StringBuilder().append(year_End)
										.append("-")
										.append(month_End < 10 ? "0" + month_End
												: month_End)
										.append("-")
										.append(day_End < 10 ? "0" + day_End : day_End)
										.append(" ")
										.append(hour_End < 10 ? "0" + hour_End : hour_End)
										.append(":")
										.append(minute_End < 10 ? "0" + minute_End
												: minute_End).toString();

								if (year < Integer.parseInt(starttime.substring(0, 4))) {
									ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
								} else if (year_End > Integer.parseInt(endtime.substring(0,
										4))) {
									ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
								} else if (((TrafficActivity) getActivity())
										.getScheduleStartime().compareTo(starttime) > 0) {
									ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
								} else if (endtime
										.compareTo(((TrafficActivity) getActivity())
												.getScheduleEndtime()) > 0) {

									ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
								} else {
									// Only a range inside the schedule bounds reaches bean and the
									// listener; any failed check leaves the earlier values in
									// place.
									bean.startTime = starttime;
									bean.endTime = endtime;
									time.setText(ELeHuiUtils.showTimeRule(starttime,
											endtime));
									listener.getvalue(bean);
								}
							}
						});
				break;
			// Tapping the dim mask closes the row popup and clears the selection.
			case R.id.maskView:
				position = -1;
				goneLayout.setVisibility(View.GONE);
				maskView.setVisibility(View.GONE);
				break;
			case R.id.tv_program:
				Intent it = new Intent(getActivity(), TrainMoreActivity.class);
				it.putExtra("scheduleId", scheduleId);
				it.putExtra("vehicleId", vehicleId);
				it.putExtra("TYPE", bean.type);
				// Position -1 opens the detail screen for a new row rather than an existing one.
				it.putExtra("position", -1);
				startActivity(it);
				break;
			case R.id.tv_info:
				Intent it2 = new Intent(getActivity(), TrainMoreActivity.class);
				it2.putExtra("scheduleId", scheduleId);
				it2.putExtra("vehicleId", vehicleId);
				it2.putExtra("TYPE", bean.type);
				// Passes the row picked through the popup; the popup is hidden after the new
				// activity is started.
				it2.putExtra("position", position);
				startActivity(it2);

				goneLayout.setVisibility(View.GONE);
				maskView.setVisibility(View.GONE);

				break;
			case R.id.tv_delete:
				// Only a row that already has a server rideId needs a server delete; the local
				// removal below runs either way and does not wait for the reply.
				if (!TextUtils.isEmpty(list.get(position).getRideId())) {
					DeleteVehicleDetail(list.get(position).getRideId());
				}
				list.remove(position);
				// A fresh adapter is set rather than notifying the old one, so the control-button
				// listener set in setListViewAdapter is not attached to this adapter.
				adapter = new AgendaListViewAdapter(getActivity(), list);
				listview.setAdapter(adapter);
				fixListViewHeight(listview);
				ELeHuiUtils.setListViewHeightBasedOnChildren(listview, getActivity());

				// With no rows left, the placeholder image and title replace the list and the
				// container drops back to 145 dip.
				if (list.size() == 0) {
					iv_background.setVisibility(View.VISIBLE);
					tv_bgtitle.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);

					setRelativelayoutparams(145, true);

				} else {
					listview.setVisibility(View.VISIBLE);
					iv_background.setVisibility(View.GONE);
					tv_bgtitle.setVisibility(View.GONE);
				}

				position = -1;
				goneLayout.setVisibility(View.GONE);
				maskView.setVisibility(View.GONE);
				break;
			case R.id.tv_cancel:

				position = -1;
				goneLayout.setVisibility(View.GONE);
				maskView.setVisibility(View.GONE);
				break;
		}
	}

	public ELeHuiAgendaTrainBean getValue() {
		// Copies the current text of the three fields into bean at call time; start and end times
		// are already kept there by the picker.
		bean.describe = etdepict.getText().toString();
		bean.destination = etebdsite.getEditTextText();
		bean.fromPlace = etstartsite.getEditTextText();
		return bean;
	}

	public void setTrainBeanlistener(FoodValuesInterface.getTrafficValue listener) {
		this.listener = listener;
	}

	private void setVisiAnimation() {
		ELeHuiUtils.hideKey(mContext, mView);
		setDesalinationAnimation(true);
		// Slides the popup from a full screen height below into place over 250 ms.
		Animation a = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
				ELeHuiApplication.getApplication().getScreenHeigh(),
				Animation.ABSOLUTE, 0);
		a.setDuration(250);
		goneLayout.startAnimation(a);
		goneLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Fades the popup in or out over 200 ms and sets its final visibility when the fade ends.
	 */
	private void setDesalinationAnimation(final boolean isVisi) {
		Animation alphaAnim;
		if (isVisi) {
			alphaAnim = new AlphaAnimation(0, (float) 1);
		} else {
			alphaAnim = new AlphaAnimation((float) 1, 0);
		}

		alphaAnim.setDuration(200);
		goneLayout.startAnimation(alphaAnim);

		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isVisi) {
					goneLayout.setVisibility(View.VISIBLE);
				} else {
					goneLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	;

	private void saveOrUpdateVehicle() {
		// Checks run in order (times, departure, destination, then start not after end), and only
		// the first failure is shown.
		if (TextUtils.isEmpty(bean.startTime) || TextUtils.isEmpty(bean.endTime)) {
			ELeHuiToast.show(getActivity(), "请输入时间");
		} else if (TextUtils.isEmpty(etstartsite.getEditTextText())) {
			ELeHuiToast.show(getActivity(), "请输入出发地");
		} else if (TextUtils.isEmpty(etebdsite.getEditTextText())) {
			ELeHuiToast.show(getActivity(), "请输入目的地");
		} else if (ELeHuiDate_TimeUtils.getTimeUtils()
				.getDate(bean.startTime, "yyyy-MM-dd HH:mm").getTime()
				- ELeHuiDate_TimeUtils.getTimeUtils()
				.getDate(bean.endTime, "yyyy-MM-dd HH:mm").getTime() <= 0) {

			if (!progress.isShowing()) {
				progress.show();
			}

			if (!progress.isShowing()) {
				progress.show();
			}

			// Each list row is turned into a request bean, with missing text fields sent as empty
			// strings.
			ELeHuiVehicleBean vb;

			List<ELeHuiVehicleBean> ls = new ArrayList<ELeHuiVehicleBean>();
			for (int i = 0; i < list.size(); i++) {
				List<PersonVo> lis = new ArrayList<PersonVo>();
				vb = new ELeHuiVehicleBean();
				vb.setRideId(TextUtils.isEmpty(list.get(i).getRideId()) ? ""
						: list.get(i).getRideId());
				vb.setTrainNumber(TextUtils.isEmpty(list.get(i).getTrainNumber()) ? ""
						: list.get(i).getTrainNumber());
				vb.setSeatNumber(TextUtils.isEmpty(list.get(i).getSeatNumber()) ? ""
						: list.get(i).getSeatNumber());
				vb.setDriver(TextUtils.isEmpty(list.get(i).getDriver()) ? ""
						: list.get(i).getDriver());
				vb.setTelephone(TextUtils.isEmpty(list.get(i).getTelephone()) ? ""
						: list.get(i).getTelephone());
				vb.setVehicleInfor(TextUtils.isEmpty(list.get(i).getVehicleInfor()) ? ""
						: list.get(i).getVehicleInfor());

				// Person type "1" marks a row whose only entry has the head name "全部人员"; every
				// other row, including one with no user list, gets "0".
				if (list.get(i).getUserList() != null
						&& list.get(i).getUserList().size() == 1
						&& "全部人员".equals(list.get(i).getUserList().get(0)
						.getHeadName())) {
					vb.setPersonType("1");
				} else {
					vb.setPersonType("0");
				}

				if (list.get(i).getUserList() != null) {
					lis.clear();
					// Each user keeps only type, id and nick name in the request.
					for (int j = 0; j < list.get(i).getUserList().size(); j++) {
						PersonVo p = new PersonVo();
						p.setType(list.get(i).getUserList().get(j).getType());
						p.setPersonId(list.get(i).getUserList().get(j).getUserId());
						p.setPersonName(list.get(i).getUserList().get(j)
								.getNickName());
						lis.add(p);
					}
					vb.setPersons(lis);
					ls.add(vb);
				} else {
					vb.setPersons(lis);
					ls.add(vb);
				}
			}

			Gson gson = new Gson();
			String str = "";
			// With no rows, moreArranges is sent as an empty string instead of a JSON array.
			if (ls.size() > 0) {
				str = gson.toJson(ls);
			}

			RequestParams params = new RequestParams();
			// This method runs only when vehicleId is empty (see onClick), so the id is always
			// sent empty here.
			params.put("vehicleId", "");
			params.put("scheduleId", scheduleId);
			params.put("type", bean.type);
			params.put("otherType", "");
			params.put("startTime", bean.startTime);
			params.put("endTime", bean.endTime);
			params.put("fromPlace", etstartsite.getEditTextText());
			params.put("longitude", "");
			params.put("latitude", "");
			params.put("destination", etebdsite.getEditTextText());
			params.put("describe", etdepict.getText().toString());

			// Direction comes from a static field on TrafficActivity, not from this form.
			params.put("direction", TrafficActivity.DIRECTION);
			params.put("moreArranges", str);
			ELeHuiHttpClient.post("/mobile/Arrangement/saveOrUpdateVehicle",
					params, new ELeHuiHttpResponseHandler() {
						@Override
						public void onReceiveResult(ResponseEntity result) {
							// A null result and a failure both send 99, which only dismisses the
							// progress dialog; success sends 0 to reset the form.
							if (result == null) {
								ELeHuiToast.show(getActivity(), "请检查网络");
								handler.sendEmptyMessage(99);
							} else if (result.isSuccess()) {
								ELeHuiToast.show(getActivity(), result.getMessage());
								handler.sendEmptyMessage(0);
							}
						}

						@Override
						public void onFail(String reason) {
							handler.sendEmptyMessage(99);
							ELeHuiToast.show(getActivity(), reason);
						}
					});
		} else {
			ELeHuiToast.show(getActivity(), "开始时间不能大于结束时间");
		}
	}

	/**
	 * Overrides dispatchMessage rather than handleMessage, so the dialog is dismissed for every
	 * message value before the switch runs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			if (progress.isShowing()) {
				progress.dismiss();
			}

			switch (msg.what) {
				case 0:

					// Clears the visible fields and the shared row list after a successful save,
					// so the form is ready for the next entry.
					time.setText("");
					time.setHint("时间");
					etstartsite.setText("");
					etebdsite.setText("");
					etdepict.setText("");
					list.clear();
					iv_background.setVisibility(View.VISIBLE);
					tv_bgtitle.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					setRelativelayoutparams(145, true);
					break;
			}
		}
	};

	/**
	 * Does nothing for an empty id; on success the parsed model is added to the list through
	 * SetModelDate, which appends rows instead of replacing them.
	 */
	private void FindVehicle(String vehicleId) {
		if (!TextUtils.isEmpty(vehicleId)) {
			RequestParams params = new RequestParams();
			params.put("vehicleId", vehicleId);
			ELeHuiHttpClient.post("/mobile/Arrangement/findVehicle", params,
					new ELeHuiHttpResponseHandler() {
						@Override
						public void onReceiveResult(ResponseEntity result) {
							if (result == null) {
								ELeHuiToast.show(getActivity(), "请检查网络");
								handler.sendEmptyMessage(99);
							} else if (result.isSuccess()) {
								model = JSON.parseObject(result.getResponseObject(),
										ELeHuiAgendaTrainBean.class);
								SetModelDate();
							}
						}

						@Override
						public void onFail(String reason) {
							ELeHuiToast.show(getActivity(), reason);
							handler.sendEmptyMessage(99);
						}
					});
		}
	}

	private void DeleteVehicle(String vehicleId) {
		RequestParams params = new RequestParams();
		params.put("vehicleId", vehicleId);
		ELeHuiHttpClient.post("/mobile/Arrangement/deleteVehicle", params,
				new ELeHuiHttpResponseHandler() {
					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (result == null) {
							ELeHuiToast.show(getActivity(), "请检查网络");
						} else if (result.isSuccess()) {
							// The activity is finished first; getActivity() still returns it
							// afterwards, so the toast below can use it as its context.
							if (getActivity() != null) {
								getActivity().finish();
								ELeHuiToast.show(getActivity(), result.getMessage());

							}
						}
					}

					@Override
					public void onFail(String reason) {
						ELeHuiToast.show(getActivity(), reason);
					}
				});
	}

	/**
	 * Removes one ride on the server; the caller has already dropped it from the local list,
	 * whatever the reply.
	 */
	private void DeleteVehicleDetail(String rideId) {
		RequestParams params = new RequestParams();
		params.put("rideId", rideId);
		ELeHuiHttpClient.post("/mobile/Arrangement/deleteVehicleDetail", params,
				new ELeHuiHttpResponseHandler() {
					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (result == null) {
							ELeHuiToast.show(getActivity(), "请检查网络");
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
	 * Last step of loading: the progress dialog is dismissed, model values are copied into bean
	 * and the fields, and the list is redrawn.
	 */
	private void setDate() {
		if (progress.isShowing()) {
			progress.dismiss();
		}

		bean.startTime = model.getStartTime();
		bean.endTime = model.getEndTime();
		bean.describe = model.getDescribe();
		bean.fromPlace = model.getFromPlace();
		bean.destination = model.getDestination();

		time.setText(ELeHuiUtils
				.showTimeRule(model.getStartTime(), model.getEndTime()));
		etebdsite.setText(model.getDestination());
		etdepict.setText(model.getDescribe());
		etstartsite.setText(model.getFromPlace());

		setListViewAdapter();
	}

	private void setListViewAdapter() {
		// A new adapter is made on each call, so list changes made while this fragment was paused
		// show up on resume.
		adapter = new AgendaListViewAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		fixListViewHeight(listview);

		if (list != null && list.size() > 0) {
			iv_background.setVisibility(View.GONE);
			tv_bgtitle.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			iv_background.setVisibility(View.VISIBLE);
			tv_bgtitle.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			setRelativelayoutparams(145, true);
		}

		// The row control button records its index and opens the popup; tv_info and tv_delete then
		// act on that index.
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

	public void fixListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is built and measured with unspecified size, and the heights are summed, so
		// three rows of 120 px give 360 px.
		for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
			View listViewItem = listAdapter.getView(index, null, listView);
			listViewItem.measure(0, 0);
			totalHeight += listViewItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
		// The total is in pixels, so the container is sized with the flag set to false to skip the
		// dip conversion.
		setRelativelayoutparams(totalHeight, false);
	}

	/**
	 * 设置listview 高度 和 背景图的高度
	 *
	 * @param height
	 * @param boo
	 */
	private void setRelativelayoutparams(int height, boolean boo) {
		ViewGroup.LayoutParams parapms = roomlistrl.getLayoutParams();

		// When boo is true the height is in dip and is converted with dip2px; when false it is
		// used as raw pixels.
		if (boo) {
			parapms.height = ELeHuiDisplayUtil.dip2px(getActivity(), height);
		} else {
			parapms.height = height;
		}
		roomlistrl.setLayoutParams(parapms);
	}

	private void setInitViewValue() {
		ELeHuiAgendaArrangement ment = ((TrafficActivity) getActivity())
				.getAgendaMent();
		// Without an existing arrangement the range defaults to the schedule's own start and end.
		if (ment == null) {

			bean.startTime = ((TrafficActivity) getActivity())
					.getScheduleStartime();
			bean.endTime = ((TrafficActivity) getActivity())
					.getScheduleEndtime();

			time.setText(ELeHuiUtils.showTimeRule(bean.startTime, bean.endTime));
		} else {
			if (model == null) {
				model = new ELeHuiAgendaTrainBean();
			}

			model.setVehicleId(vehicleId);
			model.setScheduleId(scheduleId);
			model.setType(ment.getTypeId());
			model.setOtherType(ment.getTypeId());
			// An empty start or end on the arrangement falls back to the schedule bound.
			model.setStartTime(!TextUtils.isEmpty(ment.getStartTime()) ? ment
					.getStartTime()
					: ((TrafficActivity) getActivity()).getScheduleStartime());
			model.setEndTime(!TextUtils.isEmpty(ment.getEndTime()) ? ment
					.getEndTime()
					: ((TrafficActivity) getActivity()).getScheduleEndtime());
			model.setFromPlace(ment.getPlace());
			model.setLatiude(ment.getLatitude());
			model.setLongitude(ment.getLongitude());
			model.setDescribe(ment.getDescribe());
			model.setDestination(ment.getDestination());

			ELeHuiVehicleBean ban;
			int len;
			List<ELeHuiVehicleBean> lis = new ArrayList<ELeHuiVehicleBean>();
			if (ment.getArrange() != null) {
				len = ment.getArrange().size();
				for (int i = 0; i < len; i++) {
					ban = new ELeHuiVehicleBean();
					ban.setDriver(ment.getArrange().get(i).getDriver());
					// Both id and rideId are filled from the arrangement's rideId.
					ban.setId(ment.getArrange().get(i).getRideId());
					ban.setRideId(ment.getArrange().get(i).getRideId());
					ban.setPersons(ment.getArrange().get(i).getPersons());
					ban.setPersonType(ment.getArrange().get(i).getPersonType());
					ban.setSeatNumber(ment.getArrange().get(i).getSeatNumber());
					ban.setTelephone(ment.getArrange().get(i).getTelephone());
					ban.setVehicleInfor(ment.getArrange().get(i).getVehicleInfor());
					lis.add(ban);
				}
			}
			// An arrangement with no arrange list still gets an empty list, so SetModelDate can
			// loop over it.
			model.setMoreArranges(lis);
			SetModelDate();
		}
	}

	/**
	 * Turns each of model's vehicles into a list row with its people, then calls setDate to fill
	 * the fields and redraw the list.
	 */
	private void SetModelDate() {
		bean.startTime = model.getStartTime();
		bean.endTime = model.getEndTime();

		ELeHuiAgendaInfoBean infobean;
		ELeHuiAgendaUserInfoBean userinfobean;
		ELeHuiVehicleBean vehicle;
		String name;
		String s;
		int value;
		ArrayList<ELeHuiAgendaUserInfoBean> lisvo;
		for (int i = 0; i < model.getMoreArranges().size(); i++) {
			infobean = new ELeHuiAgendaInfoBean();
			vehicle = model.getMoreArranges().get(i);

			infobean.setDriver(vehicle.getDriver());
			infobean.setRideId(vehicle.getRideId());
			infobean.setSeatNumber(vehicle.getSeatNumber());
			infobean.setPersonType(vehicle.getPersonType());
			infobean.setTelephone(vehicle.getTelephone());
			// Row title is the vehicle info followed by "-人员".
			infobean.setTitle(vehicle.getVehicleInfor() + "-" + "人员");
			infobean.setTrainNumber(vehicle.getTrainNumber());
			infobean.setVehicleInfor(vehicle.getVehicleInfor());

			lisvo = new ArrayList<ELeHuiAgendaUserInfoBean>();
			// A vehicle with null persons still gets a row, with an empty user list.
			if (vehicle.getPersons() != null) {
				for (PersonVo vo : vehicle.getPersons()) {
					userinfobean = new ELeHuiAgendaUserInfoBean();
					userinfobean.setType(vo.getType());
					userinfobean.setUserId(vo.getPersonId());
					userinfobean.setHeadImage(vo.getPhoto());

					name = vo.getPersonName();
					userinfobean.setNickName(name);
					// head text: last two characters of the name
					if (name.length() > 1) {
						s = name.substring(name.length() - 2, name.length());
					} else {
						// A one-character name is used whole as the head text.
						s = name.substring(0, 1);
					}
					// The head color comes from the pinyin of the head text plus a space, reduced
					// to a number that getColorValue maps to a color.
					value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange
							.getPingYin(s + " "));
					userinfobean.setAscllColor(ELeHuiUniCodeChange.getColorValue(
							getActivity(), value));
					userinfobean.setHeadName(s);

					lisvo.add(userinfobean);
				}
			}

			infobean.setUserList(lisvo);
			// Rows are appended to whatever the list already holds.
			list.add(infobean);
		}
		// setDate runs only after every row is built, so the adapter it creates sees the full
		// list.
		setDate();
	}
}
