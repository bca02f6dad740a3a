/*
 * Lets the user browse an organization's departments and members, one level at a time, to pick
 * participants. onCreateView asks the server for the logged-in user's organization. Each
 * successful response is stored in the cache as raw JSON under the requested id, parsed, and
 * passed to groupOrPerson, which chooses the group headers for the expandable tree. Opening a
 * department pushes an entry onto organizationList before the request, and a failed request pops
 * it again, so the list is the breadcrumb path shown in the horizontal title. Tapping an earlier
 * breadcrumb trims the list back to that entry and redraws it from the cached JSON, with no
 * request.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragment;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.adapter.ExpAdapter;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiCheckPersonOrganizationAdapter;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressOrgManagementModel;
import com.elvonex.android.elehui.bean.address.ELeHuiDepartmentModel;
import com.elvonex.android.elehui.bean.address.ELeHuiOrganizationModel;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.util.ELeHuiCacheUtils;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.HorizontalListView;
import com.elvonex.android.elehui.view.IphoneTreeView;
import com.elvonex.android.elehui.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加参与人——通讯录
 */
public class AgendaCreateAttendPeopleFragment extends ELeHuiBaseFragment {
    private View mView;
    private IphoneTreeView mIphoneTreeView;
    /**
     * topRl and titleBg are both hidden in initView and are not used again here.
     */
    private RelativeLayout topRl,titleBg;
    /**
     * Replaced by a new adapter each time a level with departments or members is drawn; the
     * refresh callback registered in initView notifies whichever one is current.
     */
    private ExpAdapter mExpAdapter;
    private Context mContext;
    /**
     * Kept at zero; nothing in this class reads or changes it.
     */
    private int onClickCount = 0;
    /**
     * Keyed by organization or department id, and holding the raw JSON of the last successful
     * response for that id, so breadcrumb taps can rebuild a level offline.
     */
    private ELeHuiCacheUtils cacheUtils;
    private PullToRefreshView checkPeoplePull;
    /**
     * Breadcrumb bar; it is only made visible for levels below the root.
     */
    private HorizontalListView organizationTitle;

    /**
     * Created lazily by the first call to either setData that has showTitle true; later calls only
     * notify it.
     */
    private ELeHuiCheckPersonOrganizationAdapter adapter;

    /**
     * Breadcrumb stack; index 0 is the root organization and the last entry is the level currently
     * shown or being loaded.
     */
    private List<ELeHuiAddressOrgManagementModel> organizationList;

    private String[][] children = {
            {"软件研发部", "管理层","项目实施部","打酱油部"},
            {"JohnDoe", "넙버나인", "景甜", "G-Dragon","邓紫棋","刘亦菲","하루하루","张三"},
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated before initView, which looks up every child view through mView.
        mView = inflater.inflate(R.layout.elehui_show_organization, container, false);
        mContext = getActivity();
        // Must be set before getOrganizationMsg, whose success handler writes to the cache.
        cacheUtils = ELeHuiCacheUtils.get(mContext);

        //機構數據的緩存
        organizationList = new ArrayList<>();
        initView();
        // The root level is requested with showTitle false, so no breadcrumb bar appears for it.
        getOrganizationMsg(ELeHuiApplication.getInstance().getLoginBeen().getOrganizationId(),false);
        return mView;
    }

    private void initView() {
        titleBg = (RelativeLayout)mView.findViewById(R.id.titleBg);
        organizationTitle = (HorizontalListView)mView.findViewById(R.id.organizationTitle);
        titleBg.setVisibility(View.GONE);
        //exp
        mIphoneTreeView = (IphoneTreeView)mView.findViewById(R.id.iphone_tree_view);
        topRl = (RelativeLayout)mView.findViewById(R.id.topRl);
        topRl.setVisibility(View.GONE);
        checkPeoplePull = (PullToRefreshView)mView.findViewById(R.id.checkPeoplePull);
        // Both the footer and the header are hidden, and the two listeners below only end the
        // refresh at once, so pulling never reloads data.
        checkPeoplePull.hideFooterView();
        checkPeoplePull.hideHeardView();
        checkPeoplePull.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                checkPeoplePull.onFooterRefreshComplete();
            }
        });
        checkPeoplePull.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                checkPeoplePull.onHeaderRefreshComplete();
            }
        });
        // Registers a callback under the key "peopleFragment" that redraws the current tree
        // adapter; the null check covers a callback that fires before any level with content has
        // been drawn.
        mApplication.setOnRefreshData("peopleFragment", new ELeHuiApplication.OnRefreshDatas() {
            @Override
            public void onRefreshDatas() {
                if (mExpAdapter!=null){
                    mExpAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 获取机构人员信息
     * @param organizationId 机构id
     */
    private void getOrganizationMsg(final String organizationId, final boolean showTitle){
        RequestParams params = new RequestParams();
        params.put("organizationId",organizationId);
        // The handler runs when the request ends; the root entry is added to organizationList only
        // on success.
        ELeHuiHttpClient.post("/mobile/Organization/findOrganization", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                // A null result is treated as a network problem.
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    System.err.println("==============人员："+"==="+result.getResponseObject());
                    // The raw JSON is cached under the requested id before parsing; breadcrumb
                    // clicks later read it back by the id stored in each list entry.
                    cacheUtils.put(organizationId, result.getResponseObject());
                    ELeHuiAddressOrgManagementModel model = JSON.parseObject(result.getResponseObject(),ELeHuiAddressOrgManagementModel.class);
                    organizationList.add(model);
                    groupOrPerson(organizationId, model,showTitle);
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
     * Unlike the root request, the caller has already pushed this department's entry onto
     * organizationList, so every failure path below removes the last entry to keep the breadcrumb
     * in step.
     */
    private void getDepartmentMsg(final String departmentid, String organizationID,final boolean showTitle){
        RequestParams params = new RequestParams();
        params.put("departmentId",departmentid);
        params.put("organizationId", organizationID);
        System.err.println("=========================departmentid======"+departmentid);
        System.err.println("=========================organizationID======"+organizationID);
        System.err.println("=========================showTitle======"+showTitle);
        ELeHuiHttpClient.post("/mobile/contacts/getDepartmentContacts", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    organizationList.remove(organizationList.size() - 1);
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    System.err.println("=========================result:======"+result.getResponseObject());
                    // On success the entry that was already pushed stays, and only the JSON is
                    // cached under the department id.
                    cacheUtils.put(departmentid, result.getResponseObject());
                    ELeHuiAddressOrgManagementModel model = JSON.parseObject(result.getResponseObject(),ELeHuiAddressOrgManagementModel.class);
                    groupOrPerson(departmentid, model,showTitle);
                } else {
                    organizationList.remove(organizationList.size() - 1);
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                }
            }

            @Override
            public void onFail(String reason) {
                organizationList.remove(organizationList.size() - 1);
                ELeHuiToast.show(mContext, reason);
            }
        });


    }
    /**
     * Picks the tree's group headers from which lists are non-empty. For example, 3 departments
     * and 0 persons gives {"机构"}, and 2 and 5 gives {"机构", "成员"}. If both are empty, only the
     * breadcrumb is updated and the tree is hidden.
     */
    private void groupOrPerson(String id, ELeHuiAddressOrgManagementModel model,boolean showTitle){
        if (model.getDepartments().size()==0&&model.getPersons().size()==0){
            setData(showTitle);
        }else if (model.getDepartments().size()!=0&&model.getPersons().size()==0){
            String[] groups= new String[]{"机构"};
            setData(id, groups, model,showTitle);
        }else if (model.getDepartments().size()==0&&model.getPersons().size()!=0){
            String[] groups= new String[]{"成员"};
            setData(id, groups, model,showTitle);
        }else if (model.getDepartments().size()!=0&&model.getPersons().size()!=0){
            String[] groups= new String[]{"机构", "成员"};
            setData(id, groups, model,showTitle);
        }
    }

    /**
     * Handles a level with no departments and no persons: the tree is hidden, and the breadcrumb
     * bar is shown or hidden by showTitle.
     */
    private void setData(boolean showTitle){
        mIphoneTreeView.setVisibility(View.GONE);
        if (showTitle){
            organizationTitle.setVisibility(View.VISIBLE);
            if (adapter == null){
                adapter = new ELeHuiCheckPersonOrganizationAdapter(mContext,organizationList);
                organizationTitle.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
            // The click listener is set again on every call; each time it replaces the previous
            // one.
            organizationTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    if (arg2 == organizationList.size() - 1) {


                    } else {
                        // The JSON is parsed before the list is trimmed, while the tapped entry is
                        // still at index arg2.
                        ELeHuiAddressOrgManagementModel model = JSON.parseObject(cacheUtils.getAsString(organizationList.get(arg2).getOrganization().getId()), ELeHuiAddressOrgManagementModel.class);
                        // Removes entries from the end down to arg2 + 1. With 4 entries and a tap
                        // on index 1, indexes 3 and 2 are removed, leaving 2.
                        for (int i = organizationList.size() - 1; i > arg2; i--) {
                            organizationList.remove(i);
                        }
                        // A tap on index 0 returns to the root, so showTitle is false and the
                        // breadcrumb bar is hidden there.
                        groupOrPerson(organizationList.get(arg2).getOrganization().getId(), model, arg2 == 0 ? false : true);
                    }
                }
            });
        }else {
            organizationTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Draws a level that has departments and/or members: it builds a fresh ExpAdapter over the
     * model, expands every group, and then updates the breadcrumb bar the same way the other
     * setData does.
     */
    private void setData(String id ,String[] groups,ELeHuiAddressOrgManagementModel model,boolean showTitle){
        for (int i = 0; i < groups.length; i++) {
            //模拟数据在获取数据后用不到
        }
        mIphoneTreeView.setVisibility(View.VISIBLE);
        //添加头部全员可以查看
        mIphoneTreeView.setHeaderView(LayoutInflater.from(mContext).inflate(R.layout.elehui_constact_head_view, mIphoneTreeView, false));
        //不显示分组指示图标
        mIphoneTreeView.setGroupIndicator(null);
        // id is passed so the adapter knows which organization or department this level belongs
        // to.
        mExpAdapter = new ExpAdapter(mContext, mIphoneTreeView, groups, model,id);
        mExpAdapter.setShowSelectBtn(true);
        // Tapping a department row opens the next level.
        mExpAdapter.setOrgainItemListener(new ExpAdapter.ItemOnClickListener() {
            @Override
            public void onOrgainziationListener(int childPosition) {
                // A placeholder model holding only the department's name and id is pushed first,
                // so the breadcrumb can show it and later look it up in the cache by that id.
                ELeHuiAddressOrgManagementModel modelNext = new ELeHuiAddressOrgManagementModel();
                ELeHuiOrganizationModel organization = new ELeHuiOrganizationModel();
                organization.setName(model.getDepartments().get(childPosition).getName());
                organization.setId(model.getDepartments().get(childPosition).getId());
                modelNext.setOrganization(organization);
                organizationList.add(modelNext);
                // Sub-levels always pass showTitle true, so the breadcrumb bar appears below the
                // root.
                getDepartmentMsg(model.getDepartments().get(childPosition).getId(), model.getDepartments().get(childPosition).getOrganizationId(),true);
            }
        });
        //设置适配器
        mIphoneTreeView.setAdapter(mExpAdapter);
        // The group count is read once, then each group is opened, so departments and members are
        // shown without a tap.
        for(int i = 0, length = mExpAdapter.getGroupCount(); i < length; i++) {
            mIphoneTreeView.expandGroup(i);
        }
        // Sets the tree's height from its expanded children; it runs after the expansion so the
        // measured height includes all rows.
        ELeHuiUtils.setListViewHeightBasedOnChildren(mIphoneTreeView, mContext);
        if (showTitle){
            organizationTitle.setVisibility(View.VISIBLE);
            if (adapter == null){
                adapter = new ELeHuiCheckPersonOrganizationAdapter(mContext,organizationList);
                organizationTitle.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
            // Same breadcrumb behavior as in the other setData: a tap on the last entry does
            // nothing, and a tap on an earlier one trims the list and redraws that level from the
            // cache.
            organizationTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    if (arg2 == organizationList.size() - 1) {


                    } else {
                        // The cached JSON is read by the id stored in the tapped entry's
                        // organization, which for department entries is the department id pushed
                        // by the row listener.
                        ELeHuiAddressOrgManagementModel model = JSON.parseObject(cacheUtils.getAsString(organizationList.get(arg2).getOrganization().getId()), ELeHuiAddressOrgManagementModel.class);
                        for (int i = organizationList.size() - 1; i > arg2; i--) {
                            organizationList.remove(i);
                        }
                        // Redraws the tapped level; showTitle is false only when the root (index
                        // 0) is tapped.
                        groupOrPerson(organizationList.get(arg2).getOrganization().getId(), model, arg2 == 0 ? false : true);
                    }
                }
            });
        }else {
            organizationTitle.setVisibility(View.GONE);
        }
    }
}
