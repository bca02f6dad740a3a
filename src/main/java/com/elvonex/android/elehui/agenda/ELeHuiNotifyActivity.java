/*
 * Edits reminder settings for a schedule: an on/off switch plus two lead times, one for the agenda
 * and one for the activity. The caller sends the current lead-time codes and the switch state as
 * extras; getIndex maps each code to its label in dataTime. Tapping a row opens a picker whose
 * choice updates both the label and the stored code. Save returns the codes and the switch state
 * with result code 2; back closes without setting a result.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.view.ScheduleSelWindow;

public class ELeHuiNotifyActivity extends ELeHuiBaseActivity implements View.OnClickListener {
    private RelativeLayout titleBg;
    private LinearLayout linearLy;

    private TextView text_title;
    private Button button_forward, button_backward;
    private Context mContext;
    private ImageView notifyOpenImg;
    private TextView agendaSNotifyTime, activitySNotifyTime;
    private String agendaTime, activityTime;
    private boolean notifyIsOpen;
    /**
     * The inflated root view; it is kept so the picker window can be anchored to it.
     */
    private View mView;
    private RelativeLayout agendaSNotifyTimeRl, activitySNotifyTimeRl;
    private ScheduleSelWindow menuWindow;
    private String notifyTimeAd, notifyTimeAT;
    /**
     * Parallel to dataTimeId: the same index gives a label here and its code there, and both
     * arrays hold eight entries.
     */
    private String[] dataTime = { "不提醒", "5分钟", "15分钟", "30分钟", "一小时前", "一天前", "三天前", "一周前" };
    private String[] dataTimeId = { "0", "5", "15", "30", "1h", "1d", "3d", "1w" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mView = View.inflate(mContext, R.layout.elehui_notify, null);
        setContentView(mView);
        initData();
        initView();
        setSkin();
    }

    private void initData() {
        agendaTime = getIntent().getStringExtra("agendaTime");
        activityTime = getIntent().getStringExtra("activityTime");
        notifyIsOpen = getIntent().getBooleanExtra("isOpen", false);

        // Example: an agendaTime of "15" matches dataTimeId index 2, so the label is "15分钟"; an
        // unknown code such as "2h" falls back to index 0, "不提醒".
        notifyTimeAd = dataTime[getIndex(agendaTime)];
        notifyTimeAT = dataTime[getIndex(activityTime)];
    }

    private void setSkin() {
        SkinUtil.setViewBackGroundRes(titleBg, "title.png", null, null);

    }

    private void initView() {
        titleBg = (RelativeLayout) findViewById(R.id.titleBg);
        text_title = (TextView) findViewById(R.id.text_title);
        button_backward = (Button) findViewById(R.id.button_backward);
        button_forward = (Button) findViewById(R.id.button_forward);
        linearLy = (LinearLayout) findViewById(R.id.linearLy);
        notifyOpenImg = (ImageView) findViewById(R.id.notifyOpenImg);

        agendaSNotifyTime = (TextView) findViewById(R.id.agendaSNotifyTime);
        activitySNotifyTime = (TextView) findViewById(R.id.activitySNotifyTime);

        agendaSNotifyTimeRl = (RelativeLayout) findViewById(R.id.agendaSNotifyTimeRl);
        activitySNotifyTimeRl = (RelativeLayout) findViewById(R.id.activitySNotifyTimeRl);

        text_title.setText("创建日程");
        button_forward.setText("保存");
        agendaSNotifyTime.setText(notifyTimeAd);
        activitySNotifyTime.setText(notifyTimeAT);
        // When reminders are off the time rows are INVISIBLE, not GONE, so they keep their space
        // and the layout does not jump when toggled.
        if (!notifyIsOpen) {
            notifyOpenImg.setImageResource(R.drawable.elehui_off);
            linearLy.setVisibility(View.INVISIBLE);
        } else {
            notifyOpenImg.setImageResource(R.drawable.elehui_on);
            linearLy.setVisibility(View.VISIBLE);
        }

        button_backward.setVisibility(View.VISIBLE);
        button_forward.setVisibility(View.VISIBLE);
        button_backward.setOnClickListener(this);
        button_forward.setOnClickListener(this);
        notifyOpenImg.setOnClickListener(this);
        agendaSNotifyTimeRl.setOnClickListener(this);
        activitySNotifyTimeRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.button_forward:

            // Only the extras matter here; setResult hands this Intent back to the caller and
            // nothing is started from it.
            Intent intent = new Intent(mContext, ELeHuiCreateAgendaFragment.class);
            intent.putExtra("agendaTime", agendaTime);
            intent.putExtra("activityTime", activityTime);
            intent.putExtra("isOpen", notifyIsOpen);
            // Returns the codes, not the labels, e.g. "1h" rather than "一小时前", together with the
            // switch state.
            setResult(2, intent);
            finish();
            break;
        case R.id.notifyOpenImg:

            // Flips the switch, swaps the icon and shows or hides the time rows in one step, so
            // the three never disagree.
            if (notifyIsOpen) {
                notifyOpenImg.setImageResource(R.drawable.elehui_off);
                notifyIsOpen = false;
                linearLy.setVisibility(View.INVISIBLE);
            } else {
                notifyOpenImg.setImageResource(R.drawable.elehui_on);
                notifyIsOpen = true;
                linearLy.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.agendaSNotifyTimeRl:
            showNotifyTimePop(agendaSNotifyTime);
            break;

        case R.id.activitySNotifyTimeRl:
            showNotifyTimePop(activitySNotifyTime);
            break;
        case R.id.button_backward:
            finish();
            break;
        default:
            break;
        }

    }

    /**
     * Fades the rows in and slides them up from one screen height below over 250 ms, leaving them
     * VISIBLE.
     */
    private void setVisiAnimation() {
        setDesalinationAnimation(true);
        Animation a = new TranslateAnimation(0.0f, 0.0f, ELeHuiApplication.getApplication().getScreenHeigh(), 0.0f);
        a.setDuration(250);
        linearLy.startAnimation(a);
        linearLy.setVisibility(View.VISIBLE);
    }

    private void setGoneAnimation() {
        setDesalinationAnimation(false);

        // The hide slide runs from offset 0 down by one screen height over 300 ms, and its end
        // listener sets the rows to GONE.
        Animation an = new TranslateAnimation(0.0f, 0.0f, 0.0f, ELeHuiApplication.getApplication().getScreenHeigh());
        an.setDuration(300);
        an.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                linearLy.setVisibility(View.GONE);
            }
        });
        linearLy.startAnimation(an);

    }

    private void setDesalinationAnimation(boolean isVisi) {
        final boolean isv = isVisi;
        Animation alphaAnim;
        if (isv) {
            alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        } else {
            alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        }
        alphaAnim.setDuration(200);
        linearLy.startAnimation(alphaAnim);
        // At the end of the fade the rows are left VISIBLE for a fade-in or INVISIBLE for a
        // fade-out.
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (isv) {
                    linearLy.setVisibility(View.VISIBLE);
                } else {
                    linearLy.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Linear scan of dataTimeId that stops at the first equal code; if nothing matches, the result
     * stays 0, the "不提醒" entry.
     */
    private int getIndex(String value) {
        int index = 0;
        for (int i = 0; i < dataTimeId.length; i++) {

            if (value.equals(dataTimeId[i])) {
                index = i;
                break;
            }
        }
        return index;

    }

    private void showNotifyTimePop(final TextView view) {
        // A new picker is built on every tap and anchored to the root view, so no selection state
        // carries over from an earlier opening.
        menuWindow = new ScheduleSelWindow(mContext, mView);
        menuWindow.initschedule(dataTime);

        // An empty label preselects index 0; otherwise the current label text is passed so the
        // picker can find the matching entry.
        if (TextUtils.isEmpty(view.getText().toString())) {
            menuWindow.setDefultSelect(0);
        } else {
            menuWindow.setDefultSelect(view.getText().toString());
        }
        menuWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        menuWindow.setOnRightClickListener(new ScheduleSelWindow.OnRightClickListener() {
            @Override
            public void onRightClickListener(int index) {
                // Example: picking index 4 sets the label to "一小时前" and the stored code to "1h".
                view.setText(dataTime[index]);

                // The target TextView's id decides which code changes; any view other than the
                // agenda row updates activityTime.
                if (view.getId() == agendaSNotifyTime.getId()) {
                    agendaTime = dataTimeId[index];
                } else {
                    activityTime = dataTimeId[index];
                }
            }
        });
    }
}
