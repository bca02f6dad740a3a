/*
 * Edits an existing agenda item passed in the intent under "AGENDA": its place, its time range
 * and, while unpublished, its subject, then posts the changes to the server. onCreate reads the
 * bean, binds the views, picks edit or change mode from the bean's publish flag, and fills the
 * fields. The title button either saves at once or, for an unpublished item, asks for
 * confirmation, sets isbooPublic and saves; a successful save then sends the publish request, and
 * the screen closes only after the last request succeeds. starttime and endtime are shared state:
 * the time picker rewrites them and the update request sends them.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.been.ELeHuiAgendaBean;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.DateSelWindow;
import com.elvonex.android.elehui.view.DelayDialog;

import java.util.List;

public class ELeHuiChangeAgendaActivity extends ELeHuiBaseActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView ivback;
    private Button savenext;
    private TextView ettime;
    private TextView title_Name;
    private EditText etdepict;
    private TextView etzhubanfang;
    /**
     * Kept in the layout yyyy-MM-dd HH:mm. The picker parses fixed character offsets of these
     * strings and writes them back in the same padded layout, so a shorter value from the bean
     * would throw when the time field is tapped.
     */
    private String starttime;
    private String endtime;
    private TextView title_save;
    /**
     * Copied from the bean in initview; if it is empty, updateScheduleInfor stops before sending
     * anything.
     */
    private String scheduleId;
    private DelayDialog ddialog;
    private RelativeLayout rl;
    private RelativeLayout title;
    private RelativeLayout titleBg;
    private DateSelWindow dateWindow;
    private ELeHuiAgendaBean agendaDetails;
    private ELeHuiEditText etname;
    /**
     * Set only by the confirm button of the publish dialog; it makes a successful update go on to
     * publicSchedule instead of finishing.
     */
    private boolean isbooPublic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = View.inflate(this, R.layout.elehui_changeagenda_layout, null);
        setContentView(mView);
        mContext = this;
        // The bean must be read before findbyID, which already checks its publish flag to choose
        // the mode.
        agendaDetails = (ELeHuiAgendaBean) getIntent().getSerializableExtra("AGENDA");
        // findbyID must run before initview, because initview writes into the views it looks up.
        findbyID();
        initview();
        SkinUtil.setViewBackGroundRes(titleBg,"title.png",null,null);
    }

    private void initview() {
        // The times and id are copied into fields so the picker can change them without touching
        // the bean. The sponsor is read from the bean twice: here for its name, and in the update
        // for its id.
        starttime = agendaDetails.getStartTime();
        endtime = agendaDetails.getEndTime();
        scheduleId = agendaDetails.getScheduleId();
        // showTimeRule formats the range only for display; the raw strings are what the request
        // sends.
        ettime.setText(ELeHuiUtils.showTimeRule(starttime, endtime));
        etdepict.setText(agendaDetails.getPlace());
        etzhubanfang.setText(agendaDetails.getSponsor().getDepartmentName());
        etname.setText(agendaDetails.getSubject());
    }

    private void findbyID() {
        titleBg = (RelativeLayout) findViewById(R.id.add_title);
        etdepict = (EditText) findViewById(R.id.etdepict);
        title_save=(TextView) findViewById(R.id.title_save);
        ivback = (ImageView) findViewById(R.id.iv_back);
        ettime = (TextView) findViewById(R.id.ettime);
        savenext = (Button) findViewById(R.id.savenext);
        etzhubanfang = (TextView) findViewById(R.id.etzhubanfang);
        title_Name=(TextView) findViewById(R.id.title_Name);
        etname = (ELeHuiEditText) findViewById(R.id.etname);
        rl = (RelativeLayout) findViewById(R.id.layout);
        // "0": not yet published, so the subject stays editable and the title button publishes
        if ("0".equals(agendaDetails.getPublish())) {
            etname.setETEnable(true);
            savenext.setVisibility(View.VISIBLE);
            title_save.setText("发布");
            title_Name.setText("编辑日程");
        } else {
            etname.setETEnable(false);
            savenext.setVisibility(View.GONE);
            title_save.setText("保存");
            title_Name.setText("变更日程");
        }
        ivback.setOnClickListener(this);
        title_save.setOnClickListener(this);
        ettime.setOnClickListener(this);
        savenext.setOnClickListener(this);
        etname.setETGravity(Gravity.RIGHT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.title_save:
                // For an unpublished item this button only opens a confirmation, and the break
                // skips the direct save. Saving happens in the dialog's confirm callback.
                if ("0".equals(agendaDetails.getPublish())){
                    ddialog = new DelayDialog(mContext);
                    ddialog.setGoneListView();
                    ddialog.isShowCancelBtn(true);
                    ddialog.setMessageTitle("提示");
                    ddialog.setButtonText("确定", "取消");
                    ddialog.setCenterText("确定发布当前日程吗？");
                    ddialog.setOnBtnListener(new DelayDialog.DelayBtnListener() {
                        @Override
                        public void rightBtnListener(List<String> code) {
                            ddialog.dismiss();
                            // The flag is set before the save so that the save's success handler
                            // knows to publish afterwards.
                            isbooPublic = true;
                            updateScheduleInfor();
                        }

                        @Override
                        public void rightBtnListener(int code) {

                        }

                        @Override
                        public void cancelBtnListener(List<String> code) {
                            ddialog.dismiss();
                        }
                    });
                    break;
                }
                // A published item is saved straight away, without confirmation.
                updateScheduleInfor();

                break;
            case R.id.savenext:
                // This button is visible only for unpublished items. It saves the edits without
                // the publish dialog.
                updateScheduleInfor();
                break;
            case R.id.ettime:
                dateWindow = new DateSelWindow(this);
                // The picker is seeded from fixed offsets in the current strings. For example, a
                // month substring "03" parses to 3 and is passed as 2, because months go in minus
                // one.
                int year = Integer.parseInt(starttime.substring(0, 4));
                int month = Integer.parseInt(starttime.substring(5, 7));
                int day = Integer.parseInt(starttime.substring(8, 10));
                int hour = Integer.parseInt(starttime.substring(11, 13));
                int minute = Integer.parseInt(starttime.substring(14, 16));
                int eyear = Integer.parseInt(endtime.substring(0, 4));
                int emonth = Integer.parseInt(endtime.substring(5, 7));
                int eday = Integer.parseInt(endtime.substring(8, 10));
                int ehour = Integer.parseInt(endtime.substring(11, 13));
                int eminute = Integer.parseInt(endtime.substring(14, 16));
                dateWindow.InitSetTimeDate(year, month - 1, day, hour, minute, eyear, emonth - 1, eday, ehour, eminute);
                dateWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                dateWindow.setOnAppointDateCheckedListener(new DateSelWindow.OnAppointDateCheckedListener() {


                    @Override
                    public void onDateChecked(int year, int month, int day, int hour, int minute, int yearEnd, int monthEnd, int dayEnd, int hourEnd, int minuteEnd) {
                        // Only years are compared. A choice is accepted when the new start year is
                        // not before the old start year and the new end year is not before the old
                        // end year; months, days, times and the order of start and end are not
                        // compared.
                        if (year >= Integer.parseInt(starttime.substring(0, 4)) && yearEnd >= Integer.parseInt(endtime.substring(0, 4))) {
                            // Each part below 10 gets a leading "0", so hour 9 and minute 5 become
                            // "09:05". This keeps the offsets that the next tap parses.
                            starttime = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day) + " " + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? new StringBuilder("0").append(minute).toString() : minute);
                            endtime = yearEnd + "-" + (monthEnd < 10 ? "0" + monthEnd : monthEnd) + "-" + (dayEnd < 10 ? "0" + dayEnd : dayEnd) + " " + (hourEnd < 10 ? "0" + hourEnd : hourEnd) + ":" + (minuteEnd < 10 ? new StringBuilder("0").append(minuteEnd).toString() : minuteEnd);
                            ettime.setText(ELeHuiUtils.showTimeRule(starttime, endtime));
                        } else {
                            // On rejection, starttime, endtime and the shown text all stay as they
                            // were.
                            ELeHuiToast.show(mContext, "选择时间不能小于日程开始时间");
                        }
                    }
                });
                break;
        }

    }

    /**
     * Checks the id and the place, shows the progress dialog, then posts the id, both times, the
     * place, the sponsor id and the subject. On success it either finishes or goes on to publish,
     * depending on isbooPublic.
     */
    private void updateScheduleInfor() {
        if (TextUtils.isEmpty(scheduleId)) {
            ELeHuiToast.show(mContext, "日程ID为空，修改失败");
            return;
        }
        if (TextUtils.isEmpty(etdepict.getText().toString())) {
            ELeHuiToast.show(mContext, "地点不能为空");
            return;
        }
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("scheduleId", scheduleId);
        params.put("startTime", starttime);
        params.put("endTime", endtime);
        params.put("place", etdepict.getText().toString());
        params.put("sponsor", agendaDetails.getSponsor().getDepartmentId());
        // The edited subject is written into the bean first, so the request sends it from there.
        agendaDetails.setSubject(etname.getEditTextText());
        params.put("subject", agendaDetails.getSubject());
        ELeHuiHttpClient.post("/mobile/schedule/updateScheduleInfor", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                progress.dismiss();
                // A null result is treated as a network problem; the screen stays open.
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    ELeHuiToast.show(mContext, result.getMessage());
                    // When publishing, finish() is left to publicSchedule once that request
                    // succeeds.
                    if (isbooPublic){
                        publicSchedule();
                    } else {
                        finish();
                    }
                } else {
                    // A server-side failure shows its error message and leaves the edits on screen
                    // so the user can retry.
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                    if (progress.isShowing()){
                        progress.dismiss();
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
                if (progress.isShowing()){
                    progress.dismiss();
                }
            }
        });
    }

    /**
     * Sends only the schedule id and is reached only after a successful update. It finishes on
     * success; if it fails, the activity stays open while the edits already saved by
     * updateScheduleInfor remain on the server.
     */
    private void publicSchedule() {
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("scheduleId", scheduleId);
        ELeHuiHttpClient.post("/mobile/Schedule/publicSchedule", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                progress.dismiss();
                // As in the update, a null result is reported as a network problem.
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    finish();
                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
                if (progress.isShowing()){
                    progress.dismiss();
                }
            }
        });
    }
}
