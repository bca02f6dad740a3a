/*
 * Edits one traffic entry of a schedule whose type is fixed to "其他", inside a TrafficActivity that
 * supplies the ids, schedule bounds and any existing arrangement. After the view is created, the
 * form is filled either from that arrangement or with the schedule's full time range. The shared
 * bean collects the picked times, type and text. Each accepted time pick is pushed to the
 * registered listener, and getValue hands the bean out on demand. The bottom button posts a save
 * when there is no vehicleId and a delete otherwise; save and load responses reach the handler,
 * which hides the progress dialog and, after a successful save, clears the form.
 */
package com.elvonex.android.elehui.agenda.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseFragment;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.activity.TrafficActivity;
import com.elvonex.android.elehui.agenda.inteface.FoodValuesInterface;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaArrangement;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaDetailsInfoArrange;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaTrainBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiVehicleBean;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.util.ELeHuiDate_TimeUtils;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.DateSelWindow;
import com.elvonex.android.elehui.view.ScheduleSelWindow;

import java.util.ArrayList;
import java.util.List;

public class TrafficOtherFragment extends ELeHuiBaseFragment implements View.OnClickListener {
	private View mView;
	private TextView ettitle, time;
	private ELeHuiEditText etsite;
	private EditText etdepict;
	private Button savenext;
	private ScheduleSelWindow typeWindow;
	/**
	 * Options for the type picker; the index the picker returns selects the text that is sent as
	 * otherType.
	 */
	private String[] stype = { "步行", "公交", "地铁", "其他" };
	private DateSelWindow menuWindow;
	/**
	 * model holds data read from the arrangement or the server; bean is the working copy that is
	 * saved and passed to the listener.
	 */
	private ELeHuiAgendaTrainBean model, bean;
	/**
	 * An empty vehicleId marks a new entry, and that one check decides both the button label and
	 * whether the button saves or deletes.
	 */
	private String vehicleId, scheduleId;
	private RelativeLayout rl;
	/**
	 * Must be set through setTrainBeanlistener before the user confirms a time, because the picker
	 * callback calls it without a null check.
	 */
	private FoodValuesInterface.getTrafficValue listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.elehui_trafficotheragenda_layout, container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bean = new ELeHuiAgendaTrainBean();
		// Every save sends this fixed value as "type"; the user's choice travels separately as
		// otherType.
		bean.type = "其他";
		// These casts require the host activity to be a TrafficActivity, otherwise they throw
		// ClassCastException.
		vehicleId = ((TrafficActivity) getActivity()).getVehicleId();
		scheduleId = ((TrafficActivity) getActivity()).getScheduleId();
		// FindById runs after vehicleId is read because the button label depends on it, and before
		// setInitViewValue, which writes into the views it binds.
		FindById(view);
		setInitViewValue();
	}

	private void FindById(View view) {
		ettitle = (TextView) view.findViewById(R.id.ettitle);
		etsite = (ELeHuiEditText) view.findViewById(R.id.etsite);
		etdepict = (EditText) view.findViewById(R.id.etdepict);
		time = (TextView) view.findViewById(R.id.time);
		savenext = (Button) view.findViewById(R.id.savenext);
		rl = (RelativeLayout) view.findViewById(R.id.layout);
		ettitle.setOnClickListener(this);
		time.setOnClickListener(this);
		savenext.setOnClickListener(this);
		if (TextUtils.isEmpty(vehicleId)) {
			savenext.setText("保存并继续添加");
		} else {
			savenext.setText("删除");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.savenext:
			if (TextUtils.isEmpty(vehicleId)) {
				saveOrUpdateVehicle();
			} else {
				DeleteVehicle(vehicleId);
			}
			break;
		case R.id.time:
			ELeHuiUtils.hideKey(mContext, mView);
			menuWindow = new DateSelWindow(getActivity());
			// The fixed substring offsets assume both times are in "yyyy-MM-dd HH:mm" form and at
			// least 16 characters long. The month field is lowered by one before it is passed to
			// the picker.
			menuWindow.InitSetTimeDate(Integer.parseInt(bean.startTime.substring(0, 4)), Integer.parseInt(bean.startTime.substring(5, 7)) - 1,
					Integer.parseInt(bean.startTime.substring(8, 10)), Integer.parseInt(bean.startTime.substring(11, 13)),
					Integer.parseInt(bean.startTime.substring(14, 16)), Integer.parseInt(bean.endTime.substring(0, 4)),
					Integer.parseInt(bean.endTime.substring(5, 7)) - 1, Integer.parseInt(bean.endTime.substring(8, 10)), Integer.parseInt(bean.endTime.substring(11, 13)),
					Integer.parseInt(bean.endTime.substring(14, 16)));
			menuWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			menuWindow.setOnAppointDateCheckedListener(new DateSelWindow.OnAppointDateCheckedListener() {
				@Override
				public void onDateChecked(int year, int month, int day, int hour, int minute, int yearEnd, int monthEnd, int dayEnd, int hourEnd, int minuteEnd) {
					// Each picker field below 10 gets a leading zero, so month 3, day 7, hour 9,
					// minute 5 become "-03-07 09:05". This keeps every string the same width for
					// the comparisons below.
					String starttime = (new StringBuilder(String.valueOf(year))).append("-").append(month < 10 ? "0" + month : Integer.valueOf(month)).append("-")
							.append(day < 10 ? "0" + day : Integer.valueOf(day)).append(" ").append(hour < 10 ? "0" + hour : Integer.valueOf(hour)).append(":")
							.append(minute < 10 ? "0" + minute : Integer.valueOf(minute)).toString();
					String endtime = (new StringBuilder(String.valueOf(yearEnd))).append("-").append(monthEnd < 10 ? "0" + monthEnd : Integer.valueOf(monthEnd))
							.append("-").append(dayEnd < 10 ? "0" + dayEnd : Integer.valueOf(dayEnd)).append(" ")
							.append(hourEnd < 10 ? "0" + hourEnd : Integer.valueOf(hourEnd)).append(":").append(minuteEnd < 10 ? "0" + minuteEnd : Integer.valueOf(minuteEnd))
							.toString();
					if (year < Integer.parseInt(starttime.substring(0, 4))) {
						ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
					} else if (yearEnd > Integer.parseInt(endtime.substring(0, 4))) {
						ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
					} else if (((TrafficActivity) getActivity()).getScheduleStartime().compareTo(starttime) > 0) {
						ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
					} else if (endtime.compareTo(((TrafficActivity) getActivity()).getScheduleEndtime()) > 0) {
						ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
					} else {
						// Times are stored, shown and sent to the listener only after they pass
						// every bound check; a rejected pick leaves bean unchanged.
						bean.startTime = starttime;
						bean.endTime = endtime;
						time.setText(ELeHuiUtils.showTimeRule(starttime, endtime));
						listener.getvalue(bean);
					}
				}
			});
			break;
		case R.id.ettitle:
			typeWindow = new ScheduleSelWindow(getActivity(), mView);
			typeWindow.initschedule(stype);
			typeWindow.initTitle("交通类型");
			// With no type chosen yet the picker starts on index 0; otherwise it preselects the
			// entry whose text matches the current title.
			if (TextUtils.isEmpty(ettitle.getText().toString())) {
				typeWindow.setDefultSelect(0);
			} else {
				typeWindow.setDefultSelect(ettitle.getText().toString());
			}
			typeWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			typeWindow.setOnRightClickListener(new ScheduleSelWindow.OnRightClickListener() {
				@Override
				public void onRightClickListener(int i) {
					ettitle.setText(stype[i]);
				}
			});
			break;
		}
	}

	public void setTrainBeanlistener(FoodValuesInterface.getTrafficValue listener) {
		this.listener = listener;
	}

	/**
	 * The checks run in order (time, destination, type, then start not after end); the first one
	 * that fails shows a toast and nothing is sent.
	 */
	private void saveOrUpdateVehicle() {
		String ettitleStr = ettitle.getText().toString();
		if (TextUtils.isEmpty(bean.startTime) || TextUtils.isEmpty(bean.endTime)) {
			ELeHuiToast.show(getActivity(), "请输入时间");
		} else if (TextUtils.isEmpty(etsite.getEditTextText())) {
			ELeHuiToast.show(getActivity(), "请输入目的地");
		} else if (ettitleStr.isEmpty()) {
			ELeHuiToast.show(getActivity(), "请选择交通类型");
		} else {
			// This is start minus end in milliseconds, so a positive value means the start is
			// later than the end. Equal times are accepted.
			long i = ELeHuiDate_TimeUtils.getTimeUtils().getDate(bean.startTime, "yyyy-MM-dd HH:mm").getTime()
					- ELeHuiDate_TimeUtils.getTimeUtils().getDate(bean.endTime, "yyyy-MM-dd HH:mm").getTime();
			if (i > 0) {
				ELeHuiToast.show(getActivity(), "开始时间不能大于结束时间");
			} else {
				// The dialog is hidden again in the handler, which every response path below
				// messages.
				if (!progress.isShowing()) {
					progress.show();
				}
				RequestParams params = new RequestParams();
				// The button only reaches here when vehicleId is empty, so this parameter is sent
				// empty.
				params.put("vehicleId", vehicleId);
				params.put("subject", "");
				params.put("scheduleId", scheduleId);
				params.put("type", bean.type);
				params.put("otherType", ettitleStr);
				params.put("startTime", bean.startTime);
				params.put("endTime", bean.endTime);
				params.put("fromPlace", "");
				params.put("longitude", "");
				params.put("latitude", "");
				params.put("destination", etsite.getEditTextText());
				params.put("describe", etdepict.getText().toString());
				params.put("direction", TrafficActivity.DIRECTION);
				params.put("moreArranges", "");
				ELeHuiHttpClient.post("/mobile/Arrangement/saveOrUpdateVehicle", params, new ELeHuiHttpResponseHandler() {
					@Override
					public void onReceiveResult(ResponseEntity result) {
						// A null result is treated as a network problem; message 99 hides the
						// progress dialog without clearing the form.
						if (result == null) {
							ELeHuiToast.show(getActivity(), "请检查网络");
							handler.sendEmptyMessage(99);
						} else if (result.isSuccess()) {
							ELeHuiToast.show(getActivity(), result.getMessage());
							// Message 0 clears the form so another entry can be entered.
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFail(String reason) {
						handler.sendEmptyMessage(99);
						ELeHuiToast.show(getActivity(), reason);
					}
				});
			}
		}
	}

	/**
	 * Loads a stored entry by id and shows it through SetModelDate; an empty id sends no request.
	 */
	private void FindVehicle(String vehicleId) {
		if (!TextUtils.isEmpty(vehicleId)) {
			RequestParams params = new RequestParams();
			params.put("vehicleId", vehicleId);
			ELeHuiHttpClient.post("/mobile/Arrangement/findVehicle", params, new ELeHuiHttpResponseHandler() {
				@Override
				public void onReceiveResult(ResponseEntity result) {
					if (result == null) {
						ELeHuiToast.show(getActivity(), "请检查网络");
						handler.sendEmptyMessage(99);
					} else if (result.isSuccess()) {
						model = JSON.parseObject(result.getResponseObject(), ELeHuiAgendaTrainBean.class);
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
		ELeHuiHttpClient.post("/mobile/Arrangement/deleteVehicle", params, new ELeHuiHttpResponseHandler() {
			@Override
			public void onReceiveResult(ResponseEntity result) {
				if (result == null) {
					ELeHuiToast.show(getActivity(), "请检查网络");
				} else if (result.isSuccess()) {
					// The fragment may already be detached when the response arrives, so the
					// activity is checked before it is finished.
					if (getActivity() != null) {
						getActivity().finish();
					}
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
	 * Created without a Looper argument, this Handler posts to the thread that builds the
	 * fragment, so the view updates below run there. Overriding dispatchMessage makes every
	 * message hide the progress dialog, while only what 0 clears fields.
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
				// bean's start and end times are not reset, so the next save reuses the previous
				// times while the time field shows only its hint.
				time.setText("");
				time.setHint("时间");
				ettitle.setText("");
				etsite.setText("");
				etdepict.setText("");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Copies model into bean and into the views; it expects model to be non-null and is reached
	 * through SetModelDate.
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
		bean.otherType = model.getOtherType();
		time.setText(ELeHuiUtils.showTimeRule(model.getStartTime(), model.getEndTime()));
		ettitle.setText(model.getOtherType());
		etdepict.setText(model.getDescribe());
		etsite.setText(model.getDestination());
	}

	/**
	 * Text fields are not tracked as the user types, so they are read into bean here. Times come
	 * from the picker or the initial fill.
	 */
	public ELeHuiAgendaTrainBean getValue() {
		bean.describe = etdepict.getText().toString();
		bean.destination = etsite.getEditTextText();
		bean.otherType = ettitle.getText().toString();
		return bean;
	}

	/**
	 * Without an arrangement, bean takes the schedule's range. Otherwise model is built from the
	 * arrangement, using the schedule times where the arrangement's are empty, and then shown in
	 * the form.
	 */
	private void setInitViewValue() {
		ELeHuiAgendaArrangement ment = ((TrafficActivity) getActivity()).getAgendaMent();
		if (ment == null) {
			bean.startTime = ((TrafficActivity) getActivity()).getScheduleStartime();
			bean.endTime = ((TrafficActivity) getActivity()).getScheduleEndtime();
			time.setText(ELeHuiUtils.showTimeRule(bean.startTime, bean.endTime));
		} else {
			if (model == null) {
				model = new ELeHuiAgendaTrainBean();
			}
			model.setVehicleId(vehicleId);
			model.setScheduleId(scheduleId);
			model.setType(ment.getTypeId());
			model.setOtherType(ment.getOtherType());
			model.setStartTime(!TextUtils.isEmpty(ment.getStartTime()) ? ment.getStartTime() : ((TrafficActivity) getActivity()).getScheduleStartime());
			model.setEndTime(!TextUtils.isEmpty(ment.getEndTime()) ? ment.getEndTime() : ((TrafficActivity) getActivity()).getScheduleEndtime());
			model.setFromPlace(ment.getPlace());
			model.setLatiude(ment.getLatitude());
			model.setLongitude(ment.getLongitude());
			model.setDescribe(ment.getDescribe());
			model.setDestination(ment.getDestination());
			// Each arrange entry becomes one ELeHuiVehicleBean, with its rideId used for both id
			// and rideId. A null arrange list gives an empty list.
			List<ELeHuiVehicleBean> lis = new ArrayList<ELeHuiVehicleBean>();
			if (ment.getArrange() != null) {
				int len = ment.getArrange().size();
				for (int i = 0; i < len; i++) {
					ELeHuiVehicleBean ban = new ELeHuiVehicleBean();
					ban.setDriver(ment.getArrange().get(i).getDriver());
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
			model.setMoreArranges(lis);
			SetModelDate();
		}
	}

	/**
	 * Sets bean's times before setDate, which copies the same times again along with the other
	 * fields.
	 */
	private void SetModelDate() {
		bean.startTime = model.getStartTime();
		bean.endTime = model.getEndTime();
		setDate();
	}
}
