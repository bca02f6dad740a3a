/*
 * Menu for adding an item to an existing schedule. The schedule id comes from the "scheduleId"
 * extra and is passed on to whichever add screen the user picks. Food, lodging, program, vote,
 * prize and "other" each open their own activity. All five transport buttons open TrafficActivity
 * and differ only in the "FLAG" string extra. The "more" button slides in a hidden panel with a
 * mask behind it. While the mask is visible, back and "more" are ignored until "off" hides both
 * views.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.activity.ELeHuiPrizeAgendaActivity;
import com.elvonex.android.elehui.agenda.activity.FoodActivity;
import com.elvonex.android.elehui.agenda.activity.OtherAgendaActivity;
import com.elvonex.android.elehui.agenda.activity.ProgramActivity;
import com.elvonex.android.elehui.agenda.activity.SleepActivity;
import com.elvonex.android.elehui.agenda.activity.TrafficActivity;
import com.elvonex.android.elehui.agenda.activity.VoteAgendaActivity;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiUtils;

public class ELeHuiNewAgendaActivity extends ELeHuiBaseActivity implements View.OnClickListener {
	private ImageView btback, btmore, btoff;
	private ImageButton btfoot, btsleep, bttrain, btplane, btbus, btcar, bttother, btprogram, btvote, btprize, btother;
	private RelativeLayout gonerl;
	private View maskview;
	private Context mContext;
	private String scheduleId;
	private RelativeLayout title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_newagenda_layout);
		mContext = this;
		// Views and listeners must be bound before changeSkin runs, because it styles the title
		// view found here.
		findbyID();
		// 获取日程id
		scheduleId = getIntent().getStringExtra("scheduleId");
		// 更换皮肤
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}

	}

	/**
	 * 初始化换肤
	 */
	private void changeSkin() {
		// Delegates to the two-argument changeSkin with the title bar and the skin image
		// "title.png"; it only runs when a skin path has been chosen.
		changeSkin(title, "title.png");
	}

	/**
	 * 初始化控件
	 */
	private void findbyID() {
		title = (RelativeLayout) findViewById(R.id.add_title);
		maskview = findViewById(R.id.maskView);
		gonerl = (RelativeLayout) findViewById(R.id.goneLayout);
		btmore = (ImageView) findViewById(R.id.iv_more);
		btoff = (ImageView) findViewById(R.id.off);
		btfoot = (ImageButton) findViewById(R.id.foot);
		btsleep = (ImageButton) findViewById(R.id.sleep);
		bttrain = (ImageButton) findViewById(R.id.train);
		btplane = (ImageButton) findViewById(R.id.plane);
		btbus = (ImageButton) findViewById(R.id.bus);
		btcar = (ImageButton) findViewById(R.id.drive);
		bttother = (ImageButton) findViewById(R.id.trafficother);
		btprogram = (ImageButton) findViewById(R.id.program);
		btvote = (ImageButton) findViewById(R.id.vote);
		btprize = (ImageButton) findViewById(R.id.prize);
		btother = (ImageButton) findViewById(R.id.other);
		btback = (ImageView) findViewById(R.id.iv_back);
		btoff.setOnClickListener(this);
		btmore.setOnClickListener(this);
		btsleep.setOnClickListener(this);
		btfoot.setOnClickListener(this);
		bttrain.setOnClickListener(this);
		btplane.setOnClickListener(this);
		btbus.setOnClickListener(this);
		btcar.setOnClickListener(this);
		bttother.setOnClickListener(this);
		btprogram.setOnClickListener(this);
		btvote.setOnClickListener(this);
		btprize.setOnClickListener(this);
		btother.setOnClickListener(this);
		btback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent serves the whole switch; the back, more and off cases leave it unused.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			// 遮罩显示时不退出
			if (maskview.getVisibility() == View.GONE) {
				finish();
			}
			break;
		case R.id.iv_more:
			// 遮罩未显示时才展开
			if (maskview.getVisibility() == View.GONE) {
				gonerl.setVisibility(View.VISIBLE);
				maskview.setVisibility(View.VISIBLE);
				ELeHuiUtils.hideKey(mContext, mView);
				setVisiAnimation();
			}
			break;
		case R.id.off:
			// 设置为影藏
			gonerl.setVisibility(View.GONE);
			maskview.setVisibility(View.GONE);
			break;
		case R.id.foot:
			// 跳转界面分别到对应的添加界面
			// 饮食
			it.setClass(mContext, FoodActivity.class);
			it.putExtra("scheduleId", scheduleId);
			startActivity(it);
			break;
		case R.id.sleep:
			// 住宿
			it.setClass(mContext, SleepActivity.class);
			it.putExtra("scheduleId", scheduleId);
			startActivity(it);
			break;
		case R.id.train:
			// 火车
			it.setClass(mContext, TrafficActivity.class);
			it.putExtra("scheduleId", scheduleId);
			// Transport mode travels as a string, not an int: train "0", plane "1", bus "2", drive
			// "3", other "4".
			it.putExtra("FLAG", "0");
			startActivity(it);
			break;
		case R.id.plane:
			// 飞机
			it.setClass(mContext, TrafficActivity.class);
			it.putExtra("scheduleId", scheduleId);
			it.putExtra("FLAG", "1");
			startActivity(it);
			break;
		case R.id.bus:
			it.setClass(mContext, TrafficActivity.class);
			it.putExtra("scheduleId", scheduleId);
			it.putExtra("FLAG", "2");
			startActivity(it);
			break;
		case R.id.drive:
			// 汽车
			it.setClass(mContext, TrafficActivity.class);
			it.putExtra("scheduleId", scheduleId);
			it.putExtra("FLAG", "3");
			startActivity(it);
			break;
		case R.id.trafficother:
			// 交通其他
			it.setClass(mContext, TrafficActivity.class);
			it.putExtra("scheduleId", scheduleId);
			it.putExtra("FLAG", "4");
			startActivity(it);
			break;
		case R.id.program:
			// 议程
			it.setClass(mContext, ProgramActivity.class);
			it.putExtra("scheduleId", scheduleId);
			startActivity(it);
			break;
		case R.id.vote:
			// 投票
			it.setClass(mContext, VoteAgendaActivity.class);
			it.putExtra("scheduleId", scheduleId);
			startActivity(it);
			break;
		case R.id.prize:
			// 抽奖
			it.setClass(mContext, ELeHuiPrizeAgendaActivity.class);
			it.putExtra("scheduleId", scheduleId);
			startActivity(it);
			break;
		case R.id.other:
			// 其他
			it.setClass(mContext, OtherAgendaActivity.class);
			it.putExtra("scheduleId", scheduleId);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	/**
	 * 展现动画
	 */
	private void setVisiAnimation() {
		// 透明---0-1
		setDesalinationAnimation(true);
		// 平移
		Animation a = new TranslateAnimation(0.0f, 0.0f, ELeHuiApplication.getApplication().getScreenHeigh(), 0.0f);
		a.setDuration(250);
		// Run the fade just started on the panel together with the slide.
		AnimationSet set = new AnimationSet(false);
		// setDesalinationAnimation must run first: getAnimation then returns the 200 ms fade it
		// just started, so fade and slide are combined and restarted as one set.
		// AnimationSet(false) lets each child keep its own interpolator.
		set.addAnimation(gonerl.getAnimation());
		set.addAnimation(a);
		gonerl.startAnimation(set);
		// Visibility is set right away so the panel is drawn while the set plays.
		gonerl.setVisibility(View.VISIBLE);
	}

	/**
	 * 透明动画
	 * 
	 * @param isVisi
	 *            true为显示
	 */
	private void setDesalinationAnimation(boolean isVisi) {
		// Copied into a final local so the anonymous listener below can read it.
		final boolean isv = isVisi;
		Animation alphaAnim;
		if (isv) {
			alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		} else {
			alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		}
		alphaAnim.setDuration(200);
		// Starting this fade replaces any animation already running on the panel.
		gonerl.startAnimation(alphaAnim);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Settles the final state: VISIBLE after a fade-in, GONE after a fade-out.
				if (isv) {
					gonerl.setVisibility(View.VISIBLE);
				} else {
					gonerl.setVisibility(View.GONE);
				}
			}
		});
	}

}
