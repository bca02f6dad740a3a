package com.elvonex.android.elehui.message;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragment;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.chat.ChatMessageBean;
import com.elvonex.android.elehui.bean.chat.ELeHuiChatListBean;
import com.elvonex.android.elehui.bean.chat.ELeHuiGroupInfo;
import com.elvonex.android.elehui.bean.chat.ELeHuiUserBean;
import com.elvonex.android.elehui.bean.chat.GroupInfoBean;
import com.elvonex.android.elehui.bean.chat.UserInfoBean;
import com.elvonex.android.elehui.dao.chat.Config;
import com.elvonex.android.elehui.dao.chat.IMChatHelper;
import com.elvonex.android.elehui.message.adapter.ChatListAdapter;
import com.elvonex.android.elehui.provide.ChatMessageProvide;
import com.elvonex.android.elehui.provide.GroupInfoProvide;
import com.elvonex.android.elehui.provide.UserInfoProvide;
import com.elvonex.android.elehui.util.ELeHuiUniCodeChange;
import com.elvonex.android.elehui.view.DelayDialog;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ELeHuiChatMessageFragment extends ELeHuiBaseFragment implements
        View.OnClickListener {
    private ListView chatlv;
    /**
     * These maps are static and shared by every instance of this fragment. setUserDateInfo and
     * setGroupDateInfo clear and refill them.
     */
    public static Map<String, ELeHuiUserBean> usermap = new HashMap<String, ELeHuiUserBean>();
    public static Map<String, ELeHuiGroupInfo> groupmap = new HashMap<String, ELeHuiGroupInfo>();
    private List<ELeHuiChatListBean> listChat = new ArrayList<ELeHuiChatListBean>();
    private ChatListAdapter adapter;
    private DelayDialog ddialog;
    private IMChatHelper imchathelper;
    int REQUEST_CODE = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.elehui_chatmsglist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the handler below with the application so other components can post message 10
        // to it.
        ELeHuiApplication.setHandler(handler);
        mApplication
                .setForwardBtnOnClickListener(
                        "message",
                        new ELeHuiApplication.OnButtonForwardListener() {
                            @Override
                            public void onClickListener() {
                                Intent intent = new Intent(getActivity(),
                                        ELeHuiSelectChatPerson.class);
                                startActivityForResult(intent, REQUEST_CODE);
                            }
                        });
        // usermap must be filled before setChatDateInfo, because chat entries take name, head text
        // and color from it by FROMID.
        imchathelper = IMChatHelper.getInstance(getActivity());
        setUserDateInfo();
        setChatDateInfo();
        findbyid(view);
        imchathelper
                .setChatListChangedListener(new IMChatHelper.ChatListChangedListener() {
                    @Override
                    public void ChatListChanged(ECMessage msg) {
                        updateChatDateInfo(msg);
                        adapter.notifyDataSetChanged();
                    }
                });
        adapter = new ChatListAdapter(getActivity(), listChat);
        chatlv.setAdapter(adapter);
    }

    private void findbyid(View view) {
        // 显示消息人员列表
        chatlv = (ListView) view.findViewById(R.id.chat_list);
        chatlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(getActivity(),
                        ELeHuiChattingActivity.class);
                // The chatting screen reads these extra keys. The key strings must match there.
                intent.putExtra("NickName",
                        listChat.get(position).getRoomName());
                intent.putExtra("ISREADNUM", listChat.get(
                        position).getMsgNum());
                intent.putExtra("CHATID", listChat.get(position)
                        .getId());
                intent.putExtra("ISGROUP", listChat.get(
                        position).getIsGroup());
                // ISREADNUM above is read before the count is reset, so the chat screen still gets
                // the unread total.
                listChat.get(position).setMsgNum(0);
                startActivity(intent);
                adapter.notifyDataSetChanged();
                ContentValues cv = new ContentValues();
                cv.put(ChatMessageBean.ISREAD, "1");
                getActivity()
                        .getContentResolver()
                        .update(ChatMessageProvide.CONTENT_URI,
                                cv,
                                ChatMessageBean.ROOMID + "=?  and "
                                        + ChatMessageBean.MYID + " =? ",
                                new String[] { listChat.get(position).getId(),
                                        ELeHuiApplication.getApplication().getLoginBeen().getIMAccount() });

            }
        });
        // A long press asks for confirmation. On confirm it deletes every stored message for this
        // room and the current IM account, then drops the list entry.
        chatlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ddialog = new DelayDialog(mContext);
                ddialog.setGoneListView();
                ddialog.isShowCancelBtn(true);
                ddialog.setMessageTitle("提示");
                ddialog.setButtonText("确定", "取消");
                ddialog.setCenterText("确定要删除此对话框吗？");
                ddialog.setOnBtnListener(new DelayDialog.DelayBtnListener() {

                    @Override
                    public void rightBtnListener(List<String> code) {
                        String id = listChat.get(position).getId();
                        String isgroup = listChat.get(position).getIsGroup();
                        if ("0".equals(isgroup)) {
                            getActivity()
                                    .getContentResolver()
                                    .delete(ChatMessageProvide.CONTENT_URI,
                                            ChatMessageBean.ROOMID + "=? and "
                                                    + ChatMessageBean.MYID
                                                    + "=?",
                                            new String[] {
                                                    id,
                                                    ELeHuiApplication
                                                            .getApplication()
                                                            .getLoginBeen()
                                                            .getIMAccount() });
                        } else {
                            getActivity()
                                    .getContentResolver()
                                    .delete(ChatMessageProvide.CONTENT_URI,
                                            ChatMessageBean.ROOMID + "=? and "
                                                    + ChatMessageBean.MYID
                                                    + "=?",
                                            new String[] {
                                                    id,
                                                    ELeHuiApplication
                                                            .getApplication()
                                                            .getLoginBeen()
                                                            .getIMAccount() });
                        }
                        // The entry is removed only after the provider delete, so the list never
                        // shows a conversation whose rows are still queued for deletion.
                        listChat.remove(position);
                        adapter.notifyDataSetChanged();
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

                // Returning true consumes the long press, so the item click handler above does not
                // also run.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * This clears the shared usermap and adds the logged-in user first, keyed by IM account. Each
     * friend is then added keyed by PERSONID, so a friend with the same id replaces that first
     * entry.
     */
    private void setUserDateInfo() {
        String headname, NickName;
        if (usermap != null) {
            usermap.clear();
        }
        // 将个人信息放在map集合里面
        ELeHuiUserBean user = new ELeHuiUserBean();
        user.setPerSonID(ELeHuiApplication.getApplication().getLoginBeen()
                .getIMAccount());
        NickName = ELeHuiApplication.getApplication().getLoginBeen()
                .getPersonName();
        user.setNickName(NickName);

        // The head text is the last two characters of the name, so "张小明" gives "小明". A
        // one-character name is used whole. Names must be non-empty, because substring(0, 1)
        // throws on an empty string.
        if (NickName.length() > 1) {
            headname = NickName.substring(NickName.length() - 2,
                    NickName.length());
        } else {
            headname = NickName.substring(0, 1);
        }
        user.setHeadName(headname);
        // The head color comes from the pinyin of the head text with a space appended. The same
        // name therefore always maps to the same color.
        int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange
                .getPingYin(headname + " "));
        user.setHeadColor(ELeHuiUniCodeChange.getColorValue(getActivity(),
                value));
        usermap.put(ELeHuiApplication.getApplication().getLoginBeen()
                .getIMAccount(), user);

        // 好友信息放在map里面
        Cursor cuser = getActivity()
                .getContentResolver()
                .query(UserInfoProvide.CONTENT_URI,
                        new String[] { UserInfoBean.ID,
                                UserInfoBean.NICKNAME,
                                UserInfoBean.PERSONID,
                                UserInfoBean.HEADIMAGE },
                        UserInfoBean.MYID + " = ?  ",
                        new String[] { ELeHuiApplication.getApplication()
                                .getLoginBeen().getIMAccount() }, null);
        while (cuser.moveToNext()) {
            ELeHuiUserBean user1 = new ELeHuiUserBean();
            String PersonId = cuser.getString(cuser
                    .getColumnIndex(UserInfoBean.PERSONID));
            user1.setPerSonID(PersonId);
            NickName = cuser.getString(cuser
                    .getColumnIndex(UserInfoBean.NICKNAME));
            user1.setNickName(NickName);
            cuser.getString(cuser.getColumnIndex(UserInfoBean.HEADIMAGE));
            if (NickName.length() > 1) {
                headname = NickName.substring(NickName.length() - 2,
                        NickName.length());
            } else {
                headname = NickName.substring(0, 1);
            }
            user1.setHeadName(headname);
            int value1 = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange
                    .getPingYin(headname + " "));
            user1.setHeadColor(ELeHuiUniCodeChange.getColorValue(getActivity(),
                    value1));
            user1.setHeadImage(cuser.getString(cuser
                    .getColumnIndex(UserInfoBean.HEADIMAGE)));
            usermap.put(PersonId, user1);
        }
        // The cursor is closed once all friend rows are copied into usermap.
        if (cuser != null) {
            cuser.close();
        }
    }

    private void setGroupDateInfo() {
        String groupname;
        if (groupmap != null) {
            groupmap.clear();
        }
        ELeHuiGroupInfo group = new ELeHuiGroupInfo();
        group.setPerSonID(ELeHuiApplication.getApplication().getLoginBeen()
                .getIMAccount());
        groupname = ELeHuiApplication.getApplication().getLoginBeen()
                .getPersonName();
        group.setNickName(groupname);
        groupmap.put(ELeHuiApplication.getApplication().getLoginBeen()
                .getIMAccount(), group);
        // 群组信息放在map里面
        Cursor cgroup = getActivity()
                .getContentResolver()
                .query(GroupInfoProvide.CONTENT_URI,
                        new String[] { GroupInfoBean.GROUPID,
                                GroupInfoBean.GROUPNAME,
                                GroupInfoBean.GROUPHEADIMG,
                                GroupInfoBean.ID, GroupInfoBean.ISNOTICE,
                                GroupInfoBean.DECLARED },
                        GroupInfoBean.MYID + " = ?  ",
                        new String[] { ELeHuiApplication.getApplication()
                                .getLoginBeen().getIMAccount() }, null);
        while (cgroup.moveToNext()) {
            ELeHuiGroupInfo group1 = new ELeHuiGroupInfo();
            String groupid = cgroup.getString(cgroup
                    .getColumnIndex(GroupInfoBean.GROUPID));
            group1.setGroupID(groupid);
            group1.setDeclared(cgroup.getString(cgroup
                    .getColumnIndex(GroupInfoBean.DECLARED)));
            group1.setHeadImage(cgroup.getString(cgroup
                    .getColumnIndex(GroupInfoBean.GROUPHEADIMG)));
            group1.setIsNotice(cgroup.getString(cgroup
                    .getColumnIndex(GroupInfoBean.ISNOTICE)));
            groupname = cgroup.getString(cgroup
                    .getColumnIndex(GroupInfoBean.GROUPNAME));
            group1.setNickName(groupname);
            groupmap.put(groupid, group1);
        }
        if (cgroup != null) {
            cgroup.close();
        }
    }

    /**
     * Rows arrive newest first (TIMESTAMP DESC), so the first row seen for a one-to-one room
     * creates its entry and older rows for that room only add to its unread count. The list is
     * rebuilt on each call.
     */
    private void setChatDateInfo() {
        listChat.clear();
        // 将创建时间最新的放在list里面
        Cursor cchat = getActivity()
                .getContentResolver()
                .query(ChatMessageProvide.CONTENT_URI,
                        new String[] { ChatMessageBean.ID,
                                ChatMessageBean.ROOMID,
                                ChatMessageBean.ROOMNAME,
                                ChatMessageBean.FROMID,
                                ChatMessageBean.TOID,
                                ChatMessageBean.ISGROUP,
                                ChatMessageBean.ISREAD,
                                ChatMessageBean.MESSAGEID,
                                ChatMessageBean.NICKNAME,
                                ChatMessageBean.ISDISTURB,
                                ChatMessageBean.TEXTBODY,
                                ChatMessageBean.HEADIMAGE,
                                ChatMessageBean.TIMESTAMP },
                        ChatMessageBean.MYID + " = ?  ",
                        new String[] { ELeHuiApplication.getApplication()
                                .getLoginBeen().getIMAccount() },
                        ChatMessageBean.TIMESTAMP + " DESC");
        while (cchat.moveToNext()) {
            ELeHuiChatListBean chat = new ELeHuiChatListBean();
            String isgroup = cchat.getString(cchat
                    .getColumnIndex(ChatMessageBean.ISGROUP));
            String roomid = cchat.getString(cchat
                    .getColumnIndex(ChatMessageBean.ROOMID));
            String roomname = cchat.getString(cchat
                    .getColumnIndex(ChatMessageBean.ROOMNAME));
            String fromid = cchat.getString(cchat
                    .getColumnIndex(ChatMessageBean.FROMID));
            cchat.getString(cchat
                    .getColumnIndex(ChatMessageBean.TOID));
            String isread = cchat.getString(cchat
                    .getColumnIndex(ChatMessageBean.ISREAD));
            String content = cchat.getString(cchat
                    .getColumnIndex(ChatMessageBean.TEXTBODY));
            cchat.getString(cchat
                    .getColumnIndex(ChatMessageBean.NICKNAME));
            cchat.getString(cchat
                    .getColumnIndex(ChatMessageBean.ISDISTURB));
            // 单聊的 ROOMID 即对方，会话按对方命名
            ELeHuiUserBean user = usermap.get(roomid);
            ELeHuiGroupInfo info = groupmap.get(fromid);
            int ichat = -1;
            for (int i = 0; i < listChat.size(); i++) {
                // 单聊时判断roomid是否相等
                if ("0".equals(isgroup)
                        && roomid.equals(listChat.get(i).getId())) {
                    ichat = i;
                    break;
                }

            }
            if (ichat != -1) {
                // 会话已在列表中时，未读消息计入该会话
                if ("0".equals(isread)) {
                    chat = listChat.get(ichat);
                    chat.setMsgNum(chat.getMsgNum() + 1);
                }

            } else {
                // 判断是否为单聊
                // Group rows and rooms missing from usermap get no entry. Rows sent from "admin"
                // never appear in the list.
                if ("0".equals(isgroup) && user != null && !"admin".equals(fromid)) {
                    String headimage = user.getHeadImage();
                    chat = setChatBean(roomid, roomname, headimage,
                            user.getHeadColor(),user.getHeadName(),
                            user.getNickName(), user.getNickName(), "0",
                            content, fromid, "0", isread);
                    listChat.add(chat);
                }
            }
        }
        // The cursor is closed after the loop, and listChat then holds only copied values.
        if (cchat != null) {
            cchat.close();
        }

    }

    /**
     * The entry whose id equals the sender moves to index 0, and the others keep their relative
     * order. Matching uses msg.getForm() against the entry id, which setChatBean fills from
     * roomid.
     */
    private void updateChatDateInfo(ECMessage msg) {
        // 将收到新消息的会话放在list最前面
        ELeHuiChatListBean chat = null;
        String fromid = msg.getForm();
        ELeHuiUserBean user = usermap.get(fromid);
        ELeHuiGroupInfo info = groupmap.get(fromid);
        int position = -1;
        for (int i = 0; i < listChat.size(); i++) {
            chat = listChat.get(i);
            if (chat != null) {
                if (fromid.equals(chat.getId())) {
                    position = i;
                    break;
                }
            }
        }
        int num = 0;
        ECMessage.Type type =  msg.getType();
        String content = "";
        // Message types other than text, image and voice leave the preview as an empty string.
        if (type == ECMessage.Type.TXT) {
            ECTextMessageBody textMessageBody = (ECTextMessageBody) msg
                    .getBody();
            content = textMessageBody.getMessage();
        } else if (type == ECMessage.Type.IMAGE) {
            content = Config.SMS_IMAGE;
        } else if (type == ECMessage.Type.VOICE) {
            content = Config.SMS_VOICE;
        }
        if (position == -1) {
            // A session id starting with "g" counts as a group chat, and no new bean is built for
            // it here.
            boolean isGroup = msg.getSessionId().indexOf("g") == 0 ? true
                    : false; //判断是否是群聊
            if (!isGroup) {
                // A notice from a sender whose info was never stored has no entry to build.
                if (user == null) {
                    return;
                }
                chat = setChatBean(msg.getForm(), usermap.get(msg.getForm())
                                .getNickName(), user.getHeadImage(),
                        user.getHeadColor(),user.getHeadName(), user.getNickName(),
                        user.getNickName(), "0", content, fromid, "0", "0");
            }
            // A new one-to-one entry is built with isread "0", so setChatBean sets its unread
            // count to 1.
            listChat.add(0, chat);
        } else {
            // For an existing entry, the unread count goes up by one and the preview text is
            // replaced by this message before the entry moves to the front.
            int msgnum = chat.getMsgNum();
            num = msgnum + 1;
            chat.setMsgNum(num);
            chat.setContent(content);
            listChat.remove(position);
            listChat.add(0, chat);
        }

    }

    /**
     * roomid becomes the entry id, the key used for merging rows, matching new messages and
     * deleting rows. isread "0" (unread) starts the unread count at 1, "1" (read) at 0.
     */
    private ELeHuiChatListBean setChatBean(String roomid, String roomname,
            String headimage, int HeadColor, String HeadName,
            String NickName, String PersonName, String isnotice,
            String Content, String fromid, String isgroup, String isread) {
        ELeHuiChatListBean chat = new ELeHuiChatListBean();
        chat.setHeadImage(headimage);
        chat.setHeadColor(HeadColor);
        chat.setHeadName(HeadName);
        chat.setPersonName(PersonName);
        chat.setNickName(NickName);
        chat.setIsNotice(isnotice);
        chat.setMsgNum("0".equals(isread) ? 1 : 0);
        chat.setContent(Content);
        chat.setIsGroup(isgroup);
        chat.setId(roomid);
        chat.setRoomName(roomname);
        chat.setPersonId(fromid);

        return chat;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, which is the thread
     * creating this fragment. Message 10 rebuilds usermap and then merges new chat rows into
     * listChat, in that order.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 10:
                // 新消息到达时重新加载会话列表
                setUserDateInfo();
                setChatDateInfo();
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
            }

        }
    };

}
