/*
 * Screen for creating, editing or deleting a meeting vote tied to a schedule. The user enters a
 * subject, a description and option rows, picks a participant group, a single or multiple choice
 * limit and a time range, sets the anonymous and public-result switches, then posts the vote to
 * the server. onCreate reads the schedule id, an optional vote id and the schedule start and end
 * from the intent, binds the views and lays out two empty options. It then fills the form from a
 * passed agenda item and, if a vote id exists, from the findVote reply; both paths go through
 * model, SetModelDate and setDate. Clicks change the shared fields that SaveOrUpdateVoteInfo
 * checks and sends, and every network reply posts to handler, which dismisses the progress dialog
 * and, for message 0, clears the form for another vote.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.CardAttendPersonActivity;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiVoteAgendaListViewAdapter;
import com.elvonex.android.elehui.agenda.been.ELeHuiVoteItemValue;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressInviteSortModel;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaArrangement;
import com.elvonex.android.elehui.bean.agenda.ELeHuiVoteBean;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDate_TimeUtils;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.DateSelWindow;
import com.elvonex.android.elehui.view.ScheduleSelWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * View tags carry selection state. On the three participant buttons, "0" marks the selected one.
 * On iv_real, "0" means not anonymous. On iv_public, "0" means results are public.
 */
public class VoteAgendaActivity extends ELeHuiBaseActivity implements View.OnClickListener {
    private ListView sellv;	// 选项
    private ImageView iv_vote_add;    // 添加选项
    private ELeHuiEditText ettheme; // 投票主题
    private EditText etdepict; // 投票描述
    private ImageView iv_real; // 匿名
    private ImageView iv_public; // 公开
    private RelativeLayout rl;
    private RelativeLayout title;    // 标题
    private ImageView ivback;
    private TextView title_save;    // 标题保存
    private Button savenext;    // 保存并继续添加
    private RelativeLayout opersonrl;    // 选择其他人员
    private RelativeLayout wayrl;    // 投票方式
    private RelativeLayout timerl;    // 选择时间
    private Button btall, btsign, other; //按钮
    private TextView tv_operson; // 其他人员
    private TextView tvway; // 投票方式
    private TextView tvtime; // 投票时间
    /**
     * Backs the adapter. setVoteListdate and setDate swap in a new list, and the delete and text
     * listeners read this field, so they always act on the current list.
     */
    private List<ELeHuiVoteItemValue> list; // 投票选项集合
    /**
     * Chosen other participants, filled by the picker callback or from the model's persons. Their
     * ids go back to the picker, and they are serialised as persons when personType is "0".
     */
    private List<ELeHuiAddressInviteSortModel> addmodel = new ArrayList<ELeHuiAddressInviteSortModel>(); // 选择人员集合
    private ELeHuiVoteAgendaListViewAdapter adapter; // 适配器
    private Context mContext;
    /**
     * Vote being edited, built from the passed agenda or parsed from the findVote reply; setDate
     * reads every view value from it.
     */
    private ELeHuiVoteBean model; // 传过来的投票
    private String resultOpen = "1"; // 是否公开投票结果(1是;0否)
    private String anonymousVote = "0"; // 是否匿名投票(1是;0否)
    /**
     * Empty for a new vote, in which case the lower button saves and stays to add another;
     * otherwise that button deletes this vote. It is sent unchanged as voteId on save.
     */
    private String voteId; // 投票主键Id
    private String voteType = "single"; // 投票方式
    /**
     * Empty for single choice, otherwise the picked limit as text; the save sends the option count
     * instead when 不限 is shown.
     */
    private String optionNumber = ""; // 投票方式限制
    /**
     * Group code sent on save; it starts at "1" to match the all button, which begins selected.
     */
    private String personType = "1"; // 参与人员
    private DateSelWindow menuWindow; // 时间选择窗口
    private ScheduleSelWindow typeWindow; // 投票方式选择窗口
    private String scheduleId; // 日程主键Id
    /**
     * Strings in yyyy-MM-dd HH:mm form, which the save parses with that pattern; both default to
     * the schedule times.
     */
    private String voteStartTime; // 开始时间
    private String voteEndTime; // 结束时间
    private ELeHuiAgendaArrangement agendament; // 传过来的议程
    /**
     * Taken from the intent; they set the default vote range, and the start is the lower bound for
     * a picked start, compared as text.
     */
    private String scheduleStarttime, scheduleEndtime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mView is kept because the way window opened from wayrl is built on it.
        mView = View.inflate(this, R.layout.elehui_voteagenda_layout, null);
        setContentView(mView);
        mContext = this;
        // Optional; when present, setInitViewValue fills the form from it before any server load.
        agendament = (ELeHuiAgendaArrangement) getIntent().getSerializableExtra("CONTENT"); // 接收传过来的议程
        Bundle b = getIntent().getExtras();
        scheduleId = b.getString("scheduleId"); // 获取日程Id
        voteId = b.getString("voteId");
        scheduleEndtime = getIntent().getStringExtra("scheduleEndtime");
        scheduleStarttime = getIntent().getStringExtra("scheduleStarttime");
        // The vote range starts as the whole schedule; the time picker or a loaded vote replaces
        // it.
        voteEndTime = scheduleEndtime;
        voteStartTime = scheduleStarttime;
        findbyID();
        // Only a chosen skin swaps the default images, and the swap matches the initial
        // all-selected state.
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)){
            Common.debugE("路径--"+SkinUtil.choosedSkinPath);
            changeSkin();
        }
        // Order matters: two empty rows first, then the agenda copy, which replaces the rows, then
        // the server load, whose later reply overwrites both.
        setVoteListdate();
        setInitViewValue();

        FIndVoteId(voteId);
    }

    /**
     * The _bg image on the left segment marks all participants as selected, the same images the
     * btall click sets.
     */
    private void changeSkin() {
        changeSkin(title,"title.png");
        changeSkin(iv_vote_add,"elehui_add_square.png");
        changeSkin(btall,"elehui_sel_left_bg.png");
        changeSkin(btsign,"elehui_sel_center.png");
        changeSkin(other,"elehui_sel_right.png");
    }

    // findbyId
    private void findbyID() {
        rl = (RelativeLayout) findViewById(R.id.layout);

        title = (RelativeLayout) findViewById(R.id.add_title);
        ivback = (ImageView) findViewById(R.id.iv_back);
        sellv = (ListView) findViewById(R.id.sellv);

        opersonrl = (RelativeLayout) findViewById(R.id.opersonrl);
        tv_operson = (TextView) findViewById(R.id.tv_operson);
        ettheme = (ELeHuiEditText) findViewById(R.id.ettheme);
        etdepict = (EditText) findViewById(R.id.etdepict);
        sellv = (ListView) findViewById(R.id.sellv);
        iv_vote_add = (ImageView) findViewById(R.id.iv_vote_add);
        savenext = (Button) findViewById(R.id.savenext);
        title_save = (TextView) findViewById(R.id.title_save);
        btall = (Button) findViewById(R.id.btall);
        // All participants begins selected with tag "0", and the other two segments carry "1".
        btall.setTag("0");
        btsign = (Button) findViewById(R.id.btsign);
        btsign.setTag("1");
        other = (Button) findViewById(R.id.other);
        other.setTag("1");
        wayrl = (RelativeLayout) findViewById(R.id.wayrl);
        tvway = (TextView) findViewById(R.id.tvway);
        timerl = (RelativeLayout) findViewById(R.id.timerl);
        tvtime = (TextView) findViewById(R.id.tvtime);
        iv_real = (ImageView) findViewById(R.id.iv_real);
        // Both switches start with tag "0", meaning not anonymous and results public, matching
        // anonymousVote "0" and resultOpen "1".
        iv_real.setTag("0");
        iv_public = (ImageView) findViewById(R.id.iv_public);
        iv_public.setTag("0");

        iv_vote_add.setOnClickListener(this);

        // 单击,选择参与全体人员
        btall.setOnClickListener(this);
        // 单击,选择参与签到人员
        btsign.setOnClickListener(this);
        // 单击,选择参与其他人员
        other.setOnClickListener(this);
        // 选择投票方式
        wayrl.setOnClickListener(this);
        // 选择时间
        timerl.setOnClickListener(this);
        // 匿名
        iv_real.setOnClickListener(this);
        // 公开
        iv_public.setOnClickListener(this);
        // 保存并继续添加
        savenext.setOnClickListener(this);
        // 标题保存
        title_save.setOnClickListener(this);
        // 返回
        ivback.setOnClickListener(this);
        // 选择人员
        opersonrl.setOnClickListener(this);

        // 判断是否是保存并继续添加
        if (TextUtils.isEmpty(voteId)) {
            savenext.setText("保存并继续添加");
        } else {
            // For an existing vote the button deletes; onClick uses the same voteId test to choose
            // the action.
            savenext.setText("删除");
        }

        ettheme.setMaxNum(50);
        // At this point the range shown is the schedule's own start and end.
        tvtime.setText(ELeHuiUtils.showTimeRule(voteStartTime, voteEndTime));
    }

    // 设置选项listview data
    private void setVoteListdate() {
        // Builds a new list and adapter each time, with two empty rows numbered 1 and 2, because
        // handler message 0 calls this again to reset the form after a save and continue.
        list = new ArrayList<ELeHuiVoteItemValue>();
        ELeHuiVoteItemValue vabean = new ELeHuiVoteItemValue();
        vabean.setIndex(1);
        vabean.setValues("");
        list.add(vabean);
        ELeHuiVoteItemValue vabean2 = new ELeHuiVoteItemValue();
        vabean2.setIndex(2);
        vabean2.setValues("");
        list.add(vabean2);
        adapter = new ELeHuiVoteAgendaListViewAdapter(VoteAgendaActivity.this, list);
        sellv.setAdapter(adapter);
        // The ListView height is recomputed from its children after every change in row count,
        // here and in the delete and add handlers.
        ELeHuiUtils.setListViewHeightBasedOnChildren(sellv,mContext);
        adapter.setOnDeleteItemLinester(new ELeHuiVoteAgendaListViewAdapter.OnDeleteItemLinester() {
            @Override
            public void DeleteItemLinester(int position) {
                // Removing a row shifts later rows down; the index numbers stored in the remaining
                // items are not renumbered.
                list.remove(position);
                adapter.notifyDataSetChanged();
                ELeHuiUtils.setListViewHeightBasedOnChildren(sellv,mContext);
            }
        });
        adapter.setOnAfterTextChanged(new ELeHuiVoteAgendaListViewAdapter.OnAfterTextChanged() {

            @Override
            public void AfterTextChanged(int index, String values) {
                // Swaps in a new item holding the typed text so the save reads the latest text;
                // the index given by the adapter is used directly as the list position.
                ELeHuiVoteItemValue newvabean = new ELeHuiVoteItemValue();
                newvabean.setIndex(index);
                newvabean.setValues(values);
                list.remove(index);
                list.add(index, newvabean);
            }
        });
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // Segment colours: white text on the selected button, red on the other two.
        int colorred = getResources().getColor(R.color.redfond);
        int colorwhite = getResources().getColor(R.color.white);
        switch (v.getId()) {
            case R.id.iv_back: // 返回
                finish();
                break;
            case R.id.title_save: // 标题栏保存
                SaveOrUpdateVoteInfo(false);
                break;
            case R.id.savenext: // 保存并且继续添加
                // 保存并继续添加
                if (TextUtils.isEmpty(voteId)) {
                    SaveOrUpdateVoteInfo(true);
                    // 删除投票
                } else {
                    DeleteVote(voteId);
                }
                break;
            // Other participants: group code "0", tag "0", and the person row becomes visible so
            // the picker can be opened.
            case R.id.other:
                personType = "0";
                other.setTag("0");
                other.setTextColor(colorwhite);
                opersonrl.setVisibility(View.VISIBLE);
                btsign.setTag("1");
                btsign.setTextColor(colorred);
                btall.setTag("1");
                btall.setTextColor(colorred);
                changeSkin(btall, "elehui_sel_left.png");
                changeSkin(btsign, "elehui_sel_center.png");
                changeSkin(other, "elehui_sel_right_bg.png");
                break;
            case R.id.timerl:

                // 时间选择
                menuWindow = new DateSelWindow(VoteAgendaActivity.this);
                // The picker opens with the current time as both start and end.
                Calendar calendar = Calendar.getInstance();
                int yearc = calendar.get(Calendar.YEAR);
                int monthc = calendar.get(Calendar.MONTH);
                int dayofWeekc = calendar.get(Calendar.DAY_OF_MONTH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                menuWindow.InitSetTimeDate(yearc, monthc, dayofWeekc, hour, minute, yearc, monthc, dayofWeekc, hour, minute);
                menuWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setOnAppointDateCheckedListener(new DateSelWindow.OnAppointDateCheckedListener() {
                    @Override
                    public void onDateChecked(int year, int month, int day, int hour, int minute, int yeare, int monthe, int daye, int houre, int minutee) {
                        // Zero-pads values under 10, e.g. month 3, day 9, hour 8, minute 5 give
                        // "-03-09 08:05". The fixed width makes the text comparison below follow
                        // time order.
                        String starttime = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day) + " " + (hour < 10 ? "0" + hour : hour) + ":"
                                + (minute < 10 ? "0" + minute : minute);
                        String endtime = yeare + "-" + (monthe < 10 ? "0" + monthe : monthe) + "-" + (daye < 10 ? "0" + daye : daye) + " " + (houre < 10 ? "0" + houre : houre) + ":"
                                + (minutee < 10 ? "0" + minutee : minutee);

                        if (year < Integer.parseInt(starttime.substring(0, 4))) {
                            ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
                            // 选择的开始时间与日程开始时间比较
                        } else if (scheduleStarttime.compareTo(starttime) > 0) {
                            // Reached when the schedule start sorts after the picked start, i.e.
                            // the pick is earlier; the range keeps its previous values.
                            ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
                        } else {
                            // Only an accepted pick changes both ends. The end is not checked
                            // here; the save refuses a start after the end.
                            voteStartTime = starttime;
                            voteEndTime = endtime;
                            tvtime.setText(ELeHuiUtils.showTimeRule(voteStartTime, voteEndTime));
                        }
                    }
                });
                break;
            // All participants: code "1" and the person row is hidden. addmodel is kept, but
            // persons are only sent with code "0".
            case R.id.btall:
                personType = "1";
                btall.setTag("0");
                btall.setTextColor(colorwhite);
                btsign.setTag("1");
                btsign.setTextColor(colorred);
                other.setTag("1");
                other.setTextColor(colorred);
                opersonrl.setVisibility(View.GONE);
                changeSkin(btall, "elehui_sel_left_bg.png");
                changeSkin(btsign, "elehui_sel_center.png");
                changeSkin(other, "elehui_sel_right.png");
                break;
            // Signed-in participants: the value left in personType is "2", and the person row is
            // hidden.
            case R.id.btsign:
                personType = "签到人员";
                personType = "2";
                btsign.setTag("0");
                btsign.setTextColor(colorwhite);
                btall.setTag("1");
                btall.setTextColor(colorred);
                other.setTag("1");
                other.setTextColor(colorred);
                opersonrl.setVisibility(View.GONE);
                changeSkin(btall, "elehui_sel_left.png");
                changeSkin(btsign, "elehui_sel_center_bg.png");
                changeSkin(other, "elehui_sel_right.png");
                break;
            case R.id.opersonrl:
                // Registers a callback on the application object before starting the picker. When
                // it is called with the chosen people, addmodel is replaced and their names are
                // shown joined by commas, e.g. A and B give "A,B".
                ELeHuiApplication.getApplication().setOnPersonValueListLinstener(new ELeHuiApplication.OnPersonValueListLinstener() {

                    @Override
                    public void getPersonValueList(List<ELeHuiAddressInviteSortModel> size) {
                        addmodel = size;
                        String schedule_Stype = "";
                        int innum = size.size();
                        for (int i = 0; i < innum; i++) {
                            if (i == innum - 1) {
                                schedule_Stype += size.get(i).getName();
                            } else {
                                schedule_Stype += size.get(i).getName() + ",";
                            }
                        }
                        tv_operson.setText(schedule_Stype);
                    }
                });
                Intent it = new Intent(mContext, CardAttendPersonActivity.class);
                it.putExtra("scheduleId", scheduleId);
                // Current ids go to the picker only when the name text is not empty, so a cleared
                // selection opens the picker with none.
                List<String> ids = new ArrayList<String>();
                if (!TextUtils.isEmpty(tv_operson.getText().toString())) {
                    int num = addmodel.size();
                    for (int i = 0; i < num; i++) {
                        ids.add(addmodel.get(i).getId());
                    }
                }
                // ids is built as an ArrayList, so the cast holds.
                it.putStringArrayListExtra("personid", (ArrayList<String>) ids);
                startActivity(it);
                break;
            case R.id.iv_vote_add: // 添加投票选项
                // A new empty row numbered one past the current count, e.g. 2 rows give index 3.
                ELeHuiVoteItemValue valuebean = new ELeHuiVoteItemValue();
                valuebean.setIndex(list.size() + 1);
                valuebean.setValues("");
                list.add(valuebean);
                adapter.notifyDataSetChanged();
                ELeHuiUtils.setListViewHeightBasedOnChildren(sellv,mContext);
                break;

            case R.id.wayrl: // 投票方式

                // The offered ways depend on the current option count: one entry more than there
                // are options, capped at 6.
                typeWindow = new ScheduleSelWindow(mContext, mView);

                int op;
                // Worked cases: 2 options give 3 entries (单选, up to 1, up to 2); 4 options give 5;
                // 5 or more give 6, ending with 不限 at index 5.
                if (list.size() > 5) {
                    op = 6;
                } else {
                    op = list.size() + 1;
                }

                // stype is a field because the selection callback below reads it later to show the
                // chosen label.
                stype = new String[op];
                for (int i = 0; i < op; i++) {
                    if (i == 0) {
                        stype[i] = "单选";
                    } else if (i > 0 && i < 5) {
                        stype[i] = "最多选择" + i + "项";
                    } else {
                        stype[i] = "不限";
                        break;
                    }
                }
                typeWindow.initschedule(stype);
                // Opens on the label already shown, or on 单选 when none is shown yet.
                if (TextUtils.isEmpty(tvway.getText().toString())) {
                    typeWindow.setDefultSelect(0);
                } else {
                    typeWindow.setDefultSelect(tvway.getText().toString());
                }
                typeWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                typeWindow.setOnRightClickListener(new ScheduleSelWindow.OnRightClickListener() {

                    @Override
                    public void onRightClickListener(int which) {
                        // The picked index is the limit itself. Index 0 means single with an
                        // empty optionNumber. Index 2 sends "multiple" with "2". 不限 at index 5
                        // keeps "5" here, and the save sends the number of options instead.
                        if (which == 0) {
                            optionNumber = "";
                            voteType = "single";
                        } else {
                            optionNumber = which + "";
                            voteType = "multiple";
                        }
                        tvway.setText(stype[which]);
                    }
                });
                break;
            case R.id.iv_real: // 匿名投票
                // Tag "0" (not anonymous) switches to anonymousVote "1" with the off image, and a
                // second tap switches back.
                if ("0".equals(iv_real.getTag())) {
                    anonymousVote = "1";
                    iv_real.setTag("1");
                    iv_real.setBackgroundResource(R.drawable.elehui_off);
                } else if ("1".equals(iv_real.getTag())) {
                    anonymousVote = "0";
                    iv_real.setTag("0");
                    iv_real.setBackgroundResource(R.drawable.elehui_on);
                }
                break;
            case R.id.iv_public: // 公开投票结果
                // Tag "0" means public; a tap sets resultOpen "0" and tag "1" with the off image.
                // Here the tag and the flag carry opposite digits.
                if ("0".equals(iv_public.getTag())) {
                    resultOpen = "0";
                    iv_public.setTag("1");
                    iv_public.setBackgroundResource(R.drawable.elehui_off);
                } else if ("1".equals(iv_public.getTag())) {
                    resultOpen = "1";
                    iv_public.setTag("0");
                    iv_public.setBackgroundResource(R.drawable.elehui_on);
                }
                break;
        }
    }

    // 保存或者更新投票
    private void SaveOrUpdateVoteInfo(final boolean boo) {
        // boo true means save and continue: on success, handler message 0 clears the form instead
        // of closing the screen. These checks run before the progress dialog shows. The way check
        // fails for a new vote until the way window has been used.
        if (TextUtils.isEmpty(voteStartTime)) {
            ELeHuiToast.show(mContext, "请输入时间");
            return;
        } else if (TextUtils.isEmpty(personType)) {
            ELeHuiToast.show(mContext, "请输入人员类型");
            return;
        } else if (TextUtils.isEmpty(tvway.getText().toString())) {
            ELeHuiToast.show(mContext, "请输入投票方式");
            return;
        }

        // 比较日期
        long ldate = ELeHuiDate_TimeUtils.getTimeUtils().getDate(voteStartTime, "yyyy-MM-dd HH:mm").getTime();
        // Both ends are parsed with the pattern the picker writes. Equal times pass; only a start
        // after the end is refused.
        long rdate = ELeHuiDate_TimeUtils.getTimeUtils().getDate(voteEndTime, "yyyy-MM-dd HH:mm").getTime();
        if (ldate - rdate > 0) {
            ELeHuiToast.show(mContext, "开始时间不能大于结束时间");
            return;
        }
        // Every row needs text. The texts are joined with commas and the trailing comma is cut,
        // e.g. Yes and No give "Yes,No"; setDate splits on the same comma when a vote is loaded.
        String svalue = "";
        for (ELeHuiVoteItemValue bean : list) {
            if (TextUtils.isEmpty(bean.getValues())) {
                ELeHuiToast.show(mContext, "请输入完整的投票选项");
                return;
            }
            svalue += bean.getValues() + ",";

        }
        svalue = svalue.substring(0, svalue.length() - 1);


        // From here on, the progress dialog is dismissed only in handler, so each reply path below
        // posts a message or closes the screen.
        if (!progress.isShowing()) {
            progress.show();
        }


        // A lone chosen entry without an id falls back to all participants. Otherwise each chosen
        // person becomes a PersonVo with id, name and type (empty when missing), serialised as a
        // JSON array with Gson.
        List<PersonVo> lis = new ArrayList<PersonVo>();
        String s = "";
        if (addmodel != null && addmodel.size() > 0) {

            // 只有一个且无Id的人员时按全体人员处理
            if (addmodel.size() == 1 && TextUtils.isEmpty(addmodel.get(0).getId())) {
                personType = "1";
            } else {
                for (int i = 0; i < addmodel.size(); i++) {
                    PersonVo vabean = new PersonVo();
                    vabean.setPersonId(addmodel.get(i).getId());
                    vabean.setPersonName(addmodel.get(i).getName());
                    vabean.setType(TextUtils.isEmpty(addmodel.get(i).getType()) ? "" : addmodel.get(i).getType());
                    lis.add(vabean);
                }
                Gson gson = new Gson();
                s = gson.toJson(lis);
            }


        }


        RequestParams params = new RequestParams();
        params.put("voteId", voteId); // 投票主键Id
        params.put("scheduleId", scheduleId); // 日程主键Id
        params.put("subject", ettheme.getEditTextText()); // 投票主题
        params.put("purpose", etdepict.getText().toString()); // 投票描述
        params.put("voteType", voteType); // 投票方式(单选为"single";多选为"multiple")
        // With 不限 shown, the limit sent is the option count, e.g. 7 rows send "7"; otherwise the
        // picked limit is sent, empty for single.
        params.put("optionNumber", "不限".equals(tvway.getText().toString()) ? list.size() + "" : optionNumber); // 多选投票项:选择的投票项数量
        params.put("resultOpen", resultOpen); // 是否公开投票结果(1是;0否)
        params.put("anonymousVote", anonymousVote); // 是否匿名投票(1是;0否)

        System.err.println("=====================resultOpen是否公开=====" + resultOpen);
        System.err.println("=====================anonymousVote是否匿名=====" + anonymousVote);

        params.put("voteOptions", svalue); // 投票选项(以逗号隔开)
        params.put("personType", personType); // 人员类型：1全体人员；2签到人员；0其他人员
        // persons goes out only for the other-participants group. It is empty when the lone
        // id-less entry switched the group to "1".
        params.put("persons", "0".equals(personType) ? s : ""); // 其他人员
        params.put("voteStartTime", voteStartTime); // 开始时间
        params.put("voteEndTime", voteEndTime); // 结束时间
        // A null result is treated as no network. A failed result or onFail only ends the progress
        // dialog through message 999, after any toast. Success shows the server message, then
        // either clears the form or closes the screen.
        ELeHuiHttpClient.post("/mobile/meetingVote/saveOrUpdateVoteInfo", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                System.err.println("===============投票保存结果：=====" + result);
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                    handler.sendEmptyMessage(999);
                } else if (result.isSuccess()) {
                    ELeHuiToast.show(mContext, result.getMessage());
                    // This branch only runs with an empty voteId, so the next save creates another
                    // vote.
                    if (boo) {
                        handler.sendEmptyMessage(0);
                    } else {
                        finish();
                    }
                } else {
                    handler.sendEmptyMessage(999);
                }
            }

            @Override
            public void onFail(final String reason) {
                ELeHuiToast.show(mContext, reason);
                handler.sendEmptyMessage(999);
            }
        });
    }

    // 根据投票Id获取投票内容
    private void FIndVoteId(String VoteId) {
        // Loads only for an existing vote. The reply is parsed with fastjson into model and goes
        // through SetModelDate, which overwrites what the agenda copy showed; on success, setDate
        // dismisses the progress dialog.
        if (!TextUtils.isEmpty(VoteId)) {
            if (!progress.isShowing()) {
                progress.show();
            }
            RequestParams params = new RequestParams();
            params.put("voteId", VoteId); // 投票主键Id
            ELeHuiHttpClient.post("/mobile/meetingVote/findVote", params, new ELeHuiHttpResponseHandler() {
                @Override
                public void onReceiveResult(ResponseEntity result) {
                    if (result == null) {
                        ELeHuiToast.show(mContext, "请检查网络");
                        handler.sendEmptyMessage(999);
                    } else if (result.isSuccess()) {
                        model = JSON.parseObject(result.getResponseObject(), ELeHuiVoteBean.class);
                        SetModelDate();
                    } else {
                        handler.sendEmptyMessage(999);
                    }
                }

                @Override
                public void onFail(final String reason) {
                    ELeHuiToast.show(mContext, reason);
                    handler.sendEmptyMessage(999);
                }
            });
        }
    }

    // 根据ID删除投票
    private void DeleteVote(String VoteId) {
        // On success the screen closes; other results only dismiss the progress dialog through
        // message 999.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("voteId", VoteId); // 投票主键Id
        ELeHuiHttpClient.post("/mobile/meetingVote/deleteVote", params, new ELeHuiHttpResponseHandler() {

            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                    handler.sendEmptyMessage(999);
                } else if (result.isSuccess()) {
                    ELeHuiToast.show(mContext, result.getMessage());
                    finish();
                } else {
                    handler.sendEmptyMessage(999);
                }
            }

            @Override
            public void onFail(final String reason) {
                ELeHuiToast.show(mContext, reason);
                handler.sendEmptyMessage(999);
            }
        });

    }

    // 设置数据
    private void setDate() {
        // Fills views and state fields from model; it runs both for the agenda copy and for the
        // server reply.
        if (progress.isShowing()) {
            progress.dismiss();
        }

        voteStartTime = model.getVoteStartTime();
        voteEndTime = model.getVoteEndTime();
        ettheme.setText(model.getSubject());
        etdepict.setText(model.getPurpose());
        tvtime.setText(ELeHuiUtils.showTimeRule(model.getVoteStartTime(), model.getVoteEndTime()));
        // Anonymous "1" gives tag "1" and the off image, the same mapping as the iv_real toggle.
        if ("1".equals(model.getAnonymousVote())) {
            anonymousVote = "1";
            iv_real.setTag("1");
            iv_real.setBackgroundResource(R.drawable.elehui_off);
        } else {
            anonymousVote = "0";
            iv_real.setTag("0");
            iv_real.setBackgroundResource(R.drawable.elehui_on);
        }

        // Public "1" maps to tag "0" and the on image, the opposite digit, as in the iv_public
        // toggle.
        if ("1".equals(model.getResultOpen())) {
            resultOpen = "1";
            iv_public.setTag("0");
            iv_public.setBackgroundResource(R.drawable.elehui_on);

        } else {
            resultOpen = "0";
            iv_public.setTag("1");
            iv_public.setBackgroundResource(R.drawable.elehui_off);
        }
        // Any type other than single shows the stored limit, so a vote saved with 不限 reloads as
        // 最多选择N项, where N is the option count it sent. The next save then sends that stored N.
        if ("single".equals(model.getVoteType())) {
            tvway.setText("单选");
        } else {
            tvway.setText("最多选择" + model.getOptionNumber() + "项");
        }
        // The way shown is also the way saved again.
        voteType = model.getVoteType();
        optionNumber = "single".equals(voteType) ? "" : model.getOptionNumber();

        int colorred = getResources().getColor(R.color.redfond);
        int colorwhite = getResources().getColor(R.color.white);

        // A personType of "2" leaves the person row's visibility unchanged, and "0" also shows the
        // names SetModelDate put into addmodel. Any other value leaves personType and the buttons
        // as they were.
        if ("1".equals(model.getPersonType())) {
            personType = "1";
            btall.setTag("0");
            btall.setTextColor(colorwhite);
            btsign.setTag("1");
            btsign.setTextColor(colorred);
            other.setTag("1");
            other.setTextColor(colorred);
            opersonrl.setVisibility(View.GONE);
            changeSkin(btall, "elehui_sel_left_bg.png");
            changeSkin(btsign, "elehui_sel_center.png");
            changeSkin(other, "elehui_sel_right.png");
        } else if ("2".equals(model.getPersonType())) {
            personType = "签到人员";
            personType = "2";
            btsign.setTag("0");
            btsign.setTextColor(colorwhite);
            btall.setTag("1");
            btall.setTextColor(colorred);
            other.setTag("1");
            other.setTextColor(colorred);
            changeSkin(btsign, "elehui_sel_center_bg.png");
            changeSkin(btall, "elehui_sel_left.png");
            changeSkin(other, "elehui_sel_right.png");
        } else if ("0".equals(model.getPersonType())) {
            personType = "0";
            other.setTag("0");
            other.setTextColor(colorwhite);
            opersonrl.setVisibility(View.VISIBLE);
            btsign.setTag("1");
            btsign.setTextColor(colorred);
            btall.setTag("1");
            btall.setTextColor(colorred);
            changeSkin(other, "elehui_sel_right_bg.png");
            changeSkin(btsign, "elehui_sel_center.png");
            changeSkin(btall, "elehui_sel_left.png");

            // Names are joined with commas and the last comma is cut, e.g. A and B give "A,B";
            // with no names the text is cleared and the hint is shown.
            String schedule_Stype = "";
            for (ELeHuiAddressInviteSortModel bean : addmodel) {
                schedule_Stype += bean.getName() + ",";
            }
            // 设置显示人员名字
            if (TextUtils.isEmpty(schedule_Stype)) {
                tv_operson.setText("");
                tv_operson.setHint("人员");
            } else {
                tv_operson.setText(schedule_Stype.substring(0, schedule_Stype.length() - 1));
            }
        }

        // Options are rebuilt from the comma-separated string and numbered from 0 here. An empty
        // string still splits into one element, so it gives one empty row.
        list = new ArrayList<ELeHuiVoteItemValue>();
        String[] str = model.getVoteOptions().split(",");
        int num = str.length;
        for (int i = 0; i < num; i++) {
            ELeHuiVoteItemValue vabean = new ELeHuiVoteItemValue();
            vabean.setIndex(i);
            vabean.setValues(str[i]);
            list.add(vabean);
        }
        // A new adapter is needed because the old one holds the replaced list, and the listeners
        // are registered again on it as in setVoteListdate.
        adapter = new ELeHuiVoteAgendaListViewAdapter(VoteAgendaActivity.this, list);
        sellv.setAdapter(adapter);
        ELeHuiUtils.setListViewHeightBasedOnChildren(sellv,mContext);

        adapter.setOnDeleteItemLinester(new ELeHuiVoteAgendaListViewAdapter.OnDeleteItemLinester() {
            @Override
            public void DeleteItemLinester(int position) {
                list.remove(position);
                adapter.notifyDataSetChanged();
                ELeHuiUtils.setListViewHeightBasedOnChildren(sellv,mContext);
            }
        });
        adapter.setOnAfterTextChanged(new ELeHuiVoteAgendaListViewAdapter.OnAfterTextChanged() {

            @Override
            public void AfterTextChanged(int index, String values) {
                ELeHuiVoteItemValue newvabean = new ELeHuiVoteItemValue();
                newvabean.setIndex(index);
                newvabean.setValues(values);
                list.remove(index);
                list.add(index, newvabean);
            }
        });
    }

    // 设置数据
    private void setInitViewValue() {
        // Runs only with a passed agenda: its fields are copied into model, and the business
        // contents of its arrange items become the options. This changes model only; the voteId
        // field keeps the intent value, which the save still sends.
        if (agendament != null) {
            if (model == null) {
                model = new ELeHuiVoteBean();
            }
            model.setVoteId(voteId);
            model.setSubject(agendament.getSubject());
            model.setPurpose(agendament.getPurpose());
            model.setAnonymousVote(agendament.getAnonymousVote());
            model.setHasVoteCount(agendament.getHasVoteCount());
            model.setOptionNumber(agendament.getOptionNumber());
            model.setPersons(agendament.getOtherPerson());
            model.setPersonType(agendament.getPersonType());
            model.setResultOpen(agendament.getResultOpen());
            model.setTotalCount(agendament.getTotalCount());
            model.setVoteEndTime(agendament.getEndTime());
            // Overwrites the id set above with the agenda's own id.
            model.setVoteId(agendament.getId());
            model.setVoteStartTime(agendament.getStartTime());
            model.setVoteType(agendament.getVoteType());
            String soption = "";

            if (agendament.getArrange() != null) {
                // Contents are joined with commas and no trailing comma, e.g. A, B, C give
                // "A,B,C". A missing arrange leaves an empty string, which becomes one empty row.
                int num = agendament.getArrange().size();
                for (int i = 0; i < num; i++) {
                    if (i == num - 1) {
                        soption += agendament.getArrange().get(i).getBusinessContent();
                    } else {
                        soption += agendament.getArrange().get(i).getBusinessContent() + ",";
                    }
                }
            }


            model.setVoteOptions(soption);

            SetModelDate();
        }

    }

    // 设置Model数据
    private void SetModelDate() {
        // Persons from the model replace whatever addmodel held, so a second load does not repeat
        // them. setDate then fills all views from model.
        if (addmodel == null) {
            addmodel = new ArrayList<ELeHuiAddressInviteSortModel>();
        }
        addmodel.clear();
        if (model.getPersons() != null) {
            for (int i = 0; i < model.getPersons().size(); i++) {
                ELeHuiAddressInviteSortModel bean = new ELeHuiAddressInviteSortModel();
                // Only id and name are copied, so a reloaded person has no type and is saved with
                // an empty type.
                bean.setId(model.getPersons().get(i).getPersonId());
                bean.setName(model.getPersons().get(i).getPersonName());
                addmodel.add(bean);
            }
        }
        setDate();
    }

    String[] stype;

    /**
     * 消息处理类
     * */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Every message, 0 or 999, first ends the progress dialog; 999 does nothing else.
            if (progress.isShowing()) {
                progress.dismiss();
            }
            switch (msg.what) {
                // Message 0 follows a save and continue. It clears subject, description and chosen
                // people and puts back two empty rows, while times, way, group and both switches
                // keep their values.
                case 0:
                    ettheme.setText("");
                    etdepict.setText("");
                    addmodel.clear();
                    tv_operson.setText("");
                    tv_operson.setHint("人员");
                    setVoteListdate();
                    break;
                default:
                    break;
            }
        }

    };
}
