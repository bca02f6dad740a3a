// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): the in-process message service. A sent
// message is addressed to an account, or to a group (id starting with "g") whose members other
// than the sender get it. The send is reported complete on the main thread after sendMessage
// returns. A receiver logged in on this device gets its copy through the OnChatReceiveListener at
// once; for any other account the copy is kept until that account's next login. Image and voice
// files are uploaded to FileStore and receivers get their remoteUrl.
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECChatManager {

	public interface OnSendMessageListener {
		void onSendMessageComplete(ECError error, ECMessage msg);

		void onProgress(String msgId, int totalByte, int progressByte);
	}

	/** Received copies not yet handed over, by account. */
	private final Map<String, List<ECMessage>> kept = new HashMap<String, List<ECMessage>>();

	ECChatManager() {
	}

	/**
	 * Sends msg as msg.getForm(). A test may call this with a message of its own to send as
	 * another account; listener may then be null.
	 */
	public void sendMessage(final ECMessage msg, final OnSendMessageListener listener) {
		msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
		ECDevice.post(new Runnable() {
			@Override
			public void run() {
				int code = deliver(msg);
				msg.setMsgStatus(code == 200 ? ECMessage.MessageStatus.SUCCESS : ECMessage.MessageStatus.FAILED);
				if (listener != null) {
					listener.onSendMessageComplete(new ECError(code), msg);
				}
			}
		});
	}

	private int deliver(ECMessage msg) {
		String to = msg.getTo();
		if (TextUtils.isEmpty(msg.getForm()) || TextUtils.isEmpty(to) || msg.getBody() == null) {
			return 400;
		}
		boolean group = to.indexOf("g") == 0;
		List<String> receivers = new ArrayList<String>();
		if (group) {
			List<String> members = ECDevice.getECGroupManager().membersOf(to);
			if (members == null) {
				return 404;
			}
			receivers.addAll(members);
			receivers.remove(msg.getForm());
		} else {
			receivers.add(to);
		}
		ECMessageBody body = msg.getBody();
		if (body instanceof ECFileMessageBody) {
			ECFileMessageBody file = (ECFileMessageBody) body;
			if (file.getLocalUrl() == null) {
				return 400;
			}
			try {
				file.setRemoteUrl(FileStore.upload(msg.getMsgId(), new File(file.getLocalUrl())));
			} catch (IOException e) {
				return 400;
			}
			body = receivedFileBody(msg.getType(), file);
		}
		String nickName = group ? ECDevice.getECGroupManager().nameOf(to) : null;
		for (String receiver : receivers) {
			ECMessage copy = group ? msg.copyForReceiver(to, to, nickName, body)
					: msg.copyForReceiver(receiver, msg.getForm(), nickName, body);
			OnChatReceiveListener l = ECDevice.chatReceiveListener();
			if (receiver.equals(ECDevice.loggedInUser()) && l != null) {
				l.OnReceivedMessage(copy);
			} else {
				List<ECMessage> list = kept.get(receiver);
				if (list == null) {
					list = new ArrayList<ECMessage>();
					kept.put(receiver, list);
				}
				list.add(copy);
			}
		}
		return 200;
	}

	/** What a receiver's body holds: the file's name and where to download it, no local file. */
	private static ECFileMessageBody receivedFileBody(ECMessage.Type type, ECFileMessageBody sent) {
		ECFileMessageBody body;
		if (type == ECMessage.Type.VOICE) {
			body = new ECVoiceMessageBody(new File(sent.getFileName()), 0);
		} else {
			body = new ECImageMessageBody();
		}
		body.setFileName(sent.getFileName());
		body.setLocalUrl(null);
		body.setRemoteUrl(sent.getRemoteUrl());
		return body;
	}

	/** Removes and returns the messages kept for account: the newest count of them, or all for -1. */
	List<ECMessage> takeKept(String account, int count) {
		List<ECMessage> list = kept.remove(account);
		if (list == null) {
			return new ArrayList<ECMessage>();
		}
		if (count >= 0 && count < list.size()) {
			return new ArrayList<ECMessage>(list.subList(list.size() - count, list.size()));
		}
		return list;
	}
}
