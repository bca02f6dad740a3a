/*
 * Shows the detail card for one agenda item that arrives as a serialized ELeHuiAgendaArrangement
 * argument, and lets the user vote on it or add it to or remove it from their collection.
 * onCreateView reads the argument into agenda, then initView uses the item's category to pick one
 * of three layouts: vote, lottery (抽奖), or a generic card whose icon-and-text rows come from
 * setOtherData. The one agenda object is shared state: the vote option adapter posts selection
 * changes to handler, which swaps in the updated object, and voteNow then reads the ticked options
 * from it. After voting, the response updates the counts on agenda directly rather than fetching
 * them again. Tapping the star sends either an add or a delete request, depending on the item's
 * collection flag.
 */
package com.elvonex.android.elehui.agenda;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragment;
import com.elvonex.android.elehui.R;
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
import com.elvonex.android.elehui.util.ELeHuiDate_TimeUtils;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.DelayDialog;
import com.elvonex.android.elehui.view.TagsListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Handler below is an anonymous inner subclass, and this annotation silences the lint warning
 * that raises for the whole class.
 */
@SuppressLint("HandlerLeak")
public class CardMsgFragment extends ELeHuiBaseFragment implements View.OnClickListener {

    /**
     * Taken from getActivity() in onCreateView and used for inflating, building adapters, toasts
     * and dialogs.
     */
    private Context mContext;
    private TextView cardTitle;
    private ImageView keep;
    /**
     * All three lists start hidden in initView; the category decides which ones become visible.
     */
    private TagsListView cardMsgListView;
    private ListView cardPersonListView;
    private TagsListView cardTvbListView;
    private View mView;

    /**
     * Replaced in initData by the fragment argument, and again each time handler receives a case 0
     * message.
     */
    private ELeHuiAgendaArrangement agenda = new ELeHuiAgendaArrangement();
    /**
     * Rows for the generic card, which setOtherData only appends to; the list is empty on each new
     * fragment, so the rows are built once per instance.
     */
    private List<ELeHuiCardBean> list = new ArrayList<ELeHuiCardBean>();

    private TextView voteTag;
    private TextView voteName;
    private TextView hasVoteCount;
    private TextView voteType;
    private TagsListView voteType_ItemList;
    private TextView voteEndTime;
    private TextView IWantVote;
    private TextView nowVoting;
    private TextView voteResultSay;
    private TextView voteResultSayYesNo;
    private TextView voteState;
    private TextView hasVoteCountTag;//已投票总人数中文提示

    private View voteLayout;
    /**
     * A new dialog is created each time handler receives a case 3 message for an option that has
     * voter names.
     */
    DelayDialog ddialog;

    /**
     * initData must run before initView, because every branch in initView reads agenda.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();

        // Inflated with no parent, so the returned root is attached by the fragment framework
        // itself.
        mView = View.inflate(mContext, R.layout.elehui_card_msg, null);
        initData();
        initView();
        return mView;
    }

    private void initData() {
        // Precondition: the arguments hold an ELeHuiAgendaArrangement under "foodList"; if that is
        // null, the toString call on the next line throws NullPointerException.
        agenda = (ELeHuiAgendaArrangement) getArguments().getSerializable("foodList");
        System.err.println("===============ELeHuiCardMsg类接收到的====agenda:====" + agenda.toString());

    }

    private void initView() {
        cardTitle = (TextView) mView.findViewById(R.id.cardTitle);
        keep = (ImageView) mView.findViewById(R.id.keep);
        keep.setOnClickListener(this);
        cardMsgListView = (TagsListView) mView.findViewById(R.id.cardMsgListView);
        cardPersonListView = (ListView) mView.findViewById(R.id.cardPersonListView);
        cardTvbListView = (TagsListView) mView.findViewById(R.id.cardTvbListView);
        // All three lists are hidden first, so the category branches below only need to switch on
        // the ones they use.
        cardPersonListView.setVisibility(View.GONE);
        cardTvbListView.setVisibility(View.GONE);
        cardMsgListView.setVisibility(View.GONE);


        voteState = (TextView) mView.findViewById(R.id.voteState);
        voteName = (TextView) mView.findViewById(R.id.voteName);
        voteTag = (TextView) mView.findViewById(R.id.voteTag);
        voteType = (TextView) mView.findViewById(R.id.voteType);
        hasVoteCount = (TextView) mView.findViewById(R.id.hasVoteCount);
        hasVoteCountTag = (TextView) mView.findViewById(R.id.hasVoteCountTag);
        voteType_ItemList = (TagsListView) mView.findViewById(R.id.voteType_ItemList);
        voteEndTime = (TextView) mView.findViewById(R.id.voteEndTime);
        IWantVote = (TextView) mView.findViewById(R.id.IWantVote);
        nowVoting = (TextView) mView.findViewById(R.id.nowVoting);
        voteResultSay = (TextView) mView.findViewById(R.id.voteResultSay);
        voteResultSayYesNo = (TextView) mView.findViewById(R.id.voteResultSayYesNo);

        voteLayout = mView.findViewById(R.id.voteLayout);
        voteLayout.setVisibility(View.GONE);

        //判断日程或投票的星星是实心或者空心
        if (agenda != null && !agenda.equals("") && agenda.getCollection() != null) {
            // A collection value of "0" shows the elehui_richengshoucang1 drawable, as
            // collectDelAgenda does on success; any other non-null value shows the drawable that
            // collectAgenda sets.
            if (agenda.getCollection().equals("0")) {
                keep.setImageResource(R.drawable.elehui_richengshoucang1);
            } else {
                keep.setImageResource(R.drawable.elehui_richengshoucang);
            }
        }


        //马上投票
        nowVoting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                voteNow();
            }
        });

        // A non-empty typeId wins over the category. For example, typeId "火车" gives the title
        // "火車"-style value "火车", while an empty typeId with category "餐饮" gives "餐饮".
        cardTitle.setText(TextUtils.isEmpty(agenda.getTypeId()) ? agenda.getCategory() : agenda.getTypeId());
        // Vote items show only the vote layout and fill it through setVoteData; the generic row
        // list stays hidden.
        if ("投票".equals(agenda.getCategory())) {
            voteLayout.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.cardChoujianhg_info).setVisibility(View.GONE);
            setVoteData();
        } else if ("抽奖".equals(agenda.getCategory())) {
            mView.findViewById(R.id.otherLayout).setVisibility(View.GONE);
            mView.findViewById(R.id.voteLayout).setVisibility(View.GONE);
            mView.findViewById(R.id.cardChoujianhg_info).setVisibility(View.VISIBLE);
            keep.setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.cardChoujianhg_info).setVisibility(View.GONE);

            // setOtherData must fill list before the adapter on the next lines is built from it.
            setOtherData();
            cardMsgListView.setVisibility(View.VISIBLE);
            cardMsgListView.setAdapter(new CardMsgListAdapter(mContext, list));

            // Show items list their arrange entries with the program adapter; every other category
            // uses the person adapter on the same arrange list.
            if ("节目".equals(agenda.getCategory())) {
                cardPersonListView.setVisibility(View.GONE);
                cardTvbListView.setVisibility(View.VISIBLE);
                cardTvbListView.setAdapter(new CardProgramListAdpater(mContext, agenda.getArrange()));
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
     * 设置投票数据
     **/
    private void setVoteData() {
        // Fills the vote header, works out the voting state from the time window, and rebuilds the
        // option adapter. getVoteResult calls it again after refreshing results, so every step
        // here sets or re-sets the views.
        voteTag.setText(agenda.getPurpose());
        voteName.setText(agenda.getSubject());
        // The count is followed by "人", so a count of 12 shows "12人".
        hasVoteCount.setText(new StringBuilder(String.valueOf(agenda.getHasVoteCount())).append("人").toString());
        // "single" shows "单选"; any other type shows the option limit, so an optionNumber of 3
        // gives "最多选3个".
        voteType.setText("single".equals(agenda.getVoteType()) ?
                "单选" : "最多选" + agenda.getOptionNumber() + "个");

        // An anonymousVote of "1" appends "(匿名)" to the type text set just above.
        if ("1".equals(agenda.getAnonymousVote())) {
            voteType.setText(voteType.getText() + "(匿名)");
        }

        Date nowTime = ELeHuiDate_TimeUtils.getTimeUtils().getNowDate();
        // Both bounds must parse with the "yyyy-MM-dd HH:mm" pattern, because the comparisons
        // below call getTime() on them.
        Date stTime = ELeHuiDate_TimeUtils.getTimeUtils().getDate(agenda.getStartTime(), "yyyy-MM-dd HH:mm");
        Date enTime = ELeHuiDate_TimeUtils.getTimeUtils().getDate(agenda.getEndTime(), "yyyy-MM-dd HH:mm");

        // The comparisons are strict. When now is exactly the end millisecond, neither of the
        // first two branches matches and the state falls to 未开始; the same happens at exactly the
        // start millisecond.
        if ((enTime.getTime() > nowTime.getTime()) && (nowTime.getTime() > stTime.getTime())) {
            nowVoting.setVisibility(View.VISIBLE);
            voteState.setText("进行中");
            // canVote is stored on agenda, which the option adapter receives at the end of this
            // method.
            agenda.setCanVote("1");
        } else if (nowTime.getTime() > enTime.getTime()) {//已结束

            voteState.setText("已结束");
            nowVoting.setVisibility(View.GONE);
            agenda.setCanVote("0");
        } else {//未开始，不可投票
            voteState.setText("未开始");
            nowVoting.setVisibility(View.GONE);
            agenda.setCanVote("0");
        }

        // Both times are reformatted from "yyyy-MM-dd HH:mm" to "MM-dd HH:mm" and joined with "~".
        String time = ELeHuiDate_TimeUtils.getTimeUtils().getDateString(agenda.getStartTime(), "yyyy-MM-dd HH:mm", "MM-dd HH:mm") + "~" + ELeHuiDate_TimeUtils.getTimeUtils().getDateString(agenda.getEndTime(), "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
        voteEndTime.setText("投票时间：" + time);


        System.err.println("===================是否投票:0标识未投，1标识已投=====" + agenda.getHasVote());
        // Precondition: hasVote is non-null. "0" brings the vote button back only when the window
        // is open, otherwise it keeps the visibility set above; any other value hides the button.
        if (agenda.getHasVote().equals("0")) {//未投票
            if ((enTime.getTime() > nowTime.getTime()) && (nowTime.getTime() > stTime.getTime())) {
                nowVoting.setVisibility(View.VISIBLE);
            }
            voteResultSayYesNo.setVisibility(View.GONE);
        } else {//已投票
            nowVoting.setVisibility(View.GONE);
            voteResultSayYesNo.setVisibility(View.VISIBLE);
        }

        //解禁投票结果
        if (agenda.getResultOpen().equals("0")) {//默认未解禁投票结果
            hasVoteCountTag.setVisibility(View.GONE);
            hasVoteCount.setVisibility(View.GONE);

            if (agenda.getHasVote().equals("1")) {//未投票页面不显示
                voteResultSay.setVisibility(View.VISIBLE);
            }
        }


        //为选项设置适配器
        voteType_ItemList.setAdapter(new VoteShowItemAdapter(mContext, handler, agenda));

    }


    /**
     * 设置非投票数据
     **/
    private void setOtherData() {
        // A null or empty place shows as "待定" in every branch that uses placeStr.
        String placeStr = agenda.getPlace();
        if (placeStr == null || placeStr.equals("")) {
            placeStr = "待定";
        }

        // The branch order matters. Category 餐饮 and 住宿 are checked first, then the transport
        // typeIds, then category 其他 and 节目. An item with typeId "其他" takes the typeId branch even
        // when its category is also "其他". If no branch matches, list stays empty and the card
        // shows no rows. Each branch ends with an optional describe row.
        if ("餐饮".equals(agenda.getCategory())) {
            ELeHuiCardBean bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_time);
            // Dining rows show the start and end times combined by showTimeRule, not the raw
            // strings.
            bean.setName(ELeHuiUtils.showTimeRule(agenda.getStartTime(), agenda.getEndTime()));
            list.add(bean);
            bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_address);
            bean.setName(placeStr);
            list.add(bean);

            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                bean = new ELeHuiCardBean();
                bean.setId(R.drawable.elehui_red_write);
                bean.setName(agenda.getDescribe());
                list.add(bean);
            }
        } else if ("住宿".equals(agenda.getCategory())) {
            // Overrides the title set in initView with the category, even when typeId is
            // non-empty.
            cardTitle.setText(agenda.getCategory());
            ELeHuiCardBean bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_ruzhu);
            // Accommodation shows the raw start and end strings as two separate rows, each with
            // its own icon.
            bean.setName(agenda.getStartTime());
            list.add(bean);
            bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_tuifang);
            bean.setName(agenda.getEndTime());
            list.add(bean);
            bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_address);
            bean.setName(placeStr);
            list.add(bean);

            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                bean = new ELeHuiCardBean();
                bean.setId(R.drawable.elehui_red_write);
                bean.setName(agenda.getDescribe());
                list.add(bean);
            }

        } else if ("火车".equals(agenda.getTypeId())) {
            // Train rows are time, place, and then destination.
            ELeHuiCardBean bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_time);
            bean.setName(agenda.getStartTime());
            list.add(bean);
            bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_address);
            bean.setName(placeStr);
            list.add(bean);
            bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_destination);
            bean.setName(agenda.getDestination());
            list.add(bean);

            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                bean = new ELeHuiCardBean();
                bean.setId(R.drawable.elehui_red_write);
                bean.setName(agenda.getDescribe());
                list.add(bean);
            }

        } else if ("飞机".equals(agenda.getTypeId())) {
            // Plane rows have no destination row, unlike train and the self-drive or coach branch.
            ELeHuiCardBean bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_time);
            bean.setName(agenda.getStartTime());
            list.add(bean);
            bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_address);
            bean.setName(placeStr);
            list.add(bean);
            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                bean = new ELeHuiCardBean();
                bean.setId(R.drawable.elehui_red_write);
                bean.setName(agenda.getDescribe());
                list.add(bean);
            }

        } else if ("其他".equals(agenda.getTypeId())) {
            // This branch shows otherType as its type row and puts destination, not placeStr, in
            // the address row, so the "待定" default does not apply here.
            ELeHuiCardBean bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_leixing);
            bean.setName(agenda.getOtherType());
            list.add(bean);
            bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_time);
            bean.setName(agenda.getStartTime());
            list.add(bean);
            bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_address);
            bean.setName(agenda.getDestination());
            list.add(bean);
            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                bean = new ELeHuiCardBean();
                bean.setId(R.drawable.elehui_red_write);
                bean.setName(agenda.getDescribe());
                list.add(bean);
            }

        } else if ("自驾".equals(agenda.getTypeId()) || "大巴".equals(agenda.getTypeId())) {
            // Same three rows as the train branch, shared by both "自驾" and "大巴".
            ELeHuiCardBean bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_time);
            bean.setName(agenda.getStartTime());
            list.add(bean);
            bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_address);
            bean.setName(placeStr);
            list.add(bean);
            bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_destination);
            bean.setName(agenda.getDestination());
            list.add(bean);

            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                bean = new ELeHuiCardBean();
                bean.setId(R.drawable.elehui_red_write);
                bean.setName(agenda.getDescribe());
                list.add(bean);
            }

        } else if ("其他".equals(agenda.getCategory())) {

            // Category 其他 uses the subject as the type row and the showTimeRule range for time.
            ELeHuiCardBean bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_leixing);
            bean.setName(agenda.getSubject());
            list.add(bean);
            bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_time);
            bean.setName(ELeHuiUtils.showTimeRule(agenda.getStartTime(), agenda.getEndTime()));
            list.add(bean);
            bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_address);
            bean.setName(placeStr);
            list.add(bean);
            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                bean = new ELeHuiCardBean();
                bean.setId(R.drawable.elehui_red_write);
                bean.setName(agenda.getDescribe());
                list.add(bean);
            }

        } else if ("节目".equals(agenda.getCategory())) {
            // The same rows as category 其他; the program list for show items is set up in initView.
            ELeHuiCardBean bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_leixing);
            bean.setName(agenda.getSubject());
            list.add(bean);
            bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_time);
            bean.setName(ELeHuiUtils.showTimeRule(agenda.getStartTime(), agenda.getEndTime()));
            list.add(bean);
            bean = new ELeHuiCardBean();
            bean.setId(R.drawable.elehui_red_address);
            bean.setName(placeStr);
            list.add(bean);

            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                bean = new ELeHuiCardBean();
                bean.setId(R.drawable.elehui_red_write);
                bean.setName(agenda.getDescribe());
                list.add(bean);
            }
        }
    }

    /**
     * Joins the businessIds of the ticked options with commas and trims the trailing comma. For
     * example, ticked ids 7 and 9 build "7,9," and send "7,9". With nothing ticked, optionIds is
     * sent as an empty string.
     */
    private void voteNow() {
        RequestParams params = new RequestParams();
        // progress is a field not declared in this class, so it comes from the base fragment;
        // every callback path below dismisses it.
        progress.show();

        String id = "";
        for (int i = 0; i < agenda.getArrange().size(); i++) {
            if (agenda.getArrange().get(i).isCheck()) {
                id = id + agenda.getArrange().get(i).getBusinessId() + ",";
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
                // A null result is treated as no network and shows the internet_nonet string.
                if (result == null) {
                    ELeHuiToast.show(mContext, getResources().getString(R.string.internet_nonet));
                    return;
                }
                if (result.isSuccess()) {

                    ELeHuiToast.show(mContext, result.getMessage());
                    System.err.println("==================================投票  接口:=====" + result.getResponseObject());
                    System.err.println("==================================投票  接口:=====" + result.getMessage());
                    System.err.println("==================================投票  接口:=====" + result.getErrorMessage());
                    System.err.println("==================================投票  接口:=====" + result.getErrorCode());

                    // hasVoteCount must be a numeric string, or Integer.valueOf throws
                    // NumberFormatException. The count goes up by one locally, so "12" shows "13人"
                    // without asking the server again.
                    int agentnum = Integer.valueOf(agenda.getHasVoteCount());
                    agentnum++;
                    hasVoteCount.setText(new StringBuilder(String.valueOf(agentnum)).append("人").toString());

                    // These flags let setVoteData and the adapter treat the user as already voted
                    // without another request.
                    agenda.setCanVote("0");
                    agenda.setHasVote("1");

                    // Every bar is now out of the new voter count, and each ticked option gains
                    // this one vote.
                    for (int i = 0; i < agenda.getArrange().size(); i++) {
                        agenda.getArrange().get(i).setTotalVoteCount(String.valueOf(agentnum));
                        if (agenda.getArrange().get(i).isCheck()) {
                            // voteCount must be numeric; "4" becomes "5".
                            agenda.getArrange().get(i).setVoteCount(String.valueOf(Integer.parseInt(agenda.getArrange().get(i).getVoteCount()) + 1));
                            // The current user's name is appended directly to the existing names
                            // string, with no separator.
                            agenda.getArrange().get(i).setVotePersonsNames(new StringBuilder(String.valueOf(agenda.getArrange().get(i).getVotePersonsNames())).append(ELeHuiApplication.getApplication().getLoginBeen().getPersonName()).toString());
                            agenda.getArrange().get(i).setVoteThis("1");
                        }
                    }

                    // A fresh adapter makes the options redraw from the counts just updated on
                    // agenda.
                    voteType_ItemList.setAdapter(new VoteShowItemAdapter(mContext, handler, agenda));

                    nowVoting.setVisibility(View.GONE);
                    voteResultSayYesNo.setVisibility(View.VISIBLE);


                    // hasVote was just set to "1", so this comes down to whether resultOpen is
                    // "0".
                    if (agenda.getResultOpen().equals("0") && agenda.getHasVote().equals("1")) {
                        voteResultSay.setVisibility(View.VISIBLE);
                    }//解禁投票结果需要显示的布局

                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                }
            }

            @Override
            public void onFail(String reason) {
                // Network failures show the handler's reason text as a toast.
                progress.dismiss();
                ELeHuiToast.show(mContext, reason);
            }
        });
    }

    /**
     * The Handler is created in a field initializer, so it binds to the looper of the thread that
     * constructs the fragment. It receives messages from VoteShowItemAdapter; any what other than
     * 0 or 3 is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            Bundle data;
            switch (msg.what) {
                case 0://投票-选择按钮，做如下操作
                    data = msg.getData();
                    // The message carries a whole ELeHuiAgendaArrangement under "itemMsg" with the
                    // current ticks. The vote button text turns blue when at least one option is
                    // ticked and grey (#888888) when none is.
                    ELeHuiAgendaArrangement voteVo = (ELeHuiAgendaArrangement) data.getSerializable("itemMsg");

                    boolean hasCheck = false;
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

                    // Swapping in the sent object is what lets voteNow read the latest ticks from
                    // agenda.
                    agenda = voteVo;

                    break;
                case 3:

                    data = msg.getData();
                    // Case 3 carries a single option. If it has voter names, they fill a new
                    // DelayDialog with its list and yes/no buttons hidden; otherwise a toast says
                    // no one has voted yet.
                    ELeHuiAgendaDetailsInfoArrange voteVo3 = (ELeHuiAgendaDetailsInfoArrange) data.getSerializable("itemMsg");

                    if (!voteVo3.getVotePersonsNames().isEmpty()) {
                        ddialog = new DelayDialog(mContext);
                        ddialog.setGoneListView();
                        ddialog.isShowCancelBtn(true);
                        ddialog.setMessageTitle("已投票人如下");
                        ddialog.setCenterText(voteVo3.getVotePersonsNames());
                        ddialog.setGONEBottomYesNo(true);
                    } else {
                        ELeHuiToast.show(mContext, "暂无人员投票");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //投票结果    /mobile/meetingVote/findVote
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
                    return;
                }
                if (result.isSuccess()) {

                    System.err.println("=========================查询投票结果 :=====" + result.getResponseObject());
                    // The responseObject string is parsed with fastjson into a new arrangement,
                    // and only its voteResults are used.
                    ELeHuiAgendaArrangement agendas = JSON.parseObject(result.getResponseObject(), ELeHuiAgendaArrangement.class);

                    for (ELeHuiAgendaDetailsInfoArrange vo : agendas.getVoteResults()) {
                        for (int i = 0; i < agenda.getArrange().size(); i++) {
                            if (vo.getBusinessId().equals(agenda.getArrange().get(i).getBusinessId())) {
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

            @Override
            public void onFail(String reason) {
                progress.dismiss();
                ELeHuiToast.show(mContext, reason);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keep:
                // A schedule id from the application is required for both requests; without one,
                // only an error toast appears.
                if (!ELeHuiApplication.getScheduleId().isEmpty()) {

                    String type = typeScTotypeid(agenda.getCategory());
                    // Only a collection of exactly "0" adds the item; any other value, null
                    // included, takes the delete path.
                    if ("0".equals(agenda.getCollection())) {
                        collectAgenda(type, agenda.getId());
                    } else {
                        collectDelAgenda(agenda.getId());
                    }
                } else {
                    ELeHuiToast.show(mContext, "日程获取失败");
                }

                break;

            default:
                break;
        }
    }

    // 类型（餐饮：dining 住宿：accommodation 交通：vehicle 节目：show 投票：vote  其他：other 日程：schedule）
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

    //添加收藏接口
    private void collectAgenda(String type, final String collectionTypeId) {
        // The isShowing check keeps the indicator from being shown a second time if it is already
        // up.
        if (!progress.isShowing()) {
            progress.show();
        }

        RequestParams params = new RequestParams();
        System.err.println("===============ScheduleId:====" + ELeHuiApplication.getScheduleId());

        // The add request sends the schedule id, the mapped type, and the item id as
        // collectionTypeId.
        params.put("scheduleId", ELeHuiApplication.getScheduleId());
        params.put("type", type);
        params.put("collectionTypeId", collectionTypeId);

        ELeHuiHttpClient.post("/mobile/ActivityCollection/addCollection", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                progress.dismiss();
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                    return;
                }
                if (result.isSuccess()) {
                    // On success the filled star and a collection of "1" are set together, so the
                    // next tap on the star takes the delete path.
                    keep.setImageResource(R.drawable.elehui_richengshoucang);
                    agenda.setCollection("1");
                    ELeHuiToast.show(mContext, result.getMessage());

                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                }
            }

            @Override
            public void onFail(String reason) {
                progress.dismiss();
                ELeHuiToast.show(mContext, reason);
            }
        });

    }

    //取消收藏接口
    private void collectDelAgenda(final String collectionTypeId) {
        if (!progress.isShowing()) {
            progress.show();
        }

        RequestParams params = new RequestParams();

        params.put("scheduleId", ELeHuiApplication.getScheduleId());
        params.put("collectionTypeId", collectionTypeId);

        ELeHuiHttpClient.post("/mobile/ActivityCollection/deleteCollection", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                progress.dismiss();
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                    return;
                }
                if (result.isSuccess()) {
                    // These are the same drawable and flag that initView reads for a collection of
                    // "0".
                    keep.setImageResource(R.drawable.elehui_richengshoucang1);
                    agenda.setCollection("0");
                    ELeHuiToast.show(mContext, result.getMessage());

                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                }
            }

            @Override
            public void onFail(String reason) {
                progress.dismiss();
                ELeHuiToast.show(mContext, reason);
            }
        });

    }
}
