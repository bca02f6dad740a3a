/*
 * Lets the user change their birthday. The screen shows the birthday from the passed-in user
 * record, and tapping it opens a date picker that writes the chosen date back as text. "Done"
 * sends the session id, user id and that text to the personal-info update path on a background
 * thread. When the upload listener fires, it posts to a main-thread Handler, which closes the
 * screen.
 */
package com.elvonex.android.elehui.self;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.internet.util.UploadImage;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.self.bean.ELeHuiUserBean;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.view.DateSelWindow;

import java.util.Calendar;

public class ELeHuiEditPost extends ELeHuiBaseActivity implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout titleBg;// 设置头部的背景
    private TextView text_title;
    private TextView personBirthday;
    private ELeHuiEditText personName;
    private Button button_backward;// 返回按钮
    private Button button_forward;// 向前按钮
    private DateSelWindow menuWindow;
    private ELeHuiUserBean userBean;
    private LinearLayout rl;
    /**
     * Created during activity construction, so it is bound to the main looper. It finishes the
     * activity on any message, whatever response it carries.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_edit_name);
        mContext = this;

        // Order matters: initData must fill userBean before initView reads its birthday, and
        // initView must find titleBg before setSkin styles it.
        initData();
        initView();
        setSkin();
    }

    /**
     * The caller must put a serializable user record under "userBean". If it is missing, initView
     * fails when it reads the birthday.
     */
    private void initData() {
        userBean = (ELeHuiUserBean) getIntent().getSerializableExtra("userBean");
    }

    private void setSkin() {
        SkinUtil.setViewBackGroundRes(titleBg, "title.png", null, null);
    }

    private void initView() {
        rl = (LinearLayout) findViewById(R.id.layout);
        titleBg = (RelativeLayout) findViewById(R.id.titleBg);
        text_title = (TextView) findViewById(R.id.text_title);
        button_backward = (Button) findViewById(R.id.button_backward);
        button_forward = (Button) findViewById(R.id.button_forward);
        personName = (ELeHuiEditText) findViewById(R.id.personName);
        personBirthday = (TextView) findViewById(R.id.personBirthday);

        // The layout is shared with the other edit screens, so this one hides the text field and
        // shows the tappable birthday label instead.
        personName.setVisibility(View.GONE);
        personBirthday.setVisibility(View.VISIBLE);

        text_title.setText("生日");
        button_forward.setText("完成");
        personBirthday.setText("变更生日");
        personBirthday.setText(userBean.getBirthday());
        button_backward.setVisibility(View.VISIBLE);
        button_forward.setVisibility(View.VISIBLE);

        button_forward.setOnClickListener(this);
        button_backward.setOnClickListener(this);
        personBirthday.setOnClickListener(this);
    }

    /**
     * Blank text only shows a prompt and sends nothing. Otherwise the label text is sent as is,
     * for example "1981-01-02", with no format check here.
     */
    private void saveOrganization() {
        if (TextUtils.isEmpty(personBirthday.getText().toString())) {
            ELeHuiToast.show(this, "请输入生日信息");
        } else {
            // params and upLoadImg are replaced on every save. They are fields so the worker
            // thread below can reach them.
            params = new RequestParams();
            params.put("sessionId", mApplication.getSessionID());
            params.put("userId", userBean.getUserId());
            params.put("birthday", personBirthday.getText().toString());//生日示例：1981-01-02
            upLoadImg = new UploadImage();
            // This callback may run off the main thread, so it hands the response to the Handler
            // rather than touching the UI directly.
            upLoadImg.setInternetListener(new UploadImage.InternetListener() {
                @Override
                public void onInternetListener(String response) {
                    Message msg = new Message();
                    Bundle dataM = new Bundle();
                    dataM.putString("response", response);
                    msg.setData(dataM);
                    handler.sendMessage(msg);
                }
            });
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // The request fields go to uploadFile as the string form of RequestParams,
                    // with no file argument.
                    upLoadImg.uploadFile("/mobile/myInfo/updatePersonalInfo", null, params.toString());
                }
            }.start();
        }

    }

    UploadImage upLoadImg;
    RequestParams params;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.button_forward:
                saveOrganization();
                break;
            case R.id.personBirthday:
                // A new picker is built on each tap. It receives a start date (the current
                // birthday) and an end date (today), with hours and minutes set to zero.
                menuWindow = new DateSelWindow(this);
                //            调用系统时间
                final Calendar cal =  Calendar.getInstance();
                int year_ = cal.get(Calendar.YEAR);
                int month_ = cal.get(Calendar.MONTH);
                int day_ = cal.get(Calendar.DAY_OF_MONTH);
                menuWindow.setIsDoubleDisPlay(false, false);
                String stime = personBirthday.getText().toString();
                // With no birthday yet, both the start and end dates are today. Month comes from
                // Calendar, which counts from 0.
                if (TextUtils.isEmpty(stime)) {
                    menuWindow.InitSetTimeDate(year_, month_, day_, 0, 0, year_, month_, day_, 0, 0);
                }else{
                    // This expects a "yyyy-MM-dd" string. For "1981-01-02", it reads year 1981,
                    // month 1 and day 2 from fixed positions; shorter text throws.
                    int nyear = Integer.parseInt(stime.substring(0,4));
                    int nmonth = Integer.parseInt(stime.substring(5,7));
                    int nday = Integer.parseInt(stime.substring(8,10));
                    // The parsed month is 1-based, so it is lowered by one to match the 0-based
                    // Calendar month used for today.
                    menuWindow.InitSetTimeDate(nyear, nmonth - 1, nday, 0, 0, year_, month_, day_, 0, 0);

                }
                menuWindow.showAtLocation(rl, Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setOnAppointDateCheckedListener(new DateSelWindow.OnAppointDateCheckedListener() {
                    @Override
                    public void onDateChecked(int startYear, int startMonth, int startDay, int startHour, int startMinute, int endYear, int endMonth, int endDay, int endHour, int endMinute) {
                        // Month and day are zero-padded to two digits, so 1981, 3, 5 becomes
                        // "1981-03-05". That keeps the fixed-position parse above working on the
                        // next tap.
                        String starttime = startYear + "-" + (startMonth < 10 ? "0" + startMonth : startMonth) + "-" + (startDay < 10 ? "0" + startDay : startDay);
                        personBirthday.setText(starttime);
                    }
                });
                break;

            case R.id.button_backward:
                finish();
                break;
        }
    }
}
