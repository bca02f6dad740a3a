/*
 * Points ChatDBProvide at the ChatMessageBean table and exposes a content URI whose authority is
 * this class's full name.
 */
package com.elvonex.android.elehui.provide;

import android.net.Uri;

import com.elvonex.android.elehui.bean.chat.ChatMessageBean;

/**
 * 聊天记录表 chatmessage（列见 ChatMessageBean）：每条收发的消息一行，按 MYID 分账号。
 * 清单里登记为 provider，authority 即本类全名。
 */
public class ChatMessageProvide extends ChatDBProvide {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.elvonex.android.elehui.provide.ChatMessageProvide");

	@Override
	protected String tableName() {
		return ChatMessageBean.TABLENAME;
	}
}
