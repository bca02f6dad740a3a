// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): a group notice. The stand-in sends none.
package com.yuntongxun.ecsdk.im.group;

public class ECGroupNoticeMessage {

	public enum ECGroupMessageType {
		INVITE, DISMISS, MODIFY_GROUP, REMOVE_MEMBER
	}

	private final ECGroupMessageType type;

	protected ECGroupNoticeMessage(ECGroupMessageType type) {
		this.type = type;
	}

	public ECGroupMessageType getType() {
		return type;
	}
}
