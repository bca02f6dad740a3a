/*
 * Lets the user pick one colleague to chat with by browsing the organization tree. onCreate
 * fetches the organizations the user may see and lists them. Tapping one loads its departments and
 * members into an expandable tree, and tapping a department loads that level in the same way. Each
 * level pushes a name and an id onto two parallel breadcrumb lists, shown in a grid that can jump
 * back up. Network callbacks parse JSON and post numbered messages to one Handler, which switches
 * views. Picked people are tracked in four parallel lists, a counter and a strip of chips; with
 * exactly one picked, confirming opens a one-to-one chat.
 */
package com.elvonex.android.elehui.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.adapter.ELeHuiShowDepartmentGridViewAdapter;
import com.elvonex.android.elehui.addresslist.adapter.ExpOrgSelManagentAdapter;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressOrgManagementModel;
import com.elvonex.android.elehui.bean.address.ELeHuiDepartmentModel;
import com.elvonex.android.elehui.bean.address.ELeHuiOrganizationBean;
import com.elvonex.android.elehui.bean.address.ELeHuiPersonModel;
import com.elvonex.android.elehui.bean.address.OrgManagementBean;
import com.elvonex.android.elehui.bean.chat.ELeHuiUserBean;
import com.elvonex.android.elehui.dao.chat.Config;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.message.adapter.ELeHuiSelectPersonListViewAdapter;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUniCodeChange;
import com.elvonex.android.elehui.view.IphoneTreeView;
import com.elvonex.android.elehui.view.ViewShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 员工选择类 <br/>
 */
public class ELeHuiSelectChatPerson extends ELeHuiBaseActivity  implements View.OnClickListener {
    private Button button_backward, button_forward;
    private Context mContext;
    private HorizontalScrollView scrollView;
    /**
     * Confirm button. Its text shows the pick count and its background switches between the next
     * and grey drawables as peopleCount rises above or falls to zero.
     */
    private TextView check_ok;
    /**
     * Horizontal strip of chips, one per picked person. Each chip is tagged with its
     * OrgManagementBean so deleteImage can find it again.
     */
    private LinearLayout linearLayoutMenu;
    private GridView grid;
    private ELeHuiShowDepartmentGridViewAdapter gvadapter;
    private ELeHuiAddressOrgManagementModel model;
    /**
     * Breadcrumb labels shown by the grid. Index 0 is the organization and each later entry is a
     * department opened below it. It is kept the same length as deplist.
     */
    private ArrayList<String> gvlist;
    /**
     * Ids that match gvlist by index: the organization id at index 0, then department ids. The
     * grid click handler reads an id from here to reload a level.
     */
    private ArrayList<String> deplist;
    /**
     * Person ids of the current picks. This list and the three below are parallel: index j in each
     * describes the same person, so every removal drops the same index from all four.
     */
    private ArrayList<String> idlist;
    /**
     * Im account of each pick. The confirm handler uses it as the chat id and as the key into the
     * chat fragment's user map.
     */
    private ArrayList<String> idlistid;
    /**
     * Display names of the picks, used as the chat title and to build the avatar initials.
     */
    private ArrayList<String> idlistName;
    /**
     * Head image URL of each pick. It may be null when the person has no photo.
     */
    private ArrayList<String> idlistImage;
    private RelativeLayout topRl,title;
    private ELeHuiSelectPersonListViewAdapter orgadapter;
    private TextView text_title;
    /**
     * Scratch list for building one group of beans. It is reassigned once for departments and
     * again for persons on each load.
     */
    private List<OrgManagementBean> listbean;
    private ProgressDialog dialog;
    private ListView listview;
    /**
     * Organization whose tree is open. An empty value means the organization list is showing,
     * which is how the back button decides whether to finish.
     */
    private String selper = "", organizationID;
    private String[] sper = null;
    /**
     * Organizations returned by getMyOrganization. List-row positions index straight into it.
     */
    private List<ELeHuiOrganizationBean> orglist;
    private Map<String, Boolean> permap = new HashMap();
    private ELeHuiOrganizationBean orgbean;
    /**
     * Labels for the tree groups, kept parallel to list. Each load replaces them, and null when a
     * level has neither departments nor members makes setData hide the tree.
     */
    private String[] groups = {"部门", "成员"};
    /**
     * Groups of beans for the level now shown: departments first if there are any, then persons.
     * It is rebuilt on each load, so selection flags here cover only this level.
     */
    private List<List<OrgManagementBean>> list;
    private IphoneTreeView mIphoneTreeView;
    private ExpOrgSelManagentAdapter mExpAdapter;
    private String TitleName = "人员选择";
    /**
     * Glide request manager, created in onCreate and used only by showCheckImage to load chip
     * avatars.
     */
    private RequestManager rm;

    /**
     * Number of people picked. Each select or deselect path in this class moves it together with
     * the four parallel lists.
     */
    private int peopleCount = 0;
    private String departmentid = "";

    /**
     * Creates the four empty selection lists before initView, because initView hands gvlist to the
     * grid adapter. It then builds the views and starts the organization request, and applies the
     * chosen skin to the title bar when one is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.elehui_select_chat_person);
        gvlist = new ArrayList<>();
        deplist = new ArrayList<>();
        idlist = new ArrayList<>();
        idlistid = new ArrayList<>();
        idlistName = new ArrayList<>();
        idlistImage = new ArrayList<>();
        // Takes index 0 of deplist for the organization level so later department ids line up with
        // their gvlist labels. A list-row click clears deplist and stores the chosen
        // organization's id here.
        deplist.add(organizationID);
        initView();
        // Asynchronous. Its result comes back as message 2, which creates the list adapter, so the
        // list shows nothing until then.
        getMyOrganization();
        rm = Glide.with(mContext);
        // The skin is applied only when a skin path has been chosen. Otherwise the layout's own
        // title background stays.
        if(!TextUtils.isEmpty(SkinUtil.choosedSkinPath)){
            Common.debugE("路径--"+SkinUtil.choosedSkinPath);
            changeSkin();
        }

    }
    /**
     * Sets the title bar background from the skin's title.png through the base activity's
     * changeSkin.
     */
    private void changeSkin(){
        changeSkin(title, "title.png");
    }

    /**
     * Finds the views and sets the start state: the organization list visible, the tree invisible
     * and the breadcrumb bar gone. It then wires clicks for the list rows, the breadcrumb grid and
     * the buttons. button_forward gets this as its listener, but onClick has no case for its id,
     * so it goes to default.
     */
    private void initView() {
        title=(RelativeLayout) findViewById(R.id.titleBg);
        scrollView = (HorizontalScrollView) findViewById(R.id.horizonMenu);
        linearLayoutMenu = (LinearLayout) findViewById(R.id.linearLayoutMenu);
        check_ok = (TextView) findViewById(R.id.check_ok);
        topRl = (RelativeLayout) findViewById(R.id.topRl);
        text_title = (TextView) findViewById(R.id.text_title);
        button_backward = (Button) findViewById(R.id.button_backward);
        button_forward = (Button) findViewById(R.id.button_forward);
        mIphoneTreeView = (IphoneTreeView) findViewById(R.id.iphone_tree_view);
        grid = (GridView) findViewById(R.id.gvorgname);
        listview = (ListView) findViewById(R.id.orglist);
        mIphoneTreeView.setVisibility(View.INVISIBLE);
        listview.setVisibility(View.VISIBLE);
        topRl.setVisibility(View.GONE);
        text_title.setText(TitleName);
        button_backward.setVisibility(View.VISIBLE);
        button_forward.setVisibility(View.VISIBLE);
        check_ok.setOnClickListener(this);
        button_backward.setOnClickListener(this);
        button_forward.setOnClickListener(this);
        // The grid has no adapter yet at this point, so loadgridview skips its sizing. Message 0
        // calls it again after gvadapter is attached and gvlist has entries.
        loadgridview();
        // Choosing an organization resets both breadcrumb lists to a single entry for it and
        // titles the screen with its name. It then loads its top level, which arrives as message
        // 0.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                organizationID = orglist.get(position).getOrgaId();
                deplist.clear();
                deplist.add(organizationID);
                gvlist.clear();
                gvlist.add(orglist.get(position).getName());
                text_title.setText(orglist.get(position).getName());
                getOrganizationMsg(organizationID);
            }
        });

        // The adapter is given the gvlist instance itself, so the adds and removes elsewhere show
        // up after notifyDataSetChanged.
        gvadapter = new ELeHuiShowDepartmentGridViewAdapter(mContext, gvlist);
        grid.setAdapter(gvadapter);
        // Breadcrumb navigation. Tapping the last crumb does nothing because that level is already
        // shown. Tapping index 0 reloads the organization, and tapping a middle crumb reloads that
        // department; both then cut the two lists back to the tapped crumb.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // For example, with crumbs [Org, A, B, C], tapping position 1 requests deplist[1],
                // the id of A. The loops then drop entries until size - 1 equals 1, leaving [Org,
                // A] in both lists.
                if (position != 0
                        && position != gvlist.size() - 1) {
                    getDepartmentMsg(deplist
                            .get(position));
                    while (gvlist.size() - 1 > position) {
                        gvlist.remove(gvlist.size() - 1);
                    }
                    while (deplist.size() - 1 > position) {
                        deplist.remove(deplist.size() - 1);
                    }
                } else {
                    // Index 0 reloads by organizationID, not deplist[0]. Both hold the same id
                    // after a list-row click, and the loops leave exactly one crumb.
                    if (position == 0) {
                        getOrganizationMsg(organizationID);
                        while (gvlist.size() - 1 > position) {
                            gvlist.remove(gvlist.size() - 1);
                        }
                        while (deplist.size() - 1 > position) {
                            deplist.remove(deplist.size() - 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the tree adapter from groups and list after each load, expands every group and sets
     * the child click handler. Message 0 calls it once the response handlers have filled both
     * fields. When groups is null it hides the tree.
     */
    private void setData() {
        if (groups != null) {
            mIphoneTreeView.setVisibility(View.VISIBLE);
            // Sets the pinned header view that IphoneTreeView shows for the current group. A null
            // group indicator removes the default expand arrow.
            mIphoneTreeView.setHeaderView(LayoutInflater.from(mContext).inflate(
                    R.layout.elehui_constact_head_view,
                    mIphoneTreeView, false));
            mIphoneTreeView.setGroupIndicator(null);
            mExpAdapter = new ExpOrgSelManagentAdapter(mContext,
                    mIphoneTreeView, groups, list);
            mIphoneTreeView.setAdapter(mExpAdapter);

            // Every group starts expanded, so departments and members both show without a tap.
            for (int i = 0; i < mExpAdapter.getGroupCount(); i++) {
                mIphoneTreeView.expandGroup(i);
            }
            mIphoneTreeView
                    .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent,
                                                    View view, int groupid, int position, long id) {
                            // Selection circle of the tapped row. It is passed to showCheckImage
                            // so a chip tap can reset the same ImageView.
                            ImageView checkImg=(ImageView) view.findViewById(R.id.iv_sel);
                            // A row with no person id is a department row. A department row with
                            // an id pushes its name and id onto the breadcrumb lists, then loads
                            // it. A department row without an id is ignored.
                            if (TextUtils.isEmpty(list.get(groupid)
                                    .get(position).getPersonId())) {
                                if (!TextUtils.isEmpty(list.get(groupid)
                                                .get(position).getDepartmentID())) {
                                    gvlist.add(list.get(groupid)
                                            .get(position).getDepartmentName());
                                    deplist.add(list.get(groupid)
                                            .get(position).getDepartmentID());
                                    getDepartmentMsg(list
                                            .get(groupid).get(position)
                                            .getDepartmentID());
                                }
                            } else {
                                // Tapping a selected person deselects them. Each parallel list
                                // drops the entry at that person's index in idlist.
                                if(list.get(groupid)
                                        .get(position).isSelete()){
                                    for (int j = 0; j < idlist.size(); j++) {
                                        if (idlist.get(j).equals(list.get(groupid)
                                                .get(position).getPersonId())) {
                                            idlist.remove(j);
                                            idlistid.remove(j);
                                            idlistName.remove(j);
                                            idlistImage.remove(j);
                                            break;
                                        }
                                    }
                                    // The count drops before the text is rebuilt. With 2 picked it
                                    // becomes 1 and the button reads 开始(1); at 0 it reads 开始 on
                                    // the grey background.
                                    peopleCount--;
                                    list.get(groupid)
                                            .get(position).setSelete(false);
                                    if (peopleCount > 0) {
                                        check_ok.setText("开始("
                                                + peopleCount
                                                + ")");
                                        check_ok.setBackgroundResource(R.drawable.next_button);
                                    } else {
                                        check_ok.setText("开始");
                                        check_ok.setBackgroundResource(R.drawable.gary_button);
                                    }
                                    // Removes the chip whose tag is this bean. That works because
                                    // showCheckImage tagged the chip with the same bean object
                                    // from list.
                                    deleteImage(list.get(groupid)
                                            .get(position));
                                }else{
                                    if (list.get(groupid)
                                            .get(position).isSelete()) {
                                        idlist.remove(list.get(groupid)
                                                .get(position).getPersonId());
                                        idlistid.remove(list.get(groupid)
                                                .get(position).getImaccount());
                                        idlistName.remove(list.get(groupid)
                                                .get(position).getPersonName());
                                        idlistImage.remove(list.get(groupid)
                                                .get(position).getHeadImage());
                                        peopleCount--;
                                        list.get(groupid)
                                                .get(position).setSelete(false);
                                        if (peopleCount > 0) {
                                            check_ok.setBackgroundResource(R.drawable.next_button);
                                        } else {
                                            check_ok.setBackgroundResource(R.drawable.gary_button);
                                        }
                                        for (int j = 0; j < idlist.size(); j++) {
                                            if (idlist
                                                    .get(j)
                                                    .equals(list.get(groupid)
                                                            .get(position)
                                                            .getPersonId())) {
                                                idlist.remove(j);
                                                idlistid.remove(j);
                                                idlistName.remove(j);
                                                idlistImage.remove(j);
                                                break;
                                            }
                                        }
                                        deleteImage(list.get(groupid)
                                                .get(position));
                                    } else {
                                        // Selecting a person adds their id, im account, name and
                                        // image to the end of the four lists in one step, so they
                                        // share a new index. The count goes up, the row is flagged
                                        // and a chip is added.
                                        idlist.add(list.get(groupid)
                                                .get(position).getPersonId());
                                        idlistid.add(list.get(groupid)
                                                .get(position).getImaccount());
                                        idlistName.add(list.get(groupid)
                                                .get(position).getPersonName());
                                        idlistImage.add(list.get(groupid)
                                                .get(position).getHeadImage());
                                        peopleCount++;
                                        if (peopleCount > 0) {
                                            check_ok.setText("开始("
                                                    + peopleCount
                                                    + ")");
                                            check_ok.setBackgroundResource(R.drawable.next_button);
                                        } else {
                                            check_ok.setBackgroundResource(R.drawable.gary_button);
                                        }
                                        list.get(groupid)
                                                .get(position).setSelete(true);
                                        // showCheckImage also turns this row's circle blue. That
                                        // is why the select path passes checkImg and the deselect
                                        // path does not.
                                        showCheckImage(list.get(groupid).get(position),checkImg);
                                    }
                                }

                                mExpAdapter.notifyDataSetChanged();
                            }
                            if (mExpAdapter != null) {
                                mExpAdapter.notifyDataSetChanged();
                            }
                            // Returning false leaves the click unconsumed, so the
                            // ExpandableListView's own child-click handling still runs.
                            return false;
                        }
                    });
        } else {
            mIphoneTreeView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the confirm and back buttons. Confirm acts on peopleCount: zero asks the user to
     * pick someone, one opens a chat and more shows a group-chat-unavailable message. Back either
     * finishes or returns from a tree to the organization list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_ok:
                // Collects the selected beans from the level currently loaded in list. The rest of
                // this branch reads the selected person from the parallel lists, which span all levels.
                ArrayList<OrgManagementBean> lbn=new ArrayList<OrgManagementBean>();
                for(List<OrgManagementBean> lisbean:list){
                    for(OrgManagementBean bean:lisbean){
                        if(bean.isSelete()){
                           lbn.add(bean);
                        }
                    }
                }
                if (peopleCount == 0) {
                    ELeHuiToast.show(mContext, "请选择成员");
                } else if (peopleCount == 1) {
                    // With one pick, index 0 of each parallel list is that person. The code builds
                    // the user bean the chat screen needs from those values.
                    ELeHuiUserBean user=new ELeHuiUserBean();
                    // The id given to the chat bean is the im account from idlistid, not the
                    // person id from idlist.
                    user.setPerSonID(idlistid.get(0));
                    String HeadImage=idlistImage.get(0);
                    String NickName=idlistName.get(0);
                    user.setNickName(NickName);
                    String s = "";
                    // Initials are the last two characters of the name, or the first one when the
                    // name is a single character. For example, a three-character name gives its
                    // last two characters.
                    if (NickName.length() > 1) {
                        s = NickName.substring(
                                NickName.length() - 2,
                                NickName.length());
                    } else {
                        s = NickName.substring(0, 1);
                    }
                    user.setHeadName(s);
                    // The avatar colour comes from the initials: their pinyin, with a trailing
                    // space added, is turned into a number by AscllValue, and getColorValue maps
                    // that number to a colour.
                    int value = ELeHuiUniCodeChange
                            .AscllValue(ELeHuiUniCodeChange
                                    .getPingYin(s + " "));
                    user.setHeadColor(ELeHuiUniCodeChange
                            .getColorValue(mContext,
                                    value));
                    user.setHeadImage(HeadImage==null?"":HeadImage);
                    // Registers the bean in the chat fragment's shared user map under the im
                    // account, which is also the CHATID passed below. An absent head image is
                    // stored as an empty string.
                    ELeHuiChatMessageFragment.usermap.put(idlistid.get(0),user);
                    // Opens a one-to-one chat: ISGROUP "0", an unread count of 0 and isNotify
                    // false. finish() then removes the picker from the back stack.
                    Intent it = new Intent(mContext,
                            ELeHuiChattingActivity.class);
                    it.putExtra("CHATID",idlistid.get(0));
                    it.putExtra("ISREADNUM", 0);
                    it.putExtra("ISGROUP", "0");
                    it.putExtra("isNotify", false);
                    it.putExtra("NickName", idlistName.get(0));
                    startActivity(it);
                    finish();
                }else{
                    ELeHuiToast.show(mContext, "暂时无法群聊");
                }
                break;
            case R.id.button_backward:
                // An empty organizationID means the organization list is already showing, so back
                // leaves the screen.
                if (TextUtils.isEmpty(organizationID)) {
                    finish();
                } else {
                    // Clearing organizationID marks the organization list as showing, so the next
                    // back press finishes. The breadcrumb lists and the selections are kept.
                    organizationID = "";
                    mIphoneTreeView.setVisibility(View.INVISIBLE);
                    topRl.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    text_title.setText(TitleName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the request results on the main thread. Every message first dismisses the shared
     * progress dialog. 0 shows a loaded tree level, 1 finishes, 2 shows the organization list, and
     * the Config codes report group creation and member pulling. Failure paths send 999, which has
     * no branch here, so it only dismisses the dialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // progress is not declared in this class, so it is the dialog inherited from
            // ELeHuiBaseActivity. Each request shows it only if it is not already showing.
            if(progress.isShowing()){
                progress.dismiss();
            }
            // A loaded level hides the organization list and shows the tree and breadcrumb bar.
            // The grid is resized to the new crumb count before the tree adapter is rebuilt.
            if (msg.what == 0) {
                mIphoneTreeView.setVisibility(View.VISIBLE);
                topRl.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                if (gvadapter != null) {
                    loadgridview();
                    gvadapter.notifyDataSetChanged();
                }
                setData();
            } else if (msg.what == 1) {
                finish();
            }
            // The first result creates the list adapter over orglist. Later results only notify
            // it, so it keeps reading the list object it was given.
            if (msg.what == 2) {
                if (orgadapter != null) {
                    orgadapter.notifyDataSetChanged();
                } else {
                    orgadapter = new ELeHuiSelectPersonListViewAdapter(
                            mContext, orglist);
                    listview.setAdapter(orgadapter);
                }
            }

            // On group creation success the dialog is replaced by a cancelable 拉取人员中... dialog,
            // which a later CREATEPERSUCC or CREATEPERERROR message dismisses.
            if (msg.what == Config.CREATEGROUPSUCC) {

                Toast.makeText(ELeHuiSelectChatPerson.this, "创建群组成功",
                        Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = ProgressDialog.show(ELeHuiSelectChatPerson.this, "", "拉取人员中...",
                        true, true);

            } else if (msg.what == Config.CREATEGROUPERROR) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Toast.makeText(ELeHuiSelectChatPerson.this, "创建群组失败",
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == Config.CREATEPERSUCC) {
                Toast.makeText(ELeHuiSelectChatPerson.this, "拉取人员成功",
                        Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
                Bundle bundle = msg.getData();
                String groupid = bundle.getString("groupid");
                String nickname = bundle.getString("nickname");
                if (groupid != null) {
                    Intent it = new Intent(ELeHuiSelectChatPerson.this,
                            ELeHuiChattingActivity.class);
                    it.putExtra("NickName", nickname);
                    it.putExtra("ISREADNUM", "0");
                    it.putExtra("ISGROUP", "1");
                    it.putExtra("CHATID", groupid);
                    startActivity(it);
                    finish();
                }

            } else if (msg.what == Config.CREATEPERERROR) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Toast.makeText(ELeHuiSelectChatPerson.this, "拉取人员失败",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 获取拥有权限的机构
     */
    private void getMyOrganization() {
               // Shows the dialog, then posts with no parameters. The callback parses the body as
               // a list of organizations into orglist and sends message 2.
               if (!progress.isShowing()) {
                       progress.show();
                   }
        RequestParams cbp = new RequestParams();
        ELeHuiHttpClient.post("/mobile/myInfo/getMyOrganization", cbp, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                      // A null result means no response. It only shows a network toast, while a
                      // server-side failure shows the returned error text.
                      if (result == null) {
                        ELeHuiToast.show(mContext, "请检查网络");
                       } else {
                           if (result.isSuccess()) {
                        orglist = JSON.parseObject(result.getResponseObject(),
                                new TypeReference<List<ELeHuiOrganizationBean>>() {
                                });
                        handler.sendEmptyMessage(2);
                    } else {
                        ELeHuiToast.show(mContext,   result.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext,  reason);
                // Message 999 is handled only by the dismissal at the top of handleMessage.
                handler.sendEmptyMessage(999);
            }
        });
    }

    /**
     * 获取机构信息
     *
     * @param orgid
     */
    private void getOrganizationMsg(String orgid) {

        // Loads one organization's top level. The callback turns departments and persons into
        // OrgManagementBean groups in list, sets the matching labels in groups and sends message
        // 0, while failures send 999.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams cbp = new RequestParams();
        cbp.put("organizationId", orgid);
        ELeHuiHttpClient.post("/mobile/Organization/findOrganization", cbp, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                      if (result == null) {
                        ELeHuiToast.show(mContext, "请检查网络");
                        handler.sendEmptyMessage(999);
                       } else {
                           if (result.isSuccess()) {
                        // model is shared with getDepartmentMsg. Whichever response arrives last
                        // replaces it.
                        model = JSON.parseObject(
                                result.getResponseObject(),
                                ELeHuiAddressOrgManagementModel.class);

                        int one = model.getDepartments()
                                .size();
                        int two = model.getPersons()
                                .size();

                        // list gets a new object here rather than being cleared. The tree adapter
                        // built by setData keeps the old list until message 0 builds a new
                        // adapter.
                        listbean = new ArrayList<OrgManagementBean>();
                        list = new ArrayList<List<OrgManagementBean>>();
                        for (int i = 0; i < one; i++) {
                            OrgManagementBean bean = new OrgManagementBean();
                            bean.setDepartmentID(model
                                    .getDepartments()
                                    .get(i).getId());
                            bean.setDepartmentName(model
                                    .getDepartments()
                                    .get(i).getName());
                            bean.setDepartmentNum(model
                                    .getDepartments()
                                    .get(i).getNum());
                            listbean.add(bean);
                        }
                        // departmentGroupFirst is 1 when a department group was added at index 0. It decides the
                        // group labels below.
                        int departmentGroupFirst = 0;
                        if (listbean.size() > 0) {
                            departmentGroupFirst = 1;
                            list.add(listbean);
                        }
                        listbean = new ArrayList<OrgManagementBean>();


                        // Each person bean keeps the im account and photo that the parallel
                        // selection lists need when the row is picked.
                        for (int i = 0; i < two; i++) {
                            OrgManagementBean bean = new OrgManagementBean();
                            bean.setPersonId(model
                                    .getPersons().get(i)
                                    .getUserId());
                            bean.setRole(model.getPersons()
                                    .get(i).getRole());
                            String name = model
                                    .getPersons().get(i)
                                    .getName();
                            bean.setPersonName(name);
                            bean.setPhoneNumber(model
                                    .getPersons().get(i)
                                    .getCellphone());
                            String image = model.getPersons()
                                    .get(i).getPhoto();
                            bean.setState(model.getPersons()
                                    .get(i).getState());
                            bean.setImaccount(model
                                    .getPersons().get(i)
                                    .getImaccount());
                            // A missing or whitespace-only photo gets initials and a colour in
                            // place of an image, using the same rule as the confirm handler. For
                            // example, a one-character name uses that character.
                            if (TextUtils.isEmpty(image) || TextUtils.isEmpty(image
                                    .trim())) {
                                String s = "";
                                if (name.length() > 1) {
                                    s = name.substring(
                                            name.length() - 2,
                                            name.length());
                                } else {
                                    s = name.substring(0, 1);
                                }
                                bean.setHeadName(s);
                                int value = ELeHuiUniCodeChange
                                        .AscllValue(ELeHuiUniCodeChange
                                                .getPingYin(s + " "));
                                bean.setHeadColor(ELeHuiUniCodeChange
                                        .getColorValue(mContext,
                                                value));
                            } else {
                                bean.setHeadImage(image);
                            }

                            /****************************************** 选中人员操作 *****************************************/
                            boolean isb = false;
                            // Restores selection across levels: a person already in idlist, picked
                            // on another level or an earlier visit, comes back flagged so the row
                            // and the count agree.
                            for (int j = 0; j < idlist.size(); j++) {
                                if (idlist
                                        .get(j)
                                        .equals(model
                                                .getPersons()
                                                .get(i)
                                                .getUserId())) {
                                    isb = true;
                                    break;
                                }
                            }
                            bean.setSelete(isb);
                            /****************************************** 选中人员操作 *****************************************/
                            bean.setSelete(isb);
                            listbean.add(bean);
                        }
                        // Labels follow which groups were added. Departments and persons give 机构
                        // and 成员; only persons give 成员; only departments give 机构. With neither,
                        // groups is null and setData hides the tree.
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


                        handler.sendEmptyMessage(0);

                    } else {
                        ELeHuiToast.show(mContext,   result.getErrorMessage());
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
     * 获取机构下部门信息
     */
    private void getDepartmentMsg(final String departmentid) {
        // Loads one department's contents, sending the session id with the department id. It
        // builds list and groups in the same way as the organization load. It also renames the
        // last breadcrumb entry from the response.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams cbp = new RequestParams();
        cbp.put("departmentId", departmentid);
        cbp.put("sessionId", ELeHuiApplication.getApplication().getSessionID());
        ELeHuiHttpClient.post("/mobile/contacts/getDepartmentContacts", cbp, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                     if (result == null) {
                        ELeHuiToast.show(mContext, "请检查网络");
                        handler.sendEmptyMessage(999);
                    } else {
                    if (result.isSuccess()) {
                        model = JSON.parseObject(
                                result.getResponseObject(),
                                ELeHuiAddressOrgManagementModel.class);

                        // Replaces the last crumb with the first name in the response's department
                        // list. The name that was pushed or kept on tap is thereby replaced by the
                        // server's version.
                        if (gvlist != null && gvlist.size() > 0) {
                            gvlist.remove(gvlist
                                    .size() - 1);
                            gvlist.add(model
                                    .getDepartment()
                                    .get(0)
                                    .getName());
                        }

                        int one = model.getDepartments()
                                .size();
                        int two = model.getPersons()
                                .size();
                        listbean = new ArrayList<OrgManagementBean>();
                        // list is replaced, not cleared, for the same reason as in the
                        // organization load.
                        list = new ArrayList<List<OrgManagementBean>>();
                        for (int i = 0; i < one; i++) {
                            OrgManagementBean bean = new OrgManagementBean();
                            bean.setDepartmentID(model
                                    .getDepartments()
                                    .get(i).getId());
                            bean.setDepartmentName(model
                                    .getDepartments()
                                    .get(i).getName());
                            bean.setDepartmentNum(model
                                    .getDepartments()
                                    .get(i).getNum());
                            listbean.add(bean);
                        }
                        // As in the organization load, departmentGroupFirst marks that a department group sits at
                        // index 0 of list.
                        int departmentGroupFirst = 0;
                        if (listbean.size() > 0) {
                            departmentGroupFirst = 1;
                            list.add(listbean);
                        }
                        listbean = new ArrayList<OrgManagementBean>();


                        // The person loop marks a bean selected when idlist contains its person
                        // id, the same result as the index scan in the organization load.
                        for (int i = 0; i < two; i++) {
                            OrgManagementBean bean = new OrgManagementBean();
                            bean.setPersonId(model
                                    .getPersons().get(i)
                                    .getUserId());
                            bean.setRole(model.getPersons()
                                    .get(i).getRole());
                            String name = model
                                    .getPersons().get(i)
                                    .getName();
                            bean.setPersonName(name);
                            bean.setPhoneNumber(model
                                    .getPersons().get(i)
                                    .getCellphone());
                            bean.setState(model.getPersons()
                                    .get(i).getState());
                            bean.setImaccount(model
                                    .getPersons().get(i)
                                    .getImaccount());

                            /****************************************** 选中人员操作 *****************************************/
                            if (idlist
                                    .contains(model
                                            .getPersons()
                                            .get(i)
                                            .getUserId())) {
                                bean.setSelete(true);
                            } else {
                                bean.setSelete(false);
                            }
                            /****************************************** 选中人员操作 *****************************************/

                            String image = model.getPersons()
                                    .get(i).getPhoto();
                            // This check is plain TextUtils.isEmpty with no trim, so a photo made
                            // only of spaces is kept as a head image here, unlike in the
                            // organization load.
                            if (TextUtils.isEmpty(image)) {
                                String s = "";
                                if (name.length() > 1) {
                                    s = name.substring(
                                            name.length() - 2,
                                            name.length());
                                } else {
                                    s = name.substring(0, 1);
                                }
                                bean.setHeadName(s);
                                int value = ELeHuiUniCodeChange
                                        .AscllValue(ELeHuiUniCodeChange
                                                .getPingYin(s + " "));
                                bean.setHeadColor(ELeHuiUniCodeChange
                                        .getColorValue(mContext,
                                                value));
                            } else {
                                bean.setHeadImage(image);
                            }
                            listbean.add(bean);
                        }

                        // Same label rules as the organization load: the labels must match the
                        // number and order of the groups in list.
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


                        // Message 0 rebuilds the grid and tree from the new gvlist, list and
                        // groups.
                        handler.sendEmptyMessage(0);

                    } else {
                        ELeHuiToast.show(mContext,   result.getErrorMessage());
                        handler.sendEmptyMessage(999);
                        }
                    }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext,  reason);
                handler.sendEmptyMessage(999);
            }
        });
    }

    /**
     * 重新设置gridview长度
     */
    private void loadgridview() {
        // Sizes the breadcrumb grid to one row with a column per crumb, 120 dp wide per crumb. It
        // runs only once the grid has an adapter, and item 0 is measured, so gvlist needs at least
        // one entry by then.
        int size = gvlist.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width scales with density and crumb count. At density 2.0 with 3 crumbs it is 120 × 2.0
        // × 3 = 720 px.
        int gridviewWidth = (int) (120 * dm.density * size);
        int gridviewhigh = 0;
        ListAdapter listAdapter = grid.getAdapter();
        if (listAdapter != null) {
            // Item 0 is inflated with no parent layout and measured at its natural size. That
            // height becomes the height of the whole one-row grid.
            View item = listAdapter.getView(0, null, grid);
            item.measure(0, 0); // 计算子项View 的宽高
            int totalHeight = item.getMeasuredHeight();
            gridviewhigh = totalHeight;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    gridviewWidth, gridviewhigh);
            grid.setLayoutParams(lp);
            // Columns are 100 dp with 15 px gaps, and NO_STRETCH keeps them at that width.
            // numColumns set to the crumb count puts every crumb in a single row.
            grid.setColumnWidth((int) (100 * dm.density));// 列宽
            grid.setHorizontalSpacing(15); // 列间隔
            grid.setStretchMode(GridView.NO_STRETCH);
            grid.setNumColumns(size); // 设置列数
        }
    }

    /**
     * Adds a chip for a newly picked person and turns the row's circle blue. Tapping the chip
     * undoes the pick: it clears the bean and the row circle and drops the person from the four
     * lists and the count. It also clears the flag on any bean in list with the same person id,
     * then removes the chip.
     */
    private void showCheckImage(final OrgManagementBean person,final ImageView checkImg) {
        // Inflated with a null parent. Its size comes from the LinearLayout params passed to
        // addView below.
        final View view = LayoutInflater.from(this).inflate(R.layout.elehui_item_header_item, null);
        LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        // The tag is the bean object itself. deleteImage finds the chip through findViewWithTag,
        // which compares tags with equals.
        view.setTag(person);
        menuLinerLayoutParames.setMargins(8, 5, 8, 5);
        // A chip shows either the photo or the coloured initials. The choice follows the same
        // photo check the load handlers made when they set the head image or the head name.
        if (!TextUtils.isEmpty(person.getHeadImage())) {
            ImageView images = (ImageView) view.findViewById(R.id.iv_avatar);
            images.setVisibility(View.VISIBLE);
            // Chip-tap deselect. It also drops the person from idlist by index and clears their
            // flag in every group of list, so a bean with the same person id anywhere in the
            // current level is updated.
            images.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    person.setSelete(false);
                    checkImg.setBackgroundResource(R.drawable.elehui_circle);
                    peopleCount--;
                    if (peopleCount > 0) {
                        check_ok.setBackgroundResource(R.drawable.next_button);
                    } else {
                        check_ok.setBackgroundResource(R.drawable.gary_button);
                    }
                    for (int j = 0; j < idlist.size(); j++) {
                        if (idlist.get(j).equals(
                                person.getPersonId())) {
                            idlist.remove(j);
                            idlistid.remove(j);
                            idlistName.remove(j);
                            idlistImage.remove(j);
                            break;
                        }
                    }

                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < list.get(i).size(); j++) {
                            if (person.getPersonId().equals(
                                    list.get(i).get(j).getPersonId())) {
                                list.get(i).get(j).setSelete(false);
                            }
                        }
                    }

                    deleteImage(person);
                    if (mExpAdapter != null) {
                        mExpAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Glide loads the photo with the circle transform and shows the default person
            // drawable until the image arrives.
            rm.load(person.getHeadImage())
                    .transform(
                            new ELeHuiGlideCircleTransform(mContext))
                    .placeholder(R.drawable.elehui_new_person)
                    .into(images);
        } else {
            // The initials chip uses the same deselect steps as the photo chip above.
            TextView tv = (TextView) view.findViewById(R.id.tv_head);
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    person.setSelete(false);
                    checkImg.setBackgroundResource(R.drawable.elehui_circle);
                    peopleCount--;
                    if (peopleCount > 0) {
                        check_ok.setBackgroundResource(R.drawable.next_button);
                    } else {
                        check_ok.setBackgroundResource(R.drawable.gary_button);
                    }
                    for (int j = 0; j < idlist.size(); j++) {
                        if (idlist.get(j).equals(
                                person.getPersonId())) {
                            idlist.remove(j);
                            idlistid.remove(j);
                            idlistName.remove(j);
                            idlistImage.remove(j);
                            break;
                        }
                    }

                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < list.get(i).size(); j++) {
                            if (person.getPersonId().equals(
                                    list.get(i).get(j).getPersonId())) {
                                list.get(i).get(j).setSelete(false);
                            }
                        }
                    }

                    deleteImage(person);
                    if (mExpAdapter != null) {
                        mExpAdapter.notifyDataSetChanged();
                    }
                }
            });
            tv.setText(person.getHeadName());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv
                    .getLayoutParams();
            ShapeDrawable mShapeDrawable = new ShapeDrawable();
            // Round background in the person's head colour, sized from the initials view's layout
            // width.
            ViewShape vs = new ViewShape(
                    person.getHeadColor(), params.width);
            mShapeDrawable.setShape(vs);
            tv.setBackgroundDrawable(mShapeDrawable);
            menuLinerLayoutParames.setMargins(8, 5, 8, 5);
            view.setTag(person);
        }
        // The row circle turns blue only after the chip is built. The chip's tap handlers turn it
        // back to the plain circle.
        checkImg.setBackgroundResource(R.drawable.elehui_circle_blue);
        linearLayoutMenu.addView(view, menuLinerLayoutParames);
        // Scrolls the strip to its right end so the newest chip shows. It runs once when posted
        // and again 5 ms later, after the strip has had time to lay out the new child.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 5);
    }

    /**
     * Removes the chip tagged with this bean and scrolls the strip back to its right end. The
     * selection lists and count are left to the caller.
     */
    private void deleteImage(OrgManagementBean personvo) {
        // The lookup relies on the tag set in showCheckImage. Callers pass a bean from list or the
        // chip's own bean, so the tag matches under equals.
        View view = linearLayoutMenu.findViewWithTag(personvo);
        linearLayoutMenu.removeView(view);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

}
