// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): receives the messages addressed to the
// account logged in on this device.
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

public interface OnChatReceiveListener {

	void onSoftVersion(String version, int mode);

	void onServicePersonVersion(int version);

	void onReceiveOfflineMessageCompletion();

	void onReceiveOfflineMessage(List<ECMessage> msgs);

	void onReceiveMessageNotify(ECMessageNotify notify);

	void onReceiveDeskMessage(ECMessage msg);

	void onOfflineMessageCount(int count);

	/** How many of the kept messages to hand over at login: -1 for all of them. */
	int onGetOfflineMessage();

	void OnReceivedMessage(ECMessage msg);

	void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice);
}
