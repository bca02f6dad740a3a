/*
 * Shows a prize (vote) agenda form with a three-way segmented choice of which people it covers and
 * a time-range picker. findbyID binds the views and routes all their clicks to onClick, which
 * either navigates, switches the selected segment or opens a DateSelWindow. The chosen segment is
 * kept both in personType and in the buttons' tags, and the picked range is stored as formatted
 * strings in prizeStartTime and prizevoteEndTime. findbyID must run before changeSkin, since the
 * skin is applied to the title view it looks up.
 */
package com.elvonex.android.elehui.agenda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.DateSelWindow;

import java.util.Calendar;

/**
 * 名称：ELeHuiPrizeAgendaActivity
 * 描述：红包（投票）议程
 */
public class ELeHuiPrizeAgendaActivity extends ELeHuiBaseActivity implements
        View.OnClickListener {
    private Context mContext;
    private ImageView ivback, ivmore;
    private RelativeLayout title, opersonrl, rl;
    private Button btall, btsign, other;
    /**
     * Label of the selected segment; its default matches btall, which findbyID marks as selected.
     */
    private String personType = "全部人员";
    private DateSelWindow menuWindow;
    private TextView  ettime;
    /**
     * Start and end of the picked range, built in the date callback with two-digit fields except
     * the year; both stay null until a range is picked.
     */
    private String prizeStartTime,prizevoteEndTime;
    private String scheduleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = View.inflate(this, R.layout.elehui_prizeagenda_layout, null);
        setContentView(mView);
        mContext = ELeHuiPrizeAgendaActivity.this;
        // Read from the launching Intent; it is null if the caller did not put this extra.
        scheduleId = getIntent().getStringExtra("scheduleId");
        findbyID();

        // The skin is applied only when a skin path has been chosen; findbyID has already set
        // title at this point.
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }

    private void changeSkin() {
        changeSkin(title, "title.png");
    }

    /**
     * 实例化控件
     */
    private void findbyID() {
        title = (RelativeLayout) findViewById(R.id.add_title);
        rl=(RelativeLayout) findViewById(R.id.main);
        ivmore = (ImageView) findViewById(R.id.iv_more);
        ivback = (ImageView) findViewById(R.id.iv_back);
        btall = (Button) findViewById(R.id.btall);
        // Tag "0" marks the selected segment and "1" an unselected one, so this starting state
        // agrees with personType's default.
        btall.setTag("0");
        btsign = (Button) findViewById(R.id.btsign);
        btsign.setTag("1");
        other = (Button) findViewById(R.id.other);
        other.setTag("1");
        opersonrl = (RelativeLayout) findViewById(R.id.opersonrl);
        ettime = (TextView) findViewById(R.id.ettime);
        ettime.setOnClickListener(this);
        opersonrl.setOnClickListener(this);
        btall.setOnClickListener(this);
        btsign.setOnClickListener(this);
        other.setOnClickListener(this);
        ivback.setOnClickListener(this);
        ivmore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Colors are resolved on each click: the selected segment gets white text on its _bg
        // drawable, the unselected ones red text on the plain drawable.
        int red = getResources().getColor(R.color.redfond);
        int white = getResources().getColor(R.color.white);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                startActivity(new Intent(ELeHuiPrizeAgendaActivity.this,ELeHuiPrizeMoreAgendaActivity.class));//更多议程
                break;
            // Each segment case restyles all three buttons, so exactly one is tagged "0" after any
            // click, whatever the previous state was.
            case R.id.btall:
                personType = "全部人员";
                btall.setTag("0");
                btall.setTextColor(white);
                btall.setBackgroundResource(R.drawable.elehui_sel_left_bg);
                btsign.setTag("1");
                btsign.setTextColor(red);
                btsign.setBackgroundResource(R.drawable.elehui_sel_center);
                other.setTag("1");
                other.setTextColor(red);
                other.setBackgroundResource(R.drawable.elehui_sel_right);
                opersonrl.setVisibility(View.GONE);
                break;
            case R.id.btsign:
                personType = "签到人员";
                btsign.setTag("0");
                btsign.setTextColor(white);
                btsign.setBackgroundResource(R.drawable.elehui_sel_center_bg);
                btall.setTag("1");
                btall.setTextColor(red);
                btall.setBackgroundResource(R.drawable.elehui_sel_left);
                other.setTag("1");
                other.setTextColor(red);
                other.setBackgroundResource(R.drawable.elehui_sel_right);
                opersonrl.setVisibility(View.GONE);
                break;
            case R.id.other:
                personType = "其他人员";
                other.setTag("0");
                other.setTextColor(white);
                other.setBackgroundResource(R.drawable.elehui_sel_right_bg);
                // The extra person row is shown for "其他人员". The btall and btsign cases hide it again.
                opersonrl.setVisibility(View.VISIBLE);
                btsign.setTag("1");
                btsign.setTextColor(red);
                btsign.setBackgroundResource(R.drawable.elehui_sel_center);
                btall.setTag("1");
                btall.setTextColor(red);
                btall.setBackgroundResource(R.drawable.elehui_sel_left);
                break;
            case R.id.ettime:
                // Hides the soft keyboard before the picker pops up from the bottom of the main
                // layout.
                ELeHuiUtils.hideKey(mContext, mView);
                // A new window is built on every tap, so the listener set below belongs to this
                // instance only.
                menuWindow = new DateSelWindow(ELeHuiPrizeAgendaActivity.this);
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);
                // Start and end are both initialised to the current moment; Calendar.MONTH counts
                // January as 0 and is passed through unchanged.
                menuWindow.InitSetTimeDate(year, month, day, hour, minute,year, month, day, hour, minute);
                menuWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setOnAppointDateCheckedListener(new DateSelWindow.OnAppointDateCheckedListener() {
                    @Override
                    public void onDateChecked(int year, int month, int day, int hour, int minute,  int yearEnd, int monthEnd, int dayEnd, int hourEnd, int minuteEnd) {
                        // Each field under 10 gets a leading zero, so month 3, day 7, hour 9 and
                        // minute 5 give -03-07 09:05 after the year.
                        String starttime = year + "-"
                                + ((month < 10) ? ("0" + month) : month) + "-"
                                + ((day < 10) ? ("0" + day) : day) + " "
                                + ((hour < 10) ? ("0" + hour) : hour) + ":"
                                + ((minute < 10) ? ("0" + minute) : minute);
                        String endtime = yearEnd + "-"
                                + ((monthEnd < 10) ? ("0" + monthEnd) : monthEnd) + "-"
                                + ((dayEnd < 10) ? ("0" + dayEnd) : dayEnd) + " "
                                + ((hourEnd < 10) ? ("0" + hourEnd) : hourEnd) + ":"
                                + ((minuteEnd < 10) ? ("0" + minuteEnd) : minuteEnd);
                        prizeStartTime=starttime;
                        prizevoteEndTime = endtime;
                        // The label shows the full start but only the end's hour and minute, so a
                        // start ending in 09:05 with an end at 17:30 reads ... 09:05 - 17:30; the
                        // end date survives only in prizevoteEndTime.
                        ettime.setText(starttime + " - " + ((hourEnd < 10) ? ("0" + hourEnd) : hourEnd) + ":"
                                        + ((minuteEnd < 10) ? ("0" + minuteEnd) : minuteEnd)
                        );
                    }
                });
                break;
            default:
                break;
        }
    }
}
