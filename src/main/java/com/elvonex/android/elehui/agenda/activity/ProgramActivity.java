/*
 * Edits one program entry of a schedule (subject, time range, place, description) together with
 * its arrangement rows, and saves, deletes or resets it through HTTP posts. The rows live in the
 * public static list: setInitViewValue fills it from a passed arrangement when editing, and
 * onResume redisplays it through a fresh adapter. Every exit path (back key, back icon, successful
 * plain save, successful delete) clears that list so the next opening starts empty. Tapping a
 * row's control opens a bottom menu and stores the row index in position until cancel or delete
 * resets it to -1. Network replies post messages to the handler, which always dismisses the
 * progress dialog and, for message 0, blanks the form for another entry.
 */
package com.elvonex.android.elehui.agenda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiAgendaPragramListViewAdapter;
import com.elvonex.android.elehui.agenda.inteface.ELeHuiAdapterInterface;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaArrangement;
import com.elvonex.android.elehui.bean.agenda.ELeHuiProgramArrangeBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiProgramBean;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDate_TimeUtils;
import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.DateSelWindow;
import com.elvonex.android.elehui.view.TagsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加编辑节目单事项  添加议程里面2级界面
 */
public class ProgramActivity extends ELeHuiBaseActivity implements View.OnClickListener{

    /**
     * The activity itself, kept so that toasts and keyboard hiding inside the anonymous callbacks
     * have a context.
     */
    private Context mContext;
    //返回
    private ImageView ivback,ivmore;
    /**
     * Serves as "save and continue adding" when no programId was passed and as "delete" when one
     * was; onClick branches on the same emptiness test, so the label and the action always agree.
     */
    private Button savenext;
    //右边的标题和状态
    private TextView title_save;
    // 左边的标题和状态
    private TextView tv_info;
    //点击后显示的加号和取消
    private RelativeLayout goneLayout,roomlistrl,title;
    /**
     * The empty-state picture; it is shown together with tv_bgtitle whenever the list has no rows,
     * while the list view is hidden.
     */
    private ImageView iv_background;
    private TextView tv_bgtitle;
    /**
     * Dimming layer shown together with goneLayout; tapping it behaves exactly like the cancel
     * button.
     */
    private View maskView;
    //下删除，取消事件
    private TextView tv_cancel,tv_delete;
    // add事件
    private RelativeLayout rl,rladd;
    //主题，时间，地点，备注
    private ELeHuiEditText ehettitle,ehetsite;
    /**
     * Read-only display of the chosen range; only the date picker changes starttime and endtime,
     * and the text is always rebuilt from them through showTimeRule.
     */
    private TextView ehettime;
    /**
     * Plain EditText for the description, which is optional: SaveOrUpdateShow sends it without
     * checking that it is filled.
     */
    private EditText ehetdepict;
    //修改阐返回时间
    private String starttime,endtime;
    //程表显示的view
    private TagsListView listview;
    //listview的适配器
    private ELeHuiAgendaPragramListViewAdapter adapter;
    //程表的list
    public static List<ELeHuiProgramArrangeBean> list = new ArrayList<ELeHuiProgramArrangeBean>();
    //日程表开始结束时间
    private String scheduleStarttime,scheduleEndtime;
    //日程表的id
    private String scheduleId;
    //节目单的id
    private String programId;
    //传入的议程安排
    private ELeHuiAgendaArrangement agendament;
    //点击的条目
    private int position = -1;
    //自定义的时间选择器
    private DateSelWindow menuWindow;
    //节目单的model
    private  ELeHuiProgramBean model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is stored in mView so that the hideKey calls in onClick and
        // setVisiAnimation can use it.
        mView = View.inflate(this, R.layout.elehui_programagenda_layout, null);
        setContentView(mView);
        mContext = this;
        scheduleId = getIntent().getStringExtra("scheduleId");
        // Both pairs start at the schedule bounds, so a new entry defaults to the whole schedule;
        // when editing, setDate later replaces starttime and endtime with the entry's own times.
        scheduleStarttime =starttime = getIntent().getStringExtra("scheduleStarttime");
        scheduleEndtime =endtime = getIntent().getStringExtra("scheduleEndtime");
        agendament = (ELeHuiAgendaArrangement) getIntent().getSerializableExtra("CONTENT");
        Bundle mB=getIntent().getExtras();
        scheduleId = mB.getString("scheduleId");
        programId = mB.getString("programId");
        // Views must be looked up first, because changeSkin and setInitViewValue both write to
        // them.
        findbyID();
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--"+ SkinUtil.choosedSkinPath);
            changeSkin();
        }
        // Runs last so the edit data (if any) overwrites the defaults that findbyID put into the
        // time field.
        setInitViewValue();
    }

    /**
     * 换肤操作
     */
    private void changeSkin() {
        changeSkin(title, "title.png");
        changeSkin(savenext, "next_button.xml", "next_button.xml", "next_button.xml");
        changeSkin(ivmore,"elehui_add.png",null,null);
    }

    /**
     * 控件id
     */
    private void findbyID() {
        //title
        title = (RelativeLayout) findViewById(R.id.add_title);
        //add
        rladd = (RelativeLayout) findViewById(R.id.rladd);
        //主题,//时间,//地点//备注
        ehettitle = (ELeHuiEditText) findViewById(R.id.ettitle);
        ehettime = (TextView) findViewById(R.id.ettime);
        ehetsite = (ELeHuiEditText) findViewById(R.id.etsite);
        ehetdepict = (EditText) findViewById(R.id.etdepict);
        //listview
        listview = (TagsListView) findViewById(R.id.listview);
        //返回键
        ivback = (ImageView) findViewById(R.id.iv_back);
        ivmore = (ImageView) findViewById(R.id.iv_more);
        //保存并继续添加或删除
        savenext = (Button) findViewById(R.id.savenext);
        //主题更多和最新
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        //显示的标题和按钮
        goneLayout = (RelativeLayout) findViewById(R.id.goneLayout);
        //遮罩层
        maskView = findViewById(R.id.maskView);
        //程表列表的容器
        roomlistrl = (RelativeLayout) findViewById(R.id.roomlistrl);
        //没有数据的状态
        iv_background = (ImageView) findViewById(R.id.iv_background);
        //没有数据的状态显示标题
        tv_bgtitle = (TextView) findViewById(R.id.tv_bgtitle);
        //保存
        title_save = (TextView) findViewById(R.id.title_save);
        rl = (RelativeLayout) findViewById(R.id.layout);
        //编辑的当前时间
        ehettime.setText(ELeHuiUtils.showTimeRule(starttime,endtime));
        //时间控件
        ehettime.setOnClickListener(this);
        //add
        rladd.setOnClickListener(this);
        //返回
        ivback.setOnClickListener(this);
        //查看更多
        tv_info.setOnClickListener(this);
        //保存
        title_save.setOnClickListener(this);
        maskView.setOnClickListener(this);
        goneLayout.setOnClickListener(this);
        savenext.setOnClickListener(this);
        ivmore.setOnClickListener(this);
        //返回
        ivback.setOnClickListener(this);
        //取消按钮
        tv_cancel.setOnClickListener(this);
        //删除事件
        tv_delete.setOnClickListener(this);
        if(TextUtils.isEmpty(programId)){
            savenext.setText("保存并继续添加");
        }else{
            savenext.setText("删除");
        }
    }
    // The back key leaves like iv_back: the static rows are cleared for the next opening.
    @Override
    public void onBackPressed() {
        list.clear();
        super.onBackPressed();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Builds a new adapter from the static list each time the screen comes to the front, so
        // any change made to that list while this screen was hidden is shown on return.
        setListViewAdapter();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The rows are cleared before finishing so a later opening of this screen does not
                // show the old rows.
                if(list!=null){
                    list.clear();
                }
                finish();
                break;
            case R.id.title_save:
                // Plain save: on success the rows are cleared and the activity finishes instead of
                // resetting the form.
                SaveOrUpdateShow(false);
                break;
            case R.id.savenext:
                // Same test as the button label set in findbyID: a new entry saves and stays open,
                // an existing one is deleted.
                if(TextUtils.isEmpty(programId)){
                    SaveOrUpdateShow(true);
                }else{
                    DeleteProgram(programId);
                }
                break;
            case R.id.maskView:
            case R.id.tv_cancel:
                // -1 means no row is selected; the menu is hidden without an animation.
                position =-1;
                //隐藏
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                break;
            case R.id.tv_info://查看更多
                // Opens the detail screen for the row chosen from the menu, passing its index in
                // position; the menu is then hidden but position is kept.
                Intent intentmore = new Intent(this,ProgramMoreActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("scheduleId", scheduleId);
                bundle2.putString("programId", programId);
                bundle2.putInt("position", position);
                intentmore.putExtras(bundle2);
                startActivity(intentmore);
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                break;
            case R.id.tv_delete://删除安排
                // Sends the server delete for the row's arrangeId, then removes the row locally at
                // once without waiting for the reply; position must hold a valid index set by the
                // row tap that opened the menu.
                deleteShowMenu(list.get(position).getArrangeId());
                list.remove(position);
                adapter.notifyDataSetChanged();
                fixListViewHeight(listview);
                // After removing the last row the empty state returns and the container drops to
                // 145 dp; otherwise fixListViewHeight has already resized it to the remaining
                // rows.
                if (list.size() == 0) {
                    iv_background.setVisibility(View.VISIBLE);
                    tv_bgtitle.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    setRelativelayoutparams(145, true);
                }else{
                    listview.setVisibility(View.VISIBLE);
                    iv_background.setVisibility(View.GONE);
                    tv_bgtitle.setVisibility(View.GONE);
                }
                position =-1;
                //隐藏
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                break;
            case R.id.ettime://时间选择
                ELeHuiUtils.hideKey(mContext,mView);
                menuWindow = new DateSelWindow(this);
                // Splits starttime and endtime by fixed offsets of the "yyyy-MM-dd HH:mm" layout:
                // 0-4 year, 5-7 month, 8-10 day, 11-13 hour, 14-16 minute, so both strings must
                // keep exactly that layout. The month is reduced by one before it reaches the
                // picker.
                menuWindow.InitSetTimeDate(Integer.parseInt(starttime.substring(0,4)),Integer.parseInt(starttime.substring(5,7))-1,Integer.parseInt(starttime.substring(8,10)),Integer.parseInt(starttime.substring(11,13)),Integer.parseInt(starttime.substring(14,16)),
                    Integer.parseInt(endtime.substring(0,4)),Integer.parseInt(endtime.substring(5,7))-1,Integer.parseInt(endtime.substring(8,10)),Integer.parseInt(endtime.substring(11,13)),Integer.parseInt(endtime.substring(14,16)));
                menuWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setOnAppointDateCheckedListener(new DateSelWindow.OnAppointDateCheckedListener(){
                    @Override
                    public void onDateChecked(int year1,int month1,int day1,int hour1,int minute1,int year2,int month2,int day2 ,int hour2 ,int minute2){
                        // Pads each field below 10 with a leading zero, so hour 9 and minute 5
                        // become "09:05", giving the same fixed-width layout as the schedule
                        // bounds.
                        String sstarttime = year1 + "-" + (month1 < 10 ? "0"+month1 : month1) +"-" + (day1 < 10 ? "0"+day1 : day1)+" " + (hour1 < 10 ? "0"+hour1 : hour1) +":" + (minute1 < 10 ? "0"+minute1 : minute1);
                        String sendtime = year2 + "-" + (month2 < 10 ? "0"+month2 : month2) +"-" + (day2 < 10 ? "0"+day2 : day2)+" " + (hour2 < 10 ? "0"+hour2 : hour2) +":" + (minute2 < 10 ? "0"+minute2 : minute2);
                        if (year1 < Integer.parseInt(sstarttime.substring(0, 4))) {
                            ELeHuiToast.show(mContext,"开始时间不能早于日程开始时间");
                        } else if (year2 > Integer.parseInt(sendtime.substring(0, 4))) {
                            ELeHuiToast.show(mContext,"结束时间不能晚于日程结束时间");
                        } else {
                            // Because both sides are fixed-width and zero-padded, string
                            // comparison matches time order; the new range is stored and shown
                            // only when it lies fully within the schedule bounds, otherwise a
                            // toast names the side that is out of range.
                            if (scheduleStarttime.compareTo(sstarttime) > 0){
                                ELeHuiToast.show(mContext,"开始时间不能早于日程开始时间");
                            }else if (sendtime.compareTo(scheduleEndtime) > 0){
                                ELeHuiToast.show(mContext,"结束时间不能晚于日程结束时间");
                            }else{
                                endtime = sendtime;
                                starttime = sstarttime;
                                ehettime.setText(ELeHuiUtils.showTimeRule(starttime, endtime));
                            }
                        }
                    }
                });
                break;
            case R.id.rladd:
                Intent intentmore2 = new Intent(this,ProgramMoreActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("scheduleId", scheduleId);
                bundle3.putString("programId", programId);
                bundle3.putInt("position",-1);
                intentmore2.putExtras(bundle3);
                startActivity(intentmore2);
                 break;
        }
    }
    /**
     * 保存或修改节目单
     */
    private void SaveOrUpdateShow(final boolean issavenext){
        // Checks subject, then time text, then place; the first empty one shows a toast and
        // nothing is sent.
        if (TextUtils.isEmpty(ehettitle.getEditTextText())) {
            ELeHuiToast.show(mContext ,"请输入主题");
        }else if(TextUtils.isEmpty(ehettime.getText().toString())){
            ELeHuiToast.show(mContext ,"请输入时间");
        }else if (TextUtils.isEmpty(ehetsite.getEditTextText())) {
            ELeHuiToast.show(mContext ,"请输入地点");
        } else {
            // Both times are parsed with the same pattern and start minus end must be zero or
            // less, so equal times pass; a start 30 minutes after the end gives a positive
            // difference and shows the toast at the end.
            if((ELeHuiDate_TimeUtils.getTimeUtils().getDate(starttime,"yyyy-MM-dd HH:mm").getTime()-ELeHuiDate_TimeUtils.getTimeUtils().getDate(endtime,"yyyy-MM-dd HH:mm").getTime()) <=0){
                // The dialog is dismissed by the handler on failure or after save-and-continue; on
                // a successful plain save the activity finishes instead.
                if (!progress.isShowing()) {
                    progress.show();
                }
                //    节目程表  开启
                List<ELeHuiProgramArrangeBean> arrangeModel = new ArrayList<ELeHuiProgramArrangeBean>();
                ELeHuiProgramArrangeBean arranmodel = new ELeHuiProgramArrangeBean();
                for (int i = 0; i < list.size(); i++) {
                    // Each row is copied into a new bean so that the serialized copy can carry the
                    // computed personType without changing the displayed row.
                    ELeHuiProgramArrangeBean arranmodel1 = new ELeHuiProgramArrangeBean();
                    arranmodel1.setArrangeId(list.get(i).getArrangeId());
                    arranmodel1.setDescribe(list.get(i).getDescribe());
                    arranmodel1.setDuration(list.get(i).getDuration());
                    arranmodel1.setEndtime(list.get(i).getEndtime());
                    arranmodel1.setName(list.get(i).getName());
                    arranmodel1.setPersons(list.get(i).getPersons());
                    arranmodel1.setTime(list.get(i).getTime());
                    // personType is "1" only when the row has exactly one person and that person's
                    // personId is empty; any other count, or a single person with an id, gives
                    // "0".
                    if(list.get(i).getPersons().size()==1){
                        if(TextUtils.isEmpty(list.get(i).getPersons().get(0).getPersonId())){
                            arranmodel1.setPersonType("1");
                        }else {
                            arranmodel1.setPersonType("0");
                        }
                    }else{
                        arranmodel1.setPersonType("0");
                    }
                    arrangeModel.add(arranmodel1);
                }
                //	    节目程表  结束
                //	参数内容处理
                Gson gson =new Gson();
                String ProramArramgeData = "";
                // With no rows, showMenu is sent as an empty string instead of a JSON array.
                if (list.size() > 0) {
                    ProramArramgeData = gson.toJson(arrangeModel);
                }
                final RequestParams params = new RequestParams();
                // programId is null for a new entry; the same post serves both a new entry and an
                // existing one.
                params.put("showId", programId);
                params.put("scheduleId", scheduleId);
                params.put("showSubject", ehettitle.getEditTextText());
                params.put("showStartTime", starttime);
                params.put("showEndTime", endtime);
                params.put("showPlace", ehetsite.getEditTextText());
                params.put("showDescribe", ehetdepict.getText().toString());
                params.put("showMenu", ProramArramgeData);
                ELeHuiHttpClient.post("/mobile/Arrangement/saveOrUpdateShow", params, new ELeHuiHttpResponseHandler() {
                    @Override
                    public void onReceiveResult(ResponseEntity result) {
                        // A null result is treated as a network problem; message 999 only
                        // dismisses the dialog, so the form keeps its input for another try.
                        if (result == null) {
                            ELeHuiToast.show(mContext,"请检查网络");
                            handler.sendEmptyMessage(999);
                        } else {
                            if (result.isSuccess()) {
                                ELeHuiToast.show(mContext,result.getMessage());
                                // Save-and-continue hands over to the handler (message 0), which
                                // clears the form and rows; a plain save finishes the screen here.
                                if(issavenext){
                                    handler.sendEmptyMessage(0);
                                }else{
                                    if(list!=null){
                                        list.clear();
                                    }
                                    finish();}
                            } else {
                                handler.sendEmptyMessage(999);
                            }
                        }
                    }
                    @Override
                    public void onFail(String reason) {
                        ELeHuiToast.show(mContext,reason);
                        handler.sendEmptyMessage(999);
                    }
                });

            }else{
                ELeHuiToast.show(mContext ,"开始时间不能大于结束时间");
            }
        }
    }


    /**
     * 动画：
     */
    private void setVisiAnimation(){
        // The keyboard is hidden first so it does not cover the menu as it slides up.
        ELeHuiUtils.hideKey(mContext, mView);
        setDesalinationAnimation(true);
        //弹出：从底利用动画弹出
        Animation animation = new TranslateAnimation(0, 0, ELeHuiApplication.getApplication().getScreenHeigh(), 0);
        animation.setDuration(250);
        goneLayout.startAnimation(animation);
        goneLayout.setVisibility(View.VISIBLE);
    }
    /**
     * 透明度变换
     * @param isvisib
     * 是否显示
     */
    private void setDesalinationAnimation (final boolean isvisib){
        // Fades from transparent to opaque, or the reverse, over 200 ms; the final visibility is
        // set only in onAnimationEnd, so a fade-out stays visible until it has finished.
        AlphaAnimation alphaAnim = null;
        if (isvisib) {
            alphaAnim = new AlphaAnimation(0f, 1f);
        } else {
            alphaAnim = new AlphaAnimation(1f, 0f);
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
                if (isvisib) {
                    goneLayout.setVisibility(View.VISIBLE);
                } else {
                    goneLayout.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * 修改listview的高度
     * @param listView
     */
    public void fixListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            // Each row view is built by the adapter and measured with measure(0, 0), which gives
            // its natural height, and the heights are summed; for example three rows of 120 px
            // give 360 px. Divider heights are not added.
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                View listViewItem = listAdapter.getView(i, null, listView);
                listViewItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                listViewItem.measure(0, 0);
                totalHeight += listViewItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight;
            listView.setLayoutParams(params);
            // The container gets the same height; isdp is false because the total is already in
            // pixels.
            setRelativelayoutparams(totalHeight, false);
        }
    }
    /**
     * 重置
     * @param hight
     * @param isdp
     */
    private void setRelativelayoutparams (final int hight,final boolean isdp){
        ViewGroup.LayoutParams parapms = roomlistrl.getLayoutParams();
        if (isdp) {
            // Values given in dp are converted with dip2px, as for the 145 dp empty state; pixel
            // values are used as they are.
            parapms.height = ELeHuiDisplayUtil.dip2px(this, hight);
        } else {
            parapms.height = hight;
        }
        roomlistrl.setLayoutParams(parapms);
    }
    /**
     * 程表内容返回显示
     */
    private void setListViewAdapter() {
        // A new adapter is created on every call over the static list, so the row listener has to
        // be attached again each time, which is done below.
        adapter = new ELeHuiAgendaPragramListViewAdapter(this, list);
        listview.setAdapter(adapter);
        fixListViewHeight(listview);
        if (list != null && list.size() >0) {
            iv_background.setVisibility(View.GONE);
            tv_bgtitle.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }else {
            iv_background.setVisibility(View.VISIBLE);
            tv_bgtitle.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            setRelativelayoutparams(145,true);
        }
        // A tap on a row's control stores its index in position, which the tv_info and tv_delete
        // cases use, and opens the menu with its mask.
        adapter.setOnCtrlBtnListener(new ELeHuiAdapterInterface() {
            @Override
            public void onCtrlBtnListener(int position1) {
                position = position1;
                goneLayout.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                setVisiAnimation();
            }
        });
    }
    /**
     * 删除程表内容
     */
    private void deleteShowMenu(String deleteId) {
        final RequestParams params = new RequestParams();
        // The id sent is the arrangeId of the row being removed; the reply only shows a toast, and
        // the local removal is not undone on failure.
        params.put("showMenuId", deleteId);
        ELeHuiHttpClient.post("/mobile/Arrangement/Shows/deleteShowMenu", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext,"请检查网络");
                } else {
                    if (result.isSuccess()) {
                        ELeHuiToast.show(mContext,result.getMessage());
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext,reason);
            }
        });
    }
    /**
     * 删除节目单
     */
    private void DeleteProgram(String deleteId){
        RequestParams params = new RequestParams();
        // Deletes the whole program entry by programId; only a successful reply clears the rows
        // and closes the screen, and on a null reply or failure the screen stays open after the
        // toast.
        params.put("showId",deleteId);
        ELeHuiHttpClient.post("/mobile/Arrangement/deleteShow", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext,"请检查网络");
                } else {
                    if (result.isSuccess()) {
                        ELeHuiToast.show(mContext, result.getMessage());
                        if(list!=null){
                            list.clear();
                        }
                        finish();
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext,reason);
            }
        });
    }
    /**
     * 请求到的主题
     */
    private void setInitViewValue(){
        //传入的议程安排不为空时
        if(agendament !=null){
            //赋值
            if(model==null){
                // The model is created only when missing, so later calls overwrite the same
                // instance.
                model = new ELeHuiProgramBean();
            }
            model.setScheduleId(scheduleId);
            model.setShowDescribes(agendament.getDescribe());
            model.setShowEndTime(agendament.getEndTime());
            model.setShowId(agendament.getId());
            model.setShowPlace(agendament.getPlace());
            model.setShowStartTime(agendament.getStartTime());
            model.setShowSubject(agendament.getSubject());
            // This local list shadows the static field; the static list receives the rows only
            // through the assignment after the loop.
            List<ELeHuiProgramArrangeBean>  list = new ArrayList<ELeHuiProgramArrangeBean>();
            int lixsiize = agendament.getArrange().size();
            for(int i=0;i<lixsiize;i++){
                ELeHuiProgramArrangeBean  arrangebean = new ELeHuiProgramArrangeBean();
                arrangebean.setArrangeId(agendament.getArrange().get(i).getMenuId());
                arrangebean.setName(agendament.getArrange().get(i).getName());
                arrangebean.setTime(agendament.getArrange().get(i).getTime());
                arrangebean.setDuration(agendament.getArrange().get(i).getDuration());
                //当前对时间的截取
                String duration=agendament.getArrange().get(i).getDuration();
                // When the duration contains the 分钟 suffix after its first character, only the
                // part before it is kept, so "30分钟" becomes "30" before EndTime computes the row's
                // end from its start time and that duration.
                if(duration.indexOf("分钟")>0){
                 duration= duration.substring(0, duration.indexOf("分钟"));
                }
                arrangebean.setEndtime(ELeHuiDate_TimeUtils.getTimeUtils().EndTime(agendament.getArrange().get(i).getTime(),duration));
                arrangebean.setPersons(agendament.getArrange().get(i).getPersons());
                arrangebean.setDescribe(agendament.getArrange().get(i).getDescribe());
                list.add(arrangebean);
            }
            model.setShowMenu(list);
            // From here the static list holds the rows of the entry being edited, which onResume
            // and the save request then use.
            ProgramActivity.list = model.getShowMenu();
            setDate();
        }else{
            //当添加编辑状态时
            setDate();
        }
    }
    /**
     * 渲染数据
     */
    private void setDate(){
        // setDate is reached from setInitViewValue in onCreate; the dialog is dismissed only if it
        // is already showing.
        if(progress.isShowing()){
            progress.dismiss();
        }
        //赋值开始与结束时间
        if(model!=null){
            // Only in edit mode are the times and fields taken from the model; for a new entry the
            // schedule bounds set in onCreate remain.
            starttime = model.getShowStartTime();
            endtime = model.getShowEndTime();
            //请求开始赋值
            ehettitle.setText(model.getShowSubject());
            ehetsite.setText(model.getShowPlace());
            ehetdepict.setText(model.getShowDescribes());
        }
        // The time text is rebuilt from whichever pair of times is now current.
        ehettime.setText(ELeHuiUtils.showTimeRule(starttime,endtime));
        //listview数据赋值
        setListViewAdapter();
    }
    //请求操作
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            // Every message passes through here, so the dialog is dismissed whatever its what
            // value is; 999 does nothing beyond that.
            super.dispatchMessage(msg);
            if (ProgramActivity.this.progress.isShowing())
                ProgramActivity.this.progress.dismiss();
            switch (msg.what) {
                // Sent after a successful save-and-continue: the fields are blanked, the empty
                // state shows and the rows are cleared. starttime and endtime are not reset, so
                // the next picker opens at the range just saved while the field shows its hint.
                case 0:
                    ehettitle.setText("");
                    ehettime.setText("");
                    ehettime.setHint("时间");
                    ehetsite.setText("");
                    ehetdepict.setText("");
                    iv_background.setVisibility(View.VISIBLE);
                    tv_bgtitle.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    if(list!=null){
                        list.clear();
                    }
                    break;
            }
        }
    };
}
