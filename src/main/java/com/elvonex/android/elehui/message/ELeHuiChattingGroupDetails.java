/*
 * Shows who is in a chat and fills a grid with their names and avatars. For a group id it fetches
 * the group and then its members through the ECGroupManager; for any other id it looks up one
 * contact. For groups, control runs initData, getGroupDetails, getPersonList and getUserMsg in
 * that order, and each step after initData is started from the asynchronous callback of the one
 * before. The groupBean field carries the group and its member list between these callbacks.
 * Leaving by the back key or the back icon returns result code 2 with the isNotify extra.
 */
package com.elvonex.android.elehui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiAgendaGridViewPersonAdapter;
import com.elvonex.android.elehui.bean.agenda.ELeHuiSignedBean;
import com.elvonex.android.elehui.bean.chat.ChatGroupBean;
import com.elvonex.android.elehui.bean.chat.ChatGroupPersonBean;
import com.elvonex.android.elehui.bean.chat.ELeHuiUserBean;
import com.elvonex.android.elehui.view.PullToRefreshView;
import com.elvonex.android.elehui.view.TWProgressDialog;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity listens for its own clicks and grid item taps.
 */
public class ELeHuiChattingGroupDetails extends ELeHuiBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView title_Name;
    private Context mContext;
    private GridView personGridView;
    private ListView deletePersonListView;
    private TextView groupNameTxt;
    private RelativeLayout deleteMsg, exitGroup, groupNameF, deletePerson, chatphoto;
    private ImageView messageCall;
    private String id, createID = "";
    private TWProgressDialog progressBase;
    private PullToRefreshView groupDetailsPull, deletePersonPull;
    private TextView deleteFinish;
    private RelativeLayout showDeleteView;
    /**
     * Sent back to the calling chat screen as the isNotify extra on both exit paths.
     */
    private boolean isNotice;
    private boolean isCtrler;
    private boolean isGroup;
    /**
     * Created up front so the group and its members can be attached to it by successive callbacks.
     * For a single contact it gets an empty person bean instead.
     */
    private ChatGroupBean groupBean = new ChatGroupBean();
    ChatGroupPersonBean chatGroupPersonBean;
    /**
     * Replaced on each getPersonList call and filled only when the member query returns.
     */
    ChatGroupPersonBean personBean;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_chatting_groupdetail);
        title_Name = (TextView) findViewById(R.id.title_Name);
        title_Name.setText("聊天人员");
        // Assigned before the progress dialog is built with it and before the grid adapters later
        // use it.
        mContext = this;
        progressBase = new TWProgressDialog(mContext);
        initView();
        initData();
    }

    private void initData() {
        // The id must be a non-empty string: subSequence(0, 1) throws on an empty one, and a
        // missing extra gives null, which also throws here.
        id = getIntent().getStringExtra("groupID");
        // The first character picks the mode: "g42" starts the group lookup, while "u42" is
        // treated as a single contact id.
        if (id.subSequence(0, 1).equals("g")) {
            isGroup = true;
            getGroupDetails(id);
        }else {
            isGroup = false;
            // Gives the bean a person holder in contact mode; getUserMsg does not read it on this
            // path because the id is non-null.
            groupBean.setPersonBean(new ChatGroupPersonBean());
            getUserMsg(id, groupBean);
        }
    }

    private void initView() {
        messageCall = (ImageView) findViewById(R.id.messageCall);
        groupNameTxt = (TextView) findViewById(R.id.groupName);
        personGridView = (GridView) findViewById(R.id.personGridView);
        deleteMsg = (RelativeLayout) findViewById(R.id.deleteMsg);
        exitGroup = (RelativeLayout) findViewById(R.id.exitGroup);
        groupNameF = (RelativeLayout) findViewById(R.id.groupNameF);
        deletePerson = (RelativeLayout) findViewById(R.id.deletePerson);
        chatphoto = (RelativeLayout) findViewById(R.id.chatphoto);
        groupDetailsPull = (PullToRefreshView) findViewById(R.id.groupDetailsPull);
        deleteFinish = (TextView) findViewById(R.id.deleteFinish);
        deletePersonListView = (ListView) findViewById(R.id.deletePersonListView);
        deletePersonPull = (PullToRefreshView) findViewById(R.id.deletePersonPull);
        showDeleteView = (RelativeLayout) findViewById(R.id.showDeleteView);

        // Both pull views have their header and footer hidden, and each refresh listener below
        // ends the refresh at once, so pulling never loads new data.
        groupDetailsPull.hideHeardView();
        groupDetailsPull.hideFooterView();
        deletePersonPull.hideHeardView();
        deletePersonPull.hideFooterView();

        deleteFinish.setOnClickListener(this);
        messageCall.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        groupNameF.setOnClickListener(this);
        deletePerson.setOnClickListener(this);
        deleteMsg.setOnClickListener(this);
        personGridView.setOnItemClickListener(this);
        chatphoto.setOnClickListener(this);

        groupDetailsPull.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                groupDetailsPull.onHeaderRefreshComplete();
            }
        });
        groupDetailsPull.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                groupDetailsPull.onFooterRefreshComplete();
            }
        });

        deletePersonPull.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                deletePersonPull.onHeaderRefreshComplete();
            }
        });
        deletePersonPull.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                deletePersonPull.onFooterRefreshComplete();
            }
        });
    }


    private void getGroupDetails(String id) {
        // Opened here, and closed either in this callback on failure or in the member query
        // callback, whatever its result.
        progressBase.show();
        ECGroupManager groupManager = ECDevice.getECGroupManager();
        groupManager.getGroupDetail(id, new ECGroupManager.OnGetGroupDetailListener() {
            @Override
            public void onGetGroupDetailComplete(ECError error, ECGroup ecGroup) {
                // Only errorCode 200 with a non-null group continues to the member query. Any
                // other result closes the progress dialog and logs the error code.
                if (error.errorCode == 200) {
                    if (ecGroup!=null){
                        groupBean.setEcGroup(ecGroup);
                        // The member query is chained from here, so it only runs once the group
                        // itself is known.
                        getPersonList(groupBean,id);
                        return;
                    }
                }
                progressBase.dismiss();
                Log.e("ECSDK_Demo", "get group detail fail , errorCode=" + error.errorCode);
            }
        });

    }


    /**
     * Returns the new personBean at once, before the query answers. The member list is set on it
     * and on groupBean only in the callback with errorCode 200 and non-null members, after which
     * getUserMsg(null, ...) draws the grid.
     */
    private ChatGroupPersonBean getPersonList(final ChatGroupBean groupBean, String groupID) {
        personBean = new ChatGroupPersonBean();
        ECGroupManager groupManager = ECDevice.getECGroupManager();
        groupManager.queryGroupMembers(groupID, new ECGroupManager.OnQueryGroupMembersListener() {
            @Override
            public void onQueryGroupMembersComplete(ECError error,
                                                    List<ECGroupMember> members) {
                // Dismissed before the result is checked, so the dialog closes on success and on
                // failure alike; on failure no adapter is set and the grid stays empty.
                progressBase.dismiss();
                if (error.errorCode == 200 && members != null) {
                    // The bean gets its own list built from the callback's members, one entry per
                    // member in the same order.
                    List<ECGroupMember> listPerson = new ArrayList<ECGroupMember>();
                    for (ECGroupMember person : members) {
                        listPerson.add(person);
                    }
                    personBean.setListPerson(listPerson);
                    groupBean.setPersonBean(personBean);
                    getUserMsg(null, groupBean);
                }else {
                    Log.e("ECSDK_Demo", "sync group detail fail , errorCode=" + error.errorCode);
                }
            }

        });
        return personBean;
    }

    /**
     * id is null when called for a group and the contact id otherwise; for a contact the grid
     * shows that person's avatar and name, for a group each member's, or the account of a member
     * that the chat list does not know. Returns the chatGroupPersonBean field as it stands.
     */
    private ChatGroupPersonBean getUserMsg(String id, ChatGroupBean groupBean) {
        // The usermap lookup runs only for a contact id; group members are looked up one by one
        // below.
        ELeHuiUserBean user = id == null ? null : ELeHuiChatMessageFragment.usermap.get(id);
        // A known contact yields a one-item grid.
        if (user != null) {
            ELeHuiSignedBean person = new ELeHuiSignedBean();
            person.setName(user.getNickName());
            person.setPhoto(user.getHeadImage());
            personGridView.setAdapter(new ELeHuiAgendaGridViewPersonAdapter(mContext, Arrays.asList(person)));
        } else if (id == null) {
            List<ELeHuiSignedBean> persons = new ArrayList<ELeHuiSignedBean>();
            for (ECGroupMember member : groupBean.getPersonBean().getListPerson()) {
                ELeHuiUserBean known = ELeHuiChatMessageFragment.usermap.get(member.getVoipAccount());
                ELeHuiSignedBean person = new ELeHuiSignedBean();
                // A member without a usermap entry shows its account as the name and an empty
                // photo path; for example, account "1001" appears as "1001".
                person.setName(known == null ? member.getVoipAccount() : known.getNickName());
                person.setPhoto(known == null ? "" : known.getHeadImage());
                persons.add(person);
            }
            personGridView.setAdapter(new ELeHuiAgendaGridViewPersonAdapter(mContext, persons));
        }
        return chatGroupPersonBean;
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog in case the activity ends while a request is still pending, so it does
        // not stay attached to the finished activity's window.
        progressBase.dismiss();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The Intent only carries the result extra back to the caller through setResult; it is
            // not started.
            Intent intent = new Intent(mContext, ELeHuiChattingActivity.class);
            intent.putExtra("isNotify", isNotice);
            setResult(2, intent);
            ELeHuiChattingGroupDetails.this.finish();
        }
        // The key event is still passed to the base class after finish is called.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View arg0) {
        // Only the back icon is handled; the other views registered in initView pass through
        // without effect.
        switch (arg0.getId()) {
            case R.id.iv_back:
                Intent intent = new Intent(mContext, ELeHuiChattingActivity.class);
                intent.putExtra("isNotify", isNotice);
                setResult(2, intent);
                ELeHuiChattingGroupDetails.this.finish();
                break;
        }


    }

}
