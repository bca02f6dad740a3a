/*
 * Shows the details of one schedule, identified by the "scheduleId" intent extra. On create and on
 * every restart it posts two independent requests. The findSchedule response fills agendaDetails
 * and isOrganizer and renders the screen through setData and initTime. The findAllDetails response
 * fills the extension grid. Most click handlers read agendaDetails and isOrganizer to decide what
 * to open: editors, map, weather, the dialer, or the publish, delete and favourite requests. A
 * main-thread Handler runs one of two per-second countdown Runnables; initTime starts them and
 * onDestroy removes them.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.QRCode.CaptureActivity;
import com.elvonex.android.elehui.agenda.adapter.EleHuiAgendaExtendAdapter;
import com.elvonex.android.elehui.agenda.been.ELeHuiAgendaBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaType;
import com.elvonex.android.elehui.bean.login.ScheduleTypeBean;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDate_TimeUtils;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.DelayDialog;
import com.elvonex.android.elehui.view.ReboundScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历-日程详情-日程详情主页
 */
public class ELeHuiAgendaDetails extends ELeHuiBaseActivity implements View.OnClickListener {
    private Button button_backward;
    private TextView text_title;
    private ImageView img_forward;
    private RelativeLayout titleBg;

    private TextView agendaSeeDanWei;
    private TextView change;
    private TextView delete;

    /**
     * agendaTimeTag and agendaTimeTagT always receive the same text, so whichever of timeRl or
     * timeRlT is visible shows the current countdown.
     */
    private TextView agendaTimeTag;//时间差
    private TextView agendaTimeTagT;//时间差（悬浮）
    private RelativeLayout agendaNameRl;
    /**
     * timeRl is the inline time row and timeRlT its pinned copy. The scroll listener in initView
     * makes exactly one of them VISIBLE at a time.
     */
    private RelativeLayout timeRl;
    private RelativeLayout timeRlT;
    private TextView agendaName;
    private TextView agendaTime;
    private TextView agendAddress;
    private TextView agendaDanWei;
    private TextView agendPerson;
    private TextView agendPersonPhone;
    private RelativeLayout agendaMsgRl;
    private TextView agendaMsg;
    private TextView showMore;
    private GridView agendaExtend;
    private ImageView agendaImage;

    private ReboundScrollView reboundScrollView;
    private LinearLayout handlell;
    private View vl;

    //用来判断是否是组织者
    private String isOrganizer;
    /**
     * Read once from the intent and sent as the "scheduleId" parameter of every request. It is
     * also passed to each activity this screen opens.
     */
    private String scheduleId;

    private RequestManager rm;

    private EleHuiAgendaExtendAdapter adapter;
    /**
     * Seven drawable ids in a fixed order, so grid position n shows the n-th icon. Only positions
     * 0 to 3 have click actions in initData.
     */
    private List<Integer> extendImg;
    /**
     * Filled only by a successful FindAllDetails response. The sign-in branch of the grid click
     * listener searches it by type name.
     */
    private List<ELeHuiAgendaType> listagentatype;
    /**
     * Replaced on every successful findSchedule response and until then not set. Editors receive
     * it as a Serializable extra, and the favourite and description updates modify this same
     * instance locally.
     */
    private ELeHuiAgendaBean agendaDetails;
    private String editAgendaTag;
    private LinearLayout linear;//布局，初始为隐藏

    private DelayDialog ddialog;
    private Context mContext;
    /**
     * lstime and letime are the schedule start and end in epoch milliseconds, parsed in initTime;
     * nowtime is the clock reading taken there.
     */
    long lstime;
    long letime;
    long nowtime;
    /**
     * Remaining milliseconds shown by the active countdown Runnable. It is set by initTime and
     * then reduced by 1000 per tick instead of being re-read from the clock.
     */
    long ltime = 0l;

    /**
     * Skin file names returned by SkinUtil.skinFileHandler. setSkin compares entries 0 and 1
     * against the selected skin.
     */
    private ArrayList<String> skinFils = new ArrayList<>();

    private SharedPreferences sp;
    /**
     * Editor of the "my_message" preferences, created once in onCreate and reused by onResume.
     */
    SharedPreferences.Editor ed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_agenda_details);
        mContext = this;
        rm = Glide.with(this);
        scheduleId = getIntent().getStringExtra("scheduleId");

        // The editor is kept so onResume can reuse it.
        sp = getSharedPreferences("my_message", MODE_PRIVATE);
        ed = sp.edit();

        // initView must run first, because initData attaches a listener to agendaExtend and
        // setSkin styles titleBg and vl, all of which it looks up.
        initView();
        initData();
        setSkin();//设置皮肤
        // The two requests are asynchronous and independent, so their responses can arrive in
        // either order. The grid click listener relies on both having completed.
        getAgendaDetails();//获取日程原始的数据
        FindAllDetails();//获取日程扩展栏小图标列表
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every time the activity comes to the foreground, both map address keys in "my_message"
        // are reset to empty strings. commit writes them synchronously before returning.
        ed.putString("MAPADDRESSA", "");
        ed.putString("MAPADDRESSB", "");
        ed.commit();
    }

    /**
     * Applies the title background from the skin's "title.png", then picks the divider colour from
     * the cached skin list and the stored "lehuiSkin" value.
     */
    private void setSkin() {
        SkinUtil.setViewBackGroundRes(titleBg, "title.png",null,null);

        //皮肤切换
        skinFils = SkinUtil.skinFileHandler(
                Common.i8CHAT_SKIN_CACHE_PATH);
        String SkinPath = Common.get(mContext, "lehuiSkin");
        // With no cached skins the divider is red. With two or more, a match on entry 1 gives red
        // and a match on entry 0 gives blue. With exactly one entry, or no match, the colour set
        // in the layout stays.
        if (skinFils.size() == 0) {
            vl.setBackgroundColor(getResources().getColor(R.color.home_txt_red));
        } else if (skinFils.size() > 1) {
            if (SkinPath.equals(skinFils.get(1))) {//东方红
                vl.setBackgroundColor(getResources().getColor(R.color.home_txt_red));
            } else if (SkinPath.equals(skinFils.get(0))) {//天空蓝
                vl.setBackgroundColor(getResources().getColor(R.color.home_txt_blue));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing both Runnables stops the per-second reposting. Otherwise the Handler would keep
        // updating this activity's views after it is destroyed.
        handler.removeCallbacks(run);
        handler.removeCallbacks(runend);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Reloads both the schedule record and the extension grid each time the activity returns
        // from the stopped state, for example after an editor opened with startActivity finishes.
        super.onRestart();
        getAgendaDetails();//获取日程原始的数据
        FindAllDetails();//获取日程扩展栏小图标列表
    }

    private void initView() {
        titleBg = (RelativeLayout) findViewById(R.id.titleBg);
        linear = (LinearLayout) findViewById(R.id.linear);
        handlell = (LinearLayout) findViewById(R.id.handlell);
        reboundScrollView = (ReboundScrollView) findViewById(R.id.reboundScrollView);
        timeRl = (RelativeLayout) findViewById(R.id.timeRl);
        timeRlT = (RelativeLayout) findViewById(R.id.timeRlT);
        text_title = (TextView) findViewById(R.id.text_title);
        button_backward = (Button) findViewById(R.id.button_backward);
        img_forward = (ImageView) findViewById(R.id.img_forward);

        agendaImage = (ImageView) findViewById(R.id.agendaImage);
        agendaTimeTag = (TextView) findViewById(R.id.agendaTimeTag);
        agendaTimeTagT = (TextView) findViewById(R.id.agendaTimeTagT);
        agendaName = (TextView) findViewById(R.id.agendaName);
        agendaNameRl = (RelativeLayout) findViewById(R.id.agendaNameRl);
        agendaTime = (TextView) findViewById(R.id.agendaTime);
        agendAddress = (TextView) findViewById(R.id.agendAddress);
        agendaDanWei = (TextView) findViewById(R.id.agendaDanWei);
        agendaSeeDanWei = (TextView) findViewById(R.id.agendaSeeDanWei);
        agendPerson = (TextView) findViewById(R.id.agendPerson);
        agendPersonPhone = (TextView) findViewById(R.id.agendPersonPhone);
        agendaMsgRl = (RelativeLayout) findViewById(R.id.agendaMsgRl);
        vl = findViewById(R.id.vl);
        agendaMsg = (TextView) findViewById(R.id.agendaMsg);
        showMore = (TextView) findViewById(R.id.showMore);
        agendaExtend = (GridView) findViewById(R.id.agendaExtend);
        change = (TextView) findViewById(R.id.change);
        delete = (TextView) findViewById(R.id.delete);

        text_title.setText("日程详情");
        button_backward.setVisibility(View.VISIBLE);
        img_forward.setVisibility(View.VISIBLE);

        agendaNameRl.setOnClickListener(this);
        // Making the image focusable and requesting focus puts the initial focus on the image at
        // startup rather than on another focusable view.
        agendaImage.setFocusable(true);
        agendaImage.setFocusableInTouchMode(true);
        agendaImage.requestFocus();
        button_backward.setOnClickListener(this);
        img_forward.setOnClickListener(this);
        agendaMsgRl.setOnClickListener(this);
        showMore.setOnClickListener(this);
        agendaImage.setOnClickListener(this);
        agendPersonPhone.setOnClickListener(this);
        change.setOnClickListener(this);
        delete.setOnClickListener(this);
        findViewById(R.id.agendaMap).setOnClickListener(this);
        findViewById(R.id.agendaWeather).setOnClickListener(this);

        // On each scroll step, the listener compares the inline time row's window position with
        // the title bar height to choose which copy of the time row to show.
        reboundScrollView.setOnScrollListener(new ReboundScrollView.OnScrollListener() {
            public void onScroll(int scrollY) {
                int[] locations = new int[2];
                timeRl.getLocationInWindow(locations);
                // The condition is y + rowHeight <= titleHeight - 10, meaning the row's bottom has
                // moved at least 10 px above the bottom of the title bar. For example, with a
                // title of 120 and a row of 80, the pinned copy appears once y ≤ 30. INVISIBLE
                // keeps both rows' layout space, so the content does not jump when they swap.
                if ((locations[1] - titleBg.getHeight() - timeRl.getHeight()) <= -10) {
                    timeRl.setVisibility(View.INVISIBLE);
                    timeRlT.setVisibility(View.VISIBLE);
                } else {
                    timeRlT.setVisibility(View.INVISIBLE);
                    timeRl.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initData() {

        // The order here must match the extension types returned by FindAllDetails, because the
        // adapter receives both lists and the click listener dispatches by position.
        extendImg = new ArrayList<Integer>();
        extendImg.add(R.drawable.elehui_huodong_img);
        extendImg.add(R.drawable.elehui_ziliao_img);
        extendImg.add(R.drawable.elehui_people_img);
        extendImg.add(R.drawable.elehui_qiandao_img);
        extendImg.add(R.drawable.elehui_enxiang_img);
        extendImg.add(R.drawable.elehui_new_img);
        extendImg.add(R.drawable.elehui_more_img);

        // The dispatch uses agendaDetails, isOrganizer and listagentatype, which are all filled by
        // the asynchronous responses. Positions 4 to 6 match no branch, so the empty Intent is
        // never started for them.
        agendaExtend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent it = new Intent();
                if (position == 0) {
                    // The activity-info screen also gets the raw start and end time strings and
                    // the organizer flag, under upper-case keys.
                    it.setClass(mContext, ELeHuiAgendaDetailsInfo.class);
                    it.putExtra("scheduleId", scheduleId);
                    it.putExtra("STARTTIME", agendaDetails.getStartTime());
                    it.putExtra("ENDTIME", agendaDetails.getEndTime());
                    it.putExtra("ISORGANIZER", isOrganizer);
                    startActivity(it);
                } else if (position == 1) {
                    it.setClass(mContext, ELeHuiAgendaDetailsUpload.class);
                    it.putExtra("scheduleId", scheduleId);
                    it.putExtra("ISORGANIZER", isOrganizer);
                    startActivity(it);
                } else if (position == 2) {
                    it.setClass(mContext, ELeHuiAgendaDetailsPeople.class);
                    it.putExtra("scheduleId", scheduleId);
                    // The people screen receives the flag under the lower-case key "isOrganizer"
                    // and the organizer object itself, unlike position 0, which uses
                    // "ISORGANIZER".
                    it.putExtra("isOrganizer", isOrganizer);
                    it.putExtra("Organizer", agendaDetails.getOrganizer());
                    startActivity(it);
                } else if (position == 3) {
                    // Takes the first extension type whose name equals "签到". Its getNum value then
                    // selects which sign-in screen opens.
                    ELeHuiAgendaType etype = null;
                    for (ELeHuiAgendaType type : listagentatype) {
                        if ("签到".equals(type.getTypeName())) {
                            etype = type;
                            break;
                        }
                    }

                    // A count of "0" opens AgendaSignedInfoActivity with SUCCESS "1", and isOrg is
                    // "1" only when isOrganizer is "1". Otherwise organizers open
                    // AgendaSignedActivity and everyone else opens CaptureActivity. scheduleId is
                    // added in every case.
                    if ("0".equals(etype.getNum())) {
                        it.setClass(mContext, AgendaSignedInfoActivity.class);
                        it.putExtra("SUCCESS", "1");
                        if (isOrganizer.equals("1")) {
                            it.putExtra("isOrg", "1");
                        } else {
                            it.putExtra("isOrg", "0");
                        }
                    } else if (isOrganizer.equals("1")) {
                        it.setClass(mContext, AgendaSignedActivity.class);
                    } else {
                        it.setClass(mContext, CaptureActivity.class);
                    }
                    it.putExtra("scheduleId", scheduleId);
                    startActivity(it);
                }
            }
        });
    }

    // 获得原始大量的数据
    private void getAgendaDetails() {
        // Fetches the full schedule record. A null result is reported as a network problem, and a
        // failed result shows the server's error message.
        RequestParams params = new RequestParams();
        params.put("scheduleId", scheduleId);
        ELeHuiHttpClient.post("/mobile/Schedule/findSchedule", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    // isOrganizer is copied before setData runs, so the visibility rules and every
                    // later click handler use the freshly loaded value.
                    agendaDetails = JSON.parseObject(result.getResponseObject(), ELeHuiAgendaBean.class);
                    isOrganizer = agendaDetails.getIsOrganizer();
                    setData();
                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());

                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
            }
        });
    }

    // 日程列表详情，获取扩展列表数据
    private void FindAllDetails() {
        // Loads the extension list shown in the grid, with the same null, failure and
        // error-message handling as getAgendaDetails.
        RequestParams params = new RequestParams();
        params.put("scheduleId", scheduleId);
        ELeHuiHttpClient.post("/mobile/Schedule/findAllDetails", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    // The TypeReference keeps the List element type at runtime, so fastjson builds
                    // ELeHuiAgendaType objects. A new adapter is created on every reload.
                    listagentatype = JSON.parseObject(result.getResponseObject(),new TypeReference<List<ELeHuiAgendaType>>(){});
                    adapter = new EleHuiAgendaExtendAdapter(mContext,extendImg,listagentatype);
                    agendaExtend.setAdapter(adapter);
                    // Recomputes the grid's height from its children. It must run after
                    // setAdapter, because it measures the items the adapter supplies.
                    ELeHuiUtils.setGridViewHeightBasedOnChildren(false,agendaExtend);
                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                }
            }
            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
            }
        });
    }

    /**
     * Renders agendaDetails into every view. It is called after each findSchedule response and
     * after an edit result, and it restarts the countdown through initTime.
     */
    private void setData() {
        //是否是收藏的
        if ("0".equals(agendaDetails.getCollection())) {
            img_forward.setImageResource(R.drawable.elehui_shoucang1);
        } else {
            img_forward.setImageResource(R.drawable.elehui_shoucang);
        }
        //判断是不是所有者,是所有者能显示编辑状态，否则不能
        if ("1".equals(agendaDetails.getIsOrganizer())) {
            handlell.setVisibility(View.VISIBLE);
            findViewById(R.id.namenext).setVisibility(View.VISIBLE);
        } else {
            handlell.setVisibility(View.GONE);
            findViewById(R.id.namenext).setVisibility(View.GONE);
        }

        // Publish "0" labels the button for publishing and "1" for changing. Any other value
        // leaves the label as it was, while the change click still branches on "0" versus not "0".
        if ("0".equals(agendaDetails.getPublish())) {
            change.setText("发布");
        } else if ("1".equals(agendaDetails.getPublish())) {
            change.setText("变更");
        }
        agendaName.setText(agendaDetails.getSubject());
        agendaTime.setText(ELeHuiUtils.showTimeRule(agendaDetails.getStartTime(), agendaDetails.getEndTime()));
        agendAddress.setText(agendaDetails.getPlace());
        agendaDanWei.setText(agendaDetails.getSponsor().getDepartmentName());
        agendPerson.setText(agendaDetails.getOrganizer().getPersonName());
        agendPersonPhone.setText(agendaDetails.getOrganizer().getCellphone());
        initTime();

        if (!TextUtils.isEmpty(agendaDetails.getDescribe())) {
            // Descriptions longer than 200 characters are cut to their first 200 and showMore is
            // shown. For example, 250 characters display characters 0–199 with "more" visible. The
            // empty-description branch leaves showMore's visibility unchanged.
            if ((agendaDetails.getDescribe()).length() > 200) {
                agendaMsg.setText(agendaDetails.getDescribe().substring(0, 200));
                showMore.setVisibility(View.VISIBLE);
            } else {
                agendaMsg.setText(agendaDetails.getDescribe());
                showMore.setVisibility(View.GONE);
            }
            agendaMsg.setGravity(Gravity.LEFT);
        } else {
            agendaMsg.setText("暂无内容");
            agendaMsg.setGravity(Gravity.CENTER);
        }

        // Without an image URL, the schedule's type id is looked up in the application's schedule
        // type list to get its name. The loop does not break, so the last matching entry wins.
        if (TextUtils.isEmpty(agendaDetails.getImgUrl())) {
            String stype = "";
            for (int i = 0; i < ELeHuiApplication.getInstance().getScheduleType().size(); i++) {
                if (ELeHuiApplication.getInstance().getScheduleType().get(i).getId()
                        .equals(agendaDetails.getType())) {
                    stype = ELeHuiApplication.getInstance().getScheduleType().get(i).getName();
                }
            }

            // Each known type name loads a bundled drawable through Glide. A name matching none of
            // the six leaves agendaImage with whatever it already showed.
            if ("旅游".equals(stype)) {
                rm.load(R.drawable.elehui_lvyou).placeholder(R.drawable.elehui_lvyou).into(agendaImage);
            } else if ("聚会".equals(stype)) {
                rm.load(R.drawable.elehui_juhui).placeholder(R.drawable.elehui_juhui).into(agendaImage);
            } else if ("年会".equals(stype)) {
                rm.load(R.drawable.elehui_nianhui).placeholder(R.drawable.elehui_nianhui).into(agendaImage);
            } else if ("会展".equals(stype)) {
                rm.load(R.drawable.elehui_huizhan).placeholder(R.drawable.elehui_huizhan).into(agendaImage);
            } else if ("培训".equals(stype)) {
                rm.load(R.drawable.elehui_peixun).placeholder(R.drawable.elehui_huizhan).into(agendaImage);
            } else if ("其他".equals(stype)) {
                rm.load(R.drawable.elehui_richengqita).placeholder(R.drawable.elehui_richengqita).into(agendaImage);
            }
        } else {
            // A remote image is loaded with the generic zhanweitu placeholder shown until it
            // arrives.
            rm.load(agendaDetails.getImgUrl())
                    .placeholder(R.drawable.elehui_zhanweitu)
                    .into(agendaImage);
        }
        // linear is hidden in the layout and is only revealed here, after the first successful
        // record has been rendered.
        linear.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled here; it is used by the name, change and description
        // editors. The returned "editAgendaTag" replaces the local description and the screen
        // re-renders without a network request. Image-picker results (code 0) are ignored.
        if (requestCode == 1 && data != null) {
            editAgendaTag = data.getStringExtra("editAgendaTag");
            agendaDetails.setDescribe(editAgendaTag);
            setData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agendaImage://日程背景图，修改用的
                // The image picker opens for any isOrganizer value other than "0". It is started
                // for result code 0 and slides up with a custom enter animation.
                if (!"0".equals(isOrganizer)) {
                    Intent intentImg = new Intent(mContext, ELeHuiAgendaImageActivity.class);
                    intentImg.putExtra("type", agendaDetails.getType());//日程类型id
                    intentImg.putExtra("imageurl", agendaDetails.getImgUrl());//日程背景图
                    intentImg.putExtra("scheduleId", scheduleId);//日程id
                    startActivityForResult(intentImg, 0);
                    overridePendingTransition(R.anim.dialog_enter_up_anim, R.anim.dialog_exit_no_anim);
                }
                break;
            case R.id.agendaNameRl://日程名称点击，修改日程名称
                if (!"0".equals(isOrganizer)) {
                    Intent it = new Intent(this, ELeHuiChangeAgendaActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("AGENDA", agendaDetails);
                    it.putExtras(mBundle);
                    startActivityForResult(it, 1);
                }
                break;
            case R.id.agendPersonPhone://号码拨号
                // ACTION_DIAL only opens the dialer with the number filled in, taken from the
                // displayed text. It does not place the call, so no call permission is involved.
                Intent intentCall = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + agendPersonPhone.getText().toString()));
                startActivity(intentCall);
                break;
            case R.id.agendaMap://地图详情
                // Map and weather both receive the place string under the "age" key.
                Intent intentmap = new Intent(this, ELeHuiAgendaDetailMap.class);
                intentmap.putExtra("age", agendaDetails.getPlace());

                startActivity(intentmap);
                break;
            case R.id.agendaWeather://日程天气
                Intent intentWea = new Intent(this, ELeHuiAgendaDetailsWeather.class);
                intentWea.putExtra("age", agendaDetails.getPlace());

                startActivity(intentWea);
                break;
            case R.id.agendaMsgRl:
                // Non-organizers get a read-only editor (NoSelf true, no result expected), and
                // only if a description exists. Organizers get the editable version for result
                // code 1, whose return value onActivityResult applies.
                if ("0".equals(isOrganizer)) {
                    if (!TextUtils.isEmpty(agendaDetails.getDescribe())) {
                        Intent intent = new Intent(mContext, ELeHuiEditAgendaTag.class);
                        Bundle extras = new Bundle();
                        extras.putSerializable("agendaDetails", agendaDetails);
                        extras.putBoolean("NoSelf", true);
                        intent.putExtras(extras);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, ELeHuiEditAgendaTag.class);
                    Bundle extras = new Bundle();
                    extras.putSerializable("agendaDetails", agendaDetails);
                    intent.putExtras(extras);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.showMore://显示更多的字，编辑
                // Mirrors agendaMsgRl except that there is no empty check. showMore is only made
                // visible when the description exceeds 200 characters, so a description always
                // exists here.
                if ("0".equals(isOrganizer)) {
                    Intent intent = new Intent(mContext, ELeHuiEditAgendaTag.class);
                    Bundle extras = new Bundle();
                    extras.putSerializable("agendaDetails", agendaDetails);
                    extras.putBoolean("NoSelf", true);
                    intent.putExtras(extras);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ELeHuiEditAgendaTag.class);
                    Bundle extras = new Bundle();
                    extras.putSerializable("agendaDetails", agendaDetails);
                    intent.putExtras(extras);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.change:
                // An unpublished schedule asks for confirmation before publicSchedule runs. A
                // published one opens ELeHuiChangeAgendaActivity for result code 1, the same as
                // tapping the name.
                if ("0".equals(agendaDetails.getPublish())) {
                    ddialog = new DelayDialog(mContext);
                    ddialog.setGoneListView();
                    ddialog.isShowCancelBtn(true);
                    ddialog.setMessageTitle("提示");//标题
                    ddialog.setButtonText("确定", "取消");
                    ddialog.setCenterText("确定发布当前日程吗？");
                    // The List-based rightBtnListener is the confirm path and cancelBtnListener
                    // only dismisses. The int overload is left empty here.
                    ddialog.setOnBtnListener(new DelayDialog.DelayBtnListener() {

                        @Override
                        public void rightBtnListener(List<String> code) {
                            ddialog.dismiss();
                            publicSchedule();
                        }

                        @Override
                        public void rightBtnListener(int code) {
                        }

                        @Override
                        public void cancelBtnListener(List<String> code) {
                            ddialog.dismiss();
                        }
                    });
                } else {
                    Intent it = new Intent(this, ELeHuiChangeAgendaActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("AGENDA", agendaDetails);
                    it.putExtras(mBundle);
                    startActivityForResult(it, 1);
                }
                break;
            case R.id.delete:
                // A new dialog is built on each tap and stored in ddialog, which the listener
                // closures read when a button is pressed.
                ddialog = new DelayDialog(mContext);
                ddialog.setGoneListView();
                ddialog.isShowCancelBtn(true);
                ddialog.setMessageTitle("提示");//标题
                ddialog.setButtonText("删除", "取消");
                ddialog.setCenterText("删除后可在回收站回复，但不在接收此日程的相关信息");
                ddialog.setOnBtnListener(new DelayDialog.DelayBtnListener() {

                    @Override
                    public void rightBtnListener(List<String> code) {
                        // DeleteSchedule only posts the request, so the dialog is dismissed before
                        // the response arrives. The activity finishes only if the deletion
                        // succeeds.
                        DeleteSchedule();
                        ddialog.dismiss();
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
            case R.id.button_backward:
                finish();
                break;
            case R.id.img_forward:
                // The current collection flag decides the direction: "0" adds a favourite, and
                // anything else removes it. Both paths update the flag on success, so repeated
                // taps alternate.
                if (!scheduleId.isEmpty()) {
                    if ("0".equals(agendaDetails.getCollection())) {
                        collectAgenda("schedule", scheduleId);
                    } else {
                        collectDelAgenda(scheduleId);
                    }
                } else {
                    ELeHuiToast.show(mContext, "日程获取失败");
                }
                break;

            default:
                break;
        }

    }

    //删除日程
    private void DeleteSchedule() {
        // On success the activity finishes and returns to the previous screen. On failure it stays
        // open and shows a toast.
        RequestParams params = new RequestParams();
        params.put("scheduleId", scheduleId);
        ELeHuiHttpClient.post("/mobile/Schedule/deleteSchedule", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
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
            }
        });
    }

    //发布日程
    private void publicSchedule() {
        // The progress dialog is shown only if it is not already showing, and it is dismissed on
        // every response path.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams param = new RequestParams();
        param.put("scheduleId", scheduleId);
        ELeHuiHttpClient.post("/mobile/Schedule/publicSchedule", param, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                progress.dismiss();
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    // A successful publish reloads the record, so setData relabels the button for
                    // changing and later taps take the edit path.
                    getAgendaDetails();//获取日程原始的数据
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

    //收藏日程
    private void collectAgenda(String type, String collectionTypeId) {
        // Sends the schedule id both as scheduleId and as collectionTypeId, with type "schedule".
        // On success only the icon and local flag change; nothing is refetched.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("scheduleId", scheduleId);
        params.put("type", type);
        params.put("collectionTypeId", collectionTypeId);
        ELeHuiHttpClient.post("/mobile/ActivityCollection/addCollection", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                progress.dismiss();
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    img_forward.setImageResource(R.drawable.elehui_shoucang);
                    agendaDetails.setCollection("1");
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

    //取消收藏日程
    private void collectDelAgenda(String collectionTypeId) {
        // Removes the favourite by collectionTypeId alone. On success it sets the outline icon and
        // flag "0", so the next tap adds the favourite again.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("collectionTypeId", collectionTypeId);
        ELeHuiHttpClient.post("/mobile/ActivityCollection/deleteCollection", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                progress.dismiss();
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    img_forward.setImageResource(R.drawable.elehui_shoucang1);
                    agendaDetails.setCollection("0");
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

    //离活动开始的时间差
    private void initTime() {
        handler.removeCallbacks(run);
        handler.removeCallbacks(runend);
        // The appended ":00" seconds make strings shaped like "yyyy-MM-dd HH:mm" parse with the
        // seconds pattern. If parsing fails, the trace is printed and both labels keep their
        // previous text.
        String sdateTime = agendaDetails.getStartTime() + ":00";
        String edateTime = agendaDetails.getEndTime() + ":00";
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdateTime));
            lstime = c.getTimeInMillis();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(edateTime));
            letime = c.getTimeInMillis();

            Date date = new Date(System.currentTimeMillis());
            nowtime = date.getTime();
            // More than 24 h before the start, a static text is built from now to the start time.
            // Between 0 and 24 h, run counts down. For example, a start 2 h 30 m away sets ltime
            // to 9,000,000 and shows 2时30分0秒. A difference of exactly 0 or exactly 24 h matches no
            // branch.
            if (lstime - nowtime > 1000 * 60 * 60 * 24) {
                String t = "距离本次活动开始还有" + ELeHuiDate_TimeUtils.getTimeUtils().getTotalTimeStr(ELeHuiDate_TimeUtils.getTimeUtils().getNowDate("yy-MM-dd HH:mm"), agendaDetails.getStartTime(), "yy-MM-dd HH:mm");
                agendaTimeTag.setText(t);
                agendaTimeTagT.setText(t);
            } else if (lstime - nowtime > 0 && (lstime - nowtime) < 1000 * 60 * 60 * 24) {
                ltime = lstime - nowtime;
                handler.postDelayed(run, 0);//立即开始倒计时，之后每秒刷新
            } else if ((lstime - nowtime) < 0 && (letime - nowtime) > 0) {
                ltime = letime - nowtime;
                if (ltime > 1000 * 60 * 60 * 24) {
                    String t = "距离本次活动结束还有" + ELeHuiDate_TimeUtils.getTimeUtils().getTotalTimeStr(ELeHuiDate_TimeUtils.getTimeUtils().getNowDate("yy-MM-dd HH:mm"), agendaDetails.getEndTime(), "yy-MM-dd HH:mm");
                    agendaTimeTag.setText(t);
                    agendaTimeTagT.setText(t);
                } else {
                    handler.postDelayed(runend, 0);//立即开始倒计时，之后每秒刷新
                }
            } else if ((letime - nowtime) < 0) {
                agendaTimeTag.setText("本次活动已结束");
                agendaTimeTagT.setText("本次活动已结束");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread running the field initializer, the
     * main thread for an activity, so both Runnables update views on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Each tick shows ltime as hours, minutes and seconds, subtracts 1000 and reposts itself after
     * one second. For example, 3,725,000 ms shows 1时2分5秒. At zero or below it calls initTime,
     * which re-reads the clock and normally switches to the end countdown.
     */
    private Runnable run = new Runnable() {
        public void run() {
            if (ltime <= 0) {
                handler.removeCallbacks(run);
                initTime();
            } else {
                long hour = ltime / 1000 / 60 / 60;
                long minth = (ltime / 1000 / 60) % 60;
                long seconds = (ltime / 1000) % 60;
                agendaTimeTag.setText("距离本次活动开始还有" + hour + "时" + minth + "分" + seconds + "秒");
                agendaTimeTagT.setText("距离本次活动开始还有" + hour + "时" + minth + "分" + seconds + "秒");
                ltime = ltime - 1000;
                handler.postDelayed(run, 1000);//每隔一秒执行一次run的线程
            }
        }
    };
    /**
     * Works like run but counts down to the end. When ltime reaches zero or below, initTime finds
     * the end has passed and shows the finished text, so no further ticks are posted.
     */
    private Runnable runend = new Runnable() {
        public void run() {
            if (ltime <= 0) {
                handler.removeCallbacks(runend);
                initTime();
            } else {
                long hour = ltime / 1000 / 60 / 60;
                long minth = (ltime / 1000 / 60) % 60;
                long seconds = (ltime / 1000) % 60;
                agendaTimeTag.setText("距离本次活动结束还有" + hour + "时" + minth + "分" + seconds + "秒");
                agendaTimeTagT.setText("距离本次活动结束还有" + hour + "时" + minth + "分" + seconds + "秒");
                ltime = ltime - 1000;
                handler.postDelayed(runend, 1000);//每隔一秒执行一次run的线程
            }
        }
    };

}
