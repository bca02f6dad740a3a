/*
 * Shows one schedule's arrangement plan as an expandable list grouped by title, filtered by a
 * one-row category strip, and lets organizers add items or publish the schedule. onCreate reads
 * the intent extras, initView wires the views, and initData builds the strip and starts the first
 * fetch. getFindActivityArrangement posts the schedule id and the current type, fills the parallel
 * groups and list fields, then messages the handler, which closes the progress dialog and rebuilds
 * the tree adapter. The add button opens the editor for the current type, or, when the type is
 * "all", slides up a panel of category buttons over a mask whose visibility acts as the panel's
 * open flag.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.adapter.ELeHuiShowDepartmentGridViewAdapter;
import com.elvonex.android.elehui.agenda.activity.ELeHuiPrizeAgendaActivity;
import com.elvonex.android.elehui.agenda.activity.FoodActivity;
import com.elvonex.android.elehui.agenda.activity.OtherAgendaActivity;
import com.elvonex.android.elehui.agenda.activity.ProgramActivity;
import com.elvonex.android.elehui.agenda.activity.SleepActivity;
import com.elvonex.android.elehui.agenda.activity.TrafficActivity;
import com.elvonex.android.elehui.agenda.activity.VoteAgendaActivity;
import com.elvonex.android.elehui.agenda.adapter.AgendaDetailsPlanAdapter;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendDetailsInfoBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaArrangement;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.DelayDialog;
import com.elvonex.android.elehui.view.IphoneTreeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 执行计划（酒店 餐饮 交通 驻会日程）
 */
public class ELeHuiAgendaDetailsInfo extends ELeHuiBaseActivity implements View.OnClickListener {
    /**
     * From the "FIRST" extra; when true the publish text button and the more icon are shown,
     * though the organizer check in initView still decides the add icon.
     */
    private boolean bofirst;
    /**
     * Forwarded to every editor and detail screen launched from here and sent with both server
     * requests.
     */
    private String scheduleId;
    /**
     * "0" or null/empty hides the add icon; any other value shows it.
     */
    private String isOrganizer;
    private String schedulestime;
    private String scheduleetime;
    private Context mContext;
    private RelativeLayout title;
    private RelativeLayout toprl;
    private Button iv_back;
    private ImageView iv_new;
    private TextView tv_new;
    private IphoneTreeView mIphoneTreeView;
    /**
     * One inner list per group, index-aligned with groups; emptied before every fetch and refilled
     * by its callback.
     */
    private List<List<ELeHuiAgendaArrangement>> list;
    private AgendaDetailsPlanAdapter adapter;
    /**
     * Its visibility doubles as the "panel open" flag: onClick opens the panel only when it is
     * GONE, and child clicks are ignored while it is VISIBLE.
     */
    private View maskview;
    private RelativeLayout gonerl;
    private ImageView btoff;
    private ImageButton btfoot;
    private ImageButton btsleep;
    private ImageButton bttrain;
    private ImageButton btplane;
    private ImageButton btbus;
    private ImageButton btcar;
    private ImageButton bttother;
    private ImageButton btprogram;
    private ImageButton btvote;
    private ImageButton btprize;
    private ImageButton btother;
    private GridView grid;
    private ELeHuiShowDepartmentGridViewAdapter gvadapter;
    /**
     * Label order matters: the strip's click position is mapped to the server type by index in
     * initData.
     */
    private ArrayList<String> gvlist;
    private HorizontalScrollView rsrl;
    private ImageView iv_more;
    private ImageView iv_background;

    /**
     * Group titles parallel to list; null means there is nothing to show, and the handler then
     * shows the background placeholder instead of the tree.
     */
    private String[] groups = null;
    /**
     * Server filter sent with each fetch; it also picks which editor the add icon opens. Starts as
     * "all".
     */
    private String type = "all";
    private DelayDialog ddialog;
    /**
     * Set to the clicked group and child on a child click, and reset to -1 at the start of every
     * onClick.
     */
    private int one = -1;
    private int two = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initView because it uses bofirst and isOrganizer to set
        // visibilities, and list is created before initData because the fetch callback fills it.
        setContentView(R.layout.elehui_agenda_details_plan);
        mContext = this;
        // A separately inflated copy of the layout, not the one on screen; it is only passed to
        // hideKey when the panel opens.
        mView = View.inflate(mContext, R.layout.elehui_agenda_details_plan, null);
        scheduleId = getIntent().getStringExtra("scheduleId");
        schedulestime = getIntent().getStringExtra("STARTTIME");
        scheduleetime = getIntent().getStringExtra("ENDTIME");
        isOrganizer = getIntent().getStringExtra("ISORGANIZER");
        bofirst = getIntent().getBooleanExtra("FIRST", false);
        list = new ArrayList<>();
        // Stores the schedule id on the application object as well as in this activity.
        ELeHuiApplication.setScheduleId(scheduleId);
        initView();
        initData();
        // Skin images are applied only when a skin path has been chosen, and only after initView
        // so the target views exist.
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }

    private void changeSkin() {
        // Hands the title bar and each panel button to the two-argument changeSkin with the image
        // file name for that view.
        changeSkin(title, "title.png");
        changeSkin(btfoot, "elehui_food.png");
        changeSkin(btsleep, "elehui_sleep.png");
        changeSkin(bttrain, "elehui_train.png");
        changeSkin(btplane, "elehui_plane.png");
        changeSkin(btbus, "elehui_bus.png");
        changeSkin(btcar, "elehui_drive.png");
        changeSkin(bttother, "elehui_trafficother.png");
        changeSkin(btprogram, "elehui_program.png");
        changeSkin(btvote, "elehui_vote.png");
        changeSkin(btprize, "elehui_prize.png");
        changeSkin(btother, "elehui_other.png");

    }

    /**
     * 初始化视图
     */
    private void initView() {
        title = (RelativeLayout) findViewById(R.id.add_title);
        iv_back = (Button) findViewById(R.id.iv_back);
        iv_new = (ImageView) findViewById(R.id.iv_new);
        tv_new = (TextView) findViewById(R.id.tv_new);
        toprl = (RelativeLayout) findViewById(R.id.topRl);
        mIphoneTreeView = (IphoneTreeView) findViewById(R.id.iphone_tree_view);
        grid = (GridView) findViewById(R.id.gvorgname);
        rsrl = (HorizontalScrollView) findViewById(R.id.rsrl);
        iv_background = (ImageView) findViewById(R.id.iv_background);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        // The top bar stays hidden until the handler finds data to show.
        toprl.setVisibility(View.GONE);
        if (bofirst) {
            tv_new.setVisibility(View.VISIBLE);
            iv_new.setVisibility(View.GONE);
            iv_more.setVisibility(View.VISIBLE);
        } else {
            iv_new.setVisibility(View.VISIBLE);
            tv_new.setVisibility(View.GONE);
        }
        // Runs after the bofirst branch and overrides it for the add icon. A non-organizer never
        // sees it, and an organizer with bofirst true sees both the add icon and the publish text.
        if ("0".equals(isOrganizer) || TextUtils.isEmpty(isOrganizer)) {
            iv_new.setVisibility(View.GONE);
        } else {
            iv_new.setVisibility(View.VISIBLE);
        }
        maskview = findViewById(R.id.maskView);
        gonerl = (RelativeLayout) findViewById(R.id.goneLayout);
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

        // Every button, including the back, add, more and publish controls, is routed to the
        // single onClick switch.
        btoff.setOnClickListener(this);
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
        iv_back.setOnClickListener(this);
        iv_new.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        tv_new.setOnClickListener(this);
        mIphoneTreeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupid, int position, long id) {
                // Taps on list rows are ignored while the add panel and its mask are up.
                if (maskview.getVisibility() != View.VISIBLE) {
                    one = groupid;
                    two = position;
                    Intent it = new Intent();
                    it.setClass(mContext, CardMsgArrayActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen gets every item of every group as one flat list, plus the
                    // clicked item's index in it.
                    List<ELeHuiAgendaArrangement> ls = new ArrayList<>();
                    int num = 0;
                    // Sizes of groups before groupid are summed, then position is added. With
                    // group sizes 3, 2 and 4 and a click on group 2, position 1, num = 3 + 2 + 1 =
                    // 6, and ls has 9 items, of which ls.get(6) is the clicked one.
                    for (int i = 0; i < list.size(); i++) {
                        ls.addAll(list.get(i));
                        if (i < groupid) {
                            num += list.get(i).size();
                        } else if (i == groupid) {
                            num = num + position;
                        }
                    }
                    // The ArrayList is put into the Bundle as a Serializable, so its elements must
                    // also be serializable when the bundle is written.
                    bundle.putSerializable("foodList", (Serializable) ls);
                    bundle.putInt("index", num);
                    bundle.putString("scheduleId", scheduleId);
                    bundle.putString("scheduleStarttime", schedulestime);
                    bundle.putString("scheduleEndtime", scheduleetime);
                    bundle.putString("ISORGANIZER", isOrganizer);
                    it.putExtras(bundle);
                    startActivity(it);
                }
                // Returning false does not consume the click, leaving any default handling to the
                // list view.
                return false;
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        gvlist = new ArrayList<>();
        // Position in this list is the index the strip's click handler maps to a type: 0 all, 1
        // dining, 2 accommodation, 3 vehicle, 4 show, 5 vote, 6 other.
        gvlist.add("全部");
        gvlist.add("餐饮");
        gvlist.add("住宿");
        gvlist.add("交通");
        gvlist.add("节目");
        gvlist.add("投票");
        gvlist.add("其他");
        gvadapter = new ELeHuiShowDepartmentGridViewAdapter(mContext, gvlist, true);
        grid.setAdapter(gvadapter);
        // Must follow setAdapter, because loadgridview reads grid.getAdapter() and returns early
        // when it is null.
        loadgridview();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position outside 0 to 6 leaves type unchanged, but the strip is still redrawn
                // and the list refetched.
                if (position == 0) {
                    type = "all";
                } else if (position == 1) {
                    type = "dining";
                } else if (position == 2) {
                    type = "accommodation";
                } else if (position == 3) {
                    type = "vehicle";
                } else if (position == 4) {
                    type = "show";
                } else if (position == 5) {
                    type = "vote";
                } else if (position == 6) {
                    type = "other";
                }
                // Passes the tapped position to the strip adapter and redraws it before the new
                // fetch.
                gvadapter.setIchange(position);
                gvadapter.notifyDataSetChanged();
                grid.setSelection(position);
                // Refetches with the new type. The fetch clears the current list first, so the old
                // rows give way to the new result once the handler runs.
                getFindActivityArrangement();
            }
        });
        // First load with type "all".
        getFindActivityArrangement();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including right after onCreate, so items added or
        // changed in the launched editors appear in the list.
        getFindActivityArrangement();
    }

    @Override
    public void onClick(View view) {
        // Fresh Intent and Bundle per click. Only some branches use the Bundle; others put extras
        // on the Intent directly.
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        one = -1;
        two = -1;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_new:
                // With the "all" filter, or an empty type, the add icon opens the category panel.
                // With a specific filter it goes straight to that category's editor, using the
                // same extras as the matching panel button.
                if ("all".equals(type) || TextUtils.isEmpty(type)) {
                    // Opening only when the mask is GONE keeps repeated taps from restarting the
                    // slide-in animation.
                    if (maskview.getVisibility() == View.GONE) {
                        gonerl.setVisibility(View.VISIBLE);
                        maskview.setVisibility(View.VISIBLE);
                        ELeHuiUtils.hideKey(mContext, mView);
                        setVisiAnimation();
                    }
                } else if ("dining".equals(type)) {
                    it.setClass(mContext, FoodActivity.class);
                    // Same extras as the food panel button: an empty dining id, the schedule time
                    // range, a fixed meal type and the schedule id.
                    bundle.putString("diningId", "");
                    bundle.putString("scheduleStarttime", schedulestime);
                    bundle.putString("scheduleEndtime", scheduleetime);
                    bundle.putString("type", "早餐");
                    bundle.putString("scheduleId", scheduleId);
                    it.putExtras(bundle);
                    startActivity(it);
                } else if ("accommodation".equals(type)) {
                    it.setClass(mContext, SleepActivity.class);
                    bundle.putString("scheduleId", scheduleId);
                    bundle.putString("scheduleStarttime", schedulestime);
                    bundle.putString("scheduleEndtime", scheduleetime);
                    it.putExtras(bundle);
                    startActivity(it);
                } else if ("vehicle".equals(type)) {
                    it.setClass(mContext, TrafficActivity.class);
                    bundle.putString("vehicleId", "");
                    bundle.putString("scheduleStarttime", schedulestime);
                    bundle.putString("scheduleEndtime", scheduleetime);
                    // FLAG "0" is the value the train panel button sends, so a vehicle filter
                    // opens the traffic editor in that mode.
                    bundle.putString("FLAG", "0");
                    bundle.putString("scheduleId", scheduleId);
                    it.putExtras(bundle);
                    // The traffic editor is the one screen started for a result, with request code
                    // 1.
                    startActivityForResult(it, 1);
                } else if ("show".equals(type)) {
                    it.setClass(mContext, ProgramActivity.class);
                    it.putExtra("scheduleId", scheduleId);
                    it.putExtra("scheduleStarttime", schedulestime);
                    it.putExtra("scheduleEndtime", scheduleetime);
                    startActivity(it);
                } else if ("prize".equals(type)) {
                    it.setClass(mContext, ELeHuiPrizeAgendaActivity.class);
                    it.putExtra("scheduleId", scheduleId);
                    startActivity(it);
                } else if ("vote".equals(type)) {
                    it.setClass(mContext, VoteAgendaActivity.class);
                    it.putExtra("scheduleId", scheduleId);
                    it.putExtra("scheduleStarttime", schedulestime);
                    it.putExtra("scheduleEndtime", scheduleetime);
                    startActivity(it);
                } else if ("other".equals(type)) {
                    it.setClass(mContext, OtherAgendaActivity.class);
                    it.putExtra("scheduleId", scheduleId);
                    it.putExtra("scheduleStarttime", schedulestime);
                    it.putExtra("scheduleEndtime", scheduleetime);
                    startActivity(it);
                }
                break;
            case R.id.tv_new:
                // Publishing asks for confirmation first; only the right button calls
                // publicSchedule, and the cancel button just dismisses the dialog.
                ddialog = new DelayDialog(mContext);
                ddialog.setGoneListView();
                ddialog.isShowCancelBtn(true);
                ddialog.setMessageTitle("提示");
                ddialog.setCenterText("确定发布当前日程吗？");
                ddialog.setOnBtnListener(new DelayDialog.DelayBtnListener() {

                    @Override
                    public void rightBtnListener(List<String> code) {
                        publicSchedule();
                        ddialog.dismiss();
                    }

                    @Override
                    public void cancelBtnListener(List<String> code) {
                        ddialog.dismiss();
                    }

                    @Override
                    public void rightBtnListener(int code) {

                    }
                });

                break;
            // Opens the same category panel as the add icon with the "all" filter, regardless of
            // the current type.
            case R.id.iv_more:
                if (maskview.getVisibility() == View.GONE) {
                    gonerl.setVisibility(View.VISIBLE);
                    maskview.setVisibility(View.VISIBLE);
                    ELeHuiUtils.hideKey(mContext, mView);
                    setVisiAnimation();
                }
                break;
            // Closes the panel by hiding the panel and mask at once, with no fade-out.
            case R.id.off:
                gonerl.setVisibility(View.GONE);
                maskview.setVisibility(View.GONE);
                break;
            // Each panel button opens its editor and then hides the panel and mask right away, so
            // the panel is closed when the user comes back.
            case R.id.foot:
                it.setClass(mContext, FoodActivity.class);
                bundle.putString("diningId", "");
                bundle.putString("scheduleStarttime", schedulestime);
                bundle.putString("scheduleEndtime", scheduleetime);
                bundle.putString("type", "早餐");
                bundle.putString("scheduleId", scheduleId);
                it.putExtras(bundle);
                startActivity(it);
                gonerl.setVisibility(View.GONE);
                maskview.setVisibility(View.GONE);
                break;
            case R.id.sleep:
                it.setClass(mContext, SleepActivity.class);
                bundle.putString("scheduleId", scheduleId);
                bundle.putString("scheduleStarttime", schedulestime);
                bundle.putString("scheduleEndtime", scheduleetime);
                it.putExtras(bundle);
                startActivity(it);
                gonerl.setVisibility(View.GONE);
                maskview.setVisibility(View.GONE);
                break;
            // The five transport buttons open the same traffic editor and differ only in FLAG:
            // train "0", plane "1", bus "2", drive "3", other "4".
            case R.id.train:
                it.setClass(mContext, TrafficActivity.class);
                bundle.putString("vehicleId", "");
                bundle.putString("scheduleStarttime", schedulestime);
                bundle.putString("scheduleEndtime", scheduleetime);
                bundle.putString("FLAG", "0");
                bundle.putString("scheduleId", scheduleId);
                it.putExtras(bundle);
                startActivityForResult(it, 1);
                gonerl.setVisibility(View.GONE);
                maskview.setVisibility(View.GONE);
                break;
            case R.id.plane:
                it.setClass(mContext, TrafficActivity.class);
                bundle.putString("vehicleId", "");
                bundle.putString("scheduleStarttime", schedulestime);
                bundle.putString("scheduleEndtime", scheduleetime);
                bundle.putString("FLAG", "1");
                bundle.putString("scheduleId", scheduleId);
                it.putExtras(bundle);
                startActivityForResult(it, 1);
                gonerl.setVisibility(View.GONE);
                maskview.setVisibility(View.GONE);
                break;
            case R.id.bus:
                it.setClass(mContext, TrafficActivity.class);
                bundle.putString("vehicleId", "");
                bundle.putString("scheduleStarttime", schedulestime);
                bundle.putString("scheduleEndtime", scheduleetime);
                bundle.putString("FLAG", "2");
                bundle.putString("scheduleId", scheduleId);
                it.putExtras(bundle);
                startActivityForResult(it, 1);
                gonerl.setVisibility(View.GONE);
                maskview.setVisibility(View.GONE);
                break;
            case R.id.drive:
                it.setClass(mContext, TrafficActivity.class);
                bundle.putString("vehicleId", "");
                bundle.putString("scheduleStarttime", schedulestime);
                bundle.putString("scheduleEndtime", scheduleetime);
                bundle.putString("FLAG", "3");
                bundle.putString("scheduleId", scheduleId);
                it.putExtras(bundle);
                startActivityForResult(it, 1);
                gonerl.setVisibility(View.GONE);
                maskview.setVisibility(View.GONE);
                break;
            case R.id.trafficother:
                it.setClass(mContext, TrafficActivity.class);
                bundle.putString("vehicleId", "");
                bundle.putString("scheduleStarttime", schedulestime);
                bundle.putString("scheduleEndtime", scheduleetime);
                bundle.putString("FLAG", "4");
                bundle.putString("scheduleId", scheduleId);
                it.putExtras(bundle);
                startActivityForResult(it, 1);
                gonerl.setVisibility(View.GONE);
                maskview.setVisibility(View.GONE);
                break;
            case R.id.program:
                it.setClass(mContext, ProgramActivity.class);
                it.putExtra("scheduleId", scheduleId);
                it.putExtra("scheduleStarttime", schedulestime);
                it.putExtra("scheduleEndtime", scheduleetime);
                startActivity(it);
                gonerl.setVisibility(View.GONE);
                maskview.setVisibility(View.GONE);
                break;
            case R.id.vote:
                it.setClass(mContext, VoteAgendaActivity.class);
                it.putExtra("scheduleId", scheduleId);
                it.putExtra("scheduleStarttime", schedulestime);
                it.putExtra("scheduleEndtime", scheduleetime);
                startActivity(it);
                gonerl.setVisibility(View.GONE);
                maskview.setVisibility(View.GONE);
                break;
            // Like the prize branch of the add icon, this passes only the schedule id, without the
            // time range the other editors get.
            case R.id.prize:
                it.setClass(mContext, ELeHuiPrizeAgendaActivity.class);
                it.putExtra("scheduleId", scheduleId);
                startActivity(it);
                gonerl.setVisibility(View.GONE);
                maskview.setVisibility(View.GONE);
                break;
            case R.id.other:
                it.setClass(mContext, OtherAgendaActivity.class);
                it.putExtra("scheduleId", scheduleId);
                it.putExtra("scheduleStarttime", schedulestime);
                it.putExtra("scheduleEndtime", scheduleetime);
                startActivity(it);
                gonerl.setVisibility(View.GONE);
                maskview.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 发布日程
    private void publicSchedule() {
        // The progress dialog is shown here and closed by the handler, which dismisses it for any
        // message it receives.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("scheduleId", scheduleId);
        // On success the server's message is shown and the activity finishes. On failure or a null
        // result the user sees an error toast and stays here.
        ELeHuiHttpClient.post("/mobile/Schedule/publicSchedule", params, new ELeHuiHttpResponseHandler() {

            @Override
            public void onReceiveResult(ResponseEntity result) {
                // 999 只用于关闭进度框
                if (result == null) {
                    // A null result is treated as a network problem.
                    handler.sendEmptyMessage(999);
                    ELeHuiToast.show(mContext, "请检查网络");
                } else {
                    if (result.isSuccess()) {
                        handler.sendEmptyMessage(999);
                        ELeHuiToast.show(mContext, result.getMessage());
                        // Finishing after a successful publish returns the user to the previous
                        // screen.
                        finish();
                    } else {
                        handler.sendEmptyMessage(999);
                        ELeHuiToast.show(mContext, result.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                // Sends 999 so the progress dialog closes, then shows the failure reason.
                handler.sendEmptyMessage(999);
                ELeHuiToast.show(mContext, reason);
            }
        });
    }

    /**
     * 弹出filter布局动画效果
     */
    private void setVisiAnimation() {
        // The mask fades in over 200 ms while the panel slides in over 250 ms.
        setDesalinationAnimation(true);
        // The y offset starts at the full screen height, so the panel starts one screen below its
        // final place and moves up into it.
        Animation animation = new TranslateAnimation(0, 0, ELeHuiApplication.getApplication().getScreenHeigh(), 0);
        animation.setDuration(250);
        gonerl.startAnimation(animation);
        gonerl.setVisibility(View.VISIBLE);
    }

    /**
     * 遮罩layout的淡入淡出动画效果
     *
     * @param isVisi true为淡入显示，false为淡出隐藏
     */
    private void setDesalinationAnimation(boolean isVisi) {
        AlphaAnimation alphaAnim;
        if (isVisi) {
            // The mask fades from transparent to opaque here, and from opaque to transparent
            // otherwise; both take 200 ms.
            alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        } else {
            alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        }
        alphaAnim.setDuration(200);
        maskview.startAnimation(alphaAnim);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Sets the final visibility when the fade ends, so a fade-out leaves the panel
                // GONE. A panel closed while the mask was still fading in stays closed.
                if (isVisi) {
                    if (maskview.getVisibility() == View.VISIBLE) {
                        gonerl.setVisibility(View.VISIBLE);
                    }
                } else {
                    gonerl.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 执行计划接口
     */
    private void getFindActivityArrangement() {
        // The progress dialog is shown here and closed by whichever message the callback sends to
        // the handler.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("scheduleId", scheduleId);
        // The current filter; "all" asks for every category.
        params.put("type", type);
        // Fixed paging values; each call asks for page "0" with an empty page count.
        params.put("page", "0");
        params.put("CountPage", "");
        // list and groups are emptied before the request, so if the request fails the handler sees
        // groups as null and shows the placeholder.
        if (list != null) {
            list.clear();
            groups = null;
        }
        ELeHuiHttpClient.post("/mobile/Arrangement/findActivityArrangement", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                // A null result sends both 999 and 0. Either message closes the progress dialog,
                // and 0 makes the handler show the placeholder, since groups was cleared before
                // the request.
                if (result == null) {
                    handler.sendEmptyMessage(999);
                    ELeHuiToast.show(mContext, "请检查网络");
                    handler.sendEmptyMessage(0);
                } else {
                    if (result.isSuccess()) {
                        // Each parsed entry becomes one group: its title goes into groups and its
                        // message list into list at the same index.
                        List<ELeHuiAgendDetailsInfoBean> model = JSON.parseObject(result.getResponseObject(),
                                new TypeReference<List<ELeHuiAgendDetailsInfoBean>>() {
                        });
                        // Clearing again here means that when several fetches overlap, such as the
                        // ones from onCreate and onResume, each response replaces the rows instead
                        // of appending to rows an earlier response added.
                        if (list.size() > 0) {
                            list.clear();
                        }
                        groups = null;
                        // A null or empty response leaves groups null, so the handler shows the
                        // background placeholder.
                        if (model == null || model.size() < 1) {
                            handler.sendEmptyMessage(0);
                            return;
                        }
                        int leng = model.size();
                        for (int i = 0; i < leng; i++) {
                            // The array is sized to the response on the first pass. For entries
                            // titled A and B holding 3 and 0 items, groups is ["A","B"] and list
                            // is [[3 items], []].
                            if (groups == null) {
                                groups = new String[leng];
                            }
                            groups[i] = model.get(i).getTitle();
                            list.add(model.get(i).getMessage());
                        }
                        handler.sendEmptyMessage(0);
                    } else {
                        // A server-side failure still sends 0, so the dialog closes and the view
                        // matches the cleared data.
                        handler.sendEmptyMessage(0);
                        ELeHuiToast.show(mContext, result.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                handler.sendEmptyMessage(0);
                ELeHuiToast.show(mContext, reason);
            }
        });
    }

    /**
     * Created during field initialization on the main thread, so the network callbacks' messages
     * are handled there and can touch views. Any message closes the progress dialog, and only 0
     * also redraws the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (msg.what == 0) {
                // Each redraw sets a new header view and a new adapter, then expands every group
                // so all rows are visible at once.
                if (groups != null) {
                    iv_background.setVisibility(View.GONE);
                    mIphoneTreeView.setVisibility(View.VISIBLE);
                    mIphoneTreeView.setHeaderView(LayoutInflater.from(mContext).inflate(R.layout.elehui_constact_head_view, mIphoneTreeView,
                            false));
                    mIphoneTreeView.setGroupIndicator(null);
                    adapter = new AgendaDetailsPlanAdapter(mContext, mIphoneTreeView, groups, list);
                    mIphoneTreeView.setAdapter(adapter);
                    for (int i = 0; i < groups.length; i++) {
                        mIphoneTreeView.expandGroup(i);
                    }
                    // Resets the strip's text color through the adapter when the filter is "all".
                    if ("all".equals(type)) {
                        gvadapter.setTextColor(0);
                    }
                    // Shows the top bar only when the list holds at least one group.
                    if (list.size() > 0) {
                        toprl.setVisibility(View.VISIBLE);
                    } else {
                        toprl.setVisibility(View.GONE);
                    }
                } else {
                    // No data: the tree is hidden and the placeholder image is shown.
                    iv_background.setVisibility(View.VISIBLE);
                    mIphoneTreeView.setVisibility(View.GONE);
                }
            }
        }
    };

    private void loadgridview() {
        int size = gvlist.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Column width in dp, sized so five columns fit the screen width minus 32 dp. For a 1080
        // px screen at density 3, (1080 − 96) / 3 / 5 = 65.6, cast to 65.
        int swidth = (int) ((ELeHuiApplication.getApplication().getScreenWidth() - 32.0f * dm.density) / dm.density / 5.0f);
        // 获取listview的adapter
        ListAdapter listAdapter = grid.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each pass measures the view for item 0 with unspecified size, so the strip's height ends
        // up as that one item's measured height, giving a single-row strip.
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(0, null, grid);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 取子项的高度作为gridview高度
            totalHeight = listItem.getMeasuredHeight();
        }
        int gridviewhigh = totalHeight;
        // The total width is the column width in px times the label count. In the example above,
        // 65 × 3 × 7 = 1365 px, wider than the screen, so the strip scrolls inside its horizontal
        // scroll view.
        int gridviewWidth = (int) (swidth * dm.density * size);

        // The cast needs the grid's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) grid.getLayoutParams();
        params.width = gridviewWidth;
        params.height = gridviewhigh;

        grid.setLayoutParams(params);
        // The column width is set in px to match the width used for the total above.
        grid.setColumnWidth((int) (swidth * dm.density));
        grid.setHorizontalSpacing(3);
        grid.setStretchMode(GridView.NO_STRETCH);
        // One column per label keeps all seven on one row, and NO_STRETCH keeps the columns from
        // widening to fill the space.
        grid.setNumColumns(size);
        grid.setHorizontalScrollBarEnabled(false);
    }

}
