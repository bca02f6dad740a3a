/*
 * Edits one accommodation arrangement of a schedule: start and end time, place, description and a
 * list of rooms kept in the static `list`. onCreate reads the schedule bounds and ids from the
 * intent, fills default times, and when an arrangement was passed as "CONTENT" copies it into
 * `model`, from which SetModelDate fills `list` and the fields. onResume rebuilds the adapter from
 * `list`, and a popup on each row leads to room details in SleepMoreActivity or to deleting that
 * room. Saving posts the fields plus the rooms as JSON, then either resets the form through
 * `handler` or finishes. The back, save-and-finish and delete paths clear `list`.
 */
package com.elvonex.android.elehui.agenda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiAgendaSleepListViewAdapter;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAccommodationBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaArrangement;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaDetailsInfoArrange;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaUserInfoBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiSleepBean;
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

/**
 * 住宿安排类
 */
public class SleepActivity  extends ELeHuiBaseActivity implements View.OnClickListener{
    private ImageView ivback,ivmore;
    private TextView ehetstart,ehetend,tv_cancel,tv_delete,tv_info,tv_bgtitle,title_save;
    private Context mContext;
    private ELeHuiEditText ehetsite,ehetdepict;
    private Button savenext;
    private RelativeLayout rladd,rl,roomlistrl;
    private RelativeLayout goneLayout;
    private View maskView;
    private RelativeLayout title;
    private ImageView iv_background;
    private ListView listview;
    /**
     * Rooms of the arrangement being edited. Being static, it outlives this activity instance, so
     * the exit paths clear it. SetModelDate replaces the reference with the model's own list,
     * which is why setListViewAdapter builds a new adapter instead of only notifying the old one.
     */
    public static List<ELeHuiSleepBean> list = new ArrayList<>();
    private ELeHuiAgendaSleepListViewAdapter adapter;
    /**
     * Index in `list` of the row whose popup is open, or -1 when none is open. The adapter
     * callback sets it, and cancel, mask, delete and save-and-continue reset or clear around it;
     * tv_info and tv_delete read it, so they must only run while a row is selected.
     */
    private int position = -1;
    /**
     * Empty means a new arrangement: the bottom button then reads "save and continue" and saves,
     * while a non-empty id turns it into a delete button for the whole arrangement.
     */
    private String accommodationId;
    /**
     * Both hold "yyyy-MM-dd HH:mm" text and seed the date pickers by fixed character positions.
     * setDate writes the text views but not these fields, so a picker opens on the default time or
     * on the last value picked here.
     */
    private String stime = "",etime = "";
    private DateSelWindow menuWindow;
    /**
     * Schedule bounds in the same zero-padded "yyyy-MM-dd HH:mm" layout; the pickers compare them
     * as plain strings, which orders correctly only because every part has a fixed width.
     */
    private String scheduleStarttime;
    private String scheduleEndtime;
    private String scheduleId;

    /**
     * Holds the arrangement being shown; setInitViewValue builds it from `agendament`,
     * FIndAccommodationId replaces it with a parsed server response, and SetModelDate and setDate
     * read it.
     */
    private ELeHuiAccommodationBean model; //添加的住宿安排

    /**
     * Arrangement passed under "CONTENT"; when absent, setInitViewValue leaves the defaults from
     * findbyID in place.
     */
    private ELeHuiAgendaArrangement agendament;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mView is kept because the pickers pass it to hideKey to close the soft keyboard.
        mView = View.inflate(this, R.layout.elehui_sleepagenda_layout,null);
        setContentView(mView);
        mContext = this;
        agendament =(ELeHuiAgendaArrangement)getIntent().getSerializableExtra("CONTENT") ;
        Bundle bundle = getIntent().getExtras();
        scheduleStarttime = bundle.getString("scheduleStarttime");
        scheduleEndtime = bundle.getString("scheduleEndtime");
        scheduleId = bundle.getString("scheduleId");
        accommodationId = bundle.getString("accommodationId");
        // Views must be bound before skinning and before setInitViewValue, since both write to
        // them.
        findbyID();
        /******皮肤*********/
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
        setInitViewValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh adapter on every resume shows changes made to the static `list` while another
        // screen was in front, and also covers a list object replaced by SetModelDate.
        setListViewAdapter();
    }

    // The back key leaves like iv_back: the static rooms are cleared for the next opening.
    @Override
    public void onBackPressed() {
        list.clear();
        super.onBackPressed();
    }

    //皮肤
    private void changeSkin(){
        changeSkin(title, "title.png");
        changeSkin(savenext,"next_button.xml","next_button.xml","next_button.xml");
        changeSkin(ivmore, "elehui_add.png", null, null);
    }

    private void findbyID(){
        rladd = (RelativeLayout) findViewById(R.id.rladd);
        rl = (RelativeLayout)findViewById(R.id.layout);
        title = (RelativeLayout)findViewById(R.id.add_title);
        listview = (ListView) findViewById(R.id.listview);
        ehetstart = (TextView) findViewById(R.id.etstartime);
        ehetend = (TextView) findViewById(R.id.etendtime);
        ehetsite = (ELeHuiEditText)findViewById(R.id.etsite);
        ehetdepict = (ELeHuiEditText)findViewById(R.id.etdepict);
        savenext = (Button) findViewById(R.id.savenext);
        ivback = (ImageView)findViewById(R.id.iv_back);
        ivmore = (ImageView)findViewById(R.id.iv_more);
        tv_cancel = (TextView)findViewById(R.id.tv_cancel);
        tv_delete = (TextView)findViewById(R.id.tv_delete);
        tv_info = (TextView)findViewById(R.id.tv_info);
        goneLayout = (RelativeLayout)findViewById(R.id.goneLayout);
        maskView = findViewById(R.id.maskView);
        roomlistrl = (RelativeLayout)findViewById(R.id.roomlistrl);
        iv_background = (ImageView)findViewById(R.id.iv_background);
        tv_bgtitle = (TextView)findViewById(R.id.tv_bgtitle);
        title_save = (TextView)findViewById(R.id.title_save);

        // Default start rounds up to the next half hour: 14:45 gives 15:00, while 14:10 and 14:30
        // give 14:30 (only minutes above 30 move to the next hour). The end is one hour later, so
        // 15:00 gives 16:00; Calendar.add rolls over the day, so 23:45 gives 00:00 of the next
        // day.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);      //获取年月日时分秒
        int month = cal.get(Calendar.MONTH)+1;   //获取到的月份是从0开始计数
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        if(minute > 30){
            cal.add(Calendar.HOUR_OF_DAY, 1);
            cal.set(Calendar.MINUTE, 0);
        }else{
            minute = 30;
            cal.set(Calendar.MINUTE, minute);
        }
        stime = formatTime(cal);
        cal.add(Calendar.HOUR_OF_DAY, 1);
        etime = formatTime(cal);
        ehetstart.setText(stime);
        ehetend.setText(etime);

        // The same button either saves and stays or deletes, depending on whether an existing
        // arrangement id was passed.
        if(TextUtils.isEmpty(accommodationId)){
            savenext.setText("保存并继续添加");
        }else{
            savenext.setText("删除");
        }

        title_save.setOnClickListener(this);
        goneLayout.setOnClickListener(this);
        maskView.setOnClickListener(this);
        savenext.setOnClickListener(this);
        rladd.setOnClickListener(this);
        ivback.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        ehetstart.setOnClickListener(this);
        ehetend.setOnClickListener(this);
        tv_info.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                if(list != null){
                    list.clear();
                }
                finish();
                break;
            case R.id.title_save:
                // The title save button saves with boo false, so a successful save clears `list`
                // and closes the screen.
                saveOrUpdateAccommodation(false);
                break;
            case R.id.savenext:
                if(TextUtils.isEmpty(accommodationId)){
                    saveOrUpdateAccommodation(true);
                }else{
                    DeleteAccommodation(accommodationId);
                }
                break;
            case R.id.rladd:
                // A new room is requested with position -1, the same value this screen uses for
                // "no row selected".
                Intent it = new Intent(SleepActivity.this, SleepMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("scheduleId",scheduleId);
                bundle.putString("accommodationId", accommodationId);
                bundle.putInt("position", -1);
                it.putExtras(bundle);
                SleepActivity.this.startActivity(it);
                break;
            case R.id.maskView:
            case R.id.tv_cancel:
                // Closing the popup also forgets the selected row.
                position = -1;
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                break;
            case R.id.tv_info:
                // Opens the details of the selected row by passing its index; the popup is hidden
                // but `position` is kept.
                Intent more = new Intent(SleepActivity.this, SleepMoreActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("scheduleId",scheduleId);
                bundle2.putString("accommodationId",accommodationId);
                bundle2.putInt("position", position);
                more.putExtras(bundle2);
                startActivity(more);
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                break;
            case R.id.tv_delete:
                // The room is removed locally right after the request is sent, without waiting for
                // its result. The list height is then recomputed; when no rooms remain, the
                // placeholder image and title show and the container falls back to 145 dp.
                DeleteRoom(list.get(position).getRoomId());
                list.remove(position);
                adapter.notifyDataSetChanged();
                fixListViewHeight(listview);
                if(list.size() == 0){
                    iv_background.setVisibility(View.VISIBLE);
                    tv_bgtitle.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    setRelativelayoutparams(145, true);
                }else{
                    listview.setVisibility(View.VISIBLE);
                    iv_background.setVisibility(View.GONE);
                    tv_bgtitle.setVisibility(View.GONE);
                }
                position = -1;
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                break;
            case R.id.etstartime:
                ELeHuiUtils.hideKey(mContext, mView);
                menuWindow = new DateSelWindow(this);
                // Reads year, month, day, hour and minute from fixed positions of stime, so stime
                // must keep the "yyyy-MM-dd HH:mm" layout that formatTime and the picker callbacks
                // produce; a shorter string throws StringIndexOutOfBoundsException.
                int year = Integer.parseInt(stime.substring(0,4));
                int month = Integer.parseInt(stime.substring(5,7)) -1;
                int day = Integer.parseInt(stime.substring(8,10));
                int hour = Integer.parseInt(stime.substring(11,13));
                int minute = Integer.parseInt(stime.substring(14,16));
                // Both pickers run in single mode, and their callbacks read only the start*
                // arguments.
                menuWindow.setIsDoubleDisPlay(false);
                menuWindow.setIsDouble(false);
                menuWindow.InitSetTimeDate(year,month,day,hour, minute, year,month,day,hour, minute);
                menuWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setOnAppointDateCheckedListener(
                        new DateSelWindow.OnAppointDateCheckedListener(){
                            @Override
                            public void onDateChecked(int startYear, int startmonth, int startday, int starthour, int startminute, int endYear, int endmonth, int endday, int endhour, int endminute) {
                                // Rebuilds the picked time as zero-padded "yyyy-MM-dd HH:mm", so
                                // the string comparison against the schedule start works field by
                                // field.
                                String sstime = startYear + "-" + (startmonth < 10 ? "0" + startmonth : startmonth) + "-" + (startday < 10? "0" + startday : startday) + " " + (starthour < 10? "0" +starthour : starthour) + ":" +( startminute < 10? "0" + startminute : startminute);
                                if(startYear < Integer.parseInt(sstime.substring(0,4))){
                                    ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
                                }else if(scheduleStarttime.compareTo(sstime) > 0){
                                    ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
                                }else{
                                    stime = sstime;
                                    ehetstart.setText(stime);
                                }
                            }
                        });
                break;
            case R.id.etendtime:
                ELeHuiUtils.hideKey(mContext, mView);
                menuWindow = new DateSelWindow(this);
                int year1 = Integer.parseInt(etime.substring(0,4));
                int month1 = Integer.parseInt(etime.substring(5,7)) -1;
                int day1 = Integer.parseInt(etime.substring(8,10));
                int hour1 = Integer.parseInt(etime.substring(11,13));
                int minute1 = Integer.parseInt(etime.substring(14,16));
                menuWindow.setIsDoubleDisPlay(false);
                menuWindow.setIsDouble(false);
                menuWindow.InitSetTimeDate(year1,month1,day1,hour1, minute1, year1,month1,day1,hour1,minute1);
                menuWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setOnAppointDateCheckedListener(
                        new DateSelWindow.OnAppointDateCheckedListener() {
                            @Override
                            public void onDateChecked(int startYear, int startmonth, int startday, int starthour, int startminute, int endYear, int endmonth, int endday, int endhour, int endminute) {
                                // Built from the start* arguments like the start picker, since
                                // single mode reports the picked time there.
                                String setime = startYear + "-" + (startmonth < 10 ? "0" + startmonth : startmonth) + "-" + (startday < 10 ? "0" + startday : startday) + " " + (starthour < 10 ? "0" + starthour : starthour) + ":" + (startminute < 10 ? "0" + startminute : startminute);
                                if (endYear < Integer.parseInt(setime.substring(0, 4))) {
                                    ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
                                } else if (setime.compareTo(scheduleEndtime) > 0) {
                                    ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
                                } else {
                                    etime = setime;
                                    ehetend.setText(etime);
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Every message first dismisses the progress dialog; 999, sent on failures, does only that.
     * What 0, sent after a successful save-and-continue, also resets the form for the next
     * arrangement.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            if (progress.isShowing()) {
                progress.dismiss();
            }

            switch (msg.what) {
                case 0:
                    // Same half-hour rounding as findbyID, so a reset form looks like a freshly
                    // opened one.
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);      //获取年月日时分秒
                    int month = cal.get(Calendar.MONTH)+1;   //获取到的月份是从0开始计数
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);
                    if(minute > 30){
                        cal.add(Calendar.HOUR_OF_DAY, 1);
                        cal.set(Calendar.MINUTE, 0);
                    }else{
                        minute = 30;
                        cal.set(Calendar.MINUTE, minute);
                    }
                    stime = formatTime(cal);
                    cal.add(Calendar.HOUR_OF_DAY, 1);
                    etime = formatTime(cal);
                    ehetstart.setText(stime);
                    ehetend.setText(etime);
                    ehetsite.setText("");
                    ehetdepict.setText("");
                    iv_background.setVisibility(View.VISIBLE);
                    tv_bgtitle.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    setRelativelayoutparams(145, true);
                    // Clearing the rooms makes the next save send no rooms; the placeholder shown
                    // above already matches the empty list.
                    list.clear();
                    break;
            }
        }
    };

    /**
     * Zero-pads each part to "yyyy-MM-dd HH:mm"; Calendar.MONTH is zero-based, so index 2 becomes
     * "03", and hour 9 becomes "09". The pickers' parsing and the schedule string comparisons
     * depend on this exact layout.
     */
    private static String formatTime(Calendar c){
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        return c.get(Calendar.YEAR) + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day) + " " + (hour > 9 ? hour : "0" + hour) + ":" + (minute > 9 ? minute : "0" + minute);
    }

    /**-------------------网络交互分割线------------------**/

    /**
     * 保存住宿安排
     */
    private void saveOrUpdateAccommodation(final boolean boo){
        // The time toast shows only when both time fields are empty; a missing place is checked
        // next.
        if(TextUtils.isEmpty(ehetstart.getText().toString()) && TextUtils.isEmpty(ehetend.getText().toString())){
            ELeHuiToast.show(mContext, "请输入时间");
        }else if(TextUtils.isEmpty(ehetsite.getEditTextText())){
            ELeHuiToast.show(mContext, "请填写地点");
        }else{
            // d is start minus end in milliseconds, so start must not be after end; 15:00 to 16:00
            // gives -3,600,000 and proceeds, while equal times give 0 and are also accepted.
            long d = ELeHuiDate_TimeUtils.getTimeUtils().getDate(ehetstart.getText().toString(),"yyyy-MM-dd HH:mm").getTime() - ELeHuiDate_TimeUtils.getTimeUtils().getDate(ehetend.getText().toString(), "yyyy-MM-dd HH:mm").getTime();
            if(d <= 0){
                if(!progress.isShowing()){
                    progress.show();
                }

                // Copies each room into a new bean for the request. personType is "1" only for a
                // room with exactly one user whose userId is empty; any other non-null user list,
                // empty lists included, gives "0", and a null user list sends no persons with an
                // empty type.
                List<ELeHuiSleepBean> ls = new ArrayList<>();

                for(int i = 0;i  < list.size(); i++){
                    List<PersonVo> lis = new ArrayList<>();
                    ELeHuiSleepBean vb = new ELeHuiSleepBean();
                    vb.setRoomId(list.get(i).getRoomId());
                    vb.setRoomNumber(list.get(i).getRoomNumber());
                    vb.setRoomPlace(list.get(i).getRoomPlace());
                    if(list.get(i).getUserList() != null){
                        if(list.get(i).getUserList().size() == 1){
                            if(TextUtils.isEmpty(list.get(i).getUserList().get(0).getUserId())){
                                vb.setPersonType("1");
                            }else{
                                vb.setPersonType("0");
                            }
                        }else{
                            vb.setPersonType("0");
                        }

                        for(int j = 0;j < list.get(i).getUserList().size(); j++){
                            PersonVo p = new PersonVo();
                            p.setPersonId(list.get(i).getUserList().get(j).getUserId());
                            p.setPersonName(list.get(i).getUserList().get(j).getNickName());
                            // A null or empty user type is sent as an empty string.
                            p.setType(TextUtils.isEmpty(list.get(i).getUserList().get(j).getType())?"":list.get(i).getUserList().get(j).getType());
                            lis.add(p);
                        }
                        vb.setPersons(lis);
                        ls.add(vb);
                    }else{
                        vb.setPersons(lis);
                        vb.setPersonType("");
                        ls.add(vb);
                    }
                }

                Gson gson = new Gson();
                String str = "";
                // With no rooms, moreArranges is sent as an empty string rather than an empty JSON
                // array.
                if(ls.size() > 0){
                    str = gson.toJson(ls);
                }
                RequestParams params = new RequestParams();
                params.put("accommodationId",accommodationId);
                params.put("scheduleId", scheduleId);
                params.put("accommodationStartTime", ehetstart.getText().toString());
                params.put("accommodationEndTime",ehetend.getText().toString());
                params.put("accommodationPlace",ehetsite.getEditTextText());
                params.put("accommodationDescribe",ehetdepict.getEditTextText());
                params.put("moreArranges", str);
                ELeHuiHttpClient.post("/mobile/Arrangement/saveOrUpdateAccommodation", params, new ELeHuiHttpResponseHandler() {
                    @Override
                    public void onReceiveResult(ResponseEntity result) {

                        // A null result is treated as a network problem. On success, boo true
                        // resets the form through message 0, and boo false clears `list` and
                        // finishes; server-side failures only dismiss the progress dialog through
                        // 999.
                        if (result == null) {
                            ELeHuiToast.show(mContext, "请检查网络");
                            handler.sendEmptyMessage(999);
                        } else if (result.isSuccess()) {
                            ELeHuiToast.show(mContext, result.getMessage());
                            if(boo){
                                handler.sendEmptyMessage(0);
                            }else{
                                if(list != null){
                                    list.clear();
                                }
                                finish();
                            }
                        } else {
                            handler.sendEmptyMessage(999);
                        }
                    }

                    @Override
                    public void onFail(String reason) {
                        ELeHuiToast.show(mContext, reason);
                        handler.sendEmptyMessage(999);
                    }
                });
            }else{
                ELeHuiToast.show(mContext, "开始时间不能大于结束时间");
            }
        }
    }

    /**********************动画事件***********************/
    private void setVisiAnimation(){

        // Hides the keyboard, fades the popup in, and slides it up from the screen height to its
        // place over 250 ms.
        ELeHuiUtils.hideKey(mContext, mView);
        setDesalinationAnimation(true);
        /** 底部布局动画设置 */
        Animation translateAnim = new TranslateAnimation(0, 0, ELeHuiApplication.getApplication().getScreenHeigh(), 0);  //移动动画
        translateAnim.setDuration(250);
        goneLayout.startAnimation(translateAnim);
        goneLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置弹窗的显示和隐藏透明度动画
     *
     * @param isVisi 是否显示
     */
    private void setDesalinationAnimation(final boolean isVisi) {
        /* 设置透明度动画 */
        Animation alphaAnim;
        // Fades in or out over 200 ms; the listener sets the final visibility once the fade ends,
        // so a fade-out leaves the popup gone.
        if (isVisi) {
            alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        } else {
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
                if (isVisi) {
                    goneLayout.setVisibility(View.VISIBLE);
                } else {
                    goneLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 通过accommodationId获取住宿信息
     */
    private void FIndAccommodationId(String accommodationId){
        // Does nothing for an empty id. On success the response is parsed with fastjson into
        // `model`, and SetModelDate then fills `list`, the fields and the adapter; setDate
        // dismisses the progress dialog on that path.
        if(!TextUtils.isEmpty(accommodationId)){
            if(!progress.isShowing()){
                progress.show();
            }
            RequestParams params = new RequestParams();
            params.put("accommodationId", accommodationId);
            ELeHuiHttpClient.post("/mobile/Arrangement/findAccommodation", params, new ELeHuiHttpResponseHandler() {
                @Override
                public void onReceiveResult(ResponseEntity result) {

                    if (result == null) {
                        ELeHuiToast.show(mContext, "请检查网络");
                        handler.sendEmptyMessage(999);
                    } else if (result.isSuccess()) {
                        model = JSON.parseObject(result.getResponseObject(), ELeHuiAccommodationBean.class);
                        SetModelDate();
                    } else {
                        handler.sendEmptyMessage(999);
                    }
                }

                @Override
                public void onFail(String reason) {
                    ELeHuiToast.show(mContext, reason);
                    handler.sendEmptyMessage(999);
                }
            });
        }
    }

    /**
     * 删除住宿安排
     * @param accommodationId
     */
    private void  DeleteAccommodation(String accommodationId){
        // Deletes the whole arrangement; on success the static rooms are cleared and the screen
        // closes, while failures only dismiss the progress dialog.
        if(!progress.isShowing()){
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("accommodationId", accommodationId);
        ELeHuiHttpClient.post("/mobile/Arrangement/deleteAccommodation",params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {

                if (result == null) {
                    ELeHuiToast.show(mContext,"请检查网络");
                    handler.sendEmptyMessage(999);
                } else if (result.isSuccess()) {
                    ELeHuiToast.show(mContext,result.getMessage());
                    list.clear();
                    finish();
                } else {
                    handler.sendEmptyMessage(999);
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
                handler.sendEmptyMessage(999);
            }
        });
    }

    /**
     * deleteRoom
     * 删除房间
     */
    private void DeleteRoom(String roomId){
        // Shows no progress dialog and sends no handler message; it only toasts the outcome, since
        // the caller has already removed the row locally.
        RequestParams params = new RequestParams();
        params.put("roomId", roomId);
        ELeHuiHttpClient.post("/mobile/Arrangement/Accommodation/deleteRoom", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {

                if (result == null) {
                    ELeHuiToast.show(mContext,"请检查网络");
                } else if (result.isSuccess()) {
                    ELeHuiToast.show(mContext, result.getMessage());
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
            }
        });

    }

    /**
     * 设置日期
     */
    private void setDate() {
        // Ends the loading path by dismissing the progress dialog, then shows the model's time,
        // place and description and rebuilds the room list.
        if (progress.isShowing()) {
            progress.dismiss();
        }
        ehetstart.setText(model.getAccommodationStartTime());
        ehetend.setText(model.getAccommodationEndTime());
        ehetsite.setText(model.getAccommodationPlace());
        ehetdepict.setText(model.getAccommodationDescribe());
        setListViewAdapter();
    }

    //设置listview的适配器
    private void setListViewAdapter(){
        // The adapter is bound to the current `list` reference, which SetModelDate may have
        // replaced. When the list is empty, the placeholder shows and the container is set to 145
        // dp.
        adapter = new ELeHuiAgendaSleepListViewAdapter(this,list);
        listview.setAdapter(adapter);
        fixListViewHeight(listview);
        if(list != null && list.size() > 0){
            iv_background.setVisibility(View.GONE);
            tv_bgtitle.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }else{
            iv_background.setVisibility(View.VISIBLE);
            tv_bgtitle.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            setRelativelayoutparams(145, true);
        }
        adapter.setOnCtrlBtnListener(new ELeHuiAgendaSleepListViewAdapter.OnCtrlBtnListener() {
            @Override
            public void onCtrlBtnListener(int iposition) {
                // Remembers which row the popup acts on before showing it with the mask.
                position = iposition;
                goneLayout.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                setVisiAnimation();
            }
        });
    }

    /**
     * Gives the ListView the full height of all its rows so none scroll inside it. Each row is
     * built with a null convertView, measured with measure(0, 0) and its height summed; for
     * example, three rows of 120 px give 360 px. Dividers are not added. The same pixel total is
     * then applied to the surrounding container.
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
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight;
        listView.setLayoutParams(params);
        setRelativelayoutparams(totalHeight,false);
    }

    /**
     * ListView的高度
     * @param height
     */
    private void setRelativelayoutparams(int height,boolean boo){
        // With boo true the height is in dp and converted with dip2px, as for the 145 dp empty
        // state; with boo false it is already in pixels, as passed by fixListViewHeight.
        ViewGroup.LayoutParams parapms = roomlistrl.getLayoutParams();
        if(boo){
            parapms.height = ELeHuiDisplayUtil.dip2px(this, height);
        }else{
            parapms.height = height;
        }
        roomlistrl.setLayoutParams(parapms);
    }

    /**
     * 设置初始view的值
     */
    private void setInitViewValue(){
        // Copies the passed arrangement into `model`, including a new bean per room carrying its
        // persons; getArrange() must not be null here. Without an arrangement nothing changes, and
        // onResume shows whatever `list` already holds.
        if(agendament != null){
            if(model == null){
               model = new ELeHuiAccommodationBean();
            }
            model.setAccommodationId(accommodationId);
            model.setScheduleId(scheduleId);
            model.setAccommodationDescribe(agendament.getDescribe());
            model.setAccommodationEndTime(agendament.getEndTime());
            model.setAccommodationStartTime(agendament.getStartTime());
            model.setAccommodationPlace(agendament.getPlace());
            List<ELeHuiSleepBean> lis = new ArrayList<>();
            for(int i = 0,len = agendament.getArrange().size();i < len;i++){
                ELeHuiSleepBean ban = new ELeHuiSleepBean();
                ban.setRoomId(agendament.getArrange().get(i).getRoomId());
                ban.setRoomNumber(agendament.getArrange().get(i).getRoomNumber());
                ban.setRoomPlace(agendament.getArrange().get(i).getRoomPlace());
                ban.setPersons(agendament.getArrange().get(i).getPersons());
                lis.add(ban);
            }
            model.setMoreArranges(lis);
            SetModelDate();
        }
    }

    private void SetModelDate(){
        // Replaces the static list with the model's rooms, so later edits to `list` also change
        // the model's list. Rooms whose persons are null keep their current user list, and both
        // branches end in setDate.
        list = model.getMoreArranges();
        if(list != null && list.size() >= 1){
            for(int i = 0; i < list.size(); i ++){
                ArrayList<ELeHuiAgendaUserInfoBean> UserList = new ArrayList<>();
                if(list.get(i).getPersons() != null){
                    int len = list.get(i).getPersons().size();
                    for(int j = 0;j < len; j++){
                        PersonVo vo = list.get(i).getPersons().get(j);
                        ELeHuiAgendaUserInfoBean userinfobean = new ELeHuiAgendaUserInfoBean();
                        userinfobean.setHeadImage(vo.getPhoto());
                        userinfobean.setUserId(vo.getPersonId());
                        String name = vo.getPersonName();
                        userinfobean.setNickName(name);
                        String s = "";
                        // The header name is the last two characters of the person's name: "ABC"
                        // gives "BC", and a one-character name gives itself. The name must be
                        // non-null and non-empty, since an empty name makes substring(0, 1) throw.
                        if(name.length() > 1){
                            s = name.substring(name.length()-2, name.length());
                        }else{
                            s = name.substring(0, 1);
                        }

                        // The header text plus a space goes through getPingYin and AscllValue, and
                        // getColorValue maps that number to the color stored on the user bean.
                        int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin(s + " "));
                        int res = ELeHuiUniCodeChange.getColorValue(mContext, value);
                        userinfobean.setAscllColor(res);
                        userinfobean.setHeadName(s);
                        userinfobean.setType(vo.getType());
                        UserList.add(userinfobean);
                    }
                    list.get(i).setUserList(UserList);
                }
            }
            setDate();
        }else{
            setDate();
        }
    }
}
