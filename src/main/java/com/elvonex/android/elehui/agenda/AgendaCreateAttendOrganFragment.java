/*
 * Shows a drill-down list of departments for choosing meeting attendees by department, and keeps
 * each row's check flags in step with selections held on the shared application object.
 * onCreateView loads the top level for the logged-in user's organization through
 * getMeetingPeopleList. Tapping a row with sub-departments either reuses rows already in
 * checkListOrganizationVOAll or fetches them with getMeetingPeopleListSon. Each response passes
 * through updateDataDepartment and then setMapList before the list redraws.
 * checkListOrganizationVO is the level on screen, checkListOrganizationVOAll collects loaded rows
 * and is published through setBottomValues, and onClickCount is the current depth. Checkbox taps
 * in ListAdapter set check and checkFather flags, push them up through propagateCheckToParents, or
 * clear descendants through changeCheckAllType and cancelCheck.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragment;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.been.ELeHuiCheckPersonBean;
import com.elvonex.android.elehui.bean.agenda.OrganizationVO;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.util.ELeHuiCacheUtils;
import com.elvonex.android.elehui.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 议程使用的添加参会人部门列表
 */
public class AgendaCreateAttendOrganFragment extends ELeHuiBaseFragment implements AdapterView.OnItemClickListener {
    private View mView;
    private Context mContext;
    private PullToRefreshView checkPeoplePull;
    private ListView checkPeopleList;
    /**
     * Rows of the level currently on screen. ListAdapter reads this field on every call, so after
     * it is replaced or edited the adapter must be notified.
     */
    private List<OrganizationVO> checkListOrganizationVO;
    //是否为第一级
    private boolean isFrist = true;
    //所有已加载的部门
    private List<OrganizationVO> checkListOrganizationVOAll;
    /**
     * Id of the department whose children are being loaded or shown. updateDataDepartment stamps
     * it onto each row as fatherId, so it must be set before a request's response arrives.
     */
    private String organID;
    /**
     * Name stamped onto each loaded row as personGroupVo. It becomes the group header text shown
     * above that level.
     */
    private String organName;
    /**
     * Rebuilt by every setMapList call and bound to the list again at that point.
     */
    private ListAdapter adapter;
    private ELeHuiCacheUtils cacheUtils;
    //目录管理深度
    private int onClickCount = 0;
    //是否为返回按钮点击状态
    private boolean isBack = false;
    //判断进入下一列表的元素被选择（选择后进入下一级后全选）
    private boolean nextIsSelect = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView has to run before the first request, because the response handlers write into
        // the list view it looks up.
        mView = inflater.inflate(R.layout.check_people, container, false);
        mContext = getActivity();
        cacheUtils = ELeHuiCacheUtils.get(mContext);
        initView();
        //获取部门列表
        organName = ELeHuiApplication.getInstance().getLoginBeen().getOrganization();
        organID = ELeHuiApplication.getInstance().getLoginBeen().getOrganizationId();

        // An empty organization name is replaced by a fixed placeholder string, so the rows at the
        // top level still get a non-empty group name.
        if (TextUtils.isEmpty(organName)) {
            organName = "organName";
        }
        // Records the root organization id on the application before the first request is sent.
        ELeHuiApplication.getApplication().setFatherId(organID);
        getMeetingPeopleList(organID);
        return mView;
    }


    //初始化控件
    private void initView() {
        checkPeopleList = (ListView) mView.findViewById(R.id.checkPeopleList);
        checkPeoplePull = (PullToRefreshView) mView.findViewById(R.id.checkPeoplePull);
        checkPeopleList.setDividerHeight(1);
        // Header and footer are hidden, and both refresh listeners complete at once, so pulling
        // the list never reloads data.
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

        //用来刷新列表
        mApplication.setOnRefreshData("organFragment", new ELeHuiApplication.OnRefreshDatas() {
            @Override
            public void onRefreshDatas() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 获取部门列表
     */
    private void getMeetingPeopleList(String orgaId) {
        // Posts sessionId and organizationId to the department endpoint. On success it caches the
        // raw response, organID and organName under keys that end in the current depth, e.g.
        // "/mobile/contacts/getDepartment0" at the top level, then parses the rows and passes them
        // to updateDataDepartment.
        RequestParams params = new RequestParams();
        params.put("sessionId", ELeHuiApplication.getInstance().getSessionID());
        params.put("organizationId", orgaId);
        ELeHuiHttpClient.post("/mobile/contacts/getDepartment", params, new ELeHuiHttpResponseHandler() {

            @Override
            public void onReceiveResult(ResponseEntity result) {
                // A null result only shows a toast and leaves the current list as it was.
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    System.err.println("================获取部门列表 :===" + result.getResponseObject());
                    cacheUtils.put("/mobile/contacts/getDepartment" + onClickCount, result.getResponseObject()); //将当前数据缓存
                    cacheUtils.put("/mobile/contacts/getDepartment" + onClickCount + "OrganID", organID);//存储部门ID
                    cacheUtils.put("/mobile/contacts/getDepartment" + onClickCount + "OrganName", organName);//存储部门名称

                    List<OrganizationVO> departmentList = JSON.parseObject(result.getResponseObject(), new TypeReference<List<OrganizationVO>>() {
                    });
                    updateDataDepartment(departmentList);
                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                }
            }

            @Override
            public void onFail(String reason) {
                // On failure a null list is passed on, which renders a single placeholder row for
                // the current department.
                updateDataDepartment(null);
            }
        });

    }

    /**
     * 获取子部门列表
     */
    private void getMeetingPeopleListSon(String orgaId) {

        // Works like getMeetingPeopleList but sends departmentId. It caches under the same
        // getDepartment key prefix, so each depth has one set of cache slots whichever endpoint
        // filled them. onItemClick has already raised onClickCount and set organID and organName,
        // so each error path calls restoreLevel to undo that.
        RequestParams params = new RequestParams();
        params.put("sessionId", ELeHuiApplication.getInstance().getSessionID());
        params.put("departmentId", orgaId);
        ELeHuiHttpClient.post("/mobile/contacts/getSonDepartment", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                    restoreLevel();
                } else if (result.isSuccess()) {
                    cacheUtils.put("/mobile/contacts/getDepartment" + onClickCount, result.getResponseObject()); //将当前数据缓存
                    cacheUtils.put("/mobile/contacts/getDepartment" + onClickCount + "OrganID", organID);//存储部门ID
                    cacheUtils.put("/mobile/contacts/getDepartment" + onClickCount + "OrganName", organName);//存储部门名称

                    List<OrganizationVO> departmentList = JSON.parseObject(result.getResponseObject(), new TypeReference<List<OrganizationVO>>() {
                    });
                    updateDataDepartment(departmentList);
                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                    restoreLevel();
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
                restoreLevel();
                // Redraws after the rollback because nothing else refreshes the list on this path.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 子部门加载失败时恢复到当前显示的层级
     */
    private void restoreLevel() {
        // Undoes the state onItemClick set before the request. The first visible row's fatherId
        // and personGroupVo still name the level on screen. Example: showing the children of A at
        // depth 1, tapping B sets depth 2 and organID B; on failure depth goes back to 1 and
        // organID back to A.
        onClickCount--;
        organID = checkListOrganizationVO.get(0).getFatherId();
        organName = checkListOrganizationVO.get(0).getPersonGroupVo();
    }

    /**
     * 设置部门列表值
     */
    private void updateDataDepartment(List<OrganizationVO> responseObject) {
        // A fresh list is built on each call. Every row in it gets the same group name and parent
        // id, the department that was just opened.
        checkListOrganizationVO = new ArrayList<OrganizationVO>();
        if (responseObject != null) {
            for (int i = 0; i < responseObject.size(); i++) {
                OrganizationVO personVo = responseObject.get(i);
                personVo.setPersonGroupVo(organName);
                personVo.setFatherId(organID);
                // The leaf flag is true when the department has sub-departments, as onItemClick
                // also assumes. Rows without them get false and show no arrow.
                if (responseObject.get(i).getSonDepartment() != null && responseObject.get(i).getSonDepartment().size() != 0) {
                    personVo.setLeaf(true);
                } else {
                    personVo.setLeaf(false);
                }
                checkListOrganizationVO.add(personVo);
            }
        } else {
            // On a failed load, a single row with an empty id is shown. getView hides the body of
            // that row, so only its group header appears.
            OrganizationVO personVo = new OrganizationVO();
            personVo.setPersonGroupVo(organName);
            personVo.setFatherId(organID);
            personVo.setLeaf(false);
            personVo.setId("");
            checkListOrganizationVO.add(personVo);
        }
        // Only on the first load are the row count and organization id recorded through
        // setFatherCount. isFrist is then cleared so deeper levels do not overwrite them.
        if (isFrist) {
            //第一级时记录部门数量
            mApplication.setFatherCount(checkListOrganizationVO.size(), organID);
            isFrist = false;
        }
        setMapList();
    }

    /**
     * 设置分组标题及选中状态并刷新列表
     */
    public void setMapList() {
        // Three passes: header flags plus inherited selection, then checked organs from the
        // application list, then checked people. After that, the adapter is rebuilt and the rows
        // are merged into the all-list.
        String groupName = "";
        for (int i = 0; i < checkListOrganizationVO.size(); i++) {
            // Every row shares one group name, so only the first row differs from the starting
            // empty string and gets a visible header. Example: rows A, B and C in group "X" make
            // only A visible. Other rows are not set back to hidden here.
            if (!groupName.equals(checkListOrganizationVO.get(i).getPersonGroupVo())) {
                checkListOrganizationVO.get(i).setVisibility(true);// 设置分组标题的可见性
            }
            // When moving forward into a parent that was checked, every row of the new level is
            // checked as a row and as a header.
            if (!isBack) {  //不是返回时，上级被选中则本级全部选中
                if (nextIsSelect) {
                    checkListOrganizationVO.get(i).setCheck(true);
                    checkListOrganizationVO.get(i).setCheckFather(true);
                }
            }
            groupName = checkListOrganizationVO.get(i).getPersonGroupVo();
        }
        // Checked organ entries from the application are applied here. An entry whose id matches a
        // row's parent checks that row as a row and as a header, and copies canBeDelete into both
        // canBeDF and canBeDelete. An entry matching the row's own id checks only that row. Every
        // applied entry has its check cleared.
        if (mApplication.getCheckedOrganList() != null && mApplication.getCheckedOrganList().size() != 0) {
            for (int i = 0; i < mApplication.getCheckedOrganList().size(); i++) {
                OrganizationVO mPerson = mApplication.getCheckedOrganList().get(i);
                if (mPerson.isCheck()) {
                    for (int j = 0; j < checkListOrganizationVO.size(); j++) {
                        if (mPerson.getId().equals(checkListOrganizationVO.get(j).getFatherId())) {
                            mPerson.setCheck(false);
                            checkListOrganizationVO.get(j).setCheck(true);
                            checkListOrganizationVO.get(j).setCheckFather(true);
                            checkListOrganizationVO.get(j).setCanBeDF(mPerson.isCanBeDelete());
                            checkListOrganizationVO.get(j).setCanBeDelete(mPerson.isCanBeDelete());
                            System.err.println("=========================" + i + "==F=====" + (mPerson.isCanBeDelete()));
                        } else if (mPerson.getId().equals(checkListOrganizationVO.get(j).getId())) {
                            System.err.println("=========================" + i + "==I=====" + (mPerson.isCanBeDelete()));
                            mPerson.setCheck(false);
                            checkListOrganizationVO.get(j).setCheck(true);
                            checkListOrganizationVO.get(j).setCanBeDelete(mPerson.isCanBeDelete());
                        }
                    }
                }
            }
            // 倒序删除，避免跳过元素
            for (int i = mApplication.getCheckedOrganList().size() - 1; i >= 0; i--) {
                // Entries whose check is false are dropped here, including those just applied
                // above. Each stored organ selection is therefore used for only one load.
                if (!mApplication.getCheckedOrganList().get(i).isCheck()) {
                    mApplication.getCheckedOrganList().remove(i);
                }
            }
        }

        //设置已选联系人
        if (ELeHuiApplication.getApplication().getCheckBean() != null) {
            for (ELeHuiCheckPersonBean bean : ELeHuiApplication.getApplication().getCheckBean()) {
                int i = 0;
                for (OrganizationVO orgVo : checkListOrganizationVO) {
                    //只更新已选择的项
                    if (bean.getId().equals(orgVo.getFatherId())) {
                        checkListOrganizationVO.get(i).setCheck(true);
                        checkListOrganizationVO.get(i).setCheckFather(true);
                    }
                    if (bean.getId().equals(orgVo.getId())) {
                        checkListOrganizationVO.get(i).setCheck(true);
                    }
                    i++;
                }

            }

        }


        // A new adapter and click listener are bound on every load. setBottomValues then merges
        // these rows into the all-list, unless the user is going back.
        adapter = new ListAdapter(getActivity());
        checkPeopleList.setAdapter(adapter);
        checkPeopleList.setOnItemClickListener(this);
        setBottomValues(isBack, checkListOrganizationVO);
        adapter.notifyDataSetChanged();
    }

    /**
     * 取消该部门及其所有子部门的选中
     */
    private void changeCheckAllType(String orgaId) {
        // Unchecks the row in the all-list that has this id, then clears every loaded descendant
        // of it.
        for (int i = 0; i < checkListOrganizationVOAll.size(); i++) {
            if (checkListOrganizationVOAll.get(i).getId().equals(orgaId)) {
                checkListOrganizationVOAll.get(i).setCheck(false);
                clearChildrenCheck(orgaId);
            }
        }
    }

    /**
     * 递归清除所有子部门的选中
     */
    private void clearChildrenCheck(String orgaId) {

        // Follows fatherId links depth-first without looking at the leaf flag. Recursion ends at
        // rows that no loaded row names as its parent.
        for (int j = 0; j < checkListOrganizationVOAll.size(); j++) {
            if (checkListOrganizationVOAll.get(j).getFatherId().equals(orgaId)) {
                checkListOrganizationVOAll.get(j).setCheck(false);
                checkListOrganizationVOAll.get(j).setCheckFather(false);
                clearChildrenCheck(checkListOrganizationVOAll.get(j).getId());
            }
        }
    }

    /**
     * 递归取消该部门下子部门的选中
     */
    private void cancelCheck(String id) {
        // Clears every loaded child of id. It descends only into children whose isLeaf flag is
        // true, meaning they have sub-departments.
        for (int i = 0; i < checkListOrganizationVOAll.size(); i++) {
            // Called from the title checkbox with the current level's parent id. That clears the
            // visible rows and, through the recursion, the loaded rows below them.
            if (id.equals(checkListOrganizationVOAll.get(i).getFatherId())) { //取消本节点选择
                checkListOrganizationVOAll.get(i).setCheck(false);
                checkListOrganizationVOAll.get(i).setCheckFather(false);
                if (checkListOrganizationVOAll.get(i).isLeaf()) {
                    cancelCheck(checkListOrganizationVOAll.get(i).getId());
                }
            }

        }
    }


    /**
     * 设置当前列表的选中状态并向上更新父项
     *
     * @param isCheck true 全选  false 全不选
     */
    private void changeCheckType(boolean isCheck) {
        // Sets both flags on every visible row. It then reads the shared parent id from row 0,
        // since updateDataDepartment gives every row at a level the same fatherId.
        for (int i = 0; i < checkListOrganizationVO.size(); i++) {
            checkListOrganizationVO.get(i).setCheck(isCheck);
            checkListOrganizationVO.get(i).setCheckFather(isCheck);
        }
        String fatherId = checkListOrganizationVO.get(0).getFatherId();
        propagateCheckToParents(fatherId, isCheck);
    }

    /**
     * 递归全选父项 checkbox
     *
     * @param fatherId 展开列表的父项 即此列表的父项
     * @param isCheck  true 全选  false 全不选
     */
    private void propagateCheckToParents(String fatherId, boolean isCheck) {

        // Climbs the tree. For the row whose id is fatherId, it sets both flags, moves fatherId up
        // to that row's parent, and checks whether all rows under that grandparent are checked.
        // fatherId is reassigned inside the loop, so from then on the remaining rows are compared
        // with the grandparent id.
        boolean hasOrgaId = false;

        for (int i = 0; i < checkListOrganizationVOAll.size(); i++) {
            if (checkListOrganizationVOAll.get(i).getId().equals(fatherId)) {
                hasOrgaId = true;
                checkListOrganizationVOAll.get(i).setCheck(isCheck);
                checkListOrganizationVOAll.get(i).setCheckFather(isCheck);
                fatherId = checkListOrganizationVOAll.get(i).getFatherId();
                boolean isSelectAll = true;

                for (int j = 0; j < checkListOrganizationVOAll.size(); j++) {
                    if (checkListOrganizationVOAll.get(j).getFatherId().equals(fatherId) && !checkListOrganizationVOAll.get(j).isCheck()) {
                        isSelectAll = false;
                        break;
                    }
                }

                // When checking, it climbs further only if every sibling of this parent is
                // checked, so an ancestor becomes checked only when all of its children are.
                // Example: A has siblings A and B under R, and B is unchecked; A is checked, its
                // checkFather is set false, and nothing above R changes.
                if (isCheck) { //选中时
                    if (isSelectAll) {
                        propagateCheckToParents(fatherId, isCheck);
                        checkListOrganizationVOAll.get(i).setCheckFather(true);
                    } else {
                        checkListOrganizationVOAll.get(i).setCheckFather(false);
                    }
                } else {//取消选中时
                    // When unchecking, it always climbs, so each loaded ancestor up to the top
                    // level loses its check.
                    if (isSelectAll) {
                        checkListOrganizationVOAll.get(i).setCheckFather(true);
                    } else {
                        checkListOrganizationVOAll.get(i).setCheckFather(false);
                    }
                    propagateCheckToParents(fatherId, isCheck);
                }

            }

        }
        // No loaded row has this id, which is true for the top level. That level's parent is the
        // organization itself, not a row. The header flag is then set on index 0 of the all-list,
        // the first top-level row, because the all-list starts as the first loaded level.
        if (!hasOrgaId) { // 最外层
            boolean isSelectAll = true;
            for (int i = 0; i < checkListOrganizationVOAll.size(); i++) {
                if (checkListOrganizationVOAll.get(i).getFatherId().equals(fatherId) && !checkListOrganizationVOAll.get(i).isCheck()) {
                    isSelectAll = false;
                    break;
                }
            }
            if (isSelectAll) {
                for (int i = 0; i < checkListOrganizationVOAll.size(); i++) {
                    if (checkListOrganizationVOAll.get(i).getFatherId().equals(fatherId)) {
                        checkListOrganizationVOAll.get(0).setCheckFather(true);
                    }
                }
            } else {
                for (int i = 0; i < checkListOrganizationVOAll.size(); i++) {
                    if (checkListOrganizationVOAll.get(i).getFatherId().equals(fatherId)) {
                        checkListOrganizationVOAll.get(0).setCheckFather(false);
                    }
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // Only rows that have sub-departments open. The next level's depth, id and name are set
        // before any request, because the response stamps organID and organName onto the new rows.
        if (checkListOrganizationVO.get(position).isLeaf()) { //isLeaf 为 true 表示有子部门
            isBack = false;
            onClickCount++;
            // Remembered so that setMapList can check the whole next level when it arrives from
            // the server.
            nextIsSelect = checkListOrganizationVO.get(position).isCheck();
            String id = checkListOrganizationVO.get(position).getId();
            organName = checkListOrganizationVO.get(position).getName();
            boolean isCanBeDelete = checkListOrganizationVO.get(position).isCanBeDelete();
            boolean isCanBeDF = checkListOrganizationVO.get(position).isCanBeDF();
            System.err.println("==========isCanBeDelete=========" + isCanBeDelete);
            System.err.println("==========isCanBeDF=========" + isCanBeDF);
            organID = id;

            // Children already loaded are collected from the all-list. A checked parent forces
            // them checked. An unchecked parent clears only those children whose checkFather and
            // visibility flags are both set.
            List<OrganizationVO> orVo = new ArrayList<>();
            for (int i = 0; i < checkListOrganizationVOAll.size(); i++) {
                if (checkListOrganizationVOAll.get(i).getFatherId().equals(id)) {

                    if (nextIsSelect) { //本级按钮是选中状态 那么下级全部为选中状态
                        checkListOrganizationVOAll.get(i).setCheck(true);
                        checkListOrganizationVOAll.get(i).setCheckFather(true);
                    } else { //本级按钮不是选中状态 取消选中状态
                        if (checkListOrganizationVOAll.get(i).isCheckFather() && checkListOrganizationVOAll.get(i).isVisibility()) {
                            checkListOrganizationVOAll.get(i).setCheck(false);
                            checkListOrganizationVOAll.get(i).setCheckFather(false);
                        }
                    }
                    orVo.add(checkListOrganizationVOAll.get(i));
                }
            }
            // With no child loaded yet, the level is fetched from the server. Otherwise the loaded
            // rows are shown directly, without calling setMapList or setBottomValues.
            if (orVo == null || orVo.size() == 0) {
                getMeetingPeopleListSon(id);
            } else {
                checkListOrganizationVO = orVo;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置列表底部人
     */
    private void setBottomValues(boolean isBack, List<OrganizationVO> listVo) {
        // Going back shows rows that are already in the all-list, so merging is skipped. Otherwise
        // a row whose id is already present replaces that entry and has its add flag cleared. Rows
        // still flagged add are appended.
        if (!isBack) { //不是返回标记 才将当前list转换成 总list
            if (checkListOrganizationVOAll != null) {

                for (int i = 0; i < listVo.size(); i++) {
                    for (int j = 0; j < checkListOrganizationVOAll.size(); j++) {
                        if (checkListOrganizationVOAll.get(j).getId().equals(listVo.get(i).getId())) {
                            checkListOrganizationVOAll.set(j, listVo.get(i));
                            listVo.get(i).setAdd(false);
                        }
                    }
                }
                if (listVo == null || listVo.size() == 0) {

                } else {
                    for (int i = 0; i < listVo.size(); i++) {
                        if (listVo.get(i).isAdd()) {
                            checkListOrganizationVOAll.add(listVo.get(i));
                        }
                    }
                }
            } else {
                // On the first merge, the all-list becomes the current list object itself, so the
                // two share one list until checkListOrganizationVO is next replaced.
                checkListOrganizationVOAll = new ArrayList<OrganizationVO>();
                checkListOrganizationVOAll = checkListOrganizationVO;
            }
            for (int i = 0; i < checkListOrganizationVOAll.size(); i++) {
                Log.i("allTag", checkListOrganizationVOAll.get(i).getOrgaName() + "...." + checkListOrganizationVOAll.get(i).isCheck());
            }
            // Publishes the merged list on the application for other screens to read.
            mApplication.setCheckListOrganizationVO(checkListOrganizationVOAll);
        }

        // Called on every path, including going back.
        getBottomValues();
    }

    /**
     * Reads the outer checkListOrganizationVO field on every call, so reassigning that field
     * followed by notifyDataSetChanged is enough to switch levels.
     */
    private class ListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        Handler mHandler;

        public ListAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            mHandler = ELeHuiApplication.getHandler();
        }

        @Override
        public int getCount() {
            return checkListOrganizationVO.size();
        }

        @Override
        public Object getItem(int position) {
            return checkListOrganizationVO.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Uses the standard holder pattern. Child views are looked up once per inflated row
            // and reused when the row is recycled.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.check_organ, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.organName);
                holder.alpha = (TextView) convertView.findViewById(R.id.add_people_Item_alpha);
                holder.check_img = (ImageView) convertView.findViewById(R.id.checkOrganImg);
                holder.checkOrganTitleImg = (ImageView) convertView.findViewById(R.id.checkOrganTitleImg);
                holder.titleTag = (RelativeLayout) convertView.findViewById(R.id.titleTag);
                holder.titleBack = (ImageView) convertView.findViewById(R.id.titleBack);
                holder.toRightArrow = (ImageView) convertView.findViewById(R.id.toRightArrow);
                holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            String name = checkListOrganizationVO.get(position).getName();
            holder.name.setText(name);
            if (checkListOrganizationVO.get(position).isVisibility()) { // 显示分组标题
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(checkListOrganizationVO.get(position).getPersonGroupVo());
                holder.titleTag.setVisibility(View.VISIBLE);
            } else {
                holder.alpha.setVisibility(View.GONE);
                holder.titleTag.setVisibility(View.GONE);
            }
            // Icons and the back and arrow buttons are reset first. A recycled view still carries
            // the state of the row it showed before.
            holder.check_img.setImageResource(R.drawable.cm_ic_save_info_nomal);
            holder.checkOrganTitleImg.setImageResource(R.drawable.cm_ic_save_info_nomal);
            holder.titleBack.setVisibility(View.GONE);
            holder.toRightArrow.setVisibility(View.GONE);
            // A row counts as selected if its check flag is set or its isSelected string is
            // "true". canBeDelete then chooses the normal checked icon or the click_false icon.
            if (checkListOrganizationVO.get(position).isCheck() || "true".equals(checkListOrganizationVO.get(position).getIsSelected())) {
                if (checkListOrganizationVO.get(position).isCanBeDelete()) { //不可删除时显示不可点击图标
                    holder.check_img.setImageResource(R.drawable.cm_ic_save_info_checked);
                } else {
                    holder.check_img.setImageResource(R.drawable.click_false);
                }
            }
            // The header checkbox follows checkFather, and canBeDF chooses its icon.
            if (checkListOrganizationVO.get(position).isCheckFather()) {
                if (checkListOrganizationVO.get(position).isCanBeDF()) { //不可删除时显示不可点击图标
                    holder.checkOrganTitleImg.setImageResource(R.drawable.cm_ic_save_info_checked);
                } else {
                    holder.checkOrganTitleImg.setImageResource(R.drawable.click_false);
                }
            }
            if (checkListOrganizationVO.get(position).isLeaf()) {
                holder.toRightArrow.setVisibility(View.VISIBLE);
            }
            // The back button appears at any depth above the top. It sits in the header, so it is
            // only reachable on rows whose header is visible.
            if (onClickCount != 0) {    //显示上返按钮
                holder.titleBack.setVisibility(View.VISIBLE);
            }

            holder.check_img.setVisibility(View.VISIBLE);
            holder.check_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only rows with canBeDelete set respond. The handler message at the end is
                    // sent either way.
                    if (checkListOrganizationVO.get(position).isCanBeDelete()) {  //isCanBeDelete true 代表可以选择  false不可以选择

                        if (checkListOrganizationVO.get(position).isCheck()) {
                            List<PersonVo> personList = mApplication.getCheckListPersonVo();

                            // When a department is unchecked, the selected people are updated. A
                            // person matches when the department id contains that person's orgaId.
                            // Their orgaId is split on commas and rebuilt without this id, and the
                            // trailing comma is trimmed. If nothing is left, as when orgaId is
                            // just this id, orgaId becomes null.
                            if (personList != null && personList.size() != 0) {  //从已选人员的部门ID中移除该部门
                                for (int i = 0; i < personList.size(); i++) {
                                    if (personList.get(i).getOrgaId() != null && checkListOrganizationVO.get(position).getId().contains(personList.get(i).getOrgaId())) {
                                        String id[] = personList.get(i).getOrgaId().split(",");

                                        String ids = "";
                                        for (int j = 0; j < id.length; j++) {
                                            if (!checkListOrganizationVO.get(position).getId().equals(id[j])) {
                                                ids += id[j] + ",";
                                            } else {
                                                // When the removed id matches, a person whose
                                                // singleOrigin is not "1" and who has no group ids
                                                // is marked checked, with canBeDel "0". The people
                                                // list is then refreshed through its
                                                // "peopleFragment" callback.
                                                if (!"1".equals(personList.get(i).getSingleOrigin()) && personList.get(i).getPersonGroupIds() == null) {
                                                    mApplication.getCheckListPersonVo().get(i).setCheck(true);
                                                    mApplication.getCheckListPersonVo().get(i).setChecked(true);
                                                    mApplication.getCheckListPersonVo().get(i).setCanBeDel("0");
                                                    mApplication.getOnRefreshData("peopleFragment").onRefreshDatas();
                                                }

                                            }
                                        }
                                        if (TextUtils.isEmpty(ids)) {

                                            mApplication.getCheckListPersonVo().get(i).setOrgaId(null);
                                        } else {
                                            mApplication.getCheckListPersonVo().get(i).setOrgaId(ids.substring(0, ids.length() - 1));
                                        }
                                    }

                                }
                            }
                            // The row itself is cleared, and then every loaded descendant of it.
                            checkListOrganizationVO.get(position).setCheck(false);
                            checkListOrganizationVO.get(position).setCheckFather(false);
                            changeCheckAllType(checkListOrganizationVO.get(position).getId());
                        } else {
                            checkListOrganizationVO.get(position).setCheck(true);
                            // When checking, stored organ entries whose path contains this
                            // department id are removed. i is stepped back so the entry that moves
                            // into this index is not skipped. An exception on an entry skips only
                            // that entry.
                            if (mApplication.getCheckedOrganList() != null) {
                                for (int i = 0; i < mApplication.getCheckedOrganList().size(); i++) {
                                    try {
                                        if (mApplication.getCheckedOrganList().get(i).getPath().contains(checkListOrganizationVO.get(position).getId())) {
                                            mApplication.getCheckedOrganList().remove(i);
                                            i--;
                                        }
                                    } catch (Exception e) {

                                    }

                                }
                            }
                        }


                        // If every visible row is now checked, the whole level is marked and
                        // propagated upward. Otherwise the parent chain is unchecked and row 0's
                        // header flag is cleared. Example: with 3 rows of which 2 are checked, the
                        // count is 2, not 3, so the parents are unchecked.
                        int checkCount = 0;

                        for (int i = 0; i < checkListOrganizationVO.size(); i++) {
                            if (checkListOrganizationVO.get(i).isCheck()) {
                                checkCount++;
                            }
                        }

                        if (checkCount == checkListOrganizationVO.size()) {
                            changeCheckType(true);
                        } else {
                            propagateCheckToParents(checkListOrganizationVO.get(position).getFatherId(), false);
                            checkListOrganizationVO.get(0).setCheckFather(false);
                        }
                        notifyDataSetChanged();
                        setBottomValues(isBack, checkListOrganizationVO);
                    }
                    // Sends the empty message -10 to the application handler on every tap of this
                    // icon.
                    mHandler.sendEmptyMessage(-10);
                }
            });

            holder.checkOrganTitleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gated on this row's canBeDelete, not on canBeDF. A set header flag means the
                    // level is fully selected, so the tap clears it. Clearing unchecks the visible
                    // rows and their ancestors, and then cancelCheck clears the loaded rows below.
                    if (checkListOrganizationVO.get(position).isCanBeDelete()) {  //isCanBeDelete true 代表可以选择  false不可以选择
                        if (checkListOrganizationVO.get(position).isCheckFather()) {
                            //全不选
                            changeCheckType(false);
                            cancelCheck(checkListOrganizationVO.get(position).getFatherId());
                        } else {
                            //全选
                            changeCheckType(true);
                        }

                        notifyDataSetChanged();
                        setBottomValues(isBack, checkListOrganizationVO);
                    }
                }
            });

            //部门列表点击返回按钮
            holder.titleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marking the list as going back makes setBottomValues skip the merge. The
                    // parent id P comes from the row, and organName comes from its group name.
                    isBack = true;
                    onClickCount--;
                    String fatherId = checkListOrganizationVO.get(position).getFatherId();
                    organName = checkListOrganizationVO.get(position).getPersonGroupVo(); //存储部门名称
                    organID = fatherId;
                    // Clears the shared list object in place, then refills it. P is looked up in
                    // the all-list to find its parent G, and every row whose parent is G is added.
                    // Example: showing the children of A, whose parent is R, refills the list with
                    // A and its siblings under R. If P is not found, G stays as P and the same
                    // level is rebuilt.
                    checkListOrganizationVO.clear();
                    for (int i = 0; i < checkListOrganizationVOAll.size(); i++) {
                        if (checkListOrganizationVOAll.get(i).getId().equals(fatherId)) {
                            fatherId = checkListOrganizationVOAll.get(i).getFatherId();
                        }
                    }
                    for (int i = 0; i < checkListOrganizationVOAll.size(); i++) {
                        if (checkListOrganizationVOAll.get(i).getFatherId().equals(fatherId)) {
                            checkListOrganizationVO.add(checkListOrganizationVOAll.get(i));
                        }
                    }

                    notifyDataSetChanged();
                    setBottomValues(isBack, checkListOrganizationVO);
                }
            });

            // An empty listener makes the header clickable, so taps on it outside its buttons do
            // not open the row underneath.
            holder.titleTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // A row with an empty id, the placeholder from a failed load, hides its body and shows
            // only its group header.
            if (!TextUtils.isEmpty(checkListOrganizationVO.get(position).getId())) {
                holder.rel.setVisibility(View.VISIBLE);
            } else {
                holder.rel.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds a row's child views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private TextView name;
        private TextView alpha;
        private ImageView check_img;
        private ImageView titleBack;
        private ImageView toRightArrow;
        private ImageView checkOrganTitleImg;
        private RelativeLayout titleTag;
        private RelativeLayout rel;

    }

}
