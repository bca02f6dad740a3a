/*
 * Shows the details of one agenda arrangement passed in through the launching intent. The view
 * depends on its category: a vote panel, a lottery info panel, or a list of icon-and-text cards
 * plus a person or program list. onCreate reads the scheduleId and the serialized arrangement,
 * then initView wires the views and picks the panel; setVoteData fills the vote panel and
 * setOtherData builds the card list. All of these share the `agenda` field as their state.
 * Messages sent to `handler` replace it with the vote adapter's copy, voteNow submits the checked
 * options and updates `agenda` and the screen locally, and getVoteResult merges server counts into
 * it before redrawing.
 */
package com.elvonex.android.elehui.self;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.ELeHuiAgendaDetails;
import com.elvonex.android.elehui.agenda.adapter.CardMsgListAdapter;
import com.elvonex.android.elehui.agenda.adapter.CardPersonListAdapter;
import com.elvonex.android.elehui.agenda.adapter.CardProgramListAdpater;
import com.elvonex.android.elehui.agenda.adapter.VoteShowItemAdapter;
import com.elvonex.android.elehui.agenda.been.ELeHuiCardBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaArrangement;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaDetailsInfoArrange;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDate_TimeUtils;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.DelayDialog;
import com.elvonex.android.elehui.view.TagsListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SettingCollectMsgInfoActivity extends ELeHuiBaseActivity implements View.OnClickListener {

    /**
     * The arrangement being displayed. onCreate replaces this instance with the "mode" extra, and
     * message 0 in the handler replaces it again with the adapter's object.
     */
    private ELeHuiAgendaArrangement agenda = new ELeHuiAgendaArrangement();
    private Context mContext;
    /**
     * Used only to open the details screen from the forward button.
     */
    private String scheduleId;
    private Button button_backward;
    private Button button_forward;
    private TextView text_title;

    private TextView cardTitle;
    private TagsListView cardMsgListView;
    private ListView cardPersonListView;
    private TagsListView cardTvbListView;
    /**
     * Icon-and-text card rows filled by setOtherData. initView passes this list to
     * CardMsgListAdapter right after filling it, so the rows must be added first.
     */
    private List<ELeHuiCardBean> list = new ArrayList<ELeHuiCardBean>();

    private TextView voteState;
    private TextView voteName;
    private TextView voteTag;
    private TextView hasVoteCount;
    private TextView hasVoteCountTag;
    private TextView voteType;
    private TagsListView voteType_ItemList;
    private TextView IWantVote;
    /**
     * Hint shown only when results are not open (resultOpen "0") and the user has already voted.
     */
    private TextView voteResultSay;// 投票结果
    private TextView nowVoting;
    private TextView voteEndTime;
    /**
     * Visible once the user has voted, whether from the loaded data or after a successful voteNow.
     */
    private TextView voteResultSayYesNo;
    /**
     * Container of the whole vote panel. It starts hidden and is shown only for the "投票" category.
     */
    private View voteLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the intent extras are read before initView, which reads `agenda`
        // right away, and setSkin runs after initView because titleBg is only assigned there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_collect_msginfo);
        mContext = SettingCollectMsgInfoActivity.this;
        scheduleId = getIntent().getStringExtra("scheduleId");
        agenda = (ELeHuiAgendaArrangement) getIntent().getSerializableExtra("mode");

        initView();
        setSkin();
    }

    /**
     * Assigned in initView; setSkin needs it to be set first.
     */
    private RelativeLayout titleBg;

    private void setSkin() {
        // Applies the current skin's "title.png" as the title bar background. The two remaining
        // arguments are passed as null.
        SkinUtil.setViewBackGroundRes(titleBg, "title.png", null, null);
    }

    @Override
    public void onClick(View v) {
        // The forward button opens the arrangement's details screen with the same scheduleId, and
        // the back button closes this screen. Clicks from any other view fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.button_forward:
                Intent intent = new Intent(mContext, ELeHuiAgendaDetails.class);
                intent.putExtra("scheduleId", scheduleId);
                startActivity(intent);

                break;
            case R.id.button_backward:
                finish();
                break;

        }

    }

    /**
     * Looks up all views, hides every optional section, and then shows only the section for the
     * arrangement's category. It reads `agenda`, so the intent extras must already be loaded.
     */
    private void initView() {
        titleBg = (RelativeLayout) findViewById(R.id.titleBg);
        button_backward = (Button) findViewById(R.id.button_backward);
        text_title = (TextView) findViewById(R.id.text_title);
        button_forward = (Button) findViewById(R.id.button_forward);
        button_backward.setOnClickListener(this);
        // The forward button is shown with the label "查看" and opens the details screen in onClick.
        button_forward.setVisibility(View.VISIBLE);
        button_forward.setText("查看");
        button_forward.setOnClickListener(this);
        text_title.setText("安排详情");

        cardTitle = (TextView) findViewById(R.id.cardTitle);
        cardMsgListView = (TagsListView) findViewById(R.id.cardMsgListView);
        cardPersonListView = (ListView) findViewById(R.id.cardPersonListView);
        cardTvbListView = (TagsListView) findViewById(R.id.cardTvbListView);
        // Hiding every list up front means only the branch below decides which one ends up
        // visible.
        cardPersonListView.setVisibility(View.GONE);
        cardTvbListView.setVisibility(View.GONE);
        // other布局
        cardMsgListView.setVisibility(View.GONE);

        // vote布局
        voteState = (TextView) findViewById(R.id.voteState);
        voteName = (TextView) findViewById(R.id.voteName);
        voteTag = (TextView) findViewById(R.id.voteTag);
        voteType = (TextView) findViewById(R.id.voteType);
        hasVoteCount = (TextView) findViewById(R.id.hasVoteCount);
        hasVoteCountTag = (TextView) findViewById(R.id.hasVoteCountTag);
        voteType_ItemList = (TagsListView) findViewById(R.id.voteType_ItemList);
        voteEndTime = (TextView) findViewById(R.id.voteEndTime);
        IWantVote = (TextView) findViewById(R.id.IWantVote);
        nowVoting = (TextView) findViewById(R.id.nowVoting);
        voteResultSay = (TextView) findViewById(R.id.voteResultSay);
        voteResultSayYesNo = (TextView) findViewById(R.id.voteResultSayYesNo);
        voteLayout = findViewById(R.id.voteLayout);
        voteLayout.setVisibility(View.GONE);
        // The vote button submits the current selection through voteNow. Whether it is visible at
        // all is decided in setVoteData.
        nowVoting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                voteNow();
            }
        });
        // The card title uses typeId when it is non-empty and falls back to category otherwise.
        // For example, an empty typeId with category "餐饮" shows "餐饮".
        cardTitle.setText(TextUtils.isEmpty(agenda.getTypeId()) ? agenda.getCategory() : agenda.getTypeId());
        // Category "投票" shows the vote panel and hides the lottery info. The other lists stay
        // hidden from the steps above.
        if ("投票".equals(agenda.getCategory())) {
            voteLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.cardChoujianhg_info).setVisibility(View.GONE);
            setVoteData();
        } else if ("抽奖".equals(agenda.getCategory())) {

            // Category "抽奖" hides both the other-info and vote layouts and shows only the lottery
            // info block.
            findViewById(R.id.otherLayout).setVisibility(View.GONE);
            findViewById(R.id.voteLayout).setVisibility(View.GONE);

            findViewById(R.id.cardChoujianhg_info).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.cardChoujianhg_info).setVisibility(View.GONE);
            // setOtherData fills `list` before the adapter below is built on it, so the card rows
            // are present when the list first draws.
            setOtherData();
            cardMsgListView.setVisibility(View.VISIBLE);
            cardMsgListView.setAdapter(new CardMsgListAdapter(mContext, list));
            // Category "节目" lists its arranged items with the program adapter. Every other
            // non-vote category uses the person adapter on the plain ListView.
            if ("节目".equals(agenda.getCategory())) {
                cardPersonListView.setVisibility(View.GONE);
                cardTvbListView.setVisibility(View.VISIBLE);
                cardTvbListView.setAdapter(new CardProgramListAdpater(mContext, agenda.getArrange()));
                // Resizes the list from its children, so it must run after setAdapter.
                ELeHuiUtils.setListViewHeightBasedOnChildren(cardTvbListView, mContext);
            } else {
                cardPersonListView.setVisibility(View.VISIBLE);
                cardTvbListView.setVisibility(View.GONE);
                cardPersonListView.setAdapter(new CardPersonListAdapter(mContext, agenda.getArrange()));
                ELeHuiUtils.setListViewHeightBasedOnChildren(cardPersonListView, mContext);
            }
        }
    }

    /**
     * Fills the vote panel from `agenda`, decides the vote state from the start and end times,
     * stores the result in canVote, and rebuilds the option list adapter. initView calls it once,
     * and getVoteResult calls it again after merging server counts.
     */
    private void setVoteData() {
        voteTag.setText(agenda.getPurpose());
        voteName.setText(agenda.getSubject());
        hasVoteCount.setText(agenda.getHasVoteCount() + "人");
        // A "single" vote type shows "单选"; any other type shows the option limit, so an
        // optionNumber of 3 gives "最多选3个". An anonymousVote of "1" then appends "(匿名)".
        voteType.setText("single".equals(agenda.getVoteType()) ? "单选"
                : "最多选" + agenda.getOptionNumber() + "个");
        if ("1".equals(agenda.getAnonymousVote())) {
            voteType.setText(voteType.getText() + "(匿名)");
        }

        Date nowTime = ELeHuiDate_TimeUtils.getTimeUtils().getNowDate();
        // Start and end are parsed with the "yyyy-MM-dd HH:mm" pattern and compared with the
        // current time in milliseconds.
        Date stTime = ELeHuiDate_TimeUtils.getTimeUtils().getDate(agenda.getStartTime(), "yyyy-MM-dd HH:mm");
        Date enTime = ELeHuiDate_TimeUtils.getTimeUtils().getDate(agenda.getEndTime(), "yyyy-MM-dd HH:mm");

        // The vote is open only strictly between start and end. With start 09:00 and end 10:00, a
        // time of 09:30 gives "进行中" with canVote "1", and 10:30 gives "已结束". A time exactly at
        // either bound matches neither comparison and falls to the last branch.
        if (enTime.getTime() > nowTime.getTime() && nowTime.getTime() > stTime.getTime()) {
            nowVoting.setVisibility(View.VISIBLE);
            voteState.setText("进行中");
            agenda.setCanVote("1");// 可投票
        } else if (nowTime.getTime() > enTime.getTime()) {
            voteState.setText("已结束");
            nowVoting.setVisibility(View.GONE);
            agenda.setCanVote("0");// 不可投票
        } else {
            voteState.setText("未开始");
            nowVoting.setVisibility(View.GONE);
            agenda.setCanVote("0");// 不可投票
        }


        // Shows the vote window as start and end reduced to "MM-dd HH:mm" and joined by "~".
        String time = ELeHuiDate_TimeUtils.getTimeUtils().getDateString(agenda.getStartTime(), "yyyy-MM-dd HH:mm", "MM-dd HH:mm")
                + "~"
                + ELeHuiDate_TimeUtils.getTimeUtils().getDateString(agenda.getEndTime(), "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
        voteEndTime.setText("投票时间：" + time);


        System.err.println("===================是否投票:0标识未投，1标识已投=====" + agenda.getHasVote());
        // hasVote "0" means not yet voted. Together with the state check above, the vote button
        // ends up visible only when the window is open and the user has not voted. A user who has
        // voted sees the result hint instead.
        if (agenda.getHasVote().equals("0")) // 未投票
        {
            // 可以投票时间
            if (enTime.getTime() > nowTime.getTime() && nowTime.getTime() > stTime.getTime()) {
                nowVoting.setVisibility(View.VISIBLE);
            }
            voteResultSayYesNo.setVisibility(View.GONE);
        } else//已经投过票
        {
            nowVoting.setVisibility(View.GONE);
            voteResultSayYesNo.setVisibility(View.VISIBLE);
        }
        // 是否开放投票结果 0：不开放，1：开放
        if (agenda.getResultOpen().equals("0")) {
            // 不可以显示已经投票人数
            hasVoteCountTag.setVisibility(View.GONE);
            hasVoteCount.setVisibility(View.GONE);
            if (agenda.getHasVote().equals("1"))//已经投过票
            {
                voteResultSay.setVisibility(View.VISIBLE);
            }
        }
        // The adapter receives `handler` and `agenda`, which lets checkbox changes and voter-name
        // requests come back as messages 0 and 3.
        voteType_ItemList.setAdapter(new VoteShowItemAdapter(mContext, handler, agenda));
    }

    /**
     * Builds the card rows in `list`, each with a drawable id and a text. Branches are tried in
     * order: category "餐饮" and "住宿" first, then typeId "火车", "飞机", "其他", "自驾" or "大巴", then
     * category "其他" and "节目". The first match wins, and if nothing matches the list stays empty.
     * Every branch that matches appends a description card last, but only when the description is
     * non-empty.
     */
    private void setOtherData() {
        String placeStr = agenda.getPlace();
        // A null or empty place is shown as "待定".
        if (placeStr == null || placeStr.equals("") )
        {
            placeStr = "待定";
        }
        if ("餐饮".equals(agenda.getCategory())) {
            ELeHuiCardBean card1 = new ELeHuiCardBean();
            card1.setId(R.drawable.elehui_red_time);
            // Dining shows one combined time card built by showTimeRule from the start and end
            // times.
            card1.setName(ELeHuiUtils.showTimeRule(agenda.getStartTime(), agenda.getEndTime()));
            list.add(card1);

            ELeHuiCardBean card2 = new ELeHuiCardBean();
            card2.setId(R.drawable.elehui_red_address);
            card2.setName(placeStr);
            list.add(card2);

            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                ELeHuiCardBean card4 = new ELeHuiCardBean();
                card4.setId(R.drawable.elehui_red_write);
                card4.setName(agenda.getDescribe());
                list.add(card4);
            }
        } else if ("住宿".equals(agenda.getCategory())) {
            // Accommodation overrides the title set in initView with the plain category. Its start
            // and end times are shown as separate check-in and check-out cards.
            cardTitle.setText(agenda.getCategory());

            ELeHuiCardBean card1 = new ELeHuiCardBean();
            card1.setId(R.drawable.elehui_red_ruzhu);
            card1.setName(agenda.getStartTime());
            list.add(card1);

            ELeHuiCardBean card2 = new ELeHuiCardBean();
            card2.setId(R.drawable.elehui_red_tuifang);
            card2.setName(agenda.getEndTime());
            list.add(card2);

            ELeHuiCardBean card3 = new ELeHuiCardBean();
            card3.setId(R.drawable.elehui_red_address);
            card3.setName(placeStr);
            list.add(card3);

            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                ELeHuiCardBean card4 = new ELeHuiCardBean();
                card4.setId(R.drawable.elehui_red_write);
                card4.setName(agenda.getDescribe());
                list.add(card4);
            }
        } else if ("火车".equals(agenda.getTypeId())) {

            ELeHuiCardBean card1 = new ELeHuiCardBean();
            card1.setId(R.drawable.elehui_red_time);
            card1.setName(agenda.getStartTime());
            list.add(card1);

            ELeHuiCardBean card3 = new ELeHuiCardBean();
            card3.setId(R.drawable.elehui_red_address);
            card3.setName(placeStr);
            list.add(card3);

            ELeHuiCardBean card2 = new ELeHuiCardBean();
            card2.setId(R.drawable.elehui_red_destination);
            card2.setName(agenda.getDestination());
            list.add(card2);
            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                ELeHuiCardBean card4 = new ELeHuiCardBean();
                card4.setId(R.drawable.elehui_red_write);
                card4.setName(agenda.getDescribe());
                list.add(card4);
            }
        } else if ("飞机".equals(agenda.getTypeId())) {
            ELeHuiCardBean card1 = new ELeHuiCardBean();
            card1.setId(R.drawable.elehui_red_time);
            card1.setName(agenda.getStartTime());
            list.add(card1);

            ELeHuiCardBean card3 = new ELeHuiCardBean();
            card3.setId(R.drawable.elehui_red_address);
            card3.setName(placeStr);
            list.add(card3);
            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                ELeHuiCardBean card4 = new ELeHuiCardBean();
                card4.setId(R.drawable.elehui_red_write);
                card4.setName(agenda.getDescribe());
                list.add(card4);
            }
        } else if ("其他".equals(agenda.getTypeId())) {

            // For typeId "其他", the type card comes from otherType, and the address icon shows the
            // destination instead of the place.
            ELeHuiCardBean card5 = new ELeHuiCardBean();
            card5.setId(R.drawable.elehui_red_leixing);
            card5.setName(agenda.getOtherType());
            list.add(card5);

            ELeHuiCardBean card1 = new ELeHuiCardBean();
            card1.setId(R.drawable.elehui_red_time);
            card1.setName(agenda.getStartTime());
            list.add(card1);

            ELeHuiCardBean card3 = new ELeHuiCardBean();
            card3.setId(R.drawable.elehui_red_address);
            card3.setName(agenda.getDestination());
            list.add(card3);

            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                ELeHuiCardBean card4 = new ELeHuiCardBean();
                card4.setId(R.drawable.elehui_red_write);
                card4.setName(agenda.getDescribe());
                list.add(card4);
            }
        } else if ("自驾".equals(agenda.getTypeId()) || "大巴".equals(agenda.getTypeId())) {
            ELeHuiCardBean card1 = new ELeHuiCardBean();
            card1.setId(R.drawable.elehui_red_time);
            card1.setName(agenda.getStartTime());
            list.add(card1);

            ELeHuiCardBean card3 = new ELeHuiCardBean();
            card3.setId(R.drawable.elehui_red_address);
            card3.setName(placeStr);
            list.add(card3);

            ELeHuiCardBean card2 = new ELeHuiCardBean();
            card2.setId(R.drawable.elehui_red_destination);
            card2.setName(agenda.getDestination());
            list.add(card2);
            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                ELeHuiCardBean card4 = new ELeHuiCardBean();
                card4.setId(R.drawable.elehui_red_write);
                card4.setName(agenda.getDescribe());
                list.add(card4);
            }
        } else if ("其他".equals(agenda.getCategory())) {
            ELeHuiCardBean card5 = new ELeHuiCardBean();
            card5.setId(R.drawable.elehui_red_leixing);
            card5.setName(agenda.getSubject());
            list.add(card5);

            ELeHuiCardBean card1 = new ELeHuiCardBean();
            card1.setId(R.drawable.elehui_red_time);
            card1.setName(ELeHuiUtils.showTimeRule(agenda.getStartTime(), agenda.getEndTime()));
            list.add(card1);

            ELeHuiCardBean card3 = new ELeHuiCardBean();
            card3.setId(R.drawable.elehui_red_address);
            card3.setName(placeStr);
            list.add(card3);

            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                ELeHuiCardBean card4 = new ELeHuiCardBean();
                card4.setId(R.drawable.elehui_red_write);
                card4.setName(agenda.getDescribe());
                list.add(card4);
            }
        } else if ("节目".equals((agenda.getCategory()))) {
            ELeHuiCardBean card5 = new ELeHuiCardBean();
            card5.setId(R.drawable.elehui_red_leixing);
            card5.setName(agenda.getSubject());
            list.add(card5);

            ELeHuiCardBean card1 = new ELeHuiCardBean();
            card1.setId(R.drawable.elehui_red_time);
            card1.setName(ELeHuiUtils.showTimeRule(agenda.getStartTime(), agenda.getEndTime()));
            list.add(card1);

            ELeHuiCardBean card3 = new ELeHuiCardBean();
            card3.setId(R.drawable.elehui_red_address);
            card3.setName(placeStr);
            list.add(card3);

            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                ELeHuiCardBean card4 = new ELeHuiCardBean();
                card4.setId(R.drawable.elehui_red_write);
                card4.setName(agenda.getDescribe());
                list.add(card4);
            }
        }
    }

    /**
     * 投票无刷新
     */
    Handler handler = new Handler() {
        // Message 0 carries the vote adapter's arrangement under "itemMsg" after a checkbox
        // change. Message 3 carries one option's data so its voter names can be shown. Any other
        // message code is ignored.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ELeHuiAgendaArrangement voteVo = null;

            ELeHuiAgendaDetailsInfoArrange voteVo2;
            switch (msg.what) {
                case 0:// 投票返回值

                    voteVo = (ELeHuiAgendaArrangement) msg.getData().getSerializable("itemMsg");

                    // 有选中项时高亮投票按钮
                    boolean hasCheck = false;
                    // Any checked option turns the vote button blue; with none checked it turns
                    // grey "#888888".
                    for (int i = 0; i < voteVo.getArrange().size(); i++) {
                        if (voteVo.getArrange().get(i).isCheck()) {
                            hasCheck = true;
                        }
                    }
                    if (hasCheck) {
                        nowVoting.setTextColor(getResources().getColor(R.color.home_txt_blue));
                    } else {
                        nowVoting.setTextColor(Color.parseColor("#888888"));
                    }
                    // voteNow reads the checked state from `agenda`, so the adapter's updated copy
                    // has to be stored here before the vote is submitted.
                    agenda = voteVo;
                    break;

                case 3:
                    voteVo2 = (ELeHuiAgendaDetailsInfoArrange) msg.getData().getSerializable("itemMsg");

                    // 投票详情
                    if (!voteVo2.getVotePersonsNames().isEmpty()) {
                        // A new dialog is built on each request and kept in ddialog. It lists the
                        // option's voter names, and when there are none a toast "暂无人员投票" is shown
                        // instead.
                        ddialog = new DelayDialog(mContext);
                        ddialog.setGoneListView();
                        ddialog.isShowCancelBtn(true);
                        ddialog.setMessageTitle("已投票人如下");
                        ddialog.setCenterText(voteVo2.getVotePersonsNames());
                        ddialog.setGONEBottomYesNo(true);

                    } else {
                        ELeHuiToast.show(mContext, "暂无人员投票");
                    }
                    break;
            }
        }
    };

    /**
     * The most recent voter-names dialog created by message 3.
     */
    DelayDialog ddialog;

    /**
     * Submits the user's vote to "/mobile/meetingVote/makeVote" with the vote id and the checked
     * option ids. On success it updates `agenda` and the screen locally instead of reloading them.
     * The inherited progress dialog is shown before the request and dismissed in both callbacks.
     */
    @SuppressWarnings("rawtypes")
    private void voteNow() {
        RequestParams params = new RequestParams();
        progress.show();
        // The checked businessIds are joined with commas and the trailing comma is cut off, so
        // options 12 and 15 give "12,15," and then "12,15". If no option is checked, an empty
        // string is sent.
        String id = "";
        for (int i = 0; i < agenda.getArrange().size(); i++) {
            if (agenda.getArrange().get(i).isCheck()) {
                id += agenda.getArrange().get(i).getBusinessId() + ",";
            }
        }
        if (!id.isEmpty() && id.length() > 1) {
            id = id.substring(0, id.length() - 1);
        }
        params.put("optionIds", id);
        params.put("voteId", agenda.getId());
        ELeHuiHttpClient.post("/mobile/meetingVote/makeVote", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                progress.dismiss();
                // A null result is treated as no network and shows the no-network string.
                if (result == null) {
                    ELeHuiToast.show(mContext, getResources().getString(R.string.internet_nonet));
                } else {
                    if (result.isSuccess()) {
                        ELeHuiToast.show(mContext, result.getMessage());
                        System.err.println("==================================投票  接口:=====" + result.getResponseObject());
                        System.err.println("==================================投票  接口:=====" + result.getMessage());
                        System.err.println("==================================投票  接口:=====" + result.getErrorMessage());
                        System.err.println("==================================投票  接口:=====" + result.getErrorCode());


                        //更新本地数据
                        int agentnum = Integer.valueOf(agenda.getHasVoteCount());
                        agentnum++;
                        hasVoteCount.setText(agentnum + "人");
                        // These flags stop voting and mark the vote as cast, so a later
                        // setVoteData hides the vote button and shows the result hint.
                        agenda.setCanVote("0"); // 不能投票了
                        agenda.setHasVote("1");// 已经投了票,显示到查看投票结果

                        // Every bar is now out of the new voter count, and each ticked option gains
                        // this one vote, marked as voted with the user's name appended to its voter names.
                        for (int i = 0; i < agenda.getArrange().size(); i++) {
                            agenda.getArrange().get(i).setTotalVoteCount(agentnum + "");
                            if (agenda.getArrange().get(i).isCheck()) {
                                // Vote counts are stored as strings, so a checked option's "2" is
                                // parsed, incremented and stored back as "3".
                                agenda.getArrange().get(i).setVoteCount(Integer.parseInt(agenda.getArrange().get(i).getVoteCount()) + 1 + "");
                                agenda.getArrange().get(i).setVotePersonsNames(agenda.getArrange().get(i).getVotePersonsNames()
                                        + ELeHuiApplication.getApplication().getLoginBeen().getPersonName());
                                agenda.getArrange().get(i).setVoteThis("1");
                            }
                        }
                        // A new adapter is set so the option bars redraw from the updated counts.
                        voteType_ItemList.setAdapter(new VoteShowItemAdapter(mContext, handler, agenda));
                        nowVoting.setVisibility(View.GONE);
                        voteResultSayYesNo.setVisibility(View.VISIBLE);
                        //是否开放结果
                        if (agenda.getResultOpen().equals("0") && agenda.getHasVote().equals("1")) {
                            voteResultSay.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ELeHuiToast.show(mContext, result.getErrorMessage());
                    }

                }
            }

            @Override
            public void onFail(String reason) {
                progress.dismiss();
                ELeHuiToast.show(mContext, reason);
            }

        });

    }

    /**
     * Requests the current counts from "/mobile/meetingVote/findVote" for this vote id. Each entry
     * in voteResults is matched to an option by businessId, and its vote count, total, voted flag
     * and voter names are copied onto that option. Options with no matching entry keep their
     * values. setVoteData then redraws the panel and re-evaluates the vote state.
     */
    @SuppressWarnings("rawtypes")
    private void getVoteResult() {
        progress.show();
        RequestParams params = new RequestParams();
        params.put("voteId", agenda.getId());
        ELeHuiHttpClient.post("/mobile/meetingVote/findVote", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                progress.dismiss();
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");

                } else {
                    if (result.isSuccess()) {
                        System.err.println("=========================查询投票结果 :=====" + result.getResponseObject());
                        // fastjson parses the response object text directly into an arrangement,
                        // from which only voteResults is read.
                        ELeHuiAgendaArrangement agendas = JSON.parseObject(result.getResponseObject(), ELeHuiAgendaArrangement.class);
                        for (ELeHuiAgendaDetailsInfoArrange vo : agendas.getVoteResults()) {
                            for (int i = 0; i < agenda.getArrange().size(); i++) {
                                if (vo.getBusinessId().equals((agenda.getArrange().get(i).getBusinessId()))) {
                                    agenda.getArrange().get(i).setVoteCount(vo.getVoteCount());
                                    agenda.getArrange().get(i).setTotalVoteCount(vo.getTotalVoteCount());
                                    agenda.getArrange().get(i).setVoteThis(vo.getVoteThis());
                                    agenda.getArrange().get(i).setVotePersonsNames(vo.getVotePersonsNames());
                                }

                            }
                        }
                        setVoteData();


                    } else {
                        ELeHuiToast.show(mContext, result.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                progress.dismiss();
                ELeHuiToast.show(mContext, reason);
            }

        });
    }

    /**
     * Maps a Chinese type label to its English key, so "交通" gives "vehicle". Any label not listed
     * returns an empty string.
     */
    private String typeScTotypeid(String typeTxt) {
        String type = "";
        if (typeTxt.equals("餐饮")) {
            type = "dining";
        } else if (typeTxt.equals("住宿")) {
            type = "accommodation";
        } else if (typeTxt.equals("交通")) {
            type = "vehicle";
        } else if (typeTxt.equals("节目")) {
            type = "show";
        } else if (typeTxt.equals("投票")) {
            type = "vote";
        } else if (typeTxt.equals("其他")) {
            type = "other";
        } else if (typeTxt.equals("日程")) {
            type = "schedule";
        }
        return type;
    }


}
