/*
 * Edits one self-drive traffic arrangement of a schedule, listing its vehicle rows and saving or
 * deleting it on the server. The host TrafficActivity supplies the schedule and vehicle ids, the
 * schedule time bounds and an optional existing arrangement. The fragment works on two objects:
 * bean is the record being edited, and model holds loaded data, which SetModelDate copies into
 * bean and into the row list. That row list is registered in the application-wide maplist under
 * the type, and onResume redraws from it. The bottom button saves when no vehicleId exists and
 * deletes otherwise, and a Handler resets the form after a save.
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

public class TrafficDriveFragment extends ELeHuiBaseFragment implements View.OnClickListener{

	private RelativeLayout rl,goneLayout,roomlistrl, room;
	private TextView time,tv_info,tv_cancel,tv_delete;  //点击。。。弹出层
	/**
	 * Rows of vehicle details shown in listview. The same instance is stored in the application
	 * map, so changes made to it through that map appear in the next redraw.
	 */
	private List<ELeHuiAgendaInfoBean> list;
	
	private ELeHuiEditText etstartsite;
	private ELeHuiEditText etebdsite;
	private EditText etdepict;
	private ListView listview;
	
	private AgendaListViewAdapter adapter;
	private ImageView iv_more,iv_background;
	private Button savenext;
	private DateSelWindow menuWindow;
	
	/**
	 * Gets bean after each accepted time pick, so setTrainBeanlistener must be called before the
	 * user confirms a time.
	 */
	private FoodValuesInterface.getTrafficValue listener;
	/**
	 * Record for this arrangement: times come from the picker or from the loaded data, and the
	 * text fields are copied in only when getValue runs.
	 */
	private ELeHuiAgendaTrainBean bean;
	/**
	 * An empty vehicleId means a new arrangement is being created; a non-empty one turns the
	 * bottom button into a delete button.
	 */
	private String scheduleId,vehicleId;
	/**
	 * Loaded form of the arrangement, built from the host's arrangement or from the server
	 * response and then copied into bean and list.
	 */
	private ELeHuiAgendaTrainBean model;
	private View maskView;
	private TextView tv_bgtitle;
	/**
	 * Stays -1 while no row is chosen; tv_info passes it to the detail screen and tv_delete uses
	 * it as the list index.
	 */
	private int position=-1;// 点击。。。获取到的当前位置
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept in mView, which the time handler passes to hideKey.
		mView = inflater.inflate(R.layout.elehui_driveagenda_layout, container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// bean and list must exist before setInitViewValue, because SetModelDate appends rows to
		// list and writes times into bean.
		bean = new ELeHuiAgendaTrainBean();
		list = new ArrayList<ELeHuiAgendaInfoBean>();
		bean.type = "自驾";
		// Registers the row list under the type string, which is also the TYPE extra sent to
		// TrainMoreActivity.
		ELeHuiApplication.getApplication().maplist.put(bean.type, list);
		
		// These casts require the host to be a TrafficActivity; any other host fails here.
		vehicleId=((TrafficActivity)getActivity()).getVehicleId();
		scheduleId=((TrafficActivity)getActivity()).getScheduleId();
		FindById(view);
		// Runs after FindById because it writes to the views found there.
		setInitViewValue();

		// Skin resources are swapped in only when a skin package path has been chosen.
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			// 从皮肤包皮肤更换背景
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}

	}
	
	private void changeSkin(){
		// The same drawable name is passed for all three states of the button.
		SkinUtil.setViewBackGroundRes(savenext, "next_button.xml", "next_button.xml",  "next_button.xml");
		SkinUtil.setViewBackGroundRes(iv_more,"elehui_add.png",null,null);
	}

	private void FindById(View view) {
		etstartsite = (ELeHuiEditText) view.findViewById(R.id.etstartsite);
		etebdsite = (ELeHuiEditText) view.findViewById(R.id.etebdsite);
		etdepict = (EditText) view.findViewById(R.id.etdepict);
		rl = (RelativeLayout) view.findViewById(R.id.layout);
		listview = (ListView) view.findViewById(R.id.listview);
		iv_more = (ImageView) view.findViewById(R.id.iv_more);
		savenext = (Button) view.findViewById(R.id.savenext);
		time = (TextView) view.findViewById(R.id.time);
		tv_info = (TextView) view.findViewById(R.id.tv_info);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		goneLayout = (RelativeLayout) view.findViewById(R.id.goneLayout);
		maskView = view.findViewById(R.id.maskView);
		roomlistrl = (RelativeLayout) view.findViewById(R.id.roomlistrl);
		room = (RelativeLayout) view.findViewById(R.id.room);
		iv_background = (ImageView) view.findViewById(R.id.iv_background);
		tv_bgtitle = (TextView) view.findViewById(R.id.tv_bgtitle);
		
		savenext.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		time.setOnClickListener(this);
		goneLayout.setOnClickListener(this);
		maskView.setOnClickListener(this);
		savenext.setOnClickListener(this);
		room.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_info.setOnClickListener(this);
		
		// The label tells the user which action onClick will take for the same button.
		if(TextUtils.isEmpty(vehicleId)){
			savenext.setText("保存并继续添加");
		}else{
			savenext.setText("删除");
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The adapter is rebuilt from the shared list each time the fragment resumes, so rows
		// edited through the application map are redrawn.
		setListViewAdapter();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.savenext:
			// Save for a new arrangement, delete for an existing one, matching the label set in
			// FindById.
			if(TextUtils.isEmpty(vehicleId)){
				saveOrUpdateVehicle();
			}else{
				DeleteVehicle(vehicleId);
			}
			break;
			
		case R.id.time:
			// Hides the soft keyboard so the picker popup is not covered.
			ELeHuiUtils.hideKey(mContext, mView);
			menuWindow = new DateSelWindow(getActivity()); 
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			// Start and end are both preset to the current moment.
			menuWindow.InitSetTimeDate(year, month, day, hour, minute, year, month, day, hour, minute);
			menuWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			menuWindow.setOnAppointDateCheckedListener(new DateSelWindow.OnAppointDateCheckedListener() {
				@Override
				public void onDateChecked(int year, int month, int day, int hour, int minute, int yearEnd, int monthEnd, int dayEnd,
						int hourEnd, int minuteEnd) {
					// 时间
					String starttime = year+"-"+(month<10?("0"+month):month)+"-"+(day<10?("0"+day):day)+" "+(hour<10?("0"+hour):hour)+":"+(minute<10?("0"+minute):minute);
					// Each field below 10 gets a leading zero (month 3 and minute 5 become "03"
					// and "05"), so both strings have the fixed-width yyyy-MM-dd HH:mm layout.
					String endtime = yearEnd+"-"+(monthEnd<10?("0"+monthEnd):monthEnd)+"-"+(dayEnd<10?("0"+dayEnd):dayEnd)+" "+(hourEnd<10?("0"+hourEnd):hourEnd)+":"+(minuteEnd<10?("0"+minuteEnd):minuteEnd);
					//时间判断1:年份不符合
					if(year < Integer.parseInt(starttime.substring(0, 4))){
						ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
					}else if(yearEnd > Integer.parseInt(endtime.substring(0, 4))){
						ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
					}else if(((TrafficActivity)getActivity()).getScheduleStartime().compareTo(starttime)>0){
						ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
					}else if(endtime.compareTo(((TrafficActivity)getActivity()).getScheduleEndtime())>0){
						ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
					}else{
						// Only an accepted range is stored, shown and passed to the listener.
						bean.startTime=starttime;
						bean.endTime=endtime;
						time.setText(ELeHuiUtils.showTimeRule(starttime,endtime));
						listener.getvalue(bean);
					}
				}
			});
			break;
		case R.id.room:
			// Opens the detail screen with position -1, which is how this fragment starts a new
			// row.
			Intent it=new Intent(getActivity(),TrainMoreActivity.class);
			it.putExtra("scheduleId", scheduleId);
			it.putExtra("vehicleId", vehicleId);
			it.putExtra("TYPE", bean.type);
			it.putExtra("position",-1);
			startActivity(it);
			break;
		case R.id.tv_info:
			// Opens the chosen row in the detail screen and closes the action popup; position is
			// left unchanged here.
			Intent intent=new Intent(getActivity(),TrainMoreActivity.class);
			intent.putExtra("scheduleId", scheduleId);
			intent.putExtra("vehicleId", vehicleId);
			intent.putExtra("TYPE", bean.type);
			intent.putExtra("position", position);
			startActivity(intent);
			goneLayout.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			break;

		case R.id.maskView:
		case R.id.tv_cancel:
			// Closing the popup by the mask or by cancel clears the chosen row.
			position=-1;
			goneLayout.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			break;

		case R.id.tv_delete:
			// Only rows that already have a rideId are deleted on the server; unsaved rows exist
			// only in the list.
			if(!TextUtils.isEmpty(list.get(position).getRideId())){
				DeleteVehicleDetail(list.get(position).getRideId());
			}
			// The row leaves the local list at once, without waiting for the server reply, and the
			// adapter and heights are rebuilt.
			list.remove(position);
			adapter = new AgendaListViewAdapter(getActivity(), list);
			listview.setAdapter(adapter);
			fixListViewHeight(listview);
			ELeHuiUtils.setListViewHeightBasedOnChildren(listview, getActivity());
			// With no rows left, the placeholder image and title show and the container shrinks to
			// 145 dp.
			if(list.size()==0){
				iv_background.setVisibility(View.VISIBLE);
				tv_bgtitle.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				setRelativelayoutparams(145, true);
			}else{
				listview.setVisibility(View.VISIBLE);
				iv_background.setVisibility(View.GONE);
				tv_bgtitle.setVisibility(View.GONE);
			}
			// Without this reset a later delete would use the old index.
			position=-1;// 删除完毕之后需要将获取到的角标置为-1
			goneLayout.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			break;
		}
		
	}
	
	/**
	 * Copies the three text fields into bean at call time; times are already in bean.
	 */
	public ELeHuiAgendaTrainBean getValue(){
		bean.describe=etdepict.getText().toString();
		bean.destination=etebdsite.getEditTextText();
		bean.fromPlace=etstartsite.getEditTextText();
		return bean;
	}
	
	public void setTrainBeanlistener(FoodValuesInterface.getTrafficValue listener) {
		this.listener = listener;
		}
	
	/**
	 * The popup fades in and slides up from the screen height to its place over 250 ms.
	 */
	private void setVisiAnimation(){
		setDesalinationAnimation(true);
		Animation listLayoutAnim = new TranslateAnimation(0, 0, ELeHuiApplication.getApplication().getScreenHeigh(), 0);
		listLayoutAnim.setDuration(250);
		goneLayout.startAnimation(listLayoutAnim);
		goneLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置渐变弹出动画
	 */
	private void setDesalinationAnimation(final boolean isVisi){
		// isVisi chooses a fade-in (alpha 0 to 1) or a fade-out (1 to 0), each lasting 200 ms.
		Animation alphaAnim = null;
		if(isVisi){
			alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		}else{
			alphaAnim = new AlphaAnimation(1.0f, 0.0f);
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
				// The final visibility is set when the fade ends, so a fade-out really hides the
				// popup.
				if(isVisi){
					goneLayout.setVisibility(View.VISIBLE);
				}else{
					goneLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	
	
	/*
	保存交通信息
	
	路径/mobile/Arrangement/saveOrUpdateVehicle
	moreArranges 为交通明细列表的json串
	*/
	private void saveOrUpdateVehicle(){
		//非空判断
		if(TextUtils.isEmpty(bean.startTime)||TextUtils.isEmpty(bean.endTime)){
			// Checks stop at the first missing value: time, then start place, then destination.
			ELeHuiToast.show(getActivity(), "请输入时间");
		}else if(TextUtils.isEmpty(etstartsite.getEditTextText())){
			ELeHuiToast.show(getActivity(), "请输入出发地");
		}else if(TextUtils.isEmpty(etebdsite.getEditTextText())){
			ELeHuiToast.show(getActivity(), "请输入目的地");
		}else{
			//时间判断
			long value = ELeHuiDate_TimeUtils.getTimeUtils().getDate(bean.startTime, "yyyy-MM-dd HH:mm").getTime()-ELeHuiDate_TimeUtils.getTimeUtils().getDate(bean.endTime, "yyyy-MM-dd HH:mm").getTime();
			// value is start minus end in milliseconds, so zero or less means the start is not
			// after the end; equal times are accepted.
			if(value<=00){
				if(!progress.isShowing()){
					progress.show();
				}
				// Each list row becomes one vehicle entry for the moreArranges JSON.
				List<ELeHuiVehicleBean> vehicles = new ArrayList<ELeHuiVehicleBean>();
				for (int i = 0; i < list.size(); i++) {
					List<PersonVo> persons = new ArrayList<PersonVo>();
					ELeHuiVehicleBean vehicleBean = new ELeHuiVehicleBean();
					// Empty or null text fields are sent as "" so every key appears in the JSON.
					vehicleBean.setRideId(TextUtils.isEmpty(list.get(i).getRideId()) ? "" : list.get(i).getRideId());
					vehicleBean.setTrainNumber(TextUtils.isEmpty(list.get(i).getTrainNumber()) ? "" : list.get(i).getTrainNumber());
					vehicleBean.setSeatNumber(TextUtils.isEmpty(list.get(i).getSeatNumber()) ? "" : list.get(i).getSeatNumber());
					vehicleBean.setDriver(TextUtils.isEmpty(list.get(i).getDriver()) ? "" : list.get(i).getDriver());
					vehicleBean.setTelephone(TextUtils.isEmpty(list.get(i).getTelephone()) ? "" : list.get(i).getTelephone());
					vehicleBean.setVehicleInfor(TextUtils.isEmpty(list.get(i).getVehicleInfor()) ? "" : list.get(i).getVehicleInfor());
					// personType is "1" when the row's only user is the "全部人员" entry, meaning all
					// people, and "0" otherwise.
					if(list.get(i).getUserList().size()==1&&"全部人员".equals(list.get(i).getUserList().get(0).getHeadName())){
						vehicleBean.setPersonType("1");
					}else{
						vehicleBean.setPersonType("0");
					}
					if(list.get(i).getUserList()==null){
						vehicleBean.setPersons(persons);
						vehicles.add(vehicleBean);
					}else{
						persons.clear();
						// Each user maps to a PersonVo: userId becomes personId and nickName
						// becomes personName.
						for (int j = 0; j < list.get(i).getUserList().size(); j++) {
							PersonVo person =new PersonVo();
							person.setType(list.get(i).getUserList().get(j).getType());
							person.setPersonId(list.get(i).getUserList().get(j).getUserId());
							person.setPersonName(list.get(i).getUserList().get(j).getNickName());
							persons.add(person);
						}
						
						vehicleBean.setPersons(persons);
						vehicles.add(vehicleBean);
					}
				}

				//生成json串
				Gson gson = new Gson();
				String moreArrangesJson = "";
				// With no rows, moreArranges is sent as an empty string instead of "[]".
				if (vehicles.size() > 0) {
					moreArrangesJson = gson.toJson(vehicles);
				}
				RequestParams params = new RequestParams();
				// vehicleId is sent empty because this path only runs when the fragment has no
				// vehicleId.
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
				// direction comes from the static value on TrafficActivity.
				params.put("direction", TrafficActivity.DIRECTION);
				params.put("moreArranges", moreArrangesJson);
				ELeHuiHttpClient.post("/mobile/Arrangement/saveOrUpdateVehicle", params, new ELeHuiHttpResponseHandler() {
					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (result == null) {
							ELeHuiToast.show(getActivity(),"请检查网络");
							// Message 99 only dismisses the progress dialog.
							handler.sendEmptyMessage(99);
						} else {
							if(result.isSuccess()){
								ELeHuiToast.show(getActivity(), result.getMessage());
								// Message 0 dismisses the progress dialog and clears the form so
								// another arrangement can be entered.
								handler.sendEmptyMessage(0);
							}
						}
					}
					@Override
					public void onFail(String reason) {
						handler.sendEmptyMessage(99);
						ELeHuiToast.show(getActivity(), reason);
					}
				});
			}else{
				ELeHuiToast.show(getActivity(), "开始时间不能大于结束时间");
			}
			
		}
	}
	
	
	/*
	查询交通
	
	路径 /mobile/Arrangement/findVehicle

	参数 vehicleId 交通ID
	 */

	private void FindVehicle(String vehicleId){
		// With an empty id no request is made.
		if(!TextUtils.isEmpty(vehicleId)){
			RequestParams params=new RequestParams();
			params.put("vehicleId", vehicleId);
			ELeHuiHttpClient.post("/mobile/Arrangement/findVehicle",params,new ELeHuiHttpResponseHandler(){
				@Override
				public void onReceiveResult(ResponseEntity result) {
					if (result == null) {
						ELeHuiToast.show(getActivity(),"请检查网络");
						handler.sendEmptyMessage(99);
					} else {
						if(result.isSuccess()){
							// The parsed response becomes model, and its rows are added to list.
							model = JSON.parseObject(result.getResponseObject(),ELeHuiAgendaTrainBean.class);
							SetModelDate();
						}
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

/*
 * 删除交通
 * /mobile/Arrangement/deleteVehicle

		vehicleId  交通id
*/

	private void DeleteVehicle(String vehicleId){
		// Deletes the whole arrangement; on success the host activity is closed.
		RequestParams params = new RequestParams();
		params.put("vehicleId", vehicleId);
		ELeHuiHttpClient.post("/mobile/Arrangement/deleteVehicle", params, new ELeHuiHttpResponseHandler() {
			@Override
			public void onReceiveResult(ResponseEntity result) {
				if (result == null) {
					ELeHuiToast.show(getActivity(),"请检查网络");
				} else {
					if (result.isSuccess()) {
							// The activity can be gone when the reply arrives, so it is checked
							// before finishing.
							if(getActivity()!=null){
								getActivity().finish();
								ELeHuiToast.show(getActivity(), result.getMessage());
							}
					}
				}
			}
			@Override
			public void onFail(String reason) {
				ELeHuiToast.show(getActivity(), reason);
			}
		});
	}

	/*
 * 删除交通详情
 * /mobile/Arrangement/deleteVehicleDetail

		rideId  交通详情id
*/

	private void DeleteVehicleDetail(String rideId){
		// Deletes one vehicle row on the server; the caller has already removed it locally.
		RequestParams params = new RequestParams();
		params.put("rideId",rideId);
		ELeHuiHttpClient.post("/mobile/Arrangement/deleteVehicleDetail", params, new ELeHuiHttpResponseHandler() {
			@Override
			public void onReceiveResult(ResponseEntity result) {
				if (result == null) {
					ELeHuiToast.show(getActivity(),"请检查网络");
				} else {
					if(result.isSuccess()){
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
	 * Runs on the main thread, so the network callbacks route their UI changes through it.
	 */
	private Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Every message, whatever its what, first closes the progress dialog.
			if(progress.isShowing()){
				progress.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Resets the time to its hint, empties the text fields and the rows, and shows the
				// empty placeholder.
				time.setText("");
				time.setHint("时间");
				etstartsite.setText("");
				etebdsite.setText("");
				etdepict.setText("");
				list.clear();
				iv_background.setVisibility(View.VISIBLE);
				tv_bgtitle.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				setRelativelayoutparams(145,true);
				break;
			}
		}
	};


	/**
	 * Copies model into bean and into the visible fields, then redraws the rows.
	 */
	private void setDate(){
		if(progress.isShowing()){
			progress.dismiss();
		}
		bean.startTime = model.getStartTime();
		bean.endTime = model.getEndTime();
		bean.describe = model.getDescribe();
		bean.fromPlace = model.getFromPlace();
		bean.destination = model.getDestination();
		time.setText(ELeHuiUtils.showTimeRule( model.getStartTime(), model.getEndTime()));
		etebdsite.setText(model.getDestination());
		etdepict.setText(model.getDescribe());
		etstartsite.setText(model.getFromPlace());

		setListViewAdapter();
	}

	/**
	 * Creates a new adapter from list, sizes the list, and switches between the rows and the empty
	 * placeholder.
	 */
	private void setListViewAdapter(){
		adapter = new AgendaListViewAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		fixListViewHeight(listview);

		if(list!=null&&list.size()>0){
			iv_background.setVisibility(View.GONE);
			tv_bgtitle.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}else{
			iv_background.setVisibility(View.VISIBLE);
			tv_bgtitle.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			setRelativelayoutparams(145,true);
		}
		// A row's control button records its index and opens the action popup over a visible mask.
		adapter.setOnCtrlBtnListener(new ELeHuiAdapterInterface() {
			@Override
			public void onCtrlBtnListener(int iposition) {
				position=iposition;
				goneLayout.setVisibility(View.VISIBLE);
				maskView.setVisibility(View.VISIBLE);
				setVisiAnimation();
			}
		});
	}


	/**
	 * Gives the ListView the full height of all its items so every row is drawn without the list
	 * scrolling on its own.
	 */
	public void fixListViewHeight(ListView listView) { 
		      
		    // 如果没有设置数据适配器，则ListView没有子项，返回。    
		    ListAdapter listAdapter = listView.getAdapter();         
		    if (listAdapter == null) {             
		        return;     
		    }     
		    int totalHeight = 0;         
		    for (int index = 0, len = listAdapter.getCount(); index < len; index++) {             
		        View listViewItem = listAdapter.getView(index, null, listView);            
		       
		        // measure(0, 0) passes an UNSPECIFIED spec for both sides, so each item reports
		        // its natural height.
		        listViewItem.measure(0, 0);             
		        totalHeight += listViewItem.getMeasuredHeight();       
		    }      
		    ViewGroup.LayoutParams params = listView.getLayoutParams();    
		    // The sum is in pixels, such as 3 items of 120 px giving 360 px.
		    params.height = totalHeight;         
		    listView.setLayoutParams(params);         

			// The surrounding container gets the same pixel height, so isDp is false.
			setRelativelayoutparams(totalHeight,false);
	}

	/**
	 * isDp true converts a dp value to pixels for the screen density; false uses the value as
	 * pixels.
	 */
	private void setRelativelayoutparams(int totalheight,boolean isDp){
		ViewGroup.LayoutParams params = roomlistrl.getLayoutParams();
		if(isDp){
			params.height = ELeHuiDisplayUtil.dip2px(getActivity(), totalheight);
		}else{
			params.height = totalheight;
		}
		roomlistrl.setLayoutParams(params);
	}

	/**
	 * With no host arrangement, the times default to the schedule's own start and end; otherwise
	 * model is built from the arrangement.
	 */
	private void setInitViewValue(){
		ELeHuiAgendaArrangement arrangement=((TrafficActivity)getActivity()).getAgendaMent();
		if(arrangement==null){
			bean.startTime=((TrafficActivity)getActivity()).getScheduleStartime();
			bean.endTime=((TrafficActivity)getActivity()).getScheduleEndtime();
			time.setText(ELeHuiUtils.showTimeRule(bean.startTime, bean.endTime));
		}else{
			// A model that already exists is reused and overwritten field by field.
			if(model==null){
				model = new ELeHuiAgendaTrainBean();
			}
			model.setVehicleId(vehicleId);
			model.setScheduleId(scheduleId);
			// type and otherType are both set from the arrangement's type id.
			model.setType(arrangement.getTypeId());
			model.setOtherType(arrangement.getTypeId());
			// An empty arrangement time falls back to the matching schedule time.
			model.setStartTime(!TextUtils.isEmpty(arrangement.getStartTime())?arrangement.getStartTime():((TrafficActivity)getActivity()).getScheduleStartime());
			model.setEndTime(!TextUtils.isEmpty(arrangement.getEndTime())?arrangement.getEndTime():((TrafficActivity)getActivity()).getScheduleEndtime());
			model.setFromPlace(arrangement.getPlace());
			model.setLatiude(arrangement.getLatitude());
			model.setLongitude(arrangement.getLongitude());
			model.setDescribe(arrangement.getDescribe());
			model.setDestination(arrangement.getDestination());
			List<ELeHuiVehicleBean> vehicles = new ArrayList<ELeHuiVehicleBean>();
			// A null arrange list leaves vehicles empty, so no rows are added.
			if(arrangement.getArrange()!=null){
				int len=arrangement.getArrange().size();
				for (int i = 0; i < len; i++) {
					ELeHuiVehicleBean vehicleBean = new ELeHuiVehicleBean();
					vehicleBean.setDriver(arrangement.getArrange().get(i).getDriver());
					vehicleBean.setId(arrangement.getArrange().get(i).getRideId());
					vehicleBean.setRideId(arrangement.getArrange().get(i).getRideId());
					vehicleBean.setPersons(arrangement.getArrange().get(i).getPersons());
					vehicleBean.setPersonType(arrangement.getArrange().get(i).getPersonType());
					vehicleBean.setSeatNumber(arrangement.getArrange().get(i).getSeatNumber());
					vehicleBean.setTelephone(arrangement.getArrange().get(i).getTelephone());
					vehicleBean.setVehicleInfor(arrangement.getArrange().get(i).getVehicleInfor());
					vehicles.add(vehicleBean);
				}
			}
			model.setMoreArranges(vehicles);
			// Fills bean, list and the views from the model just built.
			SetModelDate();
		}
	}

	/**
	 * Appends one list row per vehicle in model without clearing list first, then shows the result
	 * through setDate.
	 */
	private void SetModelDate(){
		bean.startTime = model.getStartTime();
		bean.endTime = model.getEndTime();
		// Requires model's moreArranges to be non-null.
		for (int i = 0; i <model.getMoreArranges().size(); i++) {
			ELeHuiAgendaInfoBean infobean=new ELeHuiAgendaInfoBean();
			ELeHuiVehicleBean vehicle=model.getMoreArranges().get(i);
			infobean.setDriver(vehicle.getDriver());
			infobean.setRideId(vehicle.getRideId());
			infobean.setSeatNumber(vehicle.getSeatNumber());
			infobean.setPersonType(vehicle.getPersonType());
			infobean.setTelephone(vehicle.getTelephone());
			// Title is driver, telephone and vehicle info as "A-B(C)".
			infobean.setTitle(vehicle.getDriver()+"-"+vehicle.getTelephone()+"("+vehicle.getVehicleInfor()+")");
			infobean.setTrainNumber(vehicle.getTrainNumber());
			infobean.setVehicleInfor(vehicle.getVehicleInfor());

			ArrayList<ELeHuiAgendaUserInfoBean> userList=new ArrayList<ELeHuiAgendaUserInfoBean>();
			if(vehicle.getPersons()!=null){
				for (PersonVo vo : vehicle.getPersons()) {
					ELeHuiAgendaUserInfoBean userinfobean=new ELeHuiAgendaUserInfoBean();
					userinfobean.setType(vo.getType());
					userinfobean.setUserId(vo.getPersonId());
					userinfobean.setHeadImage(vo.getPhoto());
					String name=vo.getPersonName();
					userinfobean.setNickName(name);
					String headName;
					// headName is the last two characters of a longer name or the one character of
					// a single-character name; this relies on the name having at least one
					// character.
					if(name.length()>1){
						headName=name.substring(name.length()-2,name.length());
					}else{
						headName=name.substring(0,1);
					}
					// The avatar colour comes from ELeHuiUniCodeChange, applied to headName
					// followed by a space.
					int value=ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin(headName+" "));
					userinfobean.setAscllColor(ELeHuiUniCodeChange.getColorValue(getActivity(),value));
					userinfobean.setHeadName(headName);
					userList.add(userinfobean);
				}
			}
			infobean.setUserList(userList);
			// The row carries its people as user beans, which saveOrUpdateVehicle later turns back
			// into PersonVo entries.
			list.add(infobean);
		}
		// setDate also rebuilds the adapter, so the new rows appear at once.
		setDate();
	}


}
