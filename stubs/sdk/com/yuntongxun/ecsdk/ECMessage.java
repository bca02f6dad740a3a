// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): one chat message. Each message gets a
// unique id when it is created.
package com.yuntongxun.ecsdk;

import java.util.UUID;

public class ECMessage {

	public enum Type {
		TXT, IMAGE, VOICE
	}

	public enum Direction {
		SEND, RECEIVE
	}

	public enum MessageStatus {
		SENDING, SUCCESS, FAILED, RECEIVE
	}

	private final Type type;
	private String msgId;
	private String form;
	private String to;
	private String sessionId;
	private long msgTime;
	private Direction direction;
	private MessageStatus msgStatus;
	private String userData;
	private String nickName;
	private ECMessageBody body;

	private ECMessage(Type type) {
		this.type = type;
	}

	public static ECMessage createECMessage(Type type) {
		ECMessage msg = new ECMessage(type);
		msg.msgId = UUID.randomUUID().toString().replace("-", "");
		return msg;
	}

	/** The copy a receiver gets: same id, time, sender, user data and body. */
	ECMessage copyForReceiver(String to, String sessionId, String nickName, ECMessageBody body) {
		ECMessage copy = new ECMessage(type);
		copy.msgId = msgId;
		copy.form = form;
		copy.to = to;
		copy.sessionId = sessionId;
		copy.msgTime = msgTime;
		copy.direction = Direction.RECEIVE;
		copy.msgStatus = MessageStatus.RECEIVE;
		copy.userData = userData;
		copy.nickName = nickName;
		copy.body = body;
		return copy;
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public MessageStatus getMsgStatus() {
		return msgStatus;
	}

	void setMsgStatus(MessageStatus msgStatus) {
		this.msgStatus = msgStatus;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public String getNickName() {
		return nickName;
	}

	public ECMessageBody getBody() {
		return body;
	}

	public void setBody(ECMessageBody body) {
		this.body = body;
	}
}
