/*
 * Screen for choosing attendees, with a people tab and an organization tab whose fragments share
 * one container and are switched by showing and hiding rather than replacing. onCreate registers
 * this screen's handler with the application, derives a skin number from the cached skin files,
 * builds the views and attaches the people fragment. Each tab click creates its fragment on first
 * use; on later clicks it asks the application's refresh callback for that tab to reload, then
 * hides the other fragments. The handler recolors the confirm button from the application's
 * checked-person list, and onDestroy unregisters it.
 */
package com.elvonex.android.elehui.agenda;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragmentActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiCheckPersonAdapter;
import com.elvonex.android.elehui.agenda.been.ELeHuiCheckPersonBean;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class AgendaCreateAttendFragmentActivity extends
		ELeHuiBaseFragmentActivity implements View.OnClickListener {


	/**
	 * Created lazily on the first click of their tab and then reused, so null means that tab has
	 * never been opened.
	 */
	private AgendaCreateAttendOrganFragment organFragment;
    private AgendaCreateAttendPeopleFragment peopleFragment;
    private RelativeLayout attendMainBottom;
	private FragmentManager fm;
	/**
	 * Holds every fragment added to the container, in creation order, so hideFragment can hide all
	 * but the one being shown.
	 */
	private List<Fragment> listFragment = new ArrayList<Fragment>();
	/**
	 * One Bundle shared as the arguments of both fragments; nothing is put into it here.
	 */
	private Bundle bundle = new Bundle();
	
	private Context mcontext;
	private RelativeLayout titleBg;
	private TextView checkPeopleTxt,checkOrganTxt,text_title,rightBtn;
	private LinearLayout checkPeople,checkOrgan;
	private Button button_backward;
	/**
	 * Key of the visible tab, also passed to the application to look up that tab's refresh
	 * callback.
	 */
	private String fragment;
	private View checkPeopleLine,checkOrganLine;
	private HorizontalListView checkedPeople;
	List<ELeHuiCheckPersonBean> listpersonEd;
	private ArrayList<String> skinFils = new ArrayList<String>();//皮肤数据
	/**
	 * Stays 1 unless there are at least two cached skin files and the saved skin path equals the
	 * first one.
	 */
	private int skinNum = 1;//皮肤样式
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendmain);
		mcontext = this;
		ELeHuiApplication.setHandler(handler);
		//1  red  2 blue
		skinFils = SkinUtil.skinFileHandler(Common.i8CHAT_SKIN_CACHE_PATH);
		String SkinPath = Common.get(mcontext, "lehuiSkin");
         // With exactly one cached skin file neither branch runs and skinNum keeps its default of
         // 1. With two files where the saved path equals skinFils.get(0), the result is 2.
         if (skinFils.size() == 0) {
        	 skinNum = 1;
		}else if (skinFils.size() > 1) {
			if (SkinPath.equals(skinFils.get(1))) {
				skinNum = 1;
			}else if (SkinPath.equals(skinFils.get(0))) {
				skinNum = 2;
			}
		}
		fm = getSupportFragmentManager();
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			
			@Override
			public void onBackStackChanged() {
				int num = fm.getBackStackEntryCount();
			}
		});
		initData();
		initView();
		// By this point initView's performClick has already created and added the people fragment,
		// so this call takes the show branch on that existing fragment.
		attchHomeFragment();
	}
	private void initData() {
		getIntent();
	}
	@Override
	protected void onResume() {
		super.onResume();
		SkinUtil.context = this;
		SkinUtil.packageName = this.getPackageName();
		SkinUtil.choosedSkinPath = Common.get(mcontext, "lehuiSkin");
		// Reapplied on every resume so a skin chosen on another screen takes effect when returning
		// here.
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			changeSkin(titleBg, "title.png");
		}
	}
	private void initView() {
		titleBg = (RelativeLayout) findViewById(R.id.titleBg);
		checkedPeople = (HorizontalListView) findViewById(R.id.checkedPeople);
		checkPeopleTxt = (TextView) findViewById(R.id.checkPeopleTxt);
		checkPeopleLine = findViewById(R.id.checkPeopleLine);
		checkOrganTxt = (TextView) findViewById(R.id.checkOrganTxt);
		checkOrganLine = findViewById(R.id.checkOrganLine);
		text_title = (TextView) findViewById(R.id.text_title);
		button_backward = (Button) findViewById(R.id.button_backward);
		checkPeople = (LinearLayout) findViewById(R.id.checkPeople);
		checkOrgan = (LinearLayout) findViewById(R.id.checkOrgan);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		
		attendMainBottom = (RelativeLayout) findViewById(R.id.attendMainBottom);
		
		// The application keeps the selected-people strip and a new adapter over an empty list, so
		// selections shown from an earlier visit are not carried over.
		mApplication.setCheckPeopleListView(checkedPeople);
		List<ELeHuiCheckPersonBean> lists = new ArrayList<ELeHuiCheckPersonBean>();
		ELeHuiCheckPersonAdapter personAdapter = new ELeHuiCheckPersonAdapter(mcontext, lists);
		mApplication.setAdapter(personAdapter);
		text_title.setText("选择人员");
		button_backward.setVisibility(View.VISIBLE);
		button_backward.setOnClickListener(this);
		checkPeople.setOnClickListener(this);
		// performClick runs onClick at once, which highlights the people tab and creates its
		// fragment. The tab lines and texts must already be found above, because setCheckShow
		// recolors them.
		checkPeople.performClick();
		checkOrgan.setOnClickListener(this);
		attendMainBottom.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		
	}
	
	public void attchHomeFragment() {
		fragment="peopleFragment";
		FragmentTransaction ft = fm.beginTransaction();
		if (peopleFragment == null) {
			peopleFragment = new AgendaCreateAttendPeopleFragment();
			peopleFragment.setArguments(bundle);
			listFragment.add(peopleFragment);
			ft.add(R.id.attendMain_function, peopleFragment);
		} else {
			ft.show(peopleFragment);
		}
		
		ft.commit();
	}
	
	/**
	 * Popping with a null name and the inclusive flag empties the whole back stack. The replace is
	 * not added back, so Back then leaves the activity.
	 */
	public void jump2Funcation(Fragment fragment) {
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		changeFragment(R.id.attendMain_function, fragment);
	}
	
	/**
	 * replace removes whatever is in the container, but the lazily created fragment fields still
	 * point at the removed instances.
	 */
	public void changeFragment(int id, Fragment fragment) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(id, fragment);
		ft.commit();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkPeople:
			fragment="peopleFragment";
			setCheckShow(R.id.checkPeople,skinNum);
			// First visit adds the fragment; later visits refresh it, hide the others and show it.
			FragmentTransaction ft = fm.beginTransaction();
			if (peopleFragment == null) {
				peopleFragment = new AgendaCreateAttendPeopleFragment();
				listFragment.add(peopleFragment);
				peopleFragment.setArguments(bundle);
				ft.add(R.id.attendMain_function, peopleFragment);
			} else {
				mApplication.getOnRefreshData(fragment).onRefreshDatas();
				// hideFragment commits its own separate transaction, and ft still carries the
				// show.
				hideFragment(peopleFragment);
				ft.show(peopleFragment);
			}
			ft.commit();
			break;
		case R.id.checkOrgan:
			fragment="organFragment";
			setCheckShow(R.id.checkOrgan,skinNum);
			FragmentTransaction ft2 = fm.beginTransaction();
			if (organFragment == null) {
				organFragment = new AgendaCreateAttendOrganFragment();
				listFragment.add(organFragment);
				organFragment.setArguments(bundle);
				ft2.add(R.id.attendMain_function, organFragment);
			} else {
				mApplication.getOnRefreshData(fragment).onRefreshDatas();
				hideFragment(organFragment);
				ft2.show(organFragment);
			}
			ft2.commit();
			break;
		// Both the confirm button and the back button simply close the screen.
		case R.id.rightBtn:
			finish();
			break;
		case R.id.button_backward:
			finish();
			break;
		}
	}
	
	/**
	 * Compares by reference, so only the exact instance passed in stays visible.
	 */
	private void hideFragment(Fragment fragment){
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < listFragment.size(); i++){
			if(listFragment.get(i) != fragment){
				ft.hide(listFragment.get(i));
			}
		}
		ft.commit();
	}
	@SuppressLint("ResourceAsColor")
	private void setCheckShow(int id,int skinNum){
		System.err.println("=================setCheckShow======="+id+"====="+skinNum);
		if (skinNum == 1) {
			if(id == R.id.checkPeople){
			checkOrganLine.setBackgroundColor(getResources().getColor(R.color.background));
			checkOrganTxt.setTextColor(getResources().getColor(R.color.black));
			checkPeopleLine.setBackgroundColor(getResources().getColor(R.color.home_txt_red));
			checkPeopleTxt.setTextColor(getResources().getColor(R.color.home_txt_red));
		 }else if (id == R.id.checkOrgan) {
			checkPeopleLine.setBackgroundColor(getResources().getColor(R.color.background));
			checkPeopleTxt.setTextColor(getResources().getColor(R.color.black));
			checkOrganLine.setBackgroundColor(getResources().getColor(R.color.home_txt_red));
			checkOrganTxt.setTextColor(getResources().getColor(R.color.home_txt_red));
		 }
		 }else if (skinNum == 2) {
			 if(id == R.id.checkPeople){
					checkOrganLine.setBackgroundColor(getResources().getColor(R.color.background));
					checkOrganTxt.setTextColor(getResources().getColor(R.color.black));
					checkPeopleLine.setBackgroundColor(getResources().getColor(R.color.home_txt_blue));
					checkPeopleTxt.setTextColor(getResources().getColor(R.color.home_txt_blue));
			 }else if (id == R.id.checkOrgan) {
					checkPeopleLine.setBackgroundColor(getResources().getColor(R.color.background));
					checkPeopleTxt.setTextColor(getResources().getColor(R.color.black));
					checkOrganLine.setBackgroundColor(getResources().getColor(R.color.home_txt_blue));
					checkOrganTxt.setTextColor(getResources().getColor(R.color.home_txt_blue));
			  }
		}
		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cleared only if the application still holds this instance, so a handler set later by
		// another screen is not removed.
		if (ELeHuiApplication.getHandler() == handler) {
			ELeHuiApplication.setHandler(null);
		}
		// Drops pending messages so handleMessage cannot touch this activity's views after it is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	// Updates the confirm button background when the checked person list changes
	Handler handler = new Handler(){
		@Override
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// Reads the current checked list again instead of using the message data. Zero entries
			// gives the gray background; otherwise it is red for skin 1 or blue for skin 2, and
			// any other skin leaves it as it was.
			case -10:
				listpersonEd = ELeHuiApplication.getApplication().getCheckBean();
				System.err.println("=====================number:====" + listpersonEd.size());
				if(0 == listpersonEd.size()){
					rightBtn.setBackground(getResources().getDrawable(R.drawable.rounded_of_gray));
				}else{
					if (skinNum == 1) {
					   rightBtn.setBackground(getResources().getDrawable(R.drawable.rounded_ok_red));
					}else if (skinNum == 2) {
					   rightBtn.setBackground(getResources().getDrawable(R.drawable.rounded_ok_blued));
					}
				}
				break;
			}
		}
	};
}
