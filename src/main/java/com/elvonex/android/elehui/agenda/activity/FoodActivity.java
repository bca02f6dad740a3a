/*
 * Lets the user edit one meal entry of a schedule and post it to the server. onCreate reads the
 * schedule and dining extras from the intent and opens one of four meal fragments, chosen by the
 * "type" extra. onClick switches tabs by hiding the visible fragment and showing or adding
 * another, so each fragment keeps its input. Saving reads time, place and description from the
 * visible fragment into bean and builds table arrangements from the application-wide maplistdining
 * entry for that meal label. It posts both to the server; a successful save or the back button
 * clears that shared map and finishes.
 */
package com.elvonex.android.elehui.agenda.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragmentActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.activity.fragment.FoodBreakfastFragment;
import com.elvonex.android.elehui.agenda.activity.fragment.FoodDinnerBiteFragment;
import com.elvonex.android.elehui.agenda.activity.fragment.FoodDinnerFragment;
import com.elvonex.android.elehui.agenda.activity.fragment.FoodLunchFragment;
import com.elvonex.android.elehui.agenda.inteface.FoodValuesInterface;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaArrangement;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaDiningTableBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaFoodBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaUserInfoBean;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.login.been.LoginBeen;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDate_TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用餐
 * 
 */
public class FoodActivity extends ELeHuiBaseFragmentActivity implements View.OnClickListener {
	private Context mContext;

	private ImageView ivback;
	private TextView dejeuner, lunch, dinner, bite,title_save,title_Name;
	private FragmentManager mFragmentManager;
	private FragmentTransaction transaction;
	private FoodBreakfastFragment dejeunerFragment;
	private FoodLunchFragment lunchFragment;
	private FoodDinnerFragment dinnerFragment;
	private FoodDinnerBiteFragment biteFragment;
	/**
	 * sflag is the visible tab as "0" to "3", stype the meal label, and firsttype the tab index
	 * the screen opened on; both defaults change in onCreate before any click.
	 */
	private String sflag = "0", stype,scheduleid, scheduleStarttime, scheduleEndtime,diningId,firsttype;
	/**
	 * fromFragment is captured at the start of onClick, so switchContent can hide the fragment
	 * that was visible before the click.
	 */
	private Fragment mCurrentFragment, fromFragment;
	/**
	 * Holds the values that are sent on save; the tab callbacks write into it, and title_save
	 * overwrites its four fields from the visible fragment.
	 */
	private ELeHuiAgendaFoodBean bean;
	private LinearLayout titlell;
	private ImageView iv_foot;
	private RelativeLayout title;


	/**
	 * Stays null unless the intent carries a "CONTENT" extra; a non-null value hides titlell in
	 * findbyID.
	 */
	private ELeHuiAgendaArrangement agendament = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_foodagenda_layout);
		mContext = this;

		// Must be read before findbyID, which checks agendament to decide whether titlell is
		// hidden.
		agendament = (ELeHuiAgendaArrangement)getIntent().getSerializableExtra("CONTENT");
		Bundle bundle = getIntent().getExtras();
		scheduleStarttime = bundle.getString("scheduleStarttime");
		scheduleEndtime = bundle.getString("scheduleEndtime");
		scheduleid = bundle.getString("scheduleId");
		stype = bundle.getString("type");
		diningId = bundle.getString("diningId");

		// Created before any callback is registered, because the onCreate callbacks copy fields
		// into this instance rather than replacing it.
		bean = new ELeHuiAgendaFoodBean();

		// Must precede the tab branch below, since the label TextViews are null until looked up
		// here.
		findbyID();

		int color_black = getResources().getColor(R.color.black);
		// A null or empty type falls back to the breakfast tab. Each branch sets sflag, darkens
		// its label, creates its fragment and registers a callback that copies four fields into
		// bean.
		if ("早餐".equals(stype) || TextUtils.isEmpty(stype)) {
			sflag = "0";
			dejeuner.setTextColor(color_black);
			dejeunerFragment = new FoodBreakfastFragment();
			mCurrentFragment = dejeunerFragment;
			dejeunerFragment.setGetDiningValue(new FoodValuesInterface.getDiningValue() {

				@Override
				public void getvalue(ELeHuiAgendaFoodBean beans) {
					bean.starttime = beans.starttime;
					bean.endtime = beans.endtime;
					bean.describe = beans.describe;
					bean.place = beans.place;
				}
			});
		} else if ("午餐".equals(stype)) {
			sflag = "1";
			lunch.setTextColor(color_black);
			lunchFragment = new FoodLunchFragment();
			mCurrentFragment = lunchFragment;
			lunchFragment.setGetDiningValue(new FoodValuesInterface.getDiningValue() {

				@Override
				public void getvalue(ELeHuiAgendaFoodBean beans) {
					bean.starttime = beans.starttime;
					bean.endtime = beans.endtime;
					bean.describe = beans.describe;
					bean.place = beans.place;
				}
			});
		} else if ("晚餐".equals(stype)) {
			sflag = "2";
			dinner.setTextColor(color_black);
			dinnerFragment = new FoodDinnerFragment();
			mCurrentFragment = dinnerFragment;
			dinnerFragment.setGetDiningValue(new FoodValuesInterface.getDiningValue() {

				@Override
				public void getvalue(ELeHuiAgendaFoodBean beans) {
					bean.starttime = beans.starttime;
					bean.endtime = beans.endtime;
					bean.describe = beans.describe;
					bean.place = beans.place;
				}
			});
		} else if ("宵夜".equals(stype)) {
			sflag = "3";
			bite.setTextColor(color_black);
			biteFragment = new FoodDinnerBiteFragment();
			mCurrentFragment = biteFragment;
			biteFragment.setGetDiningValue(new FoodValuesInterface.getDiningValue() {

				@Override
				public void getvalue(ELeHuiAgendaFoodBean beans) {
					bean.starttime = beans.starttime;
					bean.endtime = beans.endtime;
					bean.describe = beans.describe;
					bean.place = beans.place;
				}
			});
		}
		// Remembers the opening tab, so getDiningId and getAgendaMent pass on the intent's values
		// only while that tab is visible.
		firsttype = sflag;
		mFragmentManager = getSupportFragmentManager();
		transaction = mFragmentManager.beginTransaction();
		// Only the opening fragment is added here; the others are created on their first click and
		// added by switchContent.
		transaction.add(R.id.layout_content, mCurrentFragment);
		transaction.commitAllowingStateLoss();


		// The skin is applied only when a skin path has been chosen; otherwise the layout's own
		// images stay.
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}

	/**
	 * Replaces the title bar background and the foot image with the named files from the chosen
	 * skin; needs findbyID to have run.
	 */
	private void changeSkin() {
		SkinUtil.setViewBackGroundRes(title, "title.png", null, null);
		SkinUtil.setViewBackGroundRes(iv_foot, "elehui_addfoot.png", null, null);

	}



	private void findbyID() {
		title = (RelativeLayout) findViewById(R.id.add_title);
		ivback = (ImageView) findViewById(R.id.iv_back);
		titlell = (LinearLayout) findViewById(R.id.titlell);
		dejeuner = (TextView) findViewById(R.id.dejeuner);
		lunch = (TextView) findViewById(R.id.lunch);
		dinner = (TextView) findViewById(R.id.dinner);
		bite = (TextView) findViewById(R.id.bite);
		title_save = (TextView) findViewById(R.id.title_save);
		
		iv_foot = (ImageView) findViewById(R.id.iv_foot);
		title_Name = (TextView) findViewById(R.id.title_Name);
		
		dejeuner.setOnClickListener(this);
		lunch.setOnClickListener(this);
		dinner.setOnClickListener(this);
		bite.setOnClickListener(this);
		title_save.setOnClickListener(this);
		ivback.setOnClickListener(this);

		if(agendament != null){
			titlell.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Back and save leave mCurrentFragment unchanged, so the switchContent call after the
		// switch does nothing for them.
		fromFragment = mCurrentFragment;
		int color_gray = getResources().getColor(R.color.text_hint_color);
		int color_black = getResources().getColor(R.color.black);
		switch (v.getId()) {
		case R.id.iv_back:
			// Clears the shared arrangements so that the next opening of this screen does not
			// start with stale tables.
			if(ELeHuiApplication.getApplication().maplistdining != null){
				ELeHuiApplication.getApplication().maplistdining.clear();
			}
			finish();
			break;
		case R.id.title_save:
		{
			// The field takes the label of the tab being saved, so SaveDining sends that tab's tables
			// under the same meal type.
			stype = "";
			// The visible fragment's getValue is read at save time, so fields stored earlier by
			// callbacks are replaced by its current input.
			if ("0".equals(sflag)) {
				ELeHuiAgendaFoodBean abean = dejeunerFragment.getValue();
				bean.starttime = abean.starttime;
				bean.endtime = abean.endtime;
				bean.describe = abean.describe;
				bean.place = abean.place;
				stype = "早餐";

			} else if ("1".equals(sflag)) {
				ELeHuiAgendaFoodBean abean = lunchFragment.getValue();
				bean.starttime = abean.starttime;
				bean.endtime = abean.endtime;
				bean.describe = abean.describe;
				bean.place = abean.place;
				stype = "午餐";
			} else if ("2".equals(sflag)) {
				ELeHuiAgendaFoodBean abean = dinnerFragment.getValue();
				bean.starttime = abean.starttime;
				bean.endtime = abean.endtime;
				bean.describe = abean.describe;
				bean.place = abean.place;
				stype = "晚餐";
			} else if ("3".equals(sflag)) {
				ELeHuiAgendaFoodBean abean = biteFragment.getValue();
				bean.starttime = abean.starttime;
				bean.endtime = abean.endtime;
				bean.describe = abean.describe;
				bean.place = abean.place;
				stype = "宵夜";
			}
			SaveDining(scheduleid,diningId,stype,bean.starttime,bean.endtime,bean.place,bean.describe,stype);

			
			break;
		}
		case R.id.dejeuner:

			dejeuner.setTextColor(color_black);
			lunch.setTextColor(color_gray);
			dinner.setTextColor(color_gray);
			bite.setTextColor(color_gray);

			sflag = "0";
			// An existing instance is reused, so values typed into that tab earlier survive.
			// Unlike the other tabs, no new callback is registered here.
			if (dejeunerFragment == null) {
				dejeunerFragment = new FoodBreakfastFragment();
			}
			mCurrentFragment = dejeunerFragment;

			break;
		case R.id.lunch:
			sflag = "1";

			dejeuner.setTextColor(color_gray);
			lunch.setTextColor(color_black);
			dinner.setTextColor(color_gray);
			bite.setTextColor(color_gray);

			if (lunchFragment == null) {
				lunchFragment = new FoodLunchFragment();
			}
			mCurrentFragment = lunchFragment;

			// The callbacks registered on a tab click replace the bean reference with the
			// fragment's object, instead of copying four fields as in onCreate.
			lunchFragment.setGetDiningValue(new FoodValuesInterface.getDiningValue() {
				
				@Override
				public void getvalue(ELeHuiAgendaFoodBean beans) {
					bean = beans;
				}
			});
			break;
		case R.id.dinner:
			sflag = "2";
			dejeuner.setTextColor(color_gray);
			lunch.setTextColor(color_gray);
			dinner.setTextColor(color_black);
			bite.setTextColor(color_gray);

			if (dinnerFragment == null) {
				dinnerFragment = new FoodDinnerFragment();
			}
			mCurrentFragment = dinnerFragment;
			dinnerFragment.setGetDiningValue(new FoodValuesInterface.getDiningValue() {
				
				@Override
				public void getvalue(ELeHuiAgendaFoodBean beans) {
					bean = beans;
				}
			});
			break;
		case R.id.bite:
			sflag = "3";
			dejeuner.setTextColor(color_gray);
			lunch.setTextColor(color_gray);
			dinner.setTextColor(color_gray);
			bite.setTextColor(color_black);

			if (biteFragment == null) {
				biteFragment = new FoodDinnerBiteFragment();
			}
			mCurrentFragment = biteFragment;
			biteFragment.setGetDiningValue(new FoodValuesInterface.getDiningValue() {
				
				@Override
				public void getvalue(ELeHuiAgendaFoodBean beans) {
					bean = beans;
				}
			});
			break;
		default:
			break;
		}
		switchContent(fromFragment, mCurrentFragment);
	}

	/**
	 * Nothing happens when from and to are the same. Otherwise from is hidden, and to is added on
	 * its first visit and shown on later ones.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (from != to) {
			transaction = mFragmentManager.beginTransaction();
			if (!to.isAdded()) {
				// Hiding instead of replacing keeps the old fragment and its entered values in the
				// manager for a later switch back.
				transaction.hide(from).add(R.id.layout_content, to);
			} else {
				transaction.hide(from).show(to);
			}
			transaction.commitAllowingStateLoss();
		}
	}

	private void SaveDining(String arrangId,String diningId,String typeid, String startTime, String stopTime,String addr,String content, String type) {
		// Both times are parsed as "yyyy-MM-dd HH:mm". For example, start 12:00 and end 11:30 on
		// the same day give a positive difference, so a toast is shown and nothing is sent.
		if(ELeHuiDate_TimeUtils.getTimeUtils().getDate(startTime, "yyyy-MM-dd HH:mm").getTime() - ELeHuiDate_TimeUtils.getTimeUtils().getDate(stopTime, "yyyy-MM-dd HH:mm").getTime()  > 0){
			ELeHuiToast.show(mContext, "开始时间不能大于结束时间");
			return;
		}
		// An empty place also stops the save before the progress dialog appears.
		if (TextUtils.isEmpty(addr)) {
			ELeHuiToast.show(mContext, "地点不能为空");
			return;
		}

		// progress comes from the base activity and is shown only if it is not already visible.
		if (!progress.isShowing()) {
			progress.show();
		}
		RequestParams params = new RequestParams();
		params.put("scheduleId", arrangId);
		params.put("diningId", diningId);

		List<ELeHuiAgendaDiningTableBean> tableList = new ArrayList<ELeHuiAgendaDiningTableBean>();
			// Builds one table entry per arrangement stored under the field stype, the meal type of
			// the tab being saved.
			for(int i=0;i<ELeHuiApplication.getApplication().maplistdining.get(stype).size();i++){
				// Each table gets its own persons list; tables with no users still send an empty
				// list.
				List<PersonVo> persons = new ArrayList<PersonVo>();
				ELeHuiAgendaDiningTableBean tableBean = new ELeHuiAgendaDiningTableBean();
				tableBean.setTableNumber(ELeHuiApplication.getApplication().maplistdining.get(stype).get(i).getTableNumber());
				// A missing table id is sent as an empty string.
				tableBean.setTableId(TextUtils.isEmpty(ELeHuiApplication.getApplication().maplistdining.get(stype).get(i).getTableId()) ? "" : ELeHuiApplication.getApplication().maplistdining.get(stype).get(i).getTableId());
				
				// personType rule: one user with an empty userId gives "1" (the team case per the
				// comment below). One user with a userId gives "0", and two or more users also
				// give "0".
				if(ELeHuiApplication.getApplication().maplistdining.get(stype).get(i).getUserList() != null && ELeHuiApplication.getApplication().maplistdining.get(stype).get(i).getUserList().size() != 0){
					//0为个人类型,1为团队类型
					if(ELeHuiApplication.getApplication().maplistdining.get(stype).get(i).getUserList().size() == 1){
							if(TextUtils.isEmpty(ELeHuiApplication.getApplication().maplistdining.get(stype).get(i).getUserList().get(0).getUserId())){
								tableBean.setPersonType("1");
							}else{
								tableBean.setPersonType("0");
							}
					
					}else{
						tableBean.setPersonType("0");
					}
				
					// Copies every user into a PersonVo with type (empty when missing), id and
					// nick name.
					for (int j=0; j<ELeHuiApplication.getApplication().maplistdining.get(stype).get(i).getUserList().size(); j++) {
						PersonVo person = new PersonVo();
						person.setType(TextUtils.isEmpty(ELeHuiApplication.getApplication().maplistdining.get(stype).get(i).getUserList().get(j).getType()) ? "":ELeHuiApplication.getApplication().maplistdining.get(stype).get(i).getUserList().get(j).getType());
						person.setPersonId(ELeHuiApplication.getApplication().maplistdining.get(stype).get(i).getUserList().get(j).getUserId());
						person.setPersonName(ELeHuiApplication.getApplication().maplistdining.get(stype).get(i).getUserList().get(j).getNickName());
					persons.add(person);
				}
					// The same single-user rule also sets a request-level "personType". It is put
					// once for each single-user table under the same key, and not at all when
					// every table has several users.
					if(ELeHuiApplication.getApplication().maplistdining.get(stype).get(i).getUserList().size() == 1){
						if(TextUtils.isEmpty(ELeHuiApplication.getApplication().maplistdining.get(stype).get(i).getUserList().get(0).getUserId())){
							params.put("personType", "1");
						}else{
							params.put("personType", "0");
						}
					}
			
				tableBean.setPersons(persons);
				tableList.add(tableBean);
			}else{
				// With a null or empty user list, the table is still sent, with an empty persons
				// list and personType "".
				tableBean.setPersons(persons);
				tableBean.setPersonType("");
				tableList.add(tableBean);
			}
			}

		Gson gson = new Gson();
		String json = "";
		// With no arrangements, "tableArranges" is sent as an empty string rather than a JSON
		// array.
		if (tableList.size() > 0) {
			json = gson.toJson(tableList);
		}

		// diningType carries the meal label set in onClick, which is also the key used to read
		// maplistdining above.
		params.put("diningType", type);
		params.put("diningStartTime", startTime);
		params.put("diningEndTime", stopTime);
		params.put("diningPlace", addr);
		params.put("diningDescribe", content);
		params.put("tableArranges", json);

		ELeHuiHttpClient.post("/mobile/Arrangement/saveOrUpdateDining", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String arg1) {
				// The reply is parsed with fastjson into LoginBeen; only its success flag and its
				// messages are used.
				LoginBeen session = JSON.parseObject(arg1, LoginBeen.class);
				if (null != session) {
					// On success the shared arrangements are cleared before finishing, as with the
					// back button, so they are not reused.
					if (session.isSuccess()) {
						ELeHuiToast.show(mContext, session.getMessage());
						if(ELeHuiApplication.getApplication().maplistdining != null){
							ELeHuiApplication.getApplication().maplistdining.clear();
						}
						finish();
					} else {
						ELeHuiToast.show(mContext, session.getErrorMessage());
					}
					if (progress.isShowing()) {
						progress.dismiss();
					}
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				// A transport failure shows the handler's message and closes the dialog; the
				// screen stays open so the user can retry.
				ELeHuiToast.show(mContext, arg1);
				if (progress.isShowing()) {
					progress.dismiss();
				}
			}
		});

	}

	public String getScheduleid() {
		return scheduleid;
	}

	public String getDiningId() {
		// For example, when the screen opened on lunch (firsttype "1") and the user switches to
		// dinner (sflag "2"), this returns "" instead of the intent's diningId.
		return firsttype.equals(sflag) ? diningId : "";
	}

	public ELeHuiAgendaArrangement getAgendaMent() {
		// Returns the intent's arrangement only on the opening tab; every other tab gets null.
		return firsttype.equals(sflag) ? agendament : null;
	}

	public String getScheduleStartime() {
		return scheduleStarttime;
	}

	public String getScheduleEndtime() {
		return scheduleEndtime;
	}

}
