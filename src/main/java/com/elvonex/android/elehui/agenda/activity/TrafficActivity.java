/*
 * A screen for creating or editing one transport arrangement (train, flight, bus, self-drive or
 * other) within a schedule. onCreate reads the launch extras and picks the fragment for the type
 * code FLAG ("0" to "4", empty treated as "0"). The bottom tabs switch between fragments that are
 * created lazily, hidden and shown, so what was typed into each one survives tab changes. Save
 * copies the visible fragment's values into bean, then saveOrUpdateVehicle validates them and
 * merges the per-vehicle entries held in the application-wide maplist. It posts everything to the
 * server, and the handler returns the updated arrangement with result code 2 once the server
 * reports success.
 */
package com.elvonex.android.elehui.agenda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragmentActivity;
import com.elvonex.android.elehui.FragmentCallback;
import com.elvonex.android.elehui.FragmentUtils;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.activity.fragment.TrafficBusFragment;
import com.elvonex.android.elehui.agenda.activity.fragment.TrafficDriveFragment;
import com.elvonex.android.elehui.agenda.activity.fragment.TrafficOtherFragment;
import com.elvonex.android.elehui.agenda.activity.fragment.TrafficPlaneFragment;
import com.elvonex.android.elehui.agenda.activity.fragment.TrafficTrainFragment;
import com.elvonex.android.elehui.agenda.inteface.FoodValuesInterface;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaArrangement;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaDetailsInfoArrange;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaInfoBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaTrainBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiVehicleBean;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.homepage.view.TabView;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDate_TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 交通日程安排
 */
public class TrafficActivity extends ELeHuiBaseFragmentActivity implements
		TabView.OnTabChangeListener, FragmentCallback, View.OnClickListener {

	private RelativeLayout titlerl;
	/**
	 * One slot per transport type. Each is created either in onCreate or on the first tap of its
	 * tab, and is then reused, so its input fields keep their values while hidden.
	 */
	private TrafficTrainFragment trainFragment;
	private TrafficPlaneFragment planeFragment;
	private TrafficBusFragment busFragment;
	private TrafficDriveFragment driverFragment;
	private TrafficOtherFragment otherFragment;

	/**
	 * Static, so the value outlives this screen and is shared by every instance. Each opening resets
	 * it to "去程"; it is overwritten from the arrangement when editing and by the go/return buttons,
	 * and sent as "direction" when saving.
	 */
	public static String DIRECTION = "去程";
	private LinearLayout titlell;
	private TextView titleName;

	/**
	 * title
	 */
	private RelativeLayout title;

	/**
	 * 底部选项卡按钮
	 */

	private TextView tvtrain;
	private TextView tvplane;
	private TextView tvbus;
	private TextView tvdriver;
	private TextView tvother;

	/**
	 * 修改或保存按钮
	 */
	private TextView title_save;

	private ImageView iv_traffic;
	private TextView tv_go;
	private TextView tv_come;

	/**
	 * Current transport type code: "0" train, "1" plane, "2" bus, "3" drive, "4" other, matching
	 * the fragment built for each. It selects which fragment save reads from and is rewritten by
	 * every tab tap.
	 */
	private String sflag;

	/**
	 * Id of the vehicle arrangement being edited, taken from the launch extras and sent as
	 * "vehicleId". getVehicleId hides it once the type differs from firsttype.
	 */
	private String vehicleId;
	private String scheduleId;
	private String scheduleStarttime;
	private String scheduleEndtime;
	/**
	 * Working copy of the form. The fragment listeners keep startTime and endTime current, while
	 * the remaining fields are copied in only when save is pressed.
	 */
	private ELeHuiAgendaTrainBean bean;

	private Context mContext;

	private FragmentManager mFragmentManager;

	private Fragment mCurrentFragment;
	/*返回键按钮*/
	private ImageView ivback;

	/**
	 * Non-null means an existing arrangement is being edited, which switches the title bar to a
	 * fixed caption. On save it is created if missing, filled and returned to the caller as
	 * "CONTENT".
	 */
	private ELeHuiAgendaArrangement agendament = null;
	private FragmentTransaction transaction;
	/**
	 * Set at the start of every click to the fragment on screen, so that switchContent can hide it
	 * after the click has chosen a new mCurrentFragment.
	 */
	private Fragment fromFragment;
	/**
	 * Type code at launch after normalisation. Comparing it with sflag tells getVehicleId and
	 * getAgendaMent whether the user has switched to a different transport type.
	 */
	private String firsttype;

	/**
	 * findbyID must run first because every branch below touches the views it looks up. DIRECTION
	 * is static, so it is reset here so that a value left over from an earlier screen does not
	 * leak into a new one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.elehui_trafficagenda_layout);
		findbyID();
		mContext = this;
		bean = new ELeHuiAgendaTrainBean();
		agendament = (ELeHuiAgendaArrangement) getIntent().getSerializableExtra(
				"CONTENT");
		Bundle bundle = getIntent().getExtras();
		scheduleId = bundle.getString("scheduleId");
		scheduleStarttime = bundle.getString("scheduleStarttime");
		scheduleEndtime = bundle.getString("scheduleEndtime");
		sflag = bundle.getString("FLAG");
		vehicleId = bundle.getString("vehicleId");
		DIRECTION = "去程";

		int trafficColor = this.getResources().getColor(R.color.black);
		// An empty or missing FLAG is normalised to "0", so the later equals checks and firsttype
		// both see "0". For example, FLAG null opens the train fragment with firsttype "0".
		if ("0".equals(sflag) || TextUtils.isEmpty(sflag)) {
			this.sflag = "0";
			trainFragment = new TrafficTrainFragment();
			mCurrentFragment = trainFragment;
			SkinUtil.setViewBackGroundRes(iv_traffic, "elehui_huoche_add.png",null,null);
			tvtrain.setTextColor(trafficColor);
			// The listener copies only the two time fields into bean. Whatever else the fragment
			// holds reaches bean through getValue when save is pressed.
			trainFragment.setTrainBeanlistener(new FoodValuesInterface.getTrafficValue() {
				@Override
				public void getvalue(ELeHuiAgendaTrainBean trainbean) {
					bean.startTime = trainbean.startTime;
					bean.endTime = trainbean.endTime;
				}
			});

		} else if ("1".equals(sflag)) {
			planeFragment = new TrafficPlaneFragment();
			mCurrentFragment = planeFragment;
			tvplane.setTextColor(trafficColor);
			SkinUtil.setViewBackGroundRes(iv_traffic, "elehui_traffic_add.png",null,null);
			planeFragment.setTrainBeanlistener(new FoodValuesInterface.getTrafficValue() {

				@Override
				public void getvalue(ELeHuiAgendaTrainBean trainbean) {
					bean.startTime = trainbean.startTime;
					bean.endTime = trainbean.endTime;

				}
			});

		} else if ("2".equals(sflag)) {
			tvbus.setTextColor(trafficColor);
			busFragment = new TrafficBusFragment();
			mCurrentFragment = busFragment;
			SkinUtil.setViewBackGroundRes(iv_traffic, "elehui_daba_add.png",null,null);
			busFragment.setTrainBeanlistener(new FoodValuesInterface.getTrafficValue() {

				@Override
				public void getvalue(ELeHuiAgendaTrainBean trainbean) {
					bean.startTime = trainbean.startTime;
					bean.endTime = trainbean.endTime;
				}
			});
		} else if ("3".equals(sflag)) {
			tvdriver.setTextColor(trafficColor);
			driverFragment = new TrafficDriveFragment();
			mCurrentFragment = driverFragment;
			SkinUtil.setViewBackGroundRes(iv_traffic, "elehui_zijia_add.png",null,null);
			driverFragment.setTrainBeanlistener(new FoodValuesInterface.getTrafficValue() {

				@Override
				public void getvalue(ELeHuiAgendaTrainBean trainbean) {
					bean.startTime = trainbean.startTime;
					bean.endTime = trainbean.endTime;
				}
			});

		} else if ("4".equals(sflag)) {
			tvother.setTextColor(trafficColor);
			otherFragment = new TrafficOtherFragment();
			mCurrentFragment = otherFragment;
			SkinUtil.setViewBackGroundRes(iv_traffic, "elehui_else_add.png",null,null);
			otherFragment.setTrainBeanlistener(new FoodValuesInterface.getTrafficValue() {

				@Override
				public void getvalue(ELeHuiAgendaTrainBean trainbean) {
					bean.startTime = trainbean.startTime;
					bean.endTime = trainbean.endTime;
				}
			});
		}

		// Captured after normalisation. If the screen opens with "2" and the user then taps the
		// train tab, sflag becomes "0", so getVehicleId returns "" and getAgendaMent returns null.
		firsttype = sflag;
		mFragmentManager = getSupportFragmentManager();
		// The first fragment is added, not replaced, so that switchContent can later hide it and
		// add or show the others in the same container.
		transaction = mFragmentManager.beginTransaction();
		transaction.add(R.id.layout_content, mCurrentFragment);
		transaction.commitAllowingStateLoss();

		// A non-empty chosen skin path means the title and icons are loaded as image files by
		// SkinUtil. Otherwise the built-in drawables are used.
		if(!TextUtils.isEmpty(SkinUtil.choosedSkinPath)){//修改底图后的界面显示
			Common.debugE("路径--"+SkinUtil.choosedSkinPath);
			setSkin();
		}else{//初始化界面显示
			setinitViewstate();
		}
	}

	/**
	 *  初始化界面显示
	 */
	private  void setinitViewstate(){
		if (agendament == null) {
			titlell.setVisibility(View.VISIBLE);
			titleName.setVisibility(View.GONE);
			tv_go.setBackgroundResource(R.drawable.elehui_title_left);
			tv_come.setBackgroundResource(R.drawable.elehui_title_right_bg);
			if ("0".equals(sflag) || sflag == null) {
				iv_traffic.setBackgroundResource(R.drawable.elehui_huoche_add);
			} else if ("1".equals(sflag)) {
				iv_traffic
						.setBackgroundResource(R.drawable.elehui_traffic_add);
			}
			else if ("2".equals(sflag)) {
				iv_traffic.setBackgroundResource(R.drawable.elehui_daba_add);
			}
			else if ("3".equals(sflag)) {
				iv_traffic
						.setBackgroundResource(R.drawable.elehui_zijia_add);
			}
			else if ("4".equals(sflag)) {
				iv_traffic
						.setBackgroundResource(R.drawable.elehui_else_add);
			}
		} else if (agendament != null) {
			titlerl.setVisibility(View.GONE);
			DIRECTION = agendament.getDirection();
			titlell.setVisibility(View.GONE);
			titleName.setVisibility(View.VISIBLE);
			if ("0".equals(sflag) || sflag == null) {
				titleName.setText("列车安排");
			} else if ("1".equals(sflag)) {
				titleName.setText("航班安排");
			}
			else if ("2".equals(sflag)) {
				titleName.setText("大巴安排");
			}
			else if ("3".equals(sflag)) {
				titleName.setText("自驾安排");
			}
			else if ("4".equals(sflag)) {
				titleName.setText("其他安排");
			}
		}
	}

	/**
	 * 设置皮肤图片
	 */
	private void setSkin(){


		SkinUtil.setViewBackGroundRes(title, "title.png", null, null);

		if (agendament == null) {
			titlell.setVisibility(View.VISIBLE);
			titleName.setVisibility(View.GONE);

			if ("0".equals(sflag) || sflag == null) {
				SkinUtil.setViewBackGroundRes(iv_traffic, "elehui_huoche_add.png", null, null);
			} else if ("1".equals(sflag)) {
				SkinUtil.setViewBackGroundRes(iv_traffic, "elehui_traffic_add.png", null, null);
			}
			else if ("2".equals(sflag)) {
				SkinUtil.setViewBackGroundRes(iv_traffic, "elehui_daba_add.png", null, null);
			}
			else if ("3".equals(sflag)) {
				SkinUtil.setViewBackGroundRes(iv_traffic, "elehui_zijia_add.png", null, null);
			}
			else if ("4".equals(sflag)) {
				SkinUtil.setViewBackGroundRes(iv_traffic, "elehui_else_add.png", null, null);
			}
			tv_go.setBackgroundResource(R.drawable.elehui_title_left);
			tv_come.setBackgroundResource(R.drawable.elehui_title_right_bg);

		} else if (agendament != null) {
			titlerl.setVisibility(View.GONE);
			DIRECTION = agendament.getDirection();
			titlell.setVisibility(View.GONE);
			titleName.setVisibility(View.VISIBLE);
			if ("0".equals(sflag) || sflag == null) {
				titleName.setText("列车安排");
			} else if ("1".equals(sflag)) {
				titleName.setText("航班安排");
			}
			else if ("2".equals(sflag)) {
				titleName.setText("大巴安排");
			}
			else if ("3".equals(sflag)) {
				titleName.setText("自驾安排");
			}
			else if ("4".equals(sflag)) {
				titleName.setText("其他安排");
			}
		}

	}

	/**
	 * getid
	 */
	private void findbyID() {
		title = (RelativeLayout) findViewById(R.id.add_title);
		titlerl = (RelativeLayout) findViewById(R.id.titlerl);
		titleName = (TextView) findViewById(R.id.titleName);
		titlell = (LinearLayout) findViewById(R.id.titlell);
		tvtrain = (TextView) findViewById(R.id.train);
		tvplane = (TextView) findViewById(R.id.plane);
		tvbus = (TextView) findViewById(R.id.bus);
		tvdriver = (TextView) findViewById(R.id.driver);
		tvother = (TextView) findViewById(R.id.other);
		title_save = (TextView) findViewById(R.id.title_save);
		iv_traffic = (ImageView) findViewById(R.id.iv_traffic);
		ivback = (ImageView) findViewById(R.id.iv_back);
		tv_come = (TextView) findViewById(R.id.title_come);
		tv_go = (TextView) findViewById(R.id.title_go);
		title_save.setOnClickListener(this);
		tvtrain.setOnClickListener(this);
		tvplane.setOnClickListener(this);
		tvbus.setOnClickListener(this);
		tvdriver.setOnClickListener(this);
		tvother.setOnClickListener(this);
		tv_come.setOnClickListener(this);
		tv_go.setOnClickListener(this);
		ivback.setOnClickListener(this);
	}

	/**
	 * The five type tabs each set sflag and the icon, turn the chosen tab black and the others
	 * text_title_color, create the fragment if needed and rebind its time listener. The final
	 * switchContent call runs for every case; for back, save and the direction buttons
	 * mCurrentFragment is unchanged, so from equals to and no transaction is made.
	 */
	@Override
	public void onClick(View v) {
		int trafficColor = getResources().getColor(R.color.text_title_color);
		int trainColor = getResources().getColor(R.color.black);

		fromFragment = mCurrentFragment;
		switch (v.getId()) {
		case R.id.iv_back:
			// Clears the shared per-type vehicle lists so they are not carried into the next
			// arrangement screen. It then returns the arrangement as it was received, with the
			// same result code 2 that a successful save uses.
			if(ELeHuiApplication.getApplication().maplist != null){
				ELeHuiApplication.getApplication().maplist.clear();
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("CONTENT", agendament);
			intent.putExtras(bundle);
			setResult(2, intent);
			finish();
			break;
		case R.id.title_save:
			// Copies the form fields from the fragment matching sflag. Only the "4" branch also
			// copies otherType, so for the other types bean.otherType keeps whatever it held
			// before.
			if ("0".equals(sflag)) {
				ELeHuiAgendaTrainBean abean = trainFragment.getValue();
				bean.startTime = abean.startTime;
				bean.endTime = abean.endTime;
				bean.describe = abean.describe;
				bean.destination = abean.destination;
				bean.fromPlace = abean.fromPlace;
				bean.type = abean.type;
			} else if ("1".equals(sflag)) {
				ELeHuiAgendaTrainBean abean = planeFragment.getValue();
				bean.startTime = abean.startTime;
				bean.endTime = abean.endTime;
				bean.describe = abean.describe;
				bean.destination = abean.destination;
				bean.fromPlace = abean.fromPlace;
				bean.type = abean.type;

			} else if ("2".equals(sflag)) {
				ELeHuiAgendaTrainBean abean = busFragment.getValue();
				bean.startTime = abean.startTime;
				bean.endTime = abean.endTime;
				bean.describe = abean.describe;
				bean.destination = abean.destination;
				bean.fromPlace = abean.fromPlace;
				bean.type = abean.type;

			} else if ("3".equals(sflag)) {
				ELeHuiAgendaTrainBean abean = driverFragment.getValue();
				bean.startTime = abean.startTime;
				bean.endTime = abean.endTime;
				bean.describe = abean.describe;
				bean.destination = abean.destination;
				bean.fromPlace = abean.fromPlace;
				bean.type = abean.type;
			} else if ("4".equals(sflag)) {
				ELeHuiAgendaTrainBean abean = otherFragment.getValue();
				bean.startTime = abean.startTime;
				bean.endTime = abean.endTime;
				bean.describe = abean.describe;
				bean.destination = abean.destination;
				bean.otherType = abean.otherType;
				bean.type = abean.type;
				bean.fromPlace = abean.fromPlace;
			}
			// Validation and the network call happen inside this method. The screen stays open
			// here and closes only when the handler receives message 0.
			saveOrUpdateVehicle();

			break;
		case R.id.train:
			sflag = "0";
			SkinUtil.setViewBackGroundRes(iv_traffic, "elehui_huoche_add.png",null,null);
			// The fragment is created only once. Later taps reuse the same instance, so the fields
			// typed earlier are still there when switchContent shows it again.
			if (trainFragment == null) {
				trainFragment = new TrafficTrainFragment();
			}
			mCurrentFragment = trainFragment;
			tvtrain.setTextColor(trainColor);
			tvplane.setTextColor(trafficColor);
			tvbus.setTextColor(trafficColor);
			tvdriver.setTextColor(trafficColor);
			tvother.setTextColor(trafficColor);
			// The listener is set again on every tap, replacing any previous one, and always
			// writes into this activity's bean.
			trainFragment.setTrainBeanlistener(new FoodValuesInterface.getTrafficValue() {

				@Override
				public void getvalue(ELeHuiAgendaTrainBean trainbean) {
					bean.startTime = trainbean.startTime;
					bean.endTime = trainbean.endTime;

				}
			});
			break;
		case R.id.plane:
			sflag = "1";
			SkinUtil.setViewBackGroundRes(iv_traffic, "elehui_traffic_add.png",null,null);
			// 显示航班安排
			tvtrain.setTextColor(trafficColor);
			tvplane.setTextColor(trainColor);
			tvbus.setTextColor(trafficColor);
			tvdriver.setTextColor(trafficColor);
			tvother.setTextColor(trafficColor);
			if (planeFragment == null) {
				planeFragment = new TrafficPlaneFragment();
			}
			mCurrentFragment = planeFragment;

			planeFragment.setTrainBeanlistener(new FoodValuesInterface.getTrafficValue() {

				@Override
				public void getvalue(ELeHuiAgendaTrainBean trainbean) {
					bean.startTime = trainbean.startTime;
					bean.endTime = trainbean.endTime;

				}
			});
			break;
		case R.id.bus:
			SkinUtil.setViewBackGroundRes(iv_traffic, "elehui_daba_add.png", null, null);
			tvtrain.setTextColor(trafficColor);
			tvplane.setTextColor(trafficColor);
			tvbus.setTextColor(trainColor);
			tvdriver.setTextColor(trafficColor);
			tvother.setTextColor(trafficColor);
			sflag = "2";
			if (busFragment == null) {
				busFragment = new TrafficBusFragment();
			}
			busFragment.setTrainBeanlistener(new FoodValuesInterface.getTrafficValue() {

				@Override
				public void getvalue(ELeHuiAgendaTrainBean trainbean) {
					bean.startTime = trainbean.startTime;
					bean.endTime = trainbean.endTime;
				}
			});
			mCurrentFragment = busFragment;

			break;
		case R.id.other:
			SkinUtil.setViewBackGroundRes(iv_traffic, "elehui_else_add.png", null, null);
			sflag = "4";
			tvtrain.setTextColor(trafficColor);
			tvplane.setTextColor(trafficColor);
			tvbus.setTextColor(trafficColor);
			tvdriver.setTextColor(trafficColor);
			tvother.setTextColor(trainColor);
			if (otherFragment == null) {
				otherFragment = new TrafficOtherFragment();
			}
			otherFragment.setTrainBeanlistener(new FoodValuesInterface.getTrafficValue() {

				@Override
				public void getvalue(ELeHuiAgendaTrainBean trainbean) {
					bean.startTime = trainbean.startTime;
					bean.endTime = trainbean.endTime;
				}
			});
			mCurrentFragment = otherFragment;

			break;
		// DIRECTION is set on every tap. The styles and tags swap only when this button's tag is
		// "1", which marks it as currently unselected. Tapping the button that is already selected
		// therefore changes nothing visible.
		case R.id.title_go:
			DIRECTION = "去程";
			if ("1".equals(tv_go.getTag())) {
				tv_go.setTag("0");
				tv_come.setTag("1");
				tv_come.setBackgroundResource(R.drawable.elehui_title_right_bg);
				tv_go.setBackgroundResource(R.drawable.elehui_title_left);
				int fanhuiColor1 = getResources()
						.getColor(R.color.white);
				tv_come.setTextColor(fanhuiColor1);// 设置字体颜色
				int headerColor1 = getResources()
						.getColor(R.color.redfond);
				tv_go.setTextColor(headerColor1);// 设置字体颜色
			}

			break;
		// Mirror of the go button: it sets DIRECTION to the return value and moves the selected
		// styling to this button only when its tag is "1".
		case R.id.title_come:
			DIRECTION = "返程";
			if ("1".equals(tv_come.getTag())) {
				tv_come.setTag("0");
				tv_go.setTag("1");
				tv_come.setBackgroundResource(R.drawable.elehui_title_right);
				tv_go.setBackgroundResource(R.drawable.elehui_title_left_bg);
				int fanhuiColor2 = getResources()
						.getColor(R.color.white);
				tv_go.setTextColor(fanhuiColor2);// 设置字体颜色
				int headerColor2 = getResources()
						.getColor(R.color.redfond);
				tv_come.setTextColor(headerColor2);// 设置字体颜色
			}
			break;
		case R.id.driver:
			sflag = "3";
			SkinUtil.setViewBackGroundRes(iv_traffic, "elehui_zijia_add.png",null,null);
			// 显示自驾安排
			tvtrain.setTextColor(trafficColor);
			tvplane.setTextColor(trafficColor);
			tvbus.setTextColor(trafficColor);
			tvdriver.setTextColor(trainColor);
			tvother.setTextColor(trafficColor);
			if (driverFragment == null) {
				driverFragment = new TrafficDriveFragment();
			}
			driverFragment.setTrainBeanlistener(new FoodValuesInterface.getTrafficValue() {

				@Override
				public void getvalue(ELeHuiAgendaTrainBean trainbean) {
					bean.startTime = trainbean.startTime;
					bean.endTime = trainbean.endTime;
				}
			});

			mCurrentFragment = driverFragment;
			
			break;
		default:
			break;
		}
		switchContent(fromFragment,mCurrentFragment);
	}

	@Override
	public void onTabChange(String tag) {

	}

	/**
	 * Delegates to FragmentUtils.switchFragment with the shared manager and container, and keeps
	 * the fragment it returns as the current one.
	 */
	private void replaceFragment(Class<? extends Fragment> newFragment) {
		mCurrentFragment = FragmentUtils.switchFragment(mFragmentManager,
				R.id.layout_content, mCurrentFragment, newFragment, null, false);
	}

	@Override
	public void onFragmentCallback(Fragment fragment, int id, Bundle args) {

	}
	
	/**
	 * Hides the old fragment instead of removing it, so every visited fragment stays attached with
	 * its state. The target is added on its first display and only shown after that. The same
	 * fragment on both sides means no transaction. commitAllowingStateLoss lets the switch commit
	 * even after the activity state has been saved.
	 */
	public void switchContent(Fragment from, Fragment to) {  
		if (from != to) {
			transaction = mFragmentManager.beginTransaction();
			if (!to.isAdded()) { 
				transaction.hide(from).add(R.id.layout_content, to);  
			} else {
				transaction.hide(from).show(to);  
			}
			transaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Every message first dismisses the progress dialog. Only what 0 (sent on a successful save)
	 * returns the updated arrangement with result code 2 and closes the screen. Message 999, sent
	 * on failure, only dismisses the dialog so the user can correct the input and retry.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if(progress.isShowing()){
				progress.dismiss();
			}
			switch (msg.what) {
			case 0:
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("CONTENT", agendament);
				intent.putExtras(bundle);
				setResult(2, intent);
				finish();
				break;
			}
		}
	};
	
	/**
	 * Checks run in order and the first failing rule shows a toast and stops. Only when all of
	 * them pass are the request body and the returned arrangement built and posted.
	 */
	private void saveOrUpdateVehicle() {
		// The request is rejected only when both times are empty; with one time filled, this check
		// passes and the later comparison parses both values.
		if(TextUtils.isEmpty(bean.startTime) && TextUtils.isEmpty(bean.endTime)){
			ELeHuiToast.show(mContext, "请输入时间");
		}else if("其他".equals(bean.type) && TextUtils.isEmpty(bean.destination)){
			ELeHuiToast.show(mContext, "目的地不能为空");
		}else if("飞机".equals(bean.type) && TextUtils.isEmpty(bean.fromPlace)){
			ELeHuiToast.show(mContext, "机场地点不能为空");
		}else if(!"其他".equals(bean.type) && !"飞机".equals(bean.type) && TextUtils.isEmpty(bean.fromPlace)){
			ELeHuiToast.show(mContext, "出发地不能为空");
		}else if("其它".equals(bean.type) && TextUtils.isEmpty(bean.destination)){
			ELeHuiToast.show(mContext, "目的地不能为空");
		}else if(ELeHuiDate_TimeUtils.getTimeUtils().getDate(bean.startTime, "yyyy-MM-dd HH:mm").getTime() 
				- ELeHuiDate_TimeUtils.getTimeUtils().getDate(bean.endTime, "yyyy-MM-dd HH:mm").getTime() > 0){
			ELeHuiToast.show(mContext, "开始时间不能大于结束时间");
		}else{
			if(!progress.isShowing()){
				progress.show();
			}
			List<ELeHuiVehicleBean> ls = new ArrayList<ELeHuiVehicleBean>();
			List<ELeHuiAgendaDetailsInfoArrange> lisarr = new ArrayList<ELeHuiAgendaDetailsInfoArrange>();
			// maplist is keyed by the type string. Each entry is one vehicle with its people and
			// turns into an ELeHuiVehicleBean for the JSON body and an
			// ELeHuiAgendaDetailsInfoArrange for the returned arrangement. For type 其他 the loop is
			// skipped and moreArranges is sent as "".
			List<ELeHuiAgendaInfoBean> list = ELeHuiApplication.getApplication().maplist.get(bean.type);
			String str = "";
			if(!"其他".equals(bean.type)){
				for (int i = 0; i < ELeHuiApplication.getApplication().maplist.get(bean.type).size(); i++) {
					List<PersonVo> lis = new ArrayList<PersonVo>();
					ELeHuiVehicleBean vb = new ELeHuiVehicleBean();
					ELeHuiAgendaDetailsInfoArrange arrange = new ELeHuiAgendaDetailsInfoArrange();
					// Empty or null fields become "", so the JSON and the returned arrangement
					// carry empty strings rather than nulls.
					vb.setRideId(TextUtils.isEmpty(list.get(i).getRideId()) ? "" : list.get(i).getRideId());
					arrange.setRideId(TextUtils.isEmpty(list.get(i).getRideId()) ? "" : list.get(i).getRideId());
					vb.setTrainNumber(TextUtils.isEmpty(list.get(i).getTrainNumber()) ? "" : list.get(i).getTrainNumber());
					arrange.setTrainNumber(TextUtils.isEmpty(list.get(i).getTrainNumber()) ? "" : list.get(i).getTrainNumber());
					vb.setSeatNumber(TextUtils.isEmpty(list.get(i).getSeatNumber()) ? "" : list.get(i).getSeatNumber());
					arrange.setSeatNumber(TextUtils.isEmpty(list.get(i).getSeatNumber()) ? "" : list.get(i).getSeatNumber());
					vb.setDriver(TextUtils.isEmpty(list.get(i).getDriver()) ? "" : list.get(i).getDriver());
					arrange.setDriver(TextUtils.isEmpty(list.get(i).getDriver()) ? "" : list.get(i).getDriver());
					vb.setTelephone(TextUtils.isEmpty(list.get(i).getTelephone()) ? "" : list.get(i).getTelephone());
					arrange.setTelephone(TextUtils.isEmpty(list.get(i).getTelephone()) ? "" : list.get(i).getTelephone());
					vb.setVehicleInfor(TextUtils.isEmpty(list.get(i).getVehicleInfor()) ? "" : list.get(i).getVehicleInfor());
					arrange.setVehicleInfor(TextUtils.isEmpty(list.get(i).getVehicleInfor()) ? "" : list.get(i).getVehicleInfor());
					// personType "1" marks an entry whose only person is the placeholder headed
					// 全部人员 (all personnel). Any other list, including one of several people, gives
					// "0".
					if(list.get(i).getUserList().size() == 1 && "全部人员".equals(list.get(i).getUserList().get(0).getHeadName())){
						vb.setPersonType("1");
						arrange.setPersonType("1");
					}else{
						vb.setPersonType("0");
						arrange.setPersonType("0");
					}
					if (list.get(i).getUserList() != null) {
						// lis is created fresh for each vehicle and the same instance is given to
						// both vb and arrange, so the two beans share one persons list.
						lis.clear();
						for (int j = 0; j < list.get(i).getUserList().size() ; j++) {
							PersonVo p = new PersonVo();
							p.setPersonId(list.get(i).getUserList().get(j).getUserId());
							p.setPersonName(list.get(i).getUserList().get(j).getNickName());
							p.setType(list.get(i).getUserList().get(j).getType());
							lis.add(p);
						}
						vb.setPersons(lis);
						arrange.setPersons(lis);
						ls.add(vb);
						lisarr.add(arrange);
					}else{
						vb.setPersons(lis);
						ls.add(vb);
						arrange.setPersons(lis);
						lisarr.add(arrange);
					}
				}
				// Gson serializes the vehicle beans into the moreArranges parameter.
				Gson g = new Gson();
				str = g.toJson(ls);
			}
			// subject is always sent empty, and latitude comes from bean.latiude. Both times go
			// out in the same string form that passed validation.
			RequestParams params = new RequestParams();
			params.put("vehicleId", vehicleId);
			params.put("subject", "");
			params.put("scheduleId", scheduleId);
			params.put("type", bean.type);
			params.put("otherType", bean.otherType);
			params.put("startTime", bean.startTime);
			params.put("endTime", bean.endTime);
			params.put("fromPlace", bean.fromPlace);
			params.put("longitude", bean.longitude);
			params.put("latitude", bean.latiude);
			params.put("destination", bean.destination);
			params.put("describe", bean.describe);
			params.put("direction", DIRECTION);
			params.put("moreArranges", str);

			// The arrangement is filled before the request is sent, so the handler can return it
			// as soon as the server reports success. It carries the ELeHuiAgendaDetailsInfoArrange
			// list built above.
			if(agendament == null)
				agendament = new ELeHuiAgendaArrangement();
			
			agendament.setId(vehicleId);
			agendament.setTypeId(bean.type);
			agendament.setStartTime(bean.startTime);
			agendament.setEndTime(bean.endTime);
			agendament.setPlace(bean.fromPlace);
			agendament.setLatitude(bean.latiude);
			agendament.setLongitude(bean.longitude);
			agendament.setDescribe(bean.describe);
			agendament.setDestination(bean.destination);
			agendament.setCategory("交通");
			agendament.setDirection(DIRECTION);
			agendament.setArrange(lisarr);

			// A null result means no response was received, and any failure reason is shown as a
			// toast. Both cases send 999 and leave the screen open. Only a successful result sends
			// 0, clears the shared vehicle lists and shows the server's message.
			ELeHuiHttpClient.post(
					"/mobile/Arrangement/saveOrUpdateVehicle", params,
					new ELeHuiHttpResponseHandler() {
						@Override
						public void onReceiveResult(
								ResponseEntity result) {
							if(result == null){
								handler.sendEmptyMessage(999);
								ELeHuiToast.show(mContext, "请检查网络");
								return;
							}
							if (result.isSuccess()) {
								handler.sendEmptyMessage(0);
								if(ELeHuiApplication.getApplication().maplist != null){
									ELeHuiApplication.getApplication().maplist.clear();
								}
								ELeHuiToast.show(mContext, result.getMessage());
							}
						}
						@Override
						public void onFail(String reason) {
							handler.sendEmptyMessage(999);
							ELeHuiToast.show(mContext, reason);
						}
			});
		}
	}

	public String getScheduleId() {
		return scheduleId;
	}

	/**
	 * Returns the edited vehicle id only while the type equals the launch type. For example,
	 * opened as "1" and still on the plane tab it returns the id; after switching to the bus tab
	 * it returns "".
	 */
	public String getVehicleId() {

		return this.firsttype.equals(this.sflag) ? vehicleId : "";
	}

	/**
	 * Follows the same rule as getVehicleId: once the user has switched type, it returns null
	 * instead of the arrangement being edited.
	 */
	public ELeHuiAgendaArrangement getAgendaMent() {
		return this.firsttype.equals(this.sflag) ? agendament : null;
	}

	public String getScheduleStartime() {
		return scheduleStarttime;
	}

	public String getScheduleEndtime() {
		return scheduleEndtime;
	}


}
