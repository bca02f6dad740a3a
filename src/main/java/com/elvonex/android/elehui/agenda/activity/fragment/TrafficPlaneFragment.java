/*
 * Runs the airplane leg of a traffic arrangement inside TrafficActivity: it shows a time range, an
 * airport field, a description and a list of ride rows, and saves or deletes the vehicle on the
 * server. On view creation it reads the vehicle and schedule ids from the host. If the host has an
 * existing arrangement, the data is copied into model, turned into list rows by SetModelDate and
 * written to the views by setDate. Otherwise the time defaults to the schedule window. Picked
 * times are checked against that window and passed to the listener, and tapping a row opens a
 * bottom panel that views or deletes the entry at position.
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
import java.util.List;

public class TrafficPlaneFragment extends ELeHuiBaseFragment implements View.OnClickListener{
	private TextView time,tv_program,tv_info,tv_cancel,tv_delete;
	private ELeHuiEditText etsite;
	private EditText etdepict;
	/**
	 * Created anew on every tap of the time field.
	 */
	private DateSelWindow menuWindow; //选择日期的弹出框
	private Button savenext;//下一步
	private RelativeLayout rl,roomlistrl;//主布局
	private ImageView iv_more,iv_background;
	private ListView listview;
	/**
	 * Ride rows shown in the list view. The same object is registered in the application's maplist
	 * under bean.type, so it can also be reached from there.
	 */
	private List<ELeHuiAgendaInfoBean> list; 
	private AgendaListViewAdapter adapter;
	/**
	 * Holds the values being edited: type, start/end time, place and description. It is what
	 * getValue returns and what the listener receives.
	 */
	private ELeHuiAgendaTrainBean bean;
	private FoodValuesInterface.getTrafficValue listener;
	/**
	 * Source data for pre-filling, either built from the host's arrangement or parsed from a
	 * findVehicle response.
	 */
	private ELeHuiAgendaTrainBean model;
	private View maskView;
	private RelativeLayout goneLayout;
	/**
	 * Index of the row whose panel is open, or -1 when none is chosen.
	 */
	private int position =-1;
	private String vehicleId,scheduleId;
	private TextView tv_bgtitle;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.elehui_planeagenda_layout, container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bean = new ELeHuiAgendaTrainBean();
		list = new ArrayList<ELeHuiAgendaInfoBean>();
		bean.type = "飞机";
		ELeHuiApplication.getApplication().maplist.put(bean.type, list);
		// The ids must be read before FindById, because it picks the button label from vehicleId.
		vehicleId = ((TrafficActivity)getActivity()).getVehicleId();
		scheduleId = ((TrafficActivity)getActivity()).getScheduleId();
		FindById(view);
		// Seeds times and rows before any skin change is applied.
		setInitViewValue();
		//在onViewCreated方法中进行换肤处理
		if(!TextUtils.isEmpty(SkinUtil.choosedSkinPath)){
			Common.debugE("路径--"+SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}
	private void changeSkin() {
		SkinUtil.setViewBackGroundRes(savenext, "next_button.xml", "next_button.xml", "next_button.xml");
		SkinUtil.setViewBackGroundRes(iv_more, "elehui_add.png", null, null);
	}
	/**
	 * Binds the views and registers this fragment as click handler. An empty vehicleId means a new
	 * entry, so the button saves; otherwise the same button deletes.
	 */
	private void FindById(View view){
		time = (TextView)view.findViewById(R.id.time);
		etsite = (ELeHuiEditText)view.findViewById(R.id.etsite);
		etdepict = (EditText)view.findViewById(R.id.etdepict);
		rl = (RelativeLayout)view.findViewById(R.id.main);
		listview = (ListView)view.findViewById(R.id.listview);
		iv_more = (ImageView)view.findViewById(R.id.iv_more);
		tv_program = (TextView)view.findViewById(R.id.tv_program);
		savenext = (Button)view.findViewById(R.id.savenext);
		tv_info = (TextView)view.findViewById(R.id.tv_info);
		tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
		tv_delete = (TextView)view.findViewById(R.id.tv_delete);
		goneLayout = (RelativeLayout)view.findViewById(R.id.goneLayout);
		maskView = view.findViewById(R.id.maskView);
		roomlistrl = (RelativeLayout)view.findViewById(R.id.roomlistrl);
		iv_background = (ImageView)view.findViewById(R.id.iv_background);
		tv_bgtitle = (TextView)view.findViewById(R.id.tv_bgtitle);
		savenext.setOnClickListener(this);
		tv_program.setOnClickListener(this);
		time.setOnClickListener(this);
		goneLayout.setOnClickListener(this);
		maskView.setOnClickListener(this);
		savenext.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_info.setOnClickListener(this);
		if(TextUtils.isEmpty(vehicleId)){
			savenext.setText("保存并继续添加");
		}else{
			savenext.setText("删除");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.time:
			ELeHuiUtils.hideKey(mContext, mView);
			//实例化DateSelWindow
			menuWindow = new DateSelWindow(getActivity());
			// Expects both times as "yyyy-MM-dd HH:mm": chars 0-4 are the year, 5-7 the month,
			// 8-10 the day, 11-13 the hour and 14-16 the minute. The month is passed to the picker
			// lowered by one.
			menuWindow.InitSetTimeDate(Integer.parseInt(bean.startTime.substring(0, 4)),Integer.parseInt(bean.startTime.substring(5, 7))-1 , Integer.parseInt(bean.startTime.substring(8, 10)), Integer.parseInt(bean.startTime.substring(11, 13)), Integer.parseInt(bean.startTime.substring(14, 16)), Integer.parseInt(bean.endTime.substring(0, 4)), Integer.parseInt(bean.endTime.substring(5, 7))-1,Integer.parseInt(bean.endTime.substring(8, 10)),Integer.parseInt(bean.endTime.substring(11, 13)),Integer.parseInt(bean.endTime.substring(14, 16)));
			// 显示窗口
			menuWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
			menuWindow.setOnAppointDateCheckedListener(new DateSelWindow.OnAppointDateCheckedListener() {
				public void onDateChecked(int year,int month, int day,int hour,int minute,int yearEnt,int monthEnd,int dayEnd,int hourEnd,int minuteEnd) {
					// Zero-pads each part so the string keeps the fixed "yyyy-MM-dd HH:mm" shape,
					// e.g. month 3 becomes "03" and 12 stays "12".
					String starttime = year+"-"+(month<10?"0"+month:month)+"-"+(day<10?"0"+day:day)+" "+(hour<10?"0"+hour:hour)+":"+(minute<10?"0"+minute:minute);
					String endtime = yearEnt+"-"+(monthEnd<10?"0"+monthEnd:monthEnd)+"-"+(dayEnd<10?"0"+dayEnd:dayEnd)+" "+(hourEnd<10?"0"+hourEnd:hourEnd)+":"+(minuteEnd<10?"0"+minuteEnd:minuteEnd);
					if(year<Integer.parseInt(starttime.substring(0, 4))){
						ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
					}else if(yearEnt>Integer.parseInt(endtime.substring(0, 4))){
						ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
					}else if(((TrafficActivity)getActivity()).getScheduleStartime().compareTo(starttime)>0){
						ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
					}else if(endtime.compareTo(((TrafficActivity)getActivity()).getScheduleEndtime())>0){
						ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
					}else{
						// Only a range inside the schedule window is stored. It is then pushed to
						// the listener, which must have been set through setTrainBeanlistener
						// beforehand.
						bean.startTime = starttime;
						bean.endTime = endtime;
						time.setText(ELeHuiUtils.showTimeRule(starttime, endtime));
						listener.getvalue(bean);
					}
				}
			});
			break;
		case R.id.savenext:
			// The same button saves when there is no vehicle id yet and deletes the existing
			// vehicle otherwise.
			if(TextUtils.isEmpty(vehicleId)){
				saveOrUpdateVehicle();
			}else{
				DeleteVehicle(vehicleId);
			}
			break;
		case R.id.tv_program: //添加行程 
			Intent it = new Intent(getActivity(), TrainMoreActivity.class);
			it.putExtra("scheduleId", scheduleId);
			it.putExtra("vehicleId", vehicleId);
			it.putExtra("TYPE", bean.type);
			// -1 tells TrainMoreActivity to add a new row rather than edit one.
			it.putExtra("position", -1);
			startActivity(it);
			break;
		case R.id.maskView:
			position = -1;
			goneLayout.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			break;
		case R.id.tv_cancel:
			goneLayout.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			position = -1;
			break;
		case R.id.tv_info:
			Intent it1 = new Intent(getActivity(), TrainMoreActivity.class);
			it1.putExtra("scheduleId", scheduleId);
			it1.putExtra("vehicleId", vehicleId);
			it1.putExtra("TYPE", bean.type);
			// Passes the index of the row whose panel is open, so the detail screen opens that
			// entry.
			it1.putExtra("position", position);
			startActivity(it1);
			goneLayout.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			break;
		case R.id.tv_delete:
			// A row with a ride id already exists on the server and is deleted there too. Rows
			// without one exist only locally.
			if(!TextUtils.isEmpty(list.get(position).getRideId())){
				DeleteVehicleDetail(list.get(position).getRideId());
			}
			list.remove(position);
			// Rebuilds the adapter and resizes the list so the container height follows the
			// shorter list.
			adapter =  new AgendaListViewAdapter(getActivity(), list);
			listview.setAdapter(adapter);
			fixListViewHeight(listview);
			ELeHuiUtils.setListViewHeightBasedOnChildren(listview,getActivity());
			if(list.size()==0){
				iv_background.setVisibility(View.VISIBLE);
				tv_bgtitle.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				// With no rows left, shows the empty placeholder and sets the container to a fixed
				// 145 dp.
				setRelativelayoutparams(145 , true);
			}else{
				listview.setVisibility(View.VISIBLE);
				iv_background.setVisibility(View.GONE);
				tv_bgtitle.setVisibility(View.GONE);
			}
			position =-1;
			goneLayout.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the list each time the fragment returns, so changes made to the shared list
		// while another screen was open become visible.
		setListViewAdapter();
	}
	public void setTrainBeanlistener(FoodValuesInterface.getTrafficValue listener) {
		this.listener = listener;
	}
	/**
	 * 设置显示动画
	 */
	private void setVisiAnimation() {
		setDesalinationAnimation(true);
		// Slides the panel up from one screen height below its place to its final position.
		Animation animation = new TranslateAnimation(0, 0, ELeHuiApplication.getApplication().getScreenHeigh(), 0);
		animation.setDuration(250);
		goneLayout.startAnimation(animation);
		goneLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置渐变的动画效果/显示
	 */
	private void setDesalinationAnimation(boolean isVisi) {
		Animation alphaAnim;
		if (isVisi) {
			alphaAnim = new AlphaAnimation(0, 1);
		} else {
			alphaAnim = new AlphaAnimation(1, 0);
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
	
	/**
	 * Every message first closes the progress dialog. Message 0, sent after a successful save,
	 * also clears the form and the rows so another entry can be added. Message 99 does nothing
	 * more.
	 */
	private Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (progress.isShowing()) {
				progress.dismiss();
			}
			switch (msg.what) {
			case 0:
				time.setText("");
				time.setHint("时间");
				etsite.setText("");
				etdepict.setText("");
				list.clear();
				iv_background.setVisibility(View.VISIBLE);
				tv_bgtitle.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				setRelativelayoutparams(145, true);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Checks in order that a time is set, that the airport field is filled and that the start is
	 * not after the end. It then packs each row into an ELeHuiVehicleBean and posts everything as
	 * one form.
	 */
	private void saveOrUpdateVehicle(){
		if(TextUtils.isEmpty(bean.startTime)||TextUtils.isEmpty(bean.endTime)){
			ELeHuiToast.show(getActivity(), "请输入时间");
		}else{
			if(TextUtils.isEmpty(etsite.getEditTextText())){
				ELeHuiToast.show(getActivity(), "机场地点不能为空");
			}else{
				// Start minus end in milliseconds; zero or below means the start is not later than
				// the end, so equal times pass.
				if(ELeHuiDate_TimeUtils.getTimeUtils().getDate(bean.startTime, "yyyy-MM-dd HH:mm").getTime()-ELeHuiDate_TimeUtils.getTimeUtils().getDate(bean.endTime, "yyyy-MM-dd HH:mm").getTime()<=0){
					if(!progress.isShowing()){
						progress.show();
					}
					List<ELeHuiVehicleBean> ls = new ArrayList<ELeHuiVehicleBean>();
					for(int i = 0 ;i<list.size();i++){
						List<PersonVo> lis = new ArrayList<PersonVo>();
						ELeHuiVehicleBean vb = new ELeHuiVehicleBean();
						vb.setRideId(TextUtils.isEmpty(list.get(i).getRideId())?"":list.get(i).getRideId());
						vb.setTrainNumber(TextUtils.isEmpty(list.get(i).getTrainNumber())?"":list.get(i).getTrainNumber());
						vb.setSeatNumber(TextUtils.isEmpty(list.get(i).getSeatNumber())?"":list.get(i).getSeatNumber());
						vb.setDriver(TextUtils.isEmpty(list.get(i).getDriver())?"":list.get(i).getDriver());
						vb.setTelephone(TextUtils.isEmpty(list.get(i).getTelephone())?"":list.get(i).getTelephone());
						vb.setVehicleInfor(TextUtils.isEmpty(list.get(i).getVehicleInfor())?"":list.get(i).getVehicleInfor());
						// A row whose only person is the "全部人员" entry is sent with personType "1";
						// any other set of people is sent as "0".
						if(list.get(i).getUserList().size()==1 && "全部人员".equals(list.get(i).getUserList().get(0).getHeadName())){
							vb.setPersonType("1");
						}else{
							vb.setPersonType("0");
						}
						if(list.get(i).getUserList()!=null){
							lis.clear();
							for(int j = 0;j<list.get(i).getUserList().size();j++){
								PersonVo p = new PersonVo();
								p.setType(list.get(i).getUserList().get(j).getType());
								// The person's userId becomes the server's personId, and nickName
								// becomes personName.
								p.setPersonId(list.get(i).getUserList().get(j).getUserId());
								p.setPersonName(list.get(i).getUserList().get(j).getNickName());
								lis.add(p);
							}
							vb.setPersons(lis);
							ls.add(vb);
						}else{
							vb.setPersons(lis);
							ls.add(vb);
						}
					}
					Gson gson = new Gson();
					String str = "";
					// With no rows, moreArranges is sent as an empty string instead of a JSON
					// array.
					if(ls.size()>0){
						str = gson.toJson(ls);
					}
					RequestParams params = new RequestParams();
					params.put("vehicleId", vehicleId);
					params.put("scheduleId", scheduleId);
					params.put("type", bean.type);
					params.put("otherType", "");
					params.put("startTime", bean.startTime);
					params.put("endTime", bean.endTime);
					params.put("fromPlace", etsite.getEditTextText());
					params.put("longitude", "");
					params.put("latitude", "");
					params.put("destination", "");
					params.put("describe", etdepict.getText().toString());
					// The direction comes from a static field of TrafficActivity, not from this
					// screen.
					params.put("direction", TrafficActivity.DIRECTION);
					params.put("moreArranges", str);
					ELeHuiHttpClient.post("/mobile/Arrangement/saveOrUpdateVehicle", params, new ELeHuiHttpResponseHandler() {

						@Override
						public void onReceiveResult(ResponseEntity result) {
							// A null result means no response. Message 99 then only closes the
							// progress dialog, while success sends 0 to reset the form.
							if(result==null){
								ELeHuiToast.show(getActivity(), "请检查网络");
								handler.sendEmptyMessage(99);
							}else{
								if(result.isSuccess()){
									ELeHuiToast.show(getActivity(), result.getMessage());
									handler.sendEmptyMessage(0);
								}
							}
						}

						@Override
						public void onFail(String reason) {
							ELeHuiToast.show(getActivity(), reason); 
							handler.sendEmptyMessage(99);
						}
					});
				}else{
					ELeHuiToast.show(getActivity(), "开始时间不能大于结束时间");
				}
			}
		}
	}
	/**
	 * Copies the text fields into bean before returning it, because time changes are the only ones
	 * written to bean immediately.
	 */
	public ELeHuiAgendaTrainBean getValue(){
		bean.describe = etdepict.getText().toString();
		bean.fromPlace = etsite.getEditTextText();
		return bean;
	}
	/**
	 * Loads one vehicle by id, parses the response into model and builds the rows from it. An
	 * empty id sends no request.
	 */
	private void FindVehicle(String vehicleId){
		if(!TextUtils.isEmpty(vehicleId)){
			RequestParams params = new RequestParams();
			params.put("vehicleId", vehicleId);
			ELeHuiHttpClient.post("/mobile/Arrangement/findVehicle", params, new ELeHuiHttpResponseHandler() {

				@Override
				public void onReceiveResult(ResponseEntity result) {
					if(result==null){
						ELeHuiToast.show(getActivity(), "请检查网络");
						handler.sendEmptyMessage(99);
					}else{
						if(result.isSuccess()){
							model = JSON.parseObject(result.getResponseObject(), ELeHuiAgendaTrainBean.class);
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
	private void DeleteVehicle(String vehicleId){							
		RequestParams params = new RequestParams();
		params.put("vehicleId", vehicleId);
		ELeHuiHttpClient.post("/mobile/Arrangement/deleteVehicle", params, new ELeHuiHttpResponseHandler() {

			@Override
			public void onReceiveResult(ResponseEntity result) {
				if(result==null){
					ELeHuiToast.show(getActivity(), "请检查网络");
				}else{
					if(result.isSuccess()){
						// The response can arrive after the fragment has been detached, so the
						// host is closed only while it is still attached.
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
	/**
	 * Removes one ride row on the server. Local removal is done by the caller regardless of the
	 * response.
	 */
	private void DeleteVehicleDetail(String rideId){							
		RequestParams params = new RequestParams();
		params.put("rideId", rideId);
		ELeHuiHttpClient.post("/mobile/Arrangement/deleteVehicleDetail", params, new ELeHuiHttpResponseHandler() {

			@Override
			public void onReceiveResult(ResponseEntity result) {
				if(result==null){
					ELeHuiToast.show(getActivity(), "请检查网络");
				}else{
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
	 * Copies model's times and texts into bean and the input views, then redraws the list.
	 */
	private void setDate(){
		if (progress.isShowing()) {
			progress.dismiss();
		}
		bean.startTime = model.getStartTime();
		bean.endTime = model.getEndTime();
		bean.describe = model.getDescribe();
		bean.fromPlace = model.getFromPlace();
		bean.destination = model.getDestination();
		time.setText(ELeHuiUtils.showTimeRule(model.getStartTime(), model.getEndTime()));
		etdepict.setText(model.getDescribe());
		etsite.setText(model.getFromPlace());
		setListViewAdapter();
	}

	/**
	 * Creates a fresh adapter over the current list, sizes the list view and switches between list
	 * and empty placeholder. It also hooks row buttons to record the index and open the panel.
	 */
	private void setListViewAdapter(){
		adapter =  new AgendaListViewAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		fixListViewHeight(listview);
		if(list!=null && list.size()>0){
			iv_background.setVisibility(View.GONE);
			tv_bgtitle.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}else{
			iv_background.setVisibility(View.VISIBLE);
			tv_bgtitle.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			setRelativelayoutparams(145 , true);
		}
		adapter.setOnCtrlBtnListener(new ELeHuiAdapterInterface() {
			@Override
			public void onCtrlBtnListener(int iposition) {
				// Stored so the panel's view and delete actions know which row they act on.
				position = iposition;
				goneLayout.setVisibility(View.VISIBLE);
				maskView.setVisibility(View.VISIBLE);
				setVisiAnimation();
			}
		});
	}
	/**
	 * 按所有子项的高度设置ListView的高度
	 * @param listView
	 */
	public void fixListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int index = 0; index < len; index++) {
				View listViewItem = listAdapter.getView(index, null, listView);
				listViewItem.measure(0, 0);
				totalHeight += listViewItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;
			listView.setLayoutParams(params);
			// The summed height is already in pixels, so it is applied without conversion.
			setRelativelayoutparams(totalHeight , false);
		}
	}
	/**
	 * When boo is true the height is taken as dp and converted, e.g. 145 dp; when false it is used
	 * as raw pixels.
	 */
	private void setRelativelayoutparams(int height , boolean boo){
		ViewGroup.LayoutParams parapms = roomlistrl.getLayoutParams();
		if(boo){
			parapms.height = ELeHuiDisplayUtil.dip2px(getActivity(), height);
		}else{
			parapms.height = height;
		}
		roomlistrl.setLayoutParams(parapms);
	}
	private void setInitViewValue(){
		ELeHuiAgendaArrangement ment= ((TrafficActivity)getActivity()).getAgendaMent();
		// With no existing arrangement, the editable range starts as the whole schedule window.
		if(ment==null){
			bean.startTime = ((TrafficActivity)getActivity()).getScheduleStartime();
			bean.endTime = ((TrafficActivity)getActivity()).getScheduleEndtime();
			time.setText(ELeHuiUtils.showTimeRule(bean.startTime, bean.endTime));
		}else{
			if(model==null){
				model = new ELeHuiAgendaTrainBean();
			}
			model.setVehicleId(vehicleId);
			model.setScheduleId(scheduleId);
			model.setType(ment.getTypeId());
			model.setOtherType(ment.getTypeId());
			model.setOtherType(ment.getTypeId());
			// An empty start or end time on the arrangement falls back to the schedule's own
			// bound.
			model.setStartTime(!TextUtils.isEmpty(ment.getStartTime())?ment.getStartTime():((TrafficActivity)getActivity()).getScheduleStartime());
			model.setEndTime(!TextUtils.isEmpty(ment.getEndTime())?ment.getEndTime():((TrafficActivity)getActivity()).getScheduleEndtime());
			model.setFromPlace(ment.getPlace());
			model.setLatiude(ment.getLatitude());
			model.setLongitude(ment.getLongitude());
			model.setDescribe(ment.getDescribe());
			model.setDestination(ment.getDestination());
			List<ELeHuiVehicleBean> lis = new ArrayList<ELeHuiVehicleBean>();
			if(ment.getArrange()!=null){
				int len = ment.getArrange().size();
				for(int i = 0;i<len;i++){
					ELeHuiVehicleBean ban = new ELeHuiVehicleBean();
					ban.setDriver(ment.getArrange().get(i).getDriver());
					// The ride id is stored both as id and as rideId.
					ban.setId(ment.getArrange().get(i).getRideId());
					ban.setRideId(ment.getArrange().get(i).getRideId());
					ban.setPersons(ment.getArrange().get(i).getPersons());
					ban.setPersonType(ment.getArrange().get(i).getPersonType());
					ban.setSeatNumber(ment.getArrange().get(i).getSeatNumber());
					ban.setTrainNumber(ment.getArrange().get(i).getTrainNumber());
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
	 * Turns each arrangement of model into a list row and appends it, then calls setDate. The list
	 * is appended to and not cleared here.
	 */
	private void SetModelDate(){
		bean.startTime = model.getStartTime();
		bean.endTime = model.getEndTime();
		for(int i = 0;i<model.getMoreArranges().size();i++){
			ELeHuiAgendaInfoBean infobean = new ELeHuiAgendaInfoBean();
			ELeHuiVehicleBean vehicle = model.getMoreArranges().get(i);
			infobean.setDriver(vehicle.getDriver());
			infobean.setRideId(vehicle.getRideId());
			infobean.setSeatNumber(vehicle.getSeatNumber());
			infobean.setPersonType(vehicle.getPersonType());
			infobean.setTelephone(vehicle.getTelephone());
			// Title is seat number, "-", "人员" and the train number in brackets, e.g. seat "A" and
			// train "X1" give "A-人员(X1)".
			infobean.setTitle(new StringBuilder().append(vehicle.getSeatNumber()).append("-").append("人员").append("(").append(vehicle.getTrainNumber()).append(")").toString());
			infobean.setTrainNumber(vehicle.getTrainNumber());
			infobean.setVehicleInfor(vehicle.getVehicleInfor());
			ArrayList<ELeHuiAgendaUserInfoBean> lisvo = new ArrayList<ELeHuiAgendaUserInfoBean>();
			if(vehicle.getPersons()!=null){
				for(PersonVo vo : vehicle.getPersons()){
					ELeHuiAgendaUserInfoBean userinfobean = new ELeHuiAgendaUserInfoBean();
					userinfobean.setType(vo.getType());
					userinfobean.setUserId(vo.getPersonId());
					userinfobean.setHeadImage(vo.getPhoto());
					String name = vo.getPersonName();
					userinfobean.setNickName(name);
					String s = "";
					// The head label is the last two characters of the name, or its only character
					// for a one-character name.
					if(name.length()>1){
						s = name.substring(name.length()-2, name.length());
					}else{
						s = name.substring(0, 1);
					}
					// The label's pinyin, with a space appended, is turned into a number that
					// picks the avatar colour, so equal labels get equal colours.
					int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin(s + " "));
					userinfobean.setAscllColor(ELeHuiUniCodeChange.getColorValue(getActivity(),value));
					userinfobean.setHeadName(s);
					lisvo.add(userinfobean);
				}
			}
			infobean.setUserList(lisvo);
			list.add(infobean);
		}
		setDate();
	}
}
