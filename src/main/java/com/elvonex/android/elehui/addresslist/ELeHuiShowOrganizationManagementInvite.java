/*
 * Lets the user browse an organization's departments and members and pick members to invite into
 * one department. A breadcrumb of names (gvlist) and matching IDs (deplist) starts at the
 * organization. Tapping a department row adds a crumb and loads that department, and tapping an
 * earlier crumb trims both lists back to it. Each load rebuilds the shared `groups` titles and
 * `list` rows, then posts message 0 so the handler redraws the breadcrumb grid and the tree.
 * Picked person IDs build up in idlist with a chip strip above the tree, the confirm button posts
 * them with departmentId, and handler message 1 closes the screen.
 */
package com.elvonex.android.elehui.addresslist;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.adapter.ELeHuiShowDepartmentGridViewAdapter;
import com.elvonex.android.elehui.addresslist.adapter.ExpOrgSelManagentAdapter;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressOrgManagementModel;
import com.elvonex.android.elehui.bean.address.ELeHuiDepartmentModel;
import com.elvonex.android.elehui.bean.address.ELeHuiPersonModel;
import com.elvonex.android.elehui.bean.address.OrgManagementBean;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUniCodeChange;
import com.elvonex.android.elehui.view.IphoneTreeView;
import com.elvonex.android.elehui.view.ViewShape;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构成员选择
 */
public class ELeHuiShowOrganizationManagementInvite extends ELeHuiBaseActivity implements View.OnClickListener {

    /**
     * Section titles for the tree, one per inner list of `list`. Every load replaces this array,
     * and a null value makes setData hide the tree.
     */
    private String[] groups = {"部门", "成员"};
    //成员选择的数量
    private int peopleCount = 0;

    /**
     * 显示在View上
     */
    private RequestManager rm;

    /**
     * Expandable list with a pinned header view. Its adapter is rebuilt by setData after each
     * load.
     */
    private IphoneTreeView mIphoneTreeView;
    private ExpOrgSelManagentAdapter mExpAdapter;
    /**
     * button_backward closes the screen. button_forward is made visible and given this listener,
     * but onClick has no case for it, so tapping it does nothing.
     */
    private Button button_backward, button_forward;


    /**
     * Strip of chips for the selected members. Each chip is tagged with its person bean so
     * deleteImage can find it again.
     */
    private LinearLayout linearLayoutMenu;
    /**
     * Wraps the chip strip. It is scrolled to its right end after each chip is added or removed,
     * so the newest chip stays in view.
     */
    private HorizontalScrollView scrollView;

    /**
     * check_ok is the confirm button. Its background switches between next_button and gary_button
     * depending on whether peopleCount is above zero.
     */
    private TextView text_title, check_ok, tvnodate;


    /**
     * Adapter over gvlist for the breadcrumb grid. It is created after loadgridview first runs, so
     * that first call returns early.
     */
    private ELeHuiShowDepartmentGridViewAdapter gvadapter;
    private GridView grid;
    /**
     * gvlist and deplist line up index for index: entry 0 is the organization, and each later
     * entry is a department the user opened. idlist collects the selected person IDs and is kept
     * across navigation, so loads can mark rows that were already picked.
     */
    private ArrayList<String> gvlist, deplist, idlist;

    /**
     * The last parsed response from either loader.
     */
    private ELeHuiAddressOrgManagementModel model;
    private List<OrgManagementBean> listbean;
    /**
     * Rows of the tree, grouped as departments first (if any) and then members (if any). It is
     * replaced on each successful load, so beans held elsewhere, such as chip tags, can belong to
     * an older list.
     */
    private List<List<OrgManagementBean>> list;
    private String organizationID;
    /**
     * Department the invite targets. Members whose bean carries this ID are shown as selected and
     * cannot be toggled. It is also sent as departmentId with the invite.
     */
    private String departmentId = "";
    private String TitleName;
    private Context mContext;
    private RelativeLayout topRl;


    /**
     * The crumbs must be seeded before initView, because the grid adapter is built over gvlist.
     * The organization load is then started and finishes asynchronously through the handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The three intent extras give the organization to browse, its display name for the root
        // crumb, and the target department.
        organizationID = getIntent().getStringExtra("organizationID");
        TitleName = getIntent().getStringExtra("TITLENAME");
        departmentId = getIntent().getStringExtra("DEPARTMENTID");
        setContentView(R.layout.elehui_show_organization_management_invite);
        gvlist = new ArrayList<String>();
        deplist = new ArrayList<String>();
        idlist = new ArrayList<String>();
        // The root crumb pairs the title with the organization ID, so a crumb-0 tap knows to
        // reload the organization.
        gvlist.add(TitleName);
        deplist.add(organizationID);
        initView();
        getOrganizationMsg();
        // The request manager is used only by showCheckImage to load chip avatars.
        rm = Glide.with(mContext);
    }

    /**
     * Finds the views, wires the click listeners and sets up the breadcrumb grid and its tap
     * handling.
     */
    private void initView() {
        scrollView = (HorizontalScrollView) findViewById(R.id.horizonMenu);
        linearLayoutMenu = (LinearLayout) findViewById(R.id.linearLayoutMenu);
        check_ok = (TextView) findViewById(R.id.check_ok);
        tvnodate = (TextView) findViewById(R.id.tvnodate);
        text_title = (TextView) findViewById(R.id.text_title);
        button_backward = (Button) findViewById(R.id.button_backward);
        button_forward = (Button) findViewById(R.id.button_forward);
        mIphoneTreeView = (IphoneTreeView) findViewById(R.id.iphone_tree_view);
        grid = (GridView) findViewById(R.id.gvorgname);
        text_title.setText("添加人员");
        button_backward.setVisibility(View.VISIBLE);
        button_forward.setVisibility(View.VISIBLE);

        check_ok.setOnClickListener(this);
        button_backward.setOnClickListener(this);
        button_forward.setOnClickListener(this);
        // At this point the grid has no adapter yet, so loadgridview returns at once. The real
        // sizing happens when the handler gets message 0.
        loadgridview();
        gvadapter = new ELeHuiShowDepartmentGridViewAdapter(mContext, gvlist);
        grid.setAdapter(gvadapter);
        // Tapping crumb 0 reloads the organization and trims both lists to the root. Tapping the
        // last crumb (the level already shown) does nothing, unless it is also crumb 0. Tapping a
        // middle crumb reloads that department and trims the lists to position + 1 entries. For
        // example, with [Org, A, B, C], tapping 1 loads deplist[1] and leaves [Org, A].
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0 || position == gvlist.size() - 1) {
                    if (position == 0) {
                        getOrganizationMsg();
                        // Each loop removes the tail until the last index equals the tapped
                        // position, so the tapped crumb stays as the current level.
                        while (gvlist.size() - 1 > position) {
                            gvlist.remove(gvlist.size() - 1);
                        }
                        while (deplist.size() - 1 > position) {
                            deplist.remove(deplist.size() - 1);
                        }
                    }
                } else {
                    // The ID is read before the trim below. Once loaded, getDepartmentMsg replaces
                    // the last crumb's name with the name the server returns.
                    getDepartmentMsg(deplist.get(position));
                    while (gvlist.size() - 1 > position) {
                        gvlist.remove(gvlist.size() - 1);
                    }
                    while (deplist.size() - 1 > position) {
                        deplist.remove(deplist.size() - 1);
                    }
                }
            }
        });
    }

    /**
     * Builds a new adapter from the current groups, list and departmentId every time it runs, and
     * replaces the old adapter. It is called only from the handler, after list and groups have
     * been set together.
     */
    private void setData() {
        if (groups != null) {
            mIphoneTreeView.setVisibility(View.VISIBLE);
            mIphoneTreeView.setHeaderView(LayoutInflater.from(mContext).inflate(R.layout.elehui_constact_head_view, mIphoneTreeView, false));
            mIphoneTreeView.setGroupIndicator(null);
            mExpAdapter = new ExpOrgSelManagentAdapter(mContext, mIphoneTreeView, groups, list, departmentId);
            mIphoneTreeView.setAdapter(mExpAdapter);
            // Opens every section so departments and members are both visible without tapping the
            // headers.
            for (int i = 0; i < mExpAdapter.getGroupCount(); i++) {
                mIphoneTreeView.expandGroup(i);
            }
            // A row without a person ID is a department, and tapping it drills down. A row with a
            // person ID is a member, and tapping it toggles that member in idlist, peopleCount and
            // the chip strip, unless the member belongs to departmentId.
            mIphoneTreeView.setOnChildClickListener(

                    new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                            // The row's check circle. showCheckImage turns it blue, and a chip tap
                            // later resets it.
                            ImageView checkImg = (ImageView) view.findViewById(R.id.iv_sel);
                            //没有人员ID表示此数据为部门
                            if (TextUtils.isEmpty(list.get(groupPosition).get(childPosition).getPersonId())) {
                                //当包含部门ID不为空的时候打开对应的部门
                                if (!TextUtils.isEmpty(list.get(groupPosition).get(childPosition).getDepartmentID())) {
                                    // The crumb is added before the request starts. If the load
                                    // fails, dropDepartmentCrumb pops it again so the breadcrumb
                                    // matches what is shown.
                                    gvlist.add(list.get(groupPosition).get(childPosition).getDepartmentName());
                                    deplist.add(list.get(groupPosition).get(childPosition).getDepartmentID());
                                    getDepartmentMsg(list.get(groupPosition).get(childPosition).getDepartmentID());
                                }
                            }//有人员ID表示是成员数据
                            else {
                                //不是当前部门的情况下才是操作数据，现在是当前部门按钮不操作
                                if (!departmentId.equals(list.get(groupPosition).get(childPosition).getDepartmentID())) {
                                    //已选中则取消选择
                                    if (list.get(groupPosition).get(childPosition).isSelete()) {
                                        idlist.remove(list.get(groupPosition).get(childPosition).getPersonId());
                                        // peopleCount counts the selections made on this screen. A
                                        // value above zero shows the enabled button background.
                                        peopleCount--;
                                        list.get(groupPosition).get(childPosition).setSelete(false);
                                        if (peopleCount > 0) {
                                            check_ok.setBackgroundResource(R.drawable.next_button);
                                        } else {
                                            //禁选
                                            check_ok.setBackgroundResource(R.drawable.gary_button);
                                        }
                                        for (int i = 0; i < idlist.size(); i++) {
                                            if (idlist.get(i).equals(list.get(groupPosition).get(childPosition).getPersonId())) {
                                                idlist.remove(i);
                                                break;
                                            }
                                        }
                                        //删除数据
                                        deleteImage(list.get(groupPosition).get(childPosition));
                                    }
                                    //反之增加
                                    else {
                                        // Selecting adds the ID, raises the count (so the button
                                        // turns enabled), flags the bean and adds a chip for it.
                                        idlist.add(list.get(groupPosition).get(childPosition).getPersonId());
                                        peopleCount++;
                                        if (peopleCount > 0) {
                                            check_ok.setBackgroundResource(R.drawable.next_button);
                                        } else {
                                            //禁选
                                            check_ok.setBackgroundResource(R.drawable.gary_button);
                                        }
                                        list.get(groupPosition).get(childPosition).setSelete(true);

                                        showCheckImage(list.get(groupPosition).get(childPosition), checkImg);
                                    }

                                    // The adapter redraws from the bean flags, so the row's
                                    // selected look follows isSelete.
                                    mExpAdapter.notifyDataSetChanged();
                                }
                            }
                            if (mExpAdapter != null) {
                                //如果mExpAdapter已经存在了，就调用notifyDataSetChanged()更新UI
                                mExpAdapter.notifyDataSetChanged();
                            }

                            // Returning false reports the click as not consumed to
                            // ExpandableListView.
                            return false;
                        }
                    });
        } else {
            // Reached when the last load found neither departments nor members.
            mIphoneTreeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The confirm button sends nothing while idlist is empty. This also keeps InvitePerson
        // from building an empty ID string.
        switch (v.getId()) {
            case R.id.check_ok:
                if (idlist.size() != 0) {
                    InvitePerson(departmentId);
                }
                break;
            case R.id.button_backward:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 关键
     * 响应handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message dismisses the progress dialog that the loaders show, whether the
            // request succeeded or failed.
            super.handleMessage(msg);
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // A what of 0 rebuilds the breadcrumb and the tree, after a load or after a failed
            // department load dropped its crumb. A what of 1 closes the screen. Any other value,
            // such as 999 on failure, only dismisses the progress dialog.
            if (msg.what == 0) {
                // When the grid exists, it is resized to the current crumb count before it is told
                // to redraw, and then the tree is rebuilt from list and groups.
                if (gvadapter != null) {
                    loadgridview();
                    gvadapter.notifyDataSetChanged();
                }
                setData();
            } else if (msg.what == 1) {
                finish();
            }
        }
    };

    /**
     * 获取机构信息，部门的name和num、用户名、用户号码、用户权限
     */
    private void getOrganizationMsg() {
        // Shows progress only if it is not already up. The handler dismisses it for any outcome.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams rp = new RequestParams();
        rp.put("organizationId", organizationID);
        // On success, departments become beans with only department fields set, so a tap treats
        // them as departments. Members get person fields and no department ID, so the departmentId
        // check in the child click does not match them.
        ELeHuiHttpClient.post("/mobile/Organization/findOrganization", rp, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                    handler.sendEmptyMessage(999);
                } else {
                    if (result.isSuccess()) {
                        model = JSON.parseObject(result.getResponseObject(), ELeHuiAddressOrgManagementModel.class);
                        // one and two are the counts of departments and members in the response.
                        int one = model.getDepartments().size();
                        int two = model.getPersons().size();
                        listbean = new ArrayList<OrgManagementBean>();
                        list = new ArrayList<List<OrgManagementBean>>();
                        for (int i = 0; i < one; i++) {
                            OrgManagementBean bean = new OrgManagementBean();
                            bean.setDepartmentID(model.getDepartments().get(i).getId());
                            bean.setDepartmentName(model.getDepartments().get(i).getName());
                            bean.setDepartmentNum(model.getDepartments().get(i).getNum());
                            listbean.add(bean);
                        }
                        // departmentGroupFirst is 1 when a department group was added first. groups has to line
                        // up index for index with list. For example, 3 departments and 0 members
                        // gives list = [departments] and groups = {"机构"}. Neither kind gives
                        // groups = null, and setData then hides the tree.
                        int departmentGroupFirst = 0;
                        if (listbean.size() > 0) {
                            departmentGroupFirst = 1;
                            list.add(listbean);
                        }
                        listbean = new ArrayList<OrgManagementBean>();
                        for (int i = 0; i < two; i++) {
                            OrgManagementBean bean = new OrgManagementBean();
                            bean.setPersonId(model.getPersons().get(i).getUserId());
                            bean.setRole(model.getPersons().get(i).getRole());
                            String name = model.getPersons().get(i).getName();
                            bean.setPersonName(name);
                            bean.setPhoneNumber(model.getPersons().get(i).getCellphone());
                            String image = model.getPersons().get(i).getPhoto();
                            bean.setState(model.getPersons().get(i).getState());
                            // With no photo, the avatar shows the last two characters of the name,
                            // or its single character. For example, "Alice" gives "ce" and "A"
                            // gives "A". A color value is then derived from those characters
                            // through ELeHuiUniCodeChange.
                            if (TextUtils.isEmpty(image.trim())) {
                                String s = "";
                                if (name.length() > 1) {
                                    s = name.substring(name.length() - 2, name.length());
                                } else {
                                    s = name.substring(0, 1);
                                }
                                bean.setHeadName(s);

                                int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin(s + " "));
                                bean.setHeadColor(ELeHuiUniCodeChange.getColorValue(mContext, value));
                            } else {
                                bean.setHeadImage(image);
                            }
                            // A member is marked selected if its ID is already in idlist, so picks
                            // made in other departments survive navigation.
                            boolean isb = false;
                            for (int j = 0; j < idlist.size(); j++) {
                                if (idlist.get(j).equals(model.getPersons().get(i).getUserId())) {
                                    isb = true;
                                    break;
                                }
                            }
                            // Only this flag is set from idlist. peopleCount and the chips are
                            // left unchanged by a reload.
                            bean.setSelete(isb);
                            bean.setSelete(isb);
                            listbean.add(bean);
                        }
                        if (listbean.size() > 0) {
                            list.add(listbean);
                            if (departmentGroupFirst == 1) {
                                groups = new String[2];
                                groups[0] = "机构";
                                groups[1] = "成员";
                            } else {
                                groups = new String[1];
                                groups[0] = "成员";
                            }
                        } else {
                            if (departmentGroupFirst == 1) {
                                groups = new String[1];
                                groups[0] = "机构";
                            } else {
                                groups = null;
                            }
                        }
                        // groups and list are both set by now, so the handler can rebuild the tree
                        // from them.
                        handler.sendEmptyMessage(0);
                    } else {
                        ELeHuiToast.show(mContext, result.getErrorMessage());
                        // 999 only dismisses the progress dialog. The current tree and breadcrumb
                        // stay as they were.
                        handler.sendEmptyMessage(999);
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
                handler.sendEmptyMessage(999);
            }
        });
    }


    /**
     * 获取部门信息，部门的name和num、用户名、用户号码、用户权限
     */
    private void getDepartmentMsg(final String departmentid) {
        // Loads one department's subdepartments and members the same way the organization is
        // loaded. On any failure it calls dropDepartmentCrumb instead of sending 999.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams rp = new RequestParams();
        // Both IDs are sent: the department to open and the organization it belongs to.
        rp.put("departmentId", departmentid);
        rp.put("organizationId", organizationID);
        ELeHuiHttpClient.post("/mobile/contacts/getDepartmentContacts", rp, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                    dropDepartmentCrumb();
                } else {
                    if (result.isSuccess()) {
                        model = JSON.parseObject(result.getResponseObject(), ELeHuiAddressOrgManagementModel.class);
                        // Overwrites the last crumb's name with the department name from the
                        // response. This assumes the caller has already added or kept the crumb
                        // for this department.
                        if (gvlist != null && gvlist.size() > 0) {
                            gvlist.remove(gvlist.size() - 1);
                            gvlist.add(model.getDepartment().get(0).getName());
                        }
                        int one = model.getDepartments().size();
                        int two = model.getPersons().size();
                        listbean = new ArrayList<OrgManagementBean>();
                        list = new ArrayList<List<OrgManagementBean>>();
                        for (int i = 0; i < one; i++) {
                            OrgManagementBean bean = new OrgManagementBean();
                            bean.setDepartmentID(model.getDepartments().get(i).getId());
                            bean.setDepartmentName(model.getDepartments().get(i).getName());

                            bean.setDepartmentNum(model.getDepartments().get(i).getNum());
                            listbean.add(bean);
                        }
                        int departmentGroupFirst = 0;
                        if (listbean.size() > 0) {
                            departmentGroupFirst = 1;
                            list.add(listbean);
                        }
                        listbean = new ArrayList<OrgManagementBean>();
                        for (int i = 0; i < two; i++) {
                            OrgManagementBean bean = new OrgManagementBean();
                            // Each member bean carries the loaded department's ID, so the child
                            // click can tell members of the target department apart.
                            bean.setDepartmentID(departmentid);
                            bean.setPersonId(model.getPersons().get(i).getUserId());
                            bean.setRole(model.getPersons().get(i).getRole());
                            String name = model.getPersons().get(i).getName();
                            bean.setPersonName(name);
                            bean.setPhoneNumber(model.getPersons().get(i).getCellphone());
                            bean.setState(model.getPersons().get(i).getState());
                            // When the loaded department is the target, every member is shown as
                            // selected and their taps are ignored. They are not added to idlist or
                            // peopleCount, so the invite never includes them.
                            if (!departmentId.equals(departmentid)) {
                                boolean isb = false;
                                for (int j = 0; j < idlist.size(); j++) {
                                    if (idlist.get(j).equals(model.getPersons().get(i).getUserId())) {
                                        isb = true;
                                        break;
                                    }
                                }
                                bean.setSelete(isb);
                            } else {
                                bean.setSelete(true);
                            }
                            String image = model.getPersons().get(i).getPhoto();
                            // Same initials-and-color fallback as the organization load, used when
                            // the member has no photo.
                            if (TextUtils.isEmpty(image)) {
                                String s = "";
                                if (name.length() > 1) {
                                    s = name.substring(name.length() - 2, name.length());
                                } else {
                                    s = name.substring(0, 1);
                                }
                                bean.setHeadName(s);
                                int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin(s + " "));
                                bean.setHeadColor(ELeHuiUniCodeChange.getColorValue(mContext, value));
                            } else {
                                bean.setHeadImage(image);
                            }
                            listbean.add(bean);
                        }
                        if (listbean.size() > 0) {
                            list.add(listbean);
                            if (departmentGroupFirst == 1) {
                                groups = new String[2];
                                groups[0] = "机构";
                                groups[1] = "成员";
                            } else {
                                groups = new String[1];
                                groups[0] = "成员";
                            }
                        } else {
                            if (departmentGroupFirst == 1) {
                                groups = new String[1];
                                groups[0] = "机构";
                            } else {
                                groups = null;
                            }
                        }
                        // Rebuilds the tree with the department's data and the renamed crumb.
                        handler.sendEmptyMessage(0);
                    } else {
                        ELeHuiToast.show(mContext, result.getErrorMessage());
                        // A failed department load removes the crumb that the click added. The
                        // handler then redraws the previous level, which is still held in list.
                        dropDepartmentCrumb();
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
                dropDepartmentCrumb();
            }
        });
    }

    /**
     * Pops the newest crumb from both lists only when more than the root is left, so the
     * organization crumb is never removed. It always posts message 0. For example, [Org, A]
     * failing becomes [Org], and the tree keeps showing the previous data.
     */
    private void dropDepartmentCrumb() {
        if (gvlist.size() > 1 && deplist.size() > 1) {
            gvlist.remove(gvlist.size() - 1);
            deplist.remove(deplist.size() - 1);
        }
        handler.sendEmptyMessage(0);
    }

    /**
     * Lays the breadcrumb out as one horizontal row: one column per crumb, each crumb allotted 120
     * dp of grid width and 100 dp of column width. For example, at density 2 with 3 crumbs, the
     * grid is 720 px wide and columns are 200 px.
     */
    private void loadgridview() {
        int size = gvlist.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (120 * density * size);
        int itemWidth = (int) (100 * density);
        // 取得GridView的适配器
        ListAdapter listAdapter = grid.getAdapter();
        // Before the adapter is attached there is no item to measure, so the layout is left as it
        // is.
        if (listAdapter == null) {
            return;
        }
        // 以第一项的高度作为GridView的高度
        View listItem = listAdapter.getView(0, null, grid);
        listItem.measure(0, 0);
        int totalHeight = listItem.getMeasuredHeight();

        // The cast requires the grid's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) grid.getLayoutParams();
        params.width = gridviewWidth;
        params.height = totalHeight;
        grid.setLayoutParams(params);
        grid.setColumnWidth(itemWidth);
        grid.setHorizontalSpacing(15);
        grid.setStretchMode(GridView.NO_STRETCH);
        // Setting the column count to the crumb count keeps every crumb on a single row.
        grid.setNumColumns(size);
        grid.setHorizontalScrollBarEnabled(false);
    }

    /**
     * 动态加载的布局加载方式
     */
    private void showCheckImage(final OrgManagementBean person, final ImageView checkImg) {
        // Adds a chip for a newly selected member. It shows a circle-cropped photo when there is
        // one, or the initials on a colored shape otherwise. Tapping the chip undoes the
        // selection: it clears the flag, resets the row circle, lowers the count, removes the ID,
        // clears matching beans and removes the chip.
        LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        View view = LayoutInflater.from(this).inflate(R.layout.elehui_item_header_item, null);
        // The chip is tagged with the bean itself. deleteImage finds it by this tag, or by the
        // person ID of the tagged bean.
        view.setTag(person);
        // Chips get 8 px of margin on each side and 5 px above and below.
        int margin = 8;
        menuLinerLayoutParames.setMargins(margin, 5, margin, 5);
        if (!TextUtils.isEmpty(person.getHeadImage())) {
            ImageView images = (ImageView) view.findViewById(R.id.iv_avatar);
            images.setVisibility(View.VISIBLE);
            images.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    //从数据中删掉
                    person.setSelete(false);

                    //在已选成员的列表中刷新
                    checkImg.setBackgroundResource(R.drawable.elehui_circle);
                    peopleCount--;
                    if (peopleCount > 0) {
                        check_ok.setBackgroundResource(R.drawable.next_button);
                    } else {
                        //禁选
                        check_ok.setBackgroundResource(R.drawable.gary_button);
                    }
                    //从id列表中删除
                    for (int i = 0; i < idlist.size(); i++) {
                        if (idlist.get(i).equals(person.getPersonId())) {
                            idlist.remove(i);
                            break;
                        }
                    }

                    // list may have been rebuilt since the chip was made, so every current bean
                    // with this person ID is cleared, not only the captured one.
                    for (int j = 0; j < list.size(); j++) {
                        for (int k = 0; k < list.get(j).size(); k++) {
                            if (person.getPersonId().equals(list.get(j).get(k).getPersonId())) {
                                list.get(j).get(k).setSelete(false);
                            }
                        }
                    }
                    //在有已选择人员列表的删除数据;
                    deleteImage(person);
                    //刷新列表数据
                    if (mExpAdapter != null) {
                        mExpAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Shows a circle-cropped photo, with elehui_new_person as the placeholder while it
            // loads.
            rm.load(person.getHeadImage()).transform(new ELeHuiGlideCircleTransform(mContext)).placeholder(R.drawable.elehui_new_person).into(images);
        } else {
            TextView tv = (TextView) view.findViewById(R.id.tv_head);
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    //从数据中删掉
                    person.setSelete(false);

                    //在已选成员的列表中刷新
                    checkImg.setBackgroundResource(R.drawable.elehui_circle);
                    peopleCount--;
                    if (peopleCount > 0) {
                        check_ok.setBackgroundResource(R.drawable.next_button);
                    } else {
                        //禁选
                        check_ok.setBackgroundResource(R.drawable.gary_button);
                    }
                    //从id列表中删除
                    for (int i = 0; i < idlist.size(); i++) {
                        // Same first-match removal as the photo chip.
                        if (idlist.get(i).equals(person.getPersonId())) {
                            idlist.remove(i);
                            break;
                        }
                    }
                    // Clears the flag on every current bean with this person ID, as in the photo
                    // chip.
                    for (int j = 0; j < list.size(); j++) {
                        for (int k = 0; k < list.get(j).size(); k++) {
                            if (person.getPersonId().equals(list.get(j).get(k).getPersonId())) {
                                list.get(j).get(k).setSelete(false);
                            }
                        }
                    }
                    //在有已选择人员列表的删除数据;
                    deleteImage(person);
                    //刷新列表数据
                    if (mExpAdapter != null) {
                        mExpAdapter.notifyDataSetChanged();
                    }
                }
            });
            // The initials chip draws its colored shape sized to the text view's layout width.
            tv.setText(person.getHeadName());

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
            ShapeDrawable mShapeDrawable = new ShapeDrawable();
            ViewShape vs = new ViewShape(person.getHeadColor(), params.width);
            mShapeDrawable.setShape(vs);
            tv.setBackgroundDrawable(mShapeDrawable);
            menuLinerLayoutParames.setMargins(margin, 5, margin, 5);
            view.setTag(person);
        }
        // Marks the row's check circle as selected.
        checkImg.setBackgroundResource(R.drawable.elehui_circle_blue);
        linearLayoutMenu.addView(view, menuLinerLayoutParames);
        // post runs the scroll after pending layout work, so the strip's width includes the new
        // chip. The repeat 5 ms later scrolls again.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 5);
    }

    /**
     * 删除已选择成员图片
     *
     * @param personvo
     */
    private void deleteImage(OrgManagementBean personvo) {
        // Looks for the chip first by tag equality with the given bean. If that fails, for example
        // when the bean comes from a rebuilt list, it scans the chips for one tagged with a bean
        // that has the same person ID.
        View view = linearLayoutMenu.findViewWithTag(personvo);
        for (int i = 0; view == null && i < linearLayoutMenu.getChildCount(); i++) {
            Object tag = linearLayoutMenu.getChildAt(i).getTag();
            if (tag instanceof OrgManagementBean && personvo.getPersonId() != null
                    && personvo.getPersonId().equals(((OrgManagementBean) tag).getPersonId())) {
                view = linearLayoutMenu.getChildAt(i);
            }
        }
        // Scrolls back to the end after removing the chip, since the strip has become narrower.
        linearLayoutMenu.removeView(view);
        scrollView.post(new Runnable() {
            public void run()

            {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * 邀请人员
     *
     * @param departmentid
     */
    private void InvitePerson(final String departmentid) {
        // Posts the selected IDs as a single userId string. Each ID is quoted and they are joined
        // by commas; for example, IDs a and b give "a","b". The trailing comma is cut by the
        // substring, which needs idlist to be non-empty, as onClick guarantees.
        RequestParams params = new RequestParams();
        params.put("organizationId", organizationID);
        params.put("departmentId", departmentid);
        String userid = "";
        for (String str : idlist) {
            userid += "\"" + str + "\",";
        }
        userid = userid.substring(0, userid.length() - 1);
        params.put("userId", userid);
        ELeHuiHttpClient.post("/mobile/ActivityCollection/organiInvite", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                // With a null result or an error result, only a toast is shown and the screen
                // stays open.
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else {
                    if (result.isSuccess()) {
                        ELeHuiToast.show(mContext, result.getMessage());
                        // Message 1 makes the handler call finish.
                        handler.sendEmptyMessage(1);
                    } else {
                        ELeHuiToast.show(mContext, result.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
                // A failure also posts message 1, so after the toast the screen closes just as it
                // does on success.
                handler.sendEmptyMessage(1);
            }
        });
    }
}
