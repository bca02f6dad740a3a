/*
 * Edits one transport arrangement (train, flight, coach or self-drive, picked by the TYPE extra)
 * for a schedule and keeps the local list of arrangements of that type in step with the server.
 * onCreate takes the type's list from the application's maplist and fills the form when editing an
 * existing entry. Tapping a row loads that entry into the form. Saving first updates the shared
 * list through setDateInit, then validates and posts through saveOrUpdateVehicleDetail. Person and
 * driver pickers return their picks through a listener registered on the application before their
 * activity starts.
 */
package com.elvonex.android.elehui.agenda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.CardAttendPersonActivity;
import com.elvonex.android.elehui.agenda.ELeHuiAgendaDetailsPeople;
import com.elvonex.android.elehui.agenda.adapter.AgendaListViewAdapter;
import com.elvonex.android.elehui.agenda.been.ELeHuiAgendaBean;
import com.elvonex.android.elehui.agenda.inteface.ELeHuiAdapterInterface;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressInviteSortModel;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaInfoBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaUserInfoBean;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Form and list for one transport type, whose value decides which input rows are shown and how
 * each entry's title is built.
 */
public class TrainMoreActivity extends ELeHuiBaseActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView driverselect;
    private ListView listview;
    private RelativeLayout numberrl,seatrl,driverrl,phonerl,driverinforl;
    private TextView tvperson,title_save;
    /**
     * Same list object as the application's maplist entry for stype, so changes here are seen by
     * other screens reading that map.
     */
    private List<ELeHuiAgendaInfoBean> list;
    private AgendaListViewAdapter adapter;
    private String stype,scheduleId,vehicleId,rideId;
    private ELeHuiEditText etnumber,etseat,etdriverinfo,etdriver,etphone;
    private TextView title_Name,tv_cancel,tv_delete,tv_info;
    private ImageView iv_more,ivback,iv_lieche,iv_feiji;
    private List<ELeHuiAddressInviteSortModel> model;
    private View maskView;
    private RelativeLayout goneLayout;
    private RelativeLayout title;
    /**
     * Entry currently loaded into the form; null means the form describes a new entry.
     */
    private ELeHuiAgendaInfoBean vehicle;
    /**
     * Index of the loaded entry in list, or -1 for a new entry; also set by the row control button
     * and reset to -1 when the panel closes.
     */
    private int position =-1;
    /**
     * Views are bound before any extras are read, because the type branches below write straight
     * into those views.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = View.inflate(this, R.layout.elehui_trainmoreagenda_layout, null);
        setContentView(mView);
        mContext = this;
        findbyID();
        scheduleId = getIntent().getStringExtra("scheduleId");
        //车辆ID
        vehicleId = getIntent().getStringExtra("vehicleId");
        //火车、飞机等
        stype = getIntent().getStringExtra("TYPE");
        //-1:新增，其余编辑
        position = getIntent().getIntExtra("position", -1);
        // May be null the first time a type is opened; that case is handled after the type
        // branches, which guard on vehicle and only read list when position is above -1.
        list = ELeHuiApplication.getApplication().maplist.get(stype);
        if(position>-1){
            vehicle = list.get(position);
        }

        // Each type shows only its own input rows and hint. For an existing entry it loads rideId
        // and joins the users' nicknames, so nicknames A and B build "A,B," and the last character
        // is cut to give "A,B".
        if("火车".equals(stype)){
            title_Name.setText("列车安排");
            numberrl.setVisibility(View.VISIBLE);
            seatrl.setVisibility(View.VISIBLE);
            etnumber.setHintText("列车号");
            iv_lieche.setVisibility(View.VISIBLE);
            //设置编辑详情数据
            if(vehicle!=null) {
                rideId = vehicle.getRideId();
                etnumber.setText(vehicle.getTrainNumber());
                etseat.setText(vehicle.getSeatNumber());
                String name = "";
                if (vehicle.getUserList() != null) {
                    int len = vehicle.getUserList().size();
                    for (int i = 0; i < len; i++) {
                        name += vehicle.getUserList().get(i).getNickName() + ",";
                    }
                }
                tvperson.setText(TextUtils.isEmpty(name)? "" :name.substring(0, name.length() - 1));
            }

        }else if("飞机".equals(stype)){
            title_Name.setText("航班安排");
            numberrl.setVisibility(View.VISIBLE);
            seatrl.setVisibility(View.VISIBLE);
            etnumber.setHintText("航班号");
            iv_feiji.setVisibility(View.VISIBLE);
            if(vehicle!=null) {
                rideId = vehicle.getRideId();
                etnumber.setText(vehicle.getTrainNumber());
                etseat.setText(vehicle.getSeatNumber());
                String name = "";
                if (vehicle.getUserList() != null) {
                    int len = vehicle.getUserList().size();
                    for (int i = 0; i < len; i++) {
                        name += vehicle.getUserList().get(i).getNickName() + ",";
                    }
                }
                tvperson.setText(TextUtils.isEmpty(name)? "" :name.substring(0, name.length() - 1));
            }
        }else if("大巴".equals(stype)){
            driverinforl.setVisibility(View.VISIBLE);
            title_Name.setText("乘车安排");
            if(vehicle!=null) {
                rideId = vehicle.getRideId();
                etdriverinfo.setText(vehicle.getVehicleInfor());
                String name = "";
                if (vehicle.getUserList() != null) {
                    int len = vehicle.getUserList().size();
                    for (int i = 0; i < len; i++) {
                        name += vehicle.getUserList().get(i).getNickName() + ",";
                    }
                }
                tvperson.setText(TextUtils.isEmpty(name)? "" :name.substring(0, name.length() - 1));
            }
        }else if("自驾".equals(stype)){
            title_Name.setText("乘车安排");
            driverrl.setVisibility(View.VISIBLE);
            phonerl.setVisibility(View.VISIBLE);
            driverinforl.setVisibility(View.VISIBLE);
            if(vehicle!=null) {
                rideId = vehicle.getRideId();
                etdriverinfo.setText(vehicle.getVehicleInfor());
                etdriver.setText(vehicle.getDriver());
                etphone.setText(vehicle.getTelephone());
                String name = "";
                if (vehicle.getUserList() != null) {
                    int len = vehicle.getUserList().size();
                    for (int i = 0; i < len; i++) {
                        name += vehicle.getUserList().get(i).getNickName() + ",";
                    }
                }
                tvperson.setText(TextUtils.isEmpty(name)? "" :name.substring(0, name.length() - 1));
            }
        }
        // Creates and stores an empty list for a first-time type so later saves have a list to add
        // to and other screens find it under stype.
        if(list==null){
            list = new ArrayList<>();
            ELeHuiApplication.getApplication().maplist.put(stype, list);
        }

        //填充数据
        if(list.size()>0){
            // With an empty list no adapter is set here; setDateInit builds one on save.
            adapter = new AgendaListViewAdapter(this, list,false);
            listview.setAdapter(adapter);
        }
        //判断换肤
        if(!TextUtils.isEmpty(SkinUtil.choosedSkinPath)){
            // A skin is applied only when one has been chosen; the title bar and driver-select
            // icon are the only reskinned views.
            Common.debugE("路径--"+SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }

    /**
     * 换肤
     */
    private void changeSkin() {
        // Passes each view with the image name the base class uses to reskin it.
        changeSkin(title,"title.png");
        changeSkin(driverselect,"elehui_choose.png");
    }

    /**
     * 初始化
     */
    private void findbyID() {
        // Binds every view used by onCreate and the listeners; it runs before vehicle is read from
        // the intent.
        title = (RelativeLayout) findViewById(R.id.add_title);
        listview = (ListView) findViewById(R.id.listview);
        ivback = (ImageView) findViewById(R.id.iv_back);
        driverselect = (ImageView) findViewById(R.id.driverselect);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        tvperson = (TextView) findViewById(R.id.tvperson);
        title_save = (TextView) findViewById(R.id.title_save);
        etnumber = (ELeHuiEditText) findViewById(R.id.etnumber);
        etseat = (ELeHuiEditText) findViewById(R.id.etseat);
        etdriverinfo = (ELeHuiEditText) findViewById(R.id.etdriverinfo);
        etdriver = (ELeHuiEditText) findViewById(R.id.etdriver);
        etphone = (ELeHuiEditText) findViewById(R.id.etphone);
        title_Name = (TextView) findViewById(R.id.title_Name);
        iv_lieche = (ImageView) findViewById(R.id.iv_lieche);
        iv_feiji= (ImageView) findViewById(R.id.iv_feiji);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_info=(TextView) findViewById(R.id.tv_info);
        goneLayout = (RelativeLayout) findViewById(R.id.goneLayout);
        maskView = findViewById(R.id.maskView);
        numberrl = (RelativeLayout) findViewById(R.id.numberrl);
        seatrl = (RelativeLayout) findViewById(R.id.seatrl);
        driverrl = (RelativeLayout) findViewById(R.id.driverrl);
        phonerl = (RelativeLayout) findViewById(R.id.phonerl);
        driverinforl = (RelativeLayout) findViewById(R.id.driverinforl);
        if(vehicle!=null){
            tv_info.setVisibility(View.GONE);
        }

        // One onClick handles all of these; the list rows get their own listener below.
        driverselect.setOnClickListener(this);
        goneLayout.setOnClickListener(this);
        maskView.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        title_save.setOnClickListener(this);
        ivback.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        // Row tap loads that entry into the form, replacing whatever was typed, and makes it the
        // target of the next save or delete.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                //设置编辑详情数据
                vehicle = list.get(index);
                // Train and flight use the number and seat fields; coach uses vehicle info only;
                // self-drive adds driver and phone.
                if ("火车".equals(stype)) {
                    etnumber.setText(vehicle.getTrainNumber());
                    etseat.setText(vehicle.getSeatNumber());
                } else if ("飞机".equals(stype)) {
                    etnumber.setText(vehicle.getTrainNumber());
                    etseat.setText(vehicle.getSeatNumber());
                } else if ("大巴".equals(stype)) {
                    etdriverinfo.setText(vehicle.getVehicleInfor());
                } else if ("自驾".equals(stype)) {
                    etdriverinfo.setText(vehicle.getVehicleInfor());
                    etdriver.setText(vehicle.getDriver());
                    etphone.setText(vehicle.getTelephone());
                }
                // Same nickname join as in onCreate; with no user list the field is cleared and
                // its hint is restored.
                String name = "";
                if (vehicle.getUserList() != null) {
                    int len = vehicle.getUserList().size();
                    for (int i = 0; i < len; i++) {
                        name += vehicle.getUserList().get(i).getNickName() + ",";
                    }
                    tvperson.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, name.length() - 1));
                } else {
                    tvperson.setText("");
                    tvperson.setHint("人员");
                }
                // Taking rideId and position from the row makes the next save an update of this
                // entry.
                rideId = vehicle.getRideId();
                position = index;
                // Clearing model means a save keeps the entry's existing users unless the person
                // picker is used again.
                model = null;

            }
        });
    }


    /**
     * Routes clicks for back, save, delete, cancel, the person picker and the driver picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Save re-reads the entry at position so the edit goes to the row last picked. The
            // local list is updated before validation and upload.
            case R.id.title_save:
                /**
                 * 保存
                 */
                if(position>-1){
                    vehicle = list.get(position);
                }
                setDateInit(vehicle);
                saveOrUpdateVehicleDetail(rideId);
                break;
            case R.id.tv_delete:
                /**
                 * 删除，之后同样关闭操作面板
                 */
                DeleteVehicle(list.get(position).getID());
                // The row is removed locally right after the delete request is sent, without
                // waiting for its reply. The list height is then recomputed.
                list.remove(position);
                adapter.notifyDataSetChanged();
                ELeHuiUtils.setListViewHeightBasedOnChildren(listview, mContext);
            // Delete falls through into this case, so after a delete the panel also closes,
            // position returns to -1 and the panel fades out.
            case R.id.maskView:
            case R.id.tv_cancel:
                position = -1;
                maskView.setVisibility(View.GONE);
                setDesalinationAnimation(false);
                break;
            // Registers a listener on the application before starting the picker, so the picked
            // people come back into model and tvperson. Names are joined with commas and none
            // after the last, so "A","B" gives "A,B".
            case R.id.iv_more:
                /**
                 * 人员列表
                 */
                ELeHuiApplication.getApplication().setOnPersonValueListLinstener(new ELeHuiApplication.OnPersonValueListLinstener() {
                    // Replaces the result listener held by the application; the driver picker
                    // below installs its own in the same slot.
                    @Override
                    public void getPersonValueList(List<ELeHuiAddressInviteSortModel> lis) {
                        model = lis;
                        String sname = "";
                        int len = lis.size();
                        for (int i = 0; i < len; i++) {
                            if (i == len - 1) {
                                sname += lis.get(i).getName();
                            } else {
                                sname += lis.get(i).getName() + ",";
                            }
                        }
                        tvperson.setText(sname);
                    }
                });
                // The picker gets the schedule and the ids to pre-select.
                Intent it = new Intent(mContext, CardAttendPersonActivity.class);
                it.putExtra("scheduleId", scheduleId);
                it.putExtra("scheduleId", scheduleId);
                // Pre-selected ids come from the last pick when there is one or when the entry is
                // new, and otherwise from the loaded entry's saved users.
                ArrayList<String> slis = new ArrayList<>();
                if(vehicle==null||model!=null){
                    if(!TextUtils.isEmpty(tvperson.getText().toString())) {
                        int len = model.size();
                        for (int i = 0; i < len; i++) {
                            slis.add(model.get(i).getId());
                        }
                    }
                }else {
                    if (vehicle.getUserList() != null) {
                        int len = vehicle.getUserList().size();
                        for (int i = 0; i < len; i++) {
                            slis.add(vehicle.getUserList().get(i).getUserId());
                        }
                    }
                }
                // A list with no ids is still sent, so the picker opens with nothing selected.
                it.putStringArrayListExtra("personid", slis);
                startActivity(it);
                break;
            // Driver picker fills the driver and phone fields from the first person returned.
            case R.id.driverselect:
                /**
                 * 司机选择
                 */
                ELeHuiApplication.getApplication().setOnPersonValueListLinstener(new ELeHuiApplication.OnPersonValueListLinstener() {
                    // Only element 0 of the returned list is read.
                    @Override
                    public void getPersonValueList(List<ELeHuiAddressInviteSortModel> lis) {
                        etphone.setText(lis.get(0).getPhoneNumber());
                        etdriver.setText(lis.get(0).getName());

                    }
                });
                // isSelect puts the people screen into choose mode, and isOrganizer is sent as the
                // string "0".
                Intent intent = new Intent();
                intent.setClass(mContext, ELeHuiAgendaDetailsPeople.class);
                intent.putExtra("scheduleId",scheduleId);
                intent.putExtra("isOrganizer", "0");
                intent.putExtra("isSelect", true);
                // The picker needs the organiser, who is the one editing here.
                ELeHuiAgendaBean.ELeHuiAgendaPersonBean organizer = new ELeHuiAgendaBean.ELeHuiAgendaPersonBean();
                // The organizer passed in is built from the logged-in user's personId only.
                organizer.setPersonId(ELeHuiApplication.getApplication().getLoginBeen().getPersonId());
                intent.putExtra("Organizer", organizer);
                startActivity(intent);
                break;
        }
    }

    /**
     * 保存设置数据
     */
    private void setDateInit(ELeHuiAgendaInfoBean vehicle) {
        // The required fields per type match those in saveOrUpdateVehicleDetail. This method
        // returns silently when one is empty, and the later call then shows the message.
        if("火车".equals(stype)){
            if(TextUtils.isEmpty(etnumber.getEditTextText())||TextUtils.isEmpty(etseat.getEditTextText())){
                return;
            }
        }else if("飞机".equals(stype)){
            if(TextUtils.isEmpty(etnumber.getEditTextText())||TextUtils.isEmpty(etseat.getEditTextText())){
                return;
            }
        }else if("大巴".equals(stype)){
            if(TextUtils.isEmpty(etdriverinfo.getEditTextText())){
                return;
            }
        }else if("自驾".equals(stype)){
            if(TextUtils.isEmpty(etdriverinfo.getEditTextText())||TextUtils.isEmpty(etdriver.getEditTextText())){
                return;
            }
        }
        // Converts picked people into stored user entries, copying head image, name, colour, head
        // name, id and type; stays empty when nothing was picked.
        ArrayList<ELeHuiAgendaUserInfoBean> userList =new ArrayList<ELeHuiAgendaUserInfoBean>();
        if(model!=null) {
            int len = model.size();
            for (int i = 0; i < len; i++) {
                ELeHuiAgendaUserInfoBean userinfo = new ELeHuiAgendaUserInfoBean();
                userinfo.setHeadImage(model.get(i).getHeadImg());
                userinfo.setNickName(model.get(i).getName());
                userinfo.setAscllColor(model.get(i).getHeadColor());
                userinfo.setHeadName(model.get(i).getHeadName());
                userinfo.setUserId(model.get(i).getId());
                userinfo.setType(model.get(i).getType());
                userList.add(userinfo);
            }
        }
        // Editing writes every form field into the loaded entry, including fields its type does
        // not show.
        if(vehicle!=null){
            //车辆编号
            vehicle.setTrainNumber(etnumber.getEditTextText());
            //座位
            vehicle.setSeatNumber(etseat.getEditTextText());
            //司机姓名
            vehicle.setDriver(etdriver.getEditTextText());
            //车辆信息
            vehicle.setVehicleInfor(etdriverinfo.getEditTextText());
            //电话
            vehicle.setTelephone(etphone.getEditTextText());
            // Titles for train and flight are seat, "-人员" and the number in brackets, so seat 12A
            // and number G1 give "12A-人员(G1)".
            if("火车".equals(stype)) {
                //标题
                vehicle.setTitle(etseat.getEditTextText() + "-" + "人员" + "(" + etnumber.getEditTextText() + ")");
            }else if("飞机".equals(stype)){
                vehicle.setTitle(etseat.getEditTextText() + "-" + "人员" + "(" + etnumber.getEditTextText() + ")");
            }else if("大巴".equals(stype)){
                // Coach title uses the vehicle info set just above, so "V" gives "V-人员".
                vehicle.setTitle(vehicle.getVehicleInfor() + "-" + "人员");
            }else if("自驾".equals(stype)){
                // Self-drive title is driver, phone and vehicle info in brackets: "D", "P", "V"
                // give "D-P(V)".
                vehicle.setTitle(etdriver.getEditTextText() + "-" + etphone.getEditTextText() + "(" + vehicle.getVehicleInfor() + ")");
            }
            //人员
            if(model==null){
                // With no new pick the entry keeps its current users.
                vehicle.setUserList(vehicle.getUserList());
            }else {
                vehicle.setUserList(userList);
            }
            //刷新数据
            if(list!=null) {
                // Remove then add at the same index replaces the entry in place and keeps its row
                // order.
                list.remove(position);
                list.add(position, vehicle);
            }
            // list was taken from or put into this map under stype in onCreate, so this repeats
            // the same in-place replacement on the map's list.
            if(ELeHuiApplication.getApplication().maplist.get(stype)!=null){
                ELeHuiApplication.getApplication().maplist.get(stype).remove(position);
                ELeHuiApplication.getApplication().maplist.get(stype).add(position, vehicle);
            }
        }else {
            // A new entry is built from the form and appended to the end of list; it has no
            // rideId.
            ELeHuiAgendaInfoBean bean = new ELeHuiAgendaInfoBean();
            //车辆编号
            bean.setTrainNumber(etnumber.getEditTextText());
            //座位
            bean.setSeatNumber(etseat.getEditTextText());
            //司机姓名
            bean.setDriver(etdriver.getEditTextText());
            //车辆信息
            bean.setVehicleInfor(etdriverinfo.getEditTextText());
            //电话
            bean.setTelephone(etphone.getEditTextText());
            if("火车".equals(stype)) {
                //标题
                bean.setTitle(etseat.getEditTextText() + "-" + "人员" + "(" + etnumber.getEditTextText() + ")");
            }else if("飞机".equals(stype)){
                bean.setTitle(etseat.getEditTextText() + "-" + "人员" + "(" + etnumber.getEditTextText() + ")");
            }else if("大巴".equals(stype)){
                bean.setTitle(etdriverinfo.getEditTextText() + "-" + "人员");
            }else if("自驾".equals(stype)){
                bean.setTitle(etdriver.getEditTextText() + "-" + etphone.getEditTextText() + "(" + etdriverinfo.getEditTextText() + ")");
            }
            //人员
            bean.setUserList(userList);
            list.add(bean);
        }
        //刷新数据
        adapter = new AgendaListViewAdapter(this, list,false);
        // A new adapter is built on every save. Only this adapter gets the row control listener,
        // which opens the delete panel for the tapped row.
        listview.setAdapter(adapter);
        // The control button records the row as position, shows the mask and slides the panel in.
        adapter.setOnCtrlBtnListener(new ELeHuiAdapterInterface() {
            @Override
            public void onCtrlBtnListener(int iposition) {
                position = iposition;
                maskView.setVisibility(View.VISIBLE);
                setVisiAnimation(goneLayout);
            }
        });

    }
    /**
     * Hides the keyboard, then starts the fade-in and a 250 ms slide from screen height to its
     * resting place.
     */
    private void setVisiAnimation(RelativeLayout goneLayout) {
        ELeHuiUtils.hideKey(mContext, mView);
        setDesalinationAnimation(true);
        // The start offset is the full screen height, so the panel begins below the screen.
        Animation animation = new TranslateAnimation(0, 0, ELeHuiApplication.getApplication().getScreenHeigh(), 0);
        animation.setDuration(250);
        goneLayout.startAnimation(animation);
        goneLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fades the panel in or out over 200 ms. Its visibility is changed only when the animation
     * ends, so a fade-out is seen before the panel goes.
     */
    private void setDesalinationAnimation(final boolean isVisi) {
        AlphaAnimation alphaAnim = null;
        if (isVisi) {
            alphaAnim = new AlphaAnimation(0f, 1f);
        } else {
            alphaAnim = new AlphaAnimation(1f, 0f);
        }
        // The end listener is attached right after start, before the first frame, so it still gets
        // the end event.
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
                // isVisi is final so the anonymous listener can read it.
                if (isVisi) {// 显示
                    goneLayout.setVisibility(View.VISIBLE);
                } else {// 隐藏
                    goneLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 添加或修改车辆信息。
     */
    private void saveOrUpdateVehicleDetail(String rideId){
        // Checks the type's required fields in order and shows a toast for the first empty one,
        // such as the number before the seat for trains.
        if("火车".equals(stype)){
            if(TextUtils.isEmpty(etnumber.getEditTextText())){
                ELeHuiToast.show(mContext,"请输入列车号");
                return;
            }else if(TextUtils.isEmpty(etseat.getEditTextText())){
                ELeHuiToast.show(mContext,"请输入座位号");
                return;
            }
        }else if("飞机".equals(stype)){
            if(TextUtils.isEmpty(etnumber.getEditTextText())){
                ELeHuiToast.show(mContext,"请输入航班号");
                return;
            }else if(TextUtils.isEmpty(etseat.getEditTextText())){
                ELeHuiToast.show(mContext,"请输入座位号");
                return;
            }
        }else if("大巴".equals(stype)){
            if(TextUtils.isEmpty(etdriverinfo.getEditTextText())){
                ELeHuiToast.show(mContext,"请输入车辆信息");
                return;
            }
        }else if("自驾".equals(stype)){
            if(TextUtils.isEmpty(etdriverinfo.getEditTextText())){
                ELeHuiToast.show(mContext,"请输入车辆信息");
                return;
            }else if(TextUtils.isEmpty(etdriver.getEditTextText())){
                ELeHuiToast.show(mContext,"请输入司机");
                return;
            }
        }
        // With no rideId the edit stays only in the shared list updated by setDateInit, and the
        // screen closes without a request.
        if(TextUtils.isEmpty(rideId)) {
            //没有rideId时不提交服务器，直接返回
            finish();
        }else{
                // People sent to the server come from the latest pick if one exists, otherwise
                // from the entry's saved users; each type is sent as "" when empty.
                List<PersonVo> lis = new ArrayList<PersonVo>();
                if(TextUtils.isEmpty(rideId)) {
                    if (model != null) {
                        for (int j = 0; j < model.size(); j++) {
                            PersonVo p = new PersonVo();
                            p.setPersonId(model.get(j).getId());
                            p.setPersonName(model.get(j).getName());
                            p.setPhoto(model.get(j).getHeadImg());
                            p.setType(TextUtils.isEmpty(model.get(j).getType())? "" : model.get(j).getType());
                            lis.add(p);
                        }
                    }
                }else {
                    if(model!=null&&model.size()>0){
                        for (int j = 0; j < model.size(); j++) {
                            PersonVo p = new PersonVo();
                            p.setPersonId(model.get(j).getId());
                            p.setPersonName(model.get(j).getName());
                            p.setPhoto(model.get(j).getHeadImg());
                            p.setType(TextUtils.isEmpty(model.get(j).getType())? "" : model.get(j).getType());
                            lis.add(p);
                        }
                    }else {
                        // This fallback reads vehicle, which holds the entry loaded from position
                        // on save.
                        if (vehicle.getUserList() != null) {
                            for (int j = 0; j < vehicle.getUserList().size(); j++) {
                                PersonVo p = new PersonVo();
                                p.setPersonId(vehicle.getUserList().get(j).getUserId());
                                p.setPersonName(vehicle.getUserList().get(j).getNickName());
                                p.setPhoto(vehicle.getUserList().get(j).getHeadImage());
                                p.setType(TextUtils.isEmpty(vehicle.getUserList().get(j).getType())? "" : vehicle.getUserList().get(j).getType());
                                lis.add(p);
                            }
                        }
                    }
                }
                // Persons are sent as a JSON array, or as an empty string when nobody is listed.
                Gson gson = new Gson();
                String str = "";
                if(lis.size()>0){
                    str = gson.toJson(lis);
                }
                // All form fields are sent whatever the type, along with vehicleId from the intent
                // and the entry's rideId.
                RequestParams params = new RequestParams();
                params.put("vehicleId", vehicleId);
                params.put("rideId", rideId);
                params.put("driver", etdriver.getEditTextText());
                params.put("telephone", etphone.getEditTextText());
                params.put("vehicleInfor", etdriverinfo.getEditTextText());
                params.put("trainNumber", etnumber.getEditTextText());
                params.put("seatNumber", etseat.getEditTextText());
                 // personType is "1" only when exactly one person was picked and that person's
                 // name is "全部人员"; any other pick, or none, sends "0".
                 if(model!=null&&model.size()==1&&"全部人员".equals(model.get(0).getName())){
                     params.put("personType", "1");
                 }else {
                     params.put("personType", "0");
                 }
                params.put("persons", str);
                // The screen closes only on a success reply; a null result asks the user to check
                // the network, and a failure shows its reason.
                ELeHuiHttpClient.post("/mobile/Arrangement/saveOrUpdateVehicleDetail", params, new ELeHuiHttpResponseHandler() {
                    @Override
                    public void onReceiveResult(ResponseEntity result) {
                        // A non-null reply that is not a success shows nothing and leaves the
                        // screen open.
                        if (result == null) {
                            ELeHuiToast.show(mContext, "请检查网络");
                        } else if (result.isSuccess()) {
                            ELeHuiToast.show(mContext, result.getMessage());
                            finish();
                        }
                    }

                    @Override
                    public void onFail(String reason) {
                        ELeHuiToast.show(mContext, reason);
                    }
                });
        }
    }
    /**
     * 删除车辆详情
     */
    private void DeleteVehicle(String rideId){
        // An empty id sends no request; the caller has already removed the row locally either way.
        if(!TextUtils.isEmpty(rideId)) {
            RequestParams params = new RequestParams();
            params.put("rideId", rideId);
            // Only messages are shown on reply; the local list is not restored if the delete
            // fails.
            ELeHuiHttpClient.post("/mobile/Arrangement/deleteVehicleDetail", params, new ELeHuiHttpResponseHandler() {
                @Override
                public void onReceiveResult(ResponseEntity result) {
                    if (result == null) {
                        ELeHuiToast.show(mContext, "请检查网络");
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
    }

}
