/*
 * Shows a swipeable card pager over the agenda items passed in the launching intent, and opens a
 * detail screen for the card in view. initData reads the list, start index, schedule fields and
 * organizer flag from the intent, and initView then builds the pager and wires the buttons, so
 * initData must run first. The shared index field tracks the visible card: the page listener
 * updates it, IsvoteUpdate and PrizeUpdate read it to decide whether the forward button shows, and
 * onClick reads it to pick the target screen.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvonex.android.elehui.ELeHuiBaseFragmentActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.activity.FoodActivity;
import com.elvonex.android.elehui.agenda.activity.OtherAgendaActivity;
import com.elvonex.android.elehui.agenda.activity.ProgramActivity;
import com.elvonex.android.elehui.agenda.activity.SleepActivity;
import com.elvonex.android.elehui.agenda.activity.TrafficActivity;
import com.elvonex.android.elehui.agenda.activity.VoteAgendaActivity;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiFragmentStatePagerAdapter;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaArrangement;

import java.util.Calendar;
import java.util.List;

public class CardMsgArrayActivity extends ELeHuiBaseFragmentActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private Button iv_backward;
	private TextView button_forward;
	private TextView text_title;
	/**
	 * Item list from the intent extra "foodList"; it must be non-empty with index in range,
	 * because agenda.get(index) runs in initView before any page is shown.
	 */
	private List<ELeHuiAgendaArrangement> agenda;
	/**
	 * Position of the visible card, starting at 0; a missing "index" extra gives 0.
	 */
	private int index;
	List<ELeHuiAgendaArrangement> list;
	private String scheduleId;
	private Context mContext;
	private String scheduleStarttime;
	private String scheduleEndtime;
	/** 0：非组织者 */
	private String isOrganizer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_agenda_card_main);
		mContext = this;
		// 初始化数据
		initData();
		// 初始化view
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		agenda = (List<ELeHuiAgendaArrangement>) intent.getSerializableExtra("foodList");
		index = intent.getIntExtra("index", 0);
		scheduleId = intent.getStringExtra("scheduleId");
		scheduleStarttime = intent.getStringExtra("scheduleStarttime");
		scheduleEndtime = intent.getStringExtra("scheduleEndtime");
		isOrganizer = getIntent().getStringExtra("ISORGANIZER");
		// Both names point to one list: the adapter and title read list, while the button logic
		// reads agenda.
		list = agenda;
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		iv_backward = (Button) findViewById(R.id.iv_backward);
		button_forward = (TextView) findViewById(R.id.button_forward);
		text_title = (TextView) findViewById(R.id.text_title);
		// Default visibility from the organizer flag alone; the two update calls below may
		// override it for vote and prize cards.
		if ("0".equals(isOrganizer)) {
			button_forward.setVisibility(View.GONE);
		} else {
			button_forward.setVisibility(View.VISIBLE);
		}
		IsvoteUpdate();
		// PrizeUpdate runs after IsvoteUpdate, so for a prize card its hiding of the button is
		// what stays.
		PrizeUpdate();
		// 点击事件
		iv_backward.setOnClickListener(this);
		button_forward.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				index = position;
				// The title is one-based: the third page of five reads "3/5".
				text_title.setText(position + 1 + "/" + list.size());
				IsvoteUpdate();
				PrizeUpdate();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		CardFragmentAdapter fAdapter = new CardFragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(fAdapter);
		// Opens on the card the caller chose; the line below sets the title for this starting
		// position.
		viewPager.setCurrentItem(index);
		//设置标题
		text_title.setText(index + 1 + "/" + list.size());
	}

	/**
	 * For vote cards, a viewer whose flag is not "0" sees the forward button only while the
	 * current time is before the vote's start time; other cards follow the organizer flag alone.
	 */
	private void IsvoteUpdate() {
		if ("投票".equals(agenda.get(index).getCategory()))
		{
			if ("0".equals(isOrganizer)) {
				button_forward.setVisibility(View.GONE);
			} else {
				String stim = agenda.get(index).getStartTime();
				String etim = agenda.get(index).getEndTime();
				Calendar cal = Calendar.getInstance();//使用日历类
				int year = cal.get(Calendar.YEAR);//得到年
				int month = cal.get(Calendar.MONTH) + 1;//得到月，因为从0开始的，所以要加1
				int day = cal.get(Calendar.DAY_OF_MONTH);//得到天
				int hour = cal.get(Calendar.HOUR_OF_DAY);//得到小时
				int minute = cal.get(Calendar.MINUTE);//得到分钟
				// Builds the current time as zero-padded "yyyy-MM-dd HH:mm": month 3 becomes "03"
				// and minute 7 becomes "07", so a plain string compare orders times by value when
				// the start time uses the same layout.
				String itime = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day) + " " + (hour <10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);

				System.err.println("===================1=="+itime);
				System.err.println("===================2=="+stim);
				System.err.println("===================3=="+etim);
				// A result below 0 means now sorts before the start time; at or after the start
				// the button hides.
				if (itime.compareTo(stim)<0) {
					button_forward.setVisibility(View.VISIBLE);
				} else {
					button_forward.setVisibility(View.GONE);
				}
			}
		}else {
			if ("0".equals(isOrganizer)) {
				button_forward.setVisibility(View.GONE);
			} else {
				button_forward.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Prize cards hide the forward button whatever the organizer flag is.
	 */
	private void PrizeUpdate() {
		if ("抽奖".equals(agenda.get(index).getCategory()))
		{
			if ("0".equals(isOrganizer)) {
				button_forward.setVisibility(View.GONE);
			} else {
				button_forward.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_backward:
			// 返回上一级页面
			finish();
			break;
		case R.id.button_forward:
			// 跳到详情页面
			Intent it = new Intent();
			Bundle bundle = new Bundle();
			// The target screen depends on the card's category, and each branch adds its own id
			// key; the transport branch also maps the type to FLAG "0" to "4" in the order
			// checked, or "" when none match.
			if ("餐饮".equals(agenda.get(index).getCategory())) {
				it.setClass(mContext, FoodActivity.class);
				bundle.putString("diningId", agenda.get(index).getId());
				bundle.putString("type", agenda.get(index).getTypeId());
			} else if ("住宿".equals(agenda.get(index).getCategory())) {
				it.setClass(mContext, SleepActivity.class);
				bundle.putString("accommodationId", agenda.get(index).getId());
			}
			if ("交通".equals(agenda.get(index).getCategory()))
			{
				it.setClass(mContext, TrafficActivity.class);
				String sflg = "";
				if ("火车".equals(agenda.get(index).getTypeId()))
				{
					sflg = "0";
				}else if ("飞机".equals(agenda.get(index).getTypeId())){
					sflg = "1";
				}else if ("大巴".equals(agenda.get(index).getTypeId())){
					sflg = "2";
				}else if ("自驾".equals(agenda.get(index).getTypeId())){
					sflg = "3";
				}else if ("其他".equals(agenda.get(index).getTypeId())){
					sflg = "4";
				}

				bundle.putString("vehicleId", agenda.get(index).getId());
				bundle.putString("scheduleStarttime", scheduleStarttime);
				bundle.putString("scheduleEndtime", scheduleEndtime);
				bundle.putString("FLAG", sflg);
			} else if ("投票".equals(agenda.get(index).getCategory())) {
				it.setClass(mContext, VoteAgendaActivity.class);
				bundle.putString("voteId", agenda.get(index).getId());
			} else if ("其他".equals(agenda.get(index).getCategory())) {
				it.setClass(mContext, OtherAgendaActivity.class);
				bundle.putString("otherId", agenda.get(index).getId());
			} else if ("节目".equals(agenda.get(index).getCategory()))
			{
				it.setClass(mContext, ProgramActivity.class);
				bundle.putString("programId", agenda.get(index).getId());
			}
			// These extras go to every target, so for transport the schedule times are written
			// twice with the same values.
			bundle.putString("scheduleStarttime", scheduleStarttime);
			bundle.putString("scheduleEndtime", scheduleEndtime);
			bundle.putSerializable("CONTENT", agenda.get(index));
			bundle.putString("scheduleId", scheduleId);
			it.putExtras(bundle);
			startActivity(it);
			// This screen closes after launching the detail, so going back from the detail does
			// not return to the pager.
			finish();
			break;
		}
	}

	// 适配器
	class CardFragmentAdapter extends ELeHuiFragmentStatePagerAdapter {
		public CardFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			CardMsgFragment fragment = new CardMsgFragment();
			Bundle bundle = new Bundle();
			// Each page fragment gets its item under the key "foodList" and a one-based position.
			bundle.putSerializable("foodList", list.get(position));
			bundle.putInt("position", position + 1);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

}
