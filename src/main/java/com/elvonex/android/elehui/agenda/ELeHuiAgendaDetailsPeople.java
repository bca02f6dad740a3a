/*
 * Shows the people and departments attached to one schedule, lets the organizer add or remove
 * them, and in select mode hands a tapped person back to whoever is listening. Two loaders fill
 * the shared lists SourceDateList and SourceDateListDepartment. FindSchedulePerson reads the
 * schedule's own departments and persons and posts handler message 0; FindSchedulePersons reads a
 * flat person list and posts message 1. The handler then pinyin-sorts the lists and rebuilds the
 * list adapters. The label pair add_check_all / add_check_all_other picks which loader runs and
 * which list is visible. Deletions start from long-press dialogs; additions go through
 * AgendaCreateAttendFragmentActivity, pre-filled from the app-wide checked lists, and return
 * through onActivityResult; both reload the lists on success.
 */
package com.elvonex.android.elehui.agenda;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.ELeHuiPersonInfoActivity;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiAgendaSelectPersonSortAdapter;
import com.elvonex.android.elehui.agenda.been.ELeHuiAgendaBean;
import com.elvonex.android.elehui.agenda.been.ELeHuiCheckPersonBean;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressInviteSortModel;
import com.elvonex.android.elehui.bean.address.ELeHuiDepartmentModel;
import com.elvonex.android.elehui.bean.address.ELeHuiPersonModel;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendadepartmentsAndPersons;
import com.elvonex.android.elehui.bean.agenda.ELeHuiPersonBean;
import com.elvonex.android.elehui.bean.agenda.OrganizationVO;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiAddressInvitePinyinComparator;
import com.elvonex.android.elehui.util.ELeHuiCharacterParser;
import com.elvonex.android.elehui.util.ELeHuiUniCodeChange;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.DelayDialog;
import com.elvonex.android.elehui.view.ELeHuiClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * HandlerLeak covers the anonymous Handler subclass held in a field, and DefaultLocale covers the
 * toUpperCase() calls made without an explicit Locale.
 */
@SuppressLint({"HandlerLeak", "DefaultLocale"})
public class ELeHuiAgendaDetailsPeople extends ELeHuiBaseActivity implements
        View.OnClickListener {

    // add_check_Seach is the header showing the current mode; add_check_Seach_other is the
    // drop-down row offering the other mode, shown and hidden in onClick.
    private RelativeLayout add_check_Seach, add_check_Seach_other;
    private ELeHuiClearEditText mClearEditText;
    private ELeHuiCharacterParser characterParser;
    // Persons on screen, rebuilt in place by both loaders and sorted by the handler before it
    // becomes the backing list of a new adapter; filterData also searches this list.
    private List<ELeHuiAddressInviteSortModel> SourceDateList;
    // Departments from FindSchedulePerson only; FindSchedulePersons empties this list, so the
    // department list has no rows in that mode.
    private List<ELeHuiAddressInviteSortModel> SourceDateListDepartment;
    private ELeHuiAddressInvitePinyinComparator pinyinComparator;
    private ListView sortListView, departmentListView;
    // add_check_all holds the current mode label and add_check_all_other holds the alternative;
    // the code branches by comparing either one with "人员", and tapping the drop-down swaps the
    // two.
    private TextView add_check_all, add_check_all_other, tv_department;
    private Button iv_back;
    // adapter (persons) is replaced on every handler message 0 or 1, while adapterdepartment is
    // built only on message 0; adapter stays null until the first load finishes, which filterData
    // checks.
    private ELeHuiAgendaSelectPersonSortAdapter adapter, adapterdepartment;
    private Context mContext;
    // Sent with every request this screen makes.
    private String scheduleId;
    private ImageView iv_forward_add; // ===添加与会人员
    private RelativeLayout title;
    // Last parsed FindSchedulePersons response; the shown code only fills it.
    private List<ELeHuiPersonBean> models;
    // Last successful FindSchedulePerson response. The add button reads its persons and
    // departments, and does nothing while this is still null.
    private ELeHuiAgendadepartmentsAndPersons model;
    // Fetched from the application each time a person is tapped in select mode, not once at
    // start-up.
    private ELeHuiApplication.OnPersonValueListLinstener linisterner;
    // JSON strings of persons and departments picked in onActivityResult, read by
    // AddSchedulePersons; an empty string means nothing of that kind was picked.
    private String spgson = "";
    private String sdgson = "";
    private DelayDialog ddialog;// ===删除人员
    // Only the value "1" enables the add button and the delete dialogs; any other value, including
    // null, leaves the screen read-only.
    private String isOrganizer;
    // When true, tapping a person returns that person through the application listener instead of
    // opening the person's profile.
    private boolean isSelect = false;
    // Compared with the tapped person's id on long-press so that the schedule's creator gets a
    // different dialog from the ordinary delete prompt.
    private String selfPersonId;//创建者的personid

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_agenda_details_people);
        this.mContext = this;
        // All three extras come from the starting Intent; isSelect falls back to false when
        // absent.
        scheduleId = getIntent().getStringExtra("scheduleId");
        isOrganizer = getIntent().getStringExtra("isOrganizer");
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        // The Organizer extra is a precondition: getPersonId() is called on it without a null
        // check, so the starting Intent must carry it.
        ELeHuiAgendaBean.ELeHuiAgendaPersonBean organizer = (ELeHuiAgendaBean.ELeHuiAgendaPersonBean)getIntent().getSerializableExtra("Organizer");
        selfPersonId = organizer.getPersonId();
        System.err.println("=================1PersonId==="+organizer.getPersonId());
        System.err.println("=================2Imaccount==="+organizer.getImaccount());
        // The lists are created after findbyID, so the listeners it installs may only touch them
        // when events fire, which is after onCreate returns.
        findbyID();
        SourceDateList = new ArrayList<ELeHuiAddressInviteSortModel>();
        SourceDateListDepartment = new ArrayList<ELeHuiAddressInviteSortModel>();
        // Skinning is applied only when a skin path has been chosen; otherwise the layout's own
        // title background stays.
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
        // The first load is the schedule's departments-and-persons view, which ends in handler
        // message 0.
        FindSchedulePerson();
    }

    // Applies the skin's title.png to the title bar through the base class.
    private void changeSkin() {
        changeSkin(title, "title.png");
    }

    // Binds views and installs every click, long-click and text listener; no data is loaded here.
    private void findbyID() {
        title = (RelativeLayout) findViewById(R.id.add_title);
        characterParser = ELeHuiCharacterParser.getInstance();
        add_check_Seach_other = (RelativeLayout) findViewById(R.id.add_check_Seach_other);
        add_check_Seach = (RelativeLayout) findViewById(R.id.add_check_Seach);
        add_check_all_other = (TextView) findViewById(R.id.add_check_all_other);
        add_check_all = (TextView) findViewById(R.id.add_check_all);
        tv_department = (TextView) findViewById(R.id.tv_department);
        iv_back = (Button) findViewById(R.id.iv_back);
        iv_forward_add = (ImageView) findViewById(R.id.iv_forward_add);
        // =====只有组织者才能添加与会人员
        if ("1".equals(isOrganizer)) {
            iv_forward_add.setVisibility(View.VISIBLE);
        }
        // The listener is set even when the button is not made visible here; onClick still returns
        // early while model is null.
        iv_forward_add.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        add_check_Seach.setOnClickListener(this);
        add_check_Seach_other.setOnClickListener(this);
        pinyinComparator = new ELeHuiAddressInvitePinyinComparator();
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        departmentListView = (ListView) findViewById(R.id.department_listview);
        // ===机构
        departmentListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Department rows open the detail screen with the department id passed as
                        // organizationId; SourceDateListDepartment is indexed directly because
                        // search filtering never touches the department list.
                        Intent it = new Intent(mContext,
                                ELeHuiAgendaDetailsPeopleInfo.class);
                        it.putExtra("organizationId",
                                SourceDateListDepartment.get(position).getId());
                        it.putExtra("scheduleId", scheduleId);
                        startActivity(it);
                    }
                });
        departmentListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0,
                                                   View arg1, final int position, long arg3) {
                        // Non-organizers get no dialog, but the long press is still consumed by
                        // the return below.
                        if ("1".equals(isOrganizer)) {
                            ddialog = new DelayDialog(mContext);
                            ddialog.setGoneListView();
                            ddialog.isShowCancelBtn(true);
                            ddialog.setMessageTitle("提示");
                            ddialog.setButtonText("确定", "取消");
                            ddialog.setCenterText("是否删除该机构？");
                            ddialog.setOnBtnListener(new DelayDialog.DelayBtnListener() {

                                @Override
                                public void rightBtnListener(List<String> code) {
                                    // An empty personId together with the department id makes
                                    // DeleteSchedulePersons remove a department rather than a
                                    // person.
                                    DeleteSchedulePersons(
                                            "",
                                            SourceDateListDepartment.get(
                                                    position).getId());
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

                        }
                        // Returning true consumes the long press, so Android does not also deliver
                        // an item click for the same touch.
                        return true;
                    }
                });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // In select mode the tapped person goes to the app-level listener and the screen
                // closes; with no listener registered the tap does nothing. Otherwise the person's
                // profile opens under the logged-in organization. The adapter holds the list on
                // screen, filtered or not.
                ELeHuiAddressInviteSortModel person = (ELeHuiAddressInviteSortModel) adapter.getItem(position);
                if (isSelect) {
                    // The listener lives on the application object, so whichever screen registered
                    // it receives the single-item list.
                    linisterner = ELeHuiApplication.getApplication().personvaluelist;
                    if (linisterner != null) {
                        List<ELeHuiAddressInviteSortModel> lis = new ArrayList<ELeHuiAddressInviteSortModel>();
                        lis.add(person);
                        linisterner.getPersonValueList(lis);
                        finish();
                    }
                } else {
                    Intent it = new Intent(mContext,
                            ELeHuiPersonInfoActivity.class);
                    // The profile opens under the logged-in user's organization, not under the
                    // schedule.
                    it.putExtra("organizationID", ELeHuiApplication.getApplication().getLoginBeen()
                            .getOrganizationId());// ===组织ID
                    it.putExtra("organizationName", ELeHuiApplication.getApplication().getLoginBeen()
                            .getOrganization());// ===组织名称
                    it.putExtra("PersonId", person
                            .getId());
                    it.putExtra("Department", person
                            .getDepartment());
                    // These three flag values are passed unchanged to the profile screen, which
                    // decides what they do.
                    it.putExtra("ROLE", "2");
                    it.putExtra("MAKEROLE", "2");
                    it.putExtra("IDSMORE", "0");
                    startActivity(it);
                }

            }
        });
        sortListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0,
                                                   View arg1, int position, long arg3) {
                        // Only organizers get a dialog; for everyone else the long press is
                        // consumed and nothing happens.
                        if ("1".equals(isOrganizer)) {
                            // Read through the adapter so that the position matches the filtered
                            // list currently shown, not SourceDateList.
                            final String perid = ((ELeHuiAddressInviteSortModel) adapter.getItem(position))
                                    .getId();
                            // Example: if the creator's row has the id held in selfPersonId, the
                            // dialog shows the "创建者不可删除！" text instead of the delete question.
                            if(perid.equals(selfPersonId)){//创建者不可删除自己
                                ddialog = new DelayDialog(mContext);
                                ddialog.setGoneListView();
                                ddialog.isShowCancelBtn(true);
                                ddialog.setMessageTitle("提示");
                                ddialog.setCenterText("创建者不可删除！");
                                ddialog.setGONEBottomYesNo(true);
                                ddialog.setOnBtnListener(new DelayDialog.DelayBtnListener() {

                                    @Override
                                    public void rightBtnListener(List<String> code) {
                                        // This listener is wired exactly like the ordinary branch
                                        // and would send a delete for perid if its confirm
                                        // callback fires.
                                        DeleteSchedulePersons(perid, "");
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
                            }else {
                                ddialog = new DelayDialog(mContext);
                                ddialog.setGoneListView();
                                ddialog.isShowCancelBtn(true);
                                ddialog.setMessageTitle("提示");
                                ddialog.setButtonText("确定", "取消");
                                ddialog.setCenterText("是否删除该人员？");
                                ddialog.setOnBtnListener(new DelayDialog.DelayBtnListener() {

                                    @Override
                                    public void rightBtnListener(List<String> code) {
                                        // An empty departmentId makes the request remove only this
                                        // person.
                                        DeleteSchedulePersons(perid, "");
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
                            }
                        }
                        // Consumed whether or not a dialog was built, so no item click follows.
                        return true;
                    }
                });
        mClearEditText = (ELeHuiClearEditText) findViewById(R.id.filter_edit);
        // Every text change refilters immediately; clearing the box passes "" and restores the
        // full sorted list.
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 根据输入框输入值的改变来过滤搜索
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_forward_add:
                // model is set only by a successful FindSchedulePerson, so after switching to the
                // other mode it still holds the earlier schedule response.
                if (model == null) {
                    break;
                }
                ELeHuiPersonBean bean = null;
                // The shared checklist is emptied first so picks from an earlier visit are not
                // carried into the picker; it is created on the first person if the application
                // has none.
                if (ELeHuiApplication.getApplication().getCheckListPersonVo() != null) {
                    ELeHuiApplication.getApplication().getCheckListPersonVo().clear();
                }
                for (int i = 0, len = model.getPersons().size(); i < len; i++) {
                    bean = model.getPersons().get(i);
                    PersonVo personVo = new PersonVo();
                    personVo.setPersonId(bean.getPersonId());
                    personVo.setPersonName(bean.getPersonName());
                    personVo.setPersonPhone(bean.getCellphone());
                    // Existing attendees are handed over already checked, so the picker opens with
                    // the schedule's current persons selected.
                    personVo.setCheck(true);
                    personVo.setChecked(true);
                    if (ELeHuiApplication.getApplication().getCheckListPersonVo() != null) {
                        ELeHuiApplication.getApplication().getCheckListPersonVo().add(personVo);
                    } else {
                        List<PersonVo> checkListPersonVo = new ArrayList<PersonVo>();
                        checkListPersonVo.add(personVo);
                        ELeHuiApplication.getApplication().setCheckListPersonVo(checkListPersonVo);
                    }
                }
                // mApplication comes from the base activity; the organization list is handled the
                // same way as the person list, cleared or created on demand.
                if (mApplication.getCheckedOrganList() != null) {
                    mApplication.getCheckedOrganList().clear();
                }
                for (int i = 0, len = model.getDepartments().size(); i < len; i++) {
                    ELeHuiDepartmentModel department = model.getDepartments().get(i);
                    OrganizationVO orgVo = new OrganizationVO();
                    orgVo.setId(department.getId());
                    orgVo.setOrgaId(department.getId());
                    // The department's organizationId becomes the father id, and its own id is
                    // used for both id and orgaId.
                    orgVo.setFatherId(department.getOrganizationId());
                    orgVo.setName(department.getName());
                    orgVo.setCheck(true);
                    // Existing departments are marked as not deletable inside the picker.
                    orgVo.setCanBeDelete(false);
                    if (mApplication.getCheckedOrganList() != null) {
                        mApplication.getCheckedOrganList().add(orgVo);
                    } else {
                        List<OrganizationVO> checkedOrganList = new ArrayList<OrganizationVO>();
                        checkedOrganList.add(orgVo);
                        mApplication.setCheckedOrganList(checkedOrganList);
                    }
                }

                Intent intentP = new Intent(mContext,
                        AgendaCreateAttendFragmentActivity.class);
                // Request code 1 is the only one onActivityResult handles.
                startActivityForResult(intentP, 1);
                break;
            case R.id.add_check_Seach:
                // Tapping the mode header toggles the drop-down, and closing it reloads the list
                // for the mode shown in add_check_all.
                if (add_check_Seach_other.getVisibility() == View.VISIBLE) {
                    add_check_Seach_other.setVisibility(View.GONE);
                    if ("人员".equals(add_check_all.getText().toString())) {
                        FindSchedulePersons();
                    } else {
                        FindSchedulePerson();
                    }
                } else {
                    add_check_Seach_other.setVisibility(View.VISIBLE);
                }
                // Clearing the search box triggers filterData(""), which resets any filter left
                // over from the previous mode.
                mClearEditText.setText("");
                String str = add_check_all.getText().toString();
                if ("人员".equals(str)) {
                    departmentListView.setVisibility(View.GONE);
                } else {
                    departmentListView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.add_check_Seach_other:
                // Swaps the two labels and loads for the new mode. Example: add_check_all shows
                // "A" and add_check_all_other shows "人员"; the tap makes add_check_all "人员", calls
                // FindSchedulePersons, and its message 1 then hides the department list.
                add_check_Seach_other.setVisibility(View.GONE);
                String strother = add_check_all_other.getText().toString();
                add_check_all_other
                        .setText(add_check_all.getText().toString());
                add_check_all.setText(strother);
                if ("人员".equals(strother)) {
                    FindSchedulePersons();
                } else {
                    FindSchedulePerson();
                }
                // Resets the search after the swap so the new list is shown unfiltered.
                mClearEditText.setText("");
                break;
            default:
                break;
        }

    }

    // Rebuilds the visible person list from SourceDateList for the typed text and hands it to the
    // adapter; departments are never filtered.
    private void filterData(String filterStr) {
        List<ELeHuiAddressInviteSortModel> filterDateList = new ArrayList<ELeHuiAddressInviteSortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            // The empty case reuses SourceDateList itself rather than a copy, so the sort below
            // reorders the source list in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (ELeHuiAddressInviteSortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A person matches when the raw text occurs anywhere in the name, or when the
                // name's getSelling value starts with it. Example: if getSelling("张三") returns
                // "zhangsan", then "三" and "zhang" match but "san" does not.
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(
                        filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // adapter is created only in the handler; before a load has finished there is nothing to
        // filter.
        if (adapter != null) {
            adapter.updateListView(filterDateList);
        }
    }

    // Every message, whatever its what value, first dismisses the progress dialog; 999 matches no
    // case, so for that value dismissing progress is the only effect.
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage still runs handleMessage, which this subclass does not
            // override, so the work below is done here instead.
            super.dispatchMessage(msg);
            if (progress.isShowing()) {
                progress.dismiss();
            }
            switch (msg.what) {
                // Message 1 follows FindSchedulePersons and rebuilds only the person adapter,
                // leaving the department adapter as it was.
                case 1:
                    String str = add_check_all.getText().toString();
                    if ("人员".equals(str)) {
                        departmentListView.setVisibility(View.GONE);
                        tv_department.setVisibility(View.GONE);
                    } else {
                        // The department header is shown only when there is at least one
                        // department, though the list itself is still made visible in this branch.
                        if (SourceDateListDepartment.size() < 1) {
                            tv_department.setVisibility(View.GONE);
                        } else {
                            tv_department.setVisibility(View.VISIBLE);
                        }
                        departmentListView.setVisibility(View.VISIBLE);
                    }

                    // 根据a-z进行排序源数据
                    Collections.sort(SourceDateList, pinyinComparator);
                    adapter = new ELeHuiAgendaSelectPersonSortAdapter(mContext,
                            SourceDateList, false, false);
                    sortListView.setAdapter(adapter);
                    ELeHuiUtils.setListViewHeightBasedOnChildren(sortListView, mContext);
                    break;
                // Message 0 follows FindSchedulePerson and all failure paths, and rebuilds both
                // adapters from the current lists.
                case 0:
                    // 根据a-z进行排序源数据
                    Collections.sort(SourceDateList, pinyinComparator);
                    adapter = new ELeHuiAgendaSelectPersonSortAdapter(mContext,
                            SourceDateList, false, false);
                    sortListView.setAdapter(adapter);
                    ELeHuiUtils.setListViewHeightBasedOnChildren(sortListView, mContext);
                    // This branch tests add_check_all_other, not add_check_all; departments appear
                    // only when some are loaded and the drop-down label is "人员".
                    String strother = add_check_all_other.getText().toString();
                    if (SourceDateListDepartment.size() > 0
                            && "人员".equals(strother)) {
                        departmentListView.setVisibility(View.VISIBLE);
                        tv_department.setVisibility(View.VISIBLE);
                    } else {
                        tv_department.setVisibility(View.GONE);
                        departmentListView.setVisibility(View.GONE);
                    }
                    // The same adapter class serves both lists; the third argument is true for
                    // departments and false for persons.
                    adapterdepartment = new ELeHuiAgendaSelectPersonSortAdapter(mContext,
                            SourceDateListDepartment, true, false);
                    departmentListView.setAdapter(adapterdepartment);
                    ELeHuiUtils.setListViewHeightBasedOnChildren(departmentListView, mContext);
                    break;
                default:
                    break;
            }
        }

    };

    @SuppressLint("DefaultLocale")
    private void FindSchedulePerson() {
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("scheduleId", scheduleId);
        ELeHuiHttpClient.post("/mobile/Schedule/findSchedulePersons", params,
                new ELeHuiHttpResponseHandler() {
                    @Override
                    public void onReceiveResult(ResponseEntity result) {
                        // A null result posts 999, which only dismisses progress, then shows the
                        // toast and posts 0 to redraw the lists as they are.
                        if (result == null) {
                            handler.sendEmptyMessage(999);
                            ELeHuiToast.show(mContext, "请检查网络");
                            handler.sendEmptyMessage(0);
                        } else {
                            // The department list is cleared before the success check, so a failed
                            // reply leaves it empty while the person list keeps its old rows.
                            if (SourceDateList != null) {
                                SourceDateListDepartment.clear();
                            }
                            if (result.isSuccess()) {
                                // The reply becomes the new model, which the add button later
                                // reads.
                                model = JSON.parseObject(result
                                        .getResponseObject(),
                                        ELeHuiAgendadepartmentsAndPersons.class);
                                ELeHuiDepartmentModel bean = null;
                                for (int i = 0, len = model.getDepartments()
                                        .size(); i < len; i++) {
                                    bean = model.getDepartments().get(i);
                                    ELeHuiAddressInviteSortModel sortModel = new ELeHuiAddressInviteSortModel();
                                    sortModel.setId(bean.getId());
                                    sortModel.setName(bean.getName());
                                    // Departments are tagged "1" and persons "0" in the shared row
                                    // model.
                                    sortModel.setType("1");
                                    SourceDateListDepartment.add(sortModel);
                                }
                                if (SourceDateList != null) {
                                    SourceDateList.clear();
                                }
                                ELeHuiPersonBean bean2;
                                for (int i = 0, len = model.getPersons().size(); i < len; i++) {
                                    bean2 = model.getPersons().get(i);
                                    ELeHuiAddressInviteSortModel sortModel = new ELeHuiAddressInviteSortModel();
                                    sortModel.setId(bean2.getPersonId());
                                    sortModel.setPosition(bean2.getPosition());
                                    sortModel.setName(bean2.getPersonName());
                                    sortModel.setPhoneNumber(bean2.getCellphone());
                                    sortModel.setHeadImg(bean2.getPhoto());
                                    sortModel.setDepartment(bean2.getDepartment());
                                    sortModel.setType("0");

                                    // Without a photo, an avatar text and colour are derived from
                                    // the name. A name must have at least one character, since
                                    // substring(0, 1) runs on a single-character name.
                                    if (TextUtils.isEmpty(bean2.getPhoto())) {
                                        String headname = null;
                                        // Names longer than one character keep their last two
                                        // characters: "王小明" gives "小明", "李四" gives "李四", and "李"
                                        // gives "李".
                                        if (bean2.getPersonName().length() > 1) {
                                            headname = bean2.getPersonName().substring(
                                                    bean2.getPersonName().length() - 2,
                                                    bean2.getPersonName().length());
                                        } else {
                                            headname = bean2.getPersonName().substring(0, 1);
                                        }
                                        sortModel.setHeadName(headname);
                                        sortModel.setHeadName(headname);
                                        // The avatar colour is derived from the avatar text (plus
                                        // a trailing space) through ELeHuiUniCodeChange, so the
                                        // same text always yields the same colour.
                                        int color = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange
                                                .getPingYin(headname + " "));
                                        sortModel.setHeadColor(ELeHuiUniCodeChange.getColorValue(mContext, color));
                                    }
                                    // The section letter is the upper-cased first character of
                                    // getSelling; a letter A to Z is kept, anything else becomes
                                    // "#". Example: "zhang" gives "Z" and "3zhang" gives "#". An
                                    // empty getSelling result would make substring throw.
                                    String pinyin = characterParser
                                            .getSelling(bean2.getPersonName());
                                    String sortString = pinyin.substring(0, 1)
                                            .toUpperCase();

                                    if (sortString.matches("[A-Z]")) {
                                        sortModel.setSortLetters(sortString
                                                .toUpperCase());
                                    } else {
                                        sortModel.setSortLetters("#");
                                    }
                                    SourceDateList.add(sortModel);
                                }
                                handler.sendEmptyMessage(0);
                            } else {
                                // A server-side failure still redraws via message 0 before showing
                                // the server's error text.
                                handler.sendEmptyMessage(0);
                                ELeHuiToast.show(mContext, result.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(String reason) {
                        // A transport failure also posts 0, so the progress dialog never stays up.
                        handler.sendEmptyMessage(0);
                        ELeHuiToast.show(mContext, reason);
                    }
                });
    }

    // ===删除机构或人员
    private void DeleteSchedulePersons(String personid, String departmentId) {
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("personId", personid);
        params.put("departmentId", departmentId);
        params.put("scheduleId", scheduleId);
        ELeHuiHttpClient.post("/mobile/Schedule/deleteSchedulePersons", params,
                new ELeHuiHttpResponseHandler() {

                    @Override
                    public void onReceiveResult(ResponseEntity result) {
                        if (result == null) {
                            handler.sendEmptyMessage(999);
                            ELeHuiToast.show(mContext, "请检查网络");
                            handler.sendEmptyMessage(0);
                        } else {
                            // On success the matching loader is chosen from add_check_all_other:
                            // anything other than "人员" reloads with FindSchedulePersons, "人员"
                            // reloads with FindSchedulePerson.
                            if (result.isSuccess()) {
                                String str = add_check_all_other.getText()
                                        .toString();
                                if (!"人员".equals(str)) {
                                    FindSchedulePersons();
                                } else {
                                    FindSchedulePerson();
                                }
                                // Message 0 is posted right away, so the progress dialog closes
                                // and the current lists redraw without waiting for the reload; the
                                // reload's own message redraws again when it arrives.
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(0);
                                ELeHuiToast.show(mContext, result
                                        .getErrorMessage());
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

    // ===添加与会人员
    private void AddSchedulePersons() {
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        // Either parameter may be an empty string when only persons or only departments were
        // picked.
        params.put("persons", spgson);
        params.put("department", sdgson);
        params.put("scheduleId", scheduleId);
        ELeHuiHttpClient.post("/mobile/Schedule/addSchedulePersons", params,
                new ELeHuiHttpResponseHandler() {
                    @Override
                    public void onReceiveResult(ResponseEntity result) {
                        // A null result posts only 999, so the progress dialog closes but the
                        // lists are not redrawn.
                        if (result == null) {
                            handler.sendEmptyMessage(999);
                            ELeHuiToast.show(mContext, "请检查网络");
                        } else {
                            if (result.isSuccess()) {
                                String str = add_check_all_other.getText()
                                        .toString();
                                if (!"人员".equals(str)) {
                                    FindSchedulePersons();
                                } else {
                                    FindSchedulePerson();
                                }
                                // 999 here only closes the progress dialog; the redraw comes from
                                // the reload's own message.
                                handler.sendEmptyMessage(999);
                            } else {
                                handler.sendEmptyMessage(999);
                                ELeHuiToast.show(mContext, result.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(String reason) {
                        // Unlike the other paths of this request, a transport failure posts 0 and
                        // redraws the current lists.
                        handler.sendEmptyMessage(0);
                        ELeHuiToast.show(mContext, reason);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                List<ELeHuiPersonModel> lis = new ArrayList<ELeHuiPersonModel>();
                List<ELeHuiDepartmentModel> lisment = new ArrayList<ELeHuiDepartmentModel>();
                ELeHuiCheckPersonBean p = null;
                ELeHuiDepartmentModel ment = null;
                ELeHuiPersonModel ELeHuiPersonModel = null;
                Gson gson = new Gson();
                // Both strings are reset before the picks are read, so only this round's picks can
                // be sent.
                spgson = "";
                sdgson = "";
                if (ELeHuiApplication.getApplication().getCheckBean() != null) {
                    for (ELeHuiCheckPersonBean checkbean : ELeHuiApplication.getApplication().getCheckBean()) {
                        // isSing() true marks a person, whose id becomes the userId; false marks a
                        // department, whose id is copied as is.
                        if (checkbean.isSing()) {
                            p = checkbean;
                            ELeHuiPersonModel = new ELeHuiPersonModel();
                            // Only the id is filled in; the rest of each model stays at its
                            // defaults in the JSON.
                            ELeHuiPersonModel.setUserId(p.getId());
                            lis.add(ELeHuiPersonModel);
                        } else {
                            ment = new ELeHuiDepartmentModel();
                            ment.setId(checkbean.getId());
                            lisment.add(ment);
                        }
                    }
                }
                // Each list becomes JSON only when non-empty, and the add request goes out when
                // either string is non-empty. Both are reset above, so an earlier round's picks
                // are not sent again.
                if (lis.size() > 0) {
                    spgson = gson.toJson(lis);
                }
                if (lisment.size() > 0) {
                    sdgson = gson.toJson(lisment);
                }
                if (!TextUtils.isEmpty(spgson)
                        || !TextUtils.isEmpty(sdgson)) {
                    AddSchedulePersons();
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("DefaultLocale")
    private void FindSchedulePersons() {
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        // These fixed parameter values are passed through unchanged; the server decides what they
        // select.
        params.put("organizationId", "");
        params.put("scheduleId", scheduleId);
        params.put("flag", "2");
        ELeHuiHttpClient.post("/mobile/invite/findAllPersons", params,
                new ELeHuiHttpResponseHandler() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onReceiveResult(ResponseEntity result) {
                        if (result == null) {
                            handler.sendEmptyMessage(999);
                            ELeHuiToast.show(mContext, "请检查网络");
                            handler.sendEmptyMessage(0);
                        } else {
                            if (result.isSuccess()) {
                                // The reply is a bare JSON array, parsed through a TypeReference
                                // so fastjson keeps the element type.
                                models = JSON.parseObject(result
                                                .getResponseObject(),
                                        new TypeReference<List<ELeHuiPersonBean>>() {
                                        });
                                ELeHuiPersonBean bean = null;
                                // Both lists are cleared only after a successful parse; on failure
                                // they keep their previous rows and are redrawn by message 1.
                                if (SourceDateList != null) {
                                    SourceDateList.clear();
                                }
                                if (SourceDateListDepartment != null) {
                                    SourceDateListDepartment.clear();
                                }
                                for (int i = 0, len = models.size(); i < len; i++) {
                                    bean = models.get(i);

                                    ELeHuiAddressInviteSortModel sortModel = new ELeHuiAddressInviteSortModel();
                                    sortModel.setId(bean.getPersonId());
                                    sortModel.setPosition(bean.getPosition());
                                    sortModel.setName(bean.getPersonName());
                                    sortModel.setPhoneNumber(bean.getCellphone());
                                    sortModel.setHeadImg(bean.getPhoto());
                                    sortModel.setDepartment(bean.getDepartment());
                                    sortModel.setType("0");
                                    // Avatar text and colour follow the same rule as in
                                    // FindSchedulePerson: the last two characters of the name, or
                                    // its only character.
                                    if (TextUtils.isEmpty(bean.getPhoto())) {
                                        String headname = null;
                                        if (bean.getPersonName().length() > 1) {
                                            headname = bean.getPersonName().substring(
                                                    bean.getPersonName().length() - 2,
                                                    bean.getPersonName().length());
                                        } else {
                                            headname = bean.getPersonName().substring(0, 1);
                                        }
                                        sortModel.setHeadName(headname);
                                        sortModel.setHeadName(headname);
                                        int color = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange
                                                .getPingYin(headname + " "));
                                        sortModel.setHeadColor(ELeHuiUniCodeChange.getColorValue(mContext, color));
                                    }

                                    // Section letters follow the same rule as FindSchedulePerson:
                                    // an upper-case A to Z first pinyin letter, otherwise "#".
                                    String pinyin = characterParser
                                            .getSelling(bean.getPersonName());
                                    String sortString = pinyin.substring(0, 1)
                                            .toUpperCase();

                                    if (sortString.matches("[A-Z]")) {
                                        sortModel.setSortLetters(sortString
                                                .toUpperCase());
                                    } else {
                                        sortModel.setSortLetters("#");
                                    }
                                    SourceDateList.add(sortModel);
                                }
                                // Message 1 rebuilds only the person adapter and sets list
                                // visibility from add_check_all.
                                handler.sendEmptyMessage(1);
                            } else {
                                // A server error still posts 1 so progress closes and the old
                                // lists are redrawn before the error text shows.
                                handler.sendEmptyMessage(1);
                                ELeHuiToast.show(mContext, result.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(String reason) {
                        // A transport failure is handled like a server error: message 1, then the
                        // reason as a toast.
                        handler.sendEmptyMessage(1);
                        ELeHuiToast.show(mContext, reason);
                    }
                });
    }

}
