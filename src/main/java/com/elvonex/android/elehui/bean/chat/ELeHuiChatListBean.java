/*
 * Describes one row of a chat list: the peer or group id, display name, avatar fallback (HeadName
 * text and HeadColor), last message content and time, unread count, notice flag, and an optional
 * ChatUserDateBean. The fields have capitalized names, so most setters assign without this.; the
 * lowercase parameters do not shadow them.
 */
package com.elvonex.android.elehui.bean.chat;

public class ELeHuiChatListBean {
	private String Id;//个人id或群ID
	private String HeadName;//头像默认显示的名字可以为空
	private String PersonId;
	private int HeadColor;//头像默认背景颜色
	private String Content;//发送的文字
	private String isGroup;//2 是 1 不是
	private String NickName;//昵称
	private String PersonName;//名字
	private String SendTime;
	private String MessageType;//更新消息的类型  0：未读  1：已读   2:@我
	private String MessageState;
	/**
	 * MsgNum defaults to 0 when never set, and nothing stops a negative count from being stored.
	 */
	private int MsgNum; // 消息数
	private String IsNotice; // 是否开启免打扰
	private String HeadImage;
	private String RoomName;
	private String PersonReceiveId;

	public String getPersonReceiveId() {
		return PersonReceiveId;
	}
	public void setPersonReceiveId(String personReceiveId) {
		PersonReceiveId = personReceiveId;
	}
	public ChatUserDateBean getChatuserdatebean() {
		return chatuserdatebean;
	}
	public void setChatuserdatebean(ChatUserDateBean chatuserdatebean) {
		this.chatuserdatebean = chatuserdatebean;
	}
	/**
	 * Where this field is declared has no effect in Java. The setter stores the given reference,
	 * so later edits to that ChatUserDateBean show through this row.
	 */
	private ChatUserDateBean chatuserdatebean;
	public String getRoomName() {
		return RoomName;
	}
	public void setRoomName(String roomName) {
		RoomName = roomName;
	}
	public String getPersonId() {
		return PersonId;
	}
	public void setPersonId(String personId) {
		PersonId = personId;
	}
	public String getMessageState() {
		return MessageState;
	}
	public void setMessageState(String messageState) {
		MessageState = messageState;
	}
	public String getMessageType() {
		return MessageType;
	}
	public void setMessageType(String messageType) {
		MessageType = messageType;
	}
	public String getSendTime() {
		return SendTime;
	}
	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}
	public String getHeadName() {
		return HeadName;
	}
	public void setHeadName(String headName) {
		HeadName = headName;
	}
	public int getHeadColor() {
		return HeadColor;
	}
	public void setHeadColor(int headColor) {
		HeadColor = headColor;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getPersonName() {
		return PersonName;
	}
	public void setPersonName(String personName) {
		PersonName = personName;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getIsGroup() {
		return isGroup;
	}
	/**
	 * isGroup keeps a lowercase name unlike its neighbours, so only this setter and
	 * setChatuserdatebean need this. to reach their fields.
	 */
	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}
	public int getMsgNum() {
		return MsgNum;
	}
	public void setMsgNum(int msgNum) {
		MsgNum = msgNum;
	}
	public String getIsNotice() {
		return IsNotice;
	}
	public void setIsNotice(String isNotice) {
		IsNotice = isNotice;
	}
	public String getHeadImage() {
		return HeadImage;
	}
	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}
}
