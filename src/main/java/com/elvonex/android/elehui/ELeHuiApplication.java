/*
 * Holds process-wide state for the app: the login record, screen size, cached lookup lists, the
 * attendee and organization selections, and listener callbacks that screens register under string
 * keys and later look up. onCreate sets the static instance, the cache and the shared preferences,
 * so static helpers such as saveShare and getApplication work only after it has run. Activities
 * add themselves to two lists, and the finishing methods walk those lists to close screens. exit
 * closes the tracked activities and then ends the process.
 */
package com.elvonex.android.elehui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.baidu.mapapi.SDKInitializer;
import com.elvonex.android.elehui.addresslist.ELeHuiAddressListFragment1;
import com.elvonex.android.elehui.addresslist.been.ELeHuiAddressListDepartMentBeen;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiCheckPersonAdapter;
import com.elvonex.android.elehui.agenda.been.ELeHuiCheckPersonBean;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressInviteSortModel;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaDiningTableBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaInfoBean;
import com.elvonex.android.elehui.bean.agenda.OrganizationVO;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.bean.login.DepartmentTypeBean;
import com.elvonex.android.elehui.bean.login.IndustryTypeBean;
import com.elvonex.android.elehui.bean.login.OrganizationTypeBean;
import com.elvonex.android.elehui.bean.login.ScheduleTypeBean;
import com.elvonex.android.elehui.bean.login.VehicleTypeBean;
import com.elvonex.android.elehui.login.ELeHuiLoginActivity;
import com.elvonex.android.elehui.login.been.LoginBeen;
import com.elvonex.android.elehui.util.ELeHuiCacheUtils;
import com.elvonex.android.elehui.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ELeHuiApplication extends Application {

    /**
     * Set in onCreate; getApplication returns it, and the static helpers reach instance state
     * through it.
     */
    static ELeHuiApplication application;
    // 用于保存实例化的类的缓存
    private Map<String, Object> saveInstance = new HashMap<>();
    private ELeHuiCacheUtils mCache;
    private static SharedPreferences shared;
    // 当前父节点下的子项总数
    private int count = 0;
    private int screenWidth,screenHeigh;
    private String FatherId = "";

    /**
     * Static, so every user of the class shares it; setListOrgBeen swaps in a whole new list
     * rather than changing this one.
     */
    public static List<ELeHuiAddressListDepartMentBeen> listOrgBeen = new ArrayList<>();

    /**
     * Static and shared the same way as listOrgBeen; it stays null until setScheduleId is called.
     */
    public static String scheduleId;

    public static String getScheduleId() {
        return scheduleId;
    }

    public static void setScheduleId(String id) {
        ELeHuiApplication.scheduleId = id;
    }


    private List<PersonVo> checkListPersonVo = new ArrayList<PersonVo>();// 当前记录选择的参会人员

    private List<OrganizationVO> checkListOrganizationVO = new ArrayList<OrganizationVO>();//当前选择的组织架构

    private List<OrganizationVO> checkedOrganizationVO = new ArrayList<OrganizationVO>();//已经选择的组织架构

    private List<OrganizationVO> checkedOrganList = new ArrayList<OrganizationVO>();

    private List<ELeHuiCheckPersonBean> checkBean = new ArrayList<ELeHuiCheckPersonBean>();// 保存用户选择的人



    public OnButtonForwardListener onClickListener;
    public OnImageViewForwardListener onivClickListener;
    public OnTextViewForwardListener ontvClickListener;

    /**
     * setForwardBtnOnClickListener(String, ...) and setIVForwardBtnOnClickListener(String, ...)
     * both write here, so a key used by both keeps whichever listener was registered last.
     */
    private Map<String, OnButtonForwardListener> onRefreshDataMaps = new HashMap<>();
    private Map<String, OnTextViewForwardListener> ontvRefreshDataMaps = new HashMap<>();

    private Map<String, OnRefreshDatas> onRefreshDataMapCheck = new HashMap<>();

    private HorizontalListView checkPeopleListView;// 选择参会人员的View
    private ELeHuiCheckPersonAdapter adapter;

    private LoginBeen mLoginBeen = new LoginBeen();

    public List<ELeHuiAgendaInfoBean> list;

    public Map<String,List<ELeHuiAgendaInfoBean>> maplist = new HashMap<>();

    public Map<String,List<ELeHuiAgendaDiningTableBean>> maplistdining = new HashMap<>();

    private List<DepartmentTypeBean> mDepartmentType;
    private List<IndustryTypeBean> mIndustryType;
    private List<OrganizationTypeBean> mOrganizationType;
    private List<ScheduleTypeBean> mScheduleType;
    private List<VehicleTypeBean> mVehicleType;
    /**
     * Stack of department screens in the order they were added, so index 0 is the oldest; both
     * removeDepartemntsActivity methods rely on that order.
     */
    private List<Activity> listdepartments = new LinkedList<Activity>();
    /**
     * Each activity built on the base activity adds itself here in onCreate; exit, removeActivity
     * and removeOtherActivity walk this list.
     */
    private List<Activity> mList = new LinkedList<Activity>();

    /**
     * Static handler slot; getHandler returns null until setHandler has been called, and each
     * later call replaces it.
     */
    public static Handler mhandler = null;
    public static void setHandler(Handler handlername){
        mhandler = handlername;
    }

    public static Handler getHandler(){
        return mhandler;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onCreate() {
        super.onCreate();

        // The map SDK is initialized with the application context first, before the instance and
        // preferences are set up.
        SDKInitializer.initialize(this);

        // saveShare and getShare need these three assignments to have run, because shared stays
        // null until then.
        application = this;
        mCache = ELeHuiCacheUtils.get(this);
        shared = this.getSharedPreferences("ELeHuiShared", Context.MODE_PRIVATE);
    }
    public final static ELeHuiApplication getApplication() {
        return application;
    }

    public static List<ELeHuiAddressListDepartMentBeen> getListOrgBeen() {
        return listOrgBeen;
    }

    public static void setListOrgBeen(List<ELeHuiAddressListDepartMentBeen> listOrgBeen) {
        ELeHuiApplication.listOrgBeen = listOrgBeen;
    }
    public String getSessionID() {
        // Reads through the static instance rather than this and returns the session id held by
        // the current LoginBeen.
        return getApplication().getLoginBeen().getSessionId();
    }
    public LoginBeen getLoginBeen() {
        return mLoginBeen;
    }
    public void setLoginBeen(LoginBeen mLoginBeen) {
        this.mLoginBeen = mLoginBeen;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeigh() {
        return screenHeigh;
    }

    public void setScreenHeigh(int screenHeigh) {
        this.screenHeigh = screenHeigh;
    }

    public String getFatherId() {
        return FatherId;
    }

    public void setFatherId(String fatherId) {
        FatherId = fatherId;
    }

    public List<PersonVo> getCheckListPersonVo() {
        return checkListPersonVo;
    }

    public List<ELeHuiCheckPersonBean> getCheckBean() {
        return checkBean;
    }

    public void setCheckBean(List<ELeHuiCheckPersonBean> checkBean) {
        this.checkBean = checkBean;
    }



    /**
     * These setters replace the list reference, so a list returned earlier by a getter no longer
     * follows the current selection; clearAllAttendList empties the lists in place instead.
     */
    public void setCheckListPersonVo(List<PersonVo> checkListPersonVo) {
        this.checkListPersonVo = checkListPersonVo;
    }
    /**
     * Appends to the current list with no duplicate check, so adding the same person twice keeps
     * both entries.
     */
    public void setCheckListPersonVoAdd(List<PersonVo> checkListPersonVo) {
        this.checkListPersonVo.addAll(checkListPersonVo);
    }

    public List<OrganizationVO> getCheckListOrganizationVO() {
        return checkListOrganizationVO;
    }

    public void setCheckListOrganizationVO(List<OrganizationVO> checkListOrganizationVO) {
        this.checkListOrganizationVO = checkListOrganizationVO;
    }

    public List<OrganizationVO> getCheckedOrganizationVO() {
        return checkedOrganizationVO;
    }

    public void setCheckedOrganizationVO(List<OrganizationVO> checkedOrganizationVO) {
        this.checkedOrganizationVO = checkedOrganizationVO;
    }

    public List<OrganizationVO> getCheckedOrganList() {
        return checkedOrganList;
    }

    public void setCheckedOrganList(List<OrganizationVO> checkedOrganList) {
        this.checkedOrganList = checkedOrganList;
    }

    /**
     * Sets the pair that isSelectAll reads; call it for the parent on screen before asking
     * isSelectAll.
     */
    public void setFatherCount(int count,String fatherId) {
        this.count = count;
        this.FatherId = fatherId;
    }

    public static void saveShare(String key, String value) {
        // commit writes synchronously and blocks until the value is stored.
        shared.edit().putString(key, value).commit();
    }

    public String getShare(String key) {
        // A missing key comes back as the empty string, not null.
        return shared.getString(key, "");
    }

    public SharedPreferences getSharedPreference() {
        return shared;
    }

    public ELeHuiCacheUtils getcacheUtils() {
        return mCache;
    }

    public static void setApplication(ELeHuiApplication application) {
        ELeHuiApplication.application = application;
    }

    // 获取缓存的实例
    public Object getInstance(String obj_class) {
        return saveInstance.get(obj_class);
    }

    /**
     * Returns the instance stored by onCreate; a new object is built only when none has been
     * stored yet.
     */
    public static synchronized ELeHuiApplication getInstance() {
        if (application == null) {
            application = new ELeHuiApplication();
        }
        return application;
    }

    public void addDepartmentsActivity(Activity activity) {
        listdepartments.add(activity);
    }

    /**
     * Finishes and drops entries from the top of the stack until mCount + 1 remain. For example,
     * with 5 entries and mCount 1 the loop runs for i = 4, 3 and 2, closing the three newest and
     * keeping indices 0 and 1. When the size is at most mCount + 1, nothing happens.
     */
    public void removeDepartemntsActivity(int mCount) {
        if (listdepartments != null) {
            if (mCount == 0 && listdepartments.size() == 1) {

            } else {
                // i only counts the passes; each pass finishes and removes the current last
                // element, so the list shrinks from the end.
                for (int i = listdepartments.size() - 1; i > mCount; i--) {
                    listdepartments.get(listdepartments.size() - 1).finish();
                    listdepartments.remove(listdepartments.size() - 1);
                }
            }
        }
    }

    public void removeDepartemntsActivity() {
        if (listdepartments != null) {
            // Runs once per entry, each time finishing and removing index 0, so the oldest screen
            // closes first and the list ends empty.
            for (int i = listdepartments.size(); i > 0; i--) {
                listdepartments.get(0).finish();
                listdepartments.remove(0);
            }
        }
    }
    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    /**
     * Matches by identity and finishes only the first match; the list itself is not changed.
     */
    public void removeActivity(Activity activity) {
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i) == activity) {
                    mList.get(i).finish();
                    break;
                }
            }
        }
    }

    /**
     * Finishes every tracked activity that is not the given one, compared by identity; mList keeps
     * all its entries.
     */
    public void removeOtherActivity(Activity activity) {
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i) != activity)
                    mList.get(i).finish();
            }
        }
    }

    /**
     * Clears the fragment's static context, then starts the login screen with the extra "remove"
     * set to true. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application
     * context, not from an activity.
     */
    public void exitToLogin(Context context) {
        ELeHuiAddressListFragment1.mContext = null;
        Intent intentLogin = new Intent(this,ELeHuiLoginActivity.class);
        intentLogin.putExtra("remove", true);
        intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentLogin);
    }

    /**
     * Null entries are skipped. The finally block calls System.exit(0) whether or not a finish
     * throws, so the process always ends.
     */
    public void exit() {
        try {
            for (Activity activity : mList) {
                if(activity != null){
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }
    }

    public void saveInstance(String obj_class, Object obj) {
        saveInstance.put(obj_class, obj);
    }

    public void removeInstance(String obj_class) {
        saveInstance.remove(obj_class);
    }

    /**
     * 按钮点击监听器
     */
    public interface OnButtonForwardListener {
        public void onClickListener();
    }

    /**
     * TextView点击监听器
     */
    public interface OnTextViewForwardListener {
        public void onClickListener();
    }

/**
         * 设置ImageView
         */
    public interface OnImageViewForwardListener {
        public void onClickListener();
    }

    /**
     * Keyed registration: a later call with the same MenuItem replaces the earlier listener, and
     * getOnRefreshDatas reads it back, returning null for a key that was never registered.
     */
    public void setForwardBtnOnClickListener(String MenuItem,OnButtonForwardListener onClickListener) {
        onRefreshDataMaps.put(MenuItem,onClickListener);
    }

    public void setOnTextViewForwardListener(String MenuItem,OnTextViewForwardListener onClickListener) {
        ontvRefreshDataMaps.put(MenuItem,onClickListener);
    }

    public void setIVForwardBtnOnClickListener(String MenuItem,OnButtonForwardListener onClickListener) {
        onRefreshDataMaps.put(MenuItem,onClickListener);
    }


    public OnButtonForwardListener getOnRefreshDatas(String menuItem) {
        return onRefreshDataMaps.get(menuItem);
    }

    /**
     * This overload takes no key and stores a single listener in the public field, separate from
     * the keyed map.
     */
    public void setForwardBtnOnClickListener(OnButtonForwardListener onClickListener){

        this.onClickListener = onClickListener;
    }
    public OnTextViewForwardListener gettvOnRefreshDatas(String menuItem) {
        return ontvRefreshDataMaps.get(menuItem);
    }

    public void setOnTextViewForwardListenerr(OnTextViewForwardListener onClickListener){
        this.ontvClickListener = onClickListener;
    }

    public void setIVForwardBtnOnClickListener(OnImageViewForwardListener onClickListener){
        this.onivClickListener = onClickListener;
    }
    /**
     * Clears the lists in place, so references handed out earlier by the getters see them empty
     * too.
     */
    public void clearAllAttendList(){
        if(checkListPersonVo!= null){
            checkListPersonVo.clear();
        }
        if(checkListOrganizationVO != null){
            checkListOrganizationVO.clear();
        }
        if(checkedOrganizationVO != null){
            checkedOrganizationVO.clear();
        }
        if(checkedOrganList != null){
            checkedOrganList.clear();
        }
        if(checkBean != null){
            checkBean.clear();
        }
    }
    /**
     * Counts the entries whose fatherId equals FatherId and that are checked. It returns true only
     * when that count equals the stored count and the stored count is not zero. For example, after
     * setFatherCount(3, "A"), three checked children of "A" give true and two give false; with a
     * stored count of 0 the result is always false. Entries with a null fatherId are skipped.
     */
    public boolean isSelectAll(List<OrganizationVO> list) {

        // This local count shadows the field, so the field is read as this.count below.
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFatherId()!= null && list.get(i).getFatherId().equals(FatherId) && list.get(i).isCheck()) {
                count++;
            }
        }
        if (this.count != 0 && count == this.count) {
            return true;
        }
        return false;
    }


    /**
     * 刷新数据监听器
     */
    public interface OnRefreshDatas {
        public void onRefreshDatas();
    }

    /**
     * 按 fragment 注册刷新监听器
     */
    public void setOnRefreshData(String fragment, OnRefreshDatas linstener) {
        onRefreshDataMapCheck.put(fragment,linstener);
    }

    public OnRefreshDatas getOnRefreshData(String fragment) {
        return onRefreshDataMapCheck.get(fragment);
    }

    /**
     * Single public callback slot: setOnPersonValueListLinstener replaces the old listener, and
     * callers read the field directly.
     */
    public OnPersonValueListLinstener personvaluelist;

    public interface OnPersonValueListLinstener{
        void getPersonValueList(List<ELeHuiAddressInviteSortModel> li);
    }

    public void setOnPersonValueListLinstener(OnPersonValueListLinstener li){
        this.personvaluelist = li;
    }//获取人员列表

    public getPersonInfoListener personlistener;

    public interface getPersonInfoListener{
        void getValueListener(String id,String userId);
    }

    public void setPersonInfoListener(getPersonInfoListener li){
        this.personlistener = li;
    }//人员详细信息列表

    public List<DepartmentTypeBean> getDepartmentType() {
        return mDepartmentType;
    }

    public void setDepartmentType(List<DepartmentTypeBean> mDepartmentType) {
        this.mDepartmentType = mDepartmentType;
    }

    public List<IndustryTypeBean> getIndustryType() {
        return mIndustryType;
    }

    public void setIndustryType(List<IndustryTypeBean> mIndustryType) {
        this.mIndustryType = mIndustryType;
    }

    public List<OrganizationTypeBean> getOrganizationType() {
        return mOrganizationType;
    }

    public void setOrganizationType(List<OrganizationTypeBean> mOrganizationType) {
        this.mOrganizationType = mOrganizationType;
    }

    public List<ScheduleTypeBean> getScheduleType() {
        return mScheduleType;
    }

    public void setScheduleType(List<ScheduleTypeBean> mScheduleType) {
        this.mScheduleType = mScheduleType;
    }

    public List<VehicleTypeBean> getVehicleType() {
        return mVehicleType;
    }

    public void setVehicleType(List<VehicleTypeBean> mVehicleType) {
        this.mVehicleType = mVehicleType;
    }

    public HorizontalListView getCheckPeopleListView() {
        return checkPeopleListView;
    }

    public void setCheckPeopleListView(HorizontalListView checkPeopleListView) {
        this.checkPeopleListView = checkPeopleListView;
    }

    public ELeHuiCheckPersonAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ELeHuiCheckPersonAdapter adapter) {
        this.adapter = adapter;
    }

    public OnPersonSetAdminLinstener personadamin;

    public interface OnPersonSetAdminLinstener{
        void getPersonValueList(String id);
    }

    public void setOnPersonSetAdminLinstener(OnPersonSetAdminLinstener mLinstener){
        this.personadamin = mLinstener;
    }
}
