// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): the notice of an invitation to a group.
package com.yuntongxun.ecsdk.im.group;

public class ECInviterMsg extends ECGroupNoticeMessage {

	public ECInviterMsg() {
		super(ECGroupMessageType.INVITE);
	}
}
