package com.elvonex.android.elehui.provide;

import android.net.Uri;

import com.elvonex.android.elehui.bean.chat.ChatListDBbean;

/**
 * 会话列表表 chatlist（列见 ChatListDBbean）：按 PERSON + MYID 改标题、内容。
 * 清单里登记为 provider，authority 即本类全名。
 */
public class ChatListProvide extends ChatDBProvide {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.elvonex.android.elehui.provide.ChatListProvide");

	@Override
	protected String tableName() {
		return ChatListDBbean.Table_Name;
	}
}
