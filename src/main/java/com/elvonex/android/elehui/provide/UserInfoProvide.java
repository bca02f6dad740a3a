package com.elvonex.android.elehui.provide;

import android.net.Uri;

import com.elvonex.android.elehui.bean.chat.UserInfoBean;

/**
 * 聊天用户信息表 userinfo（列见 UserInfoBean）：按 PERSONID 先改，改到 0 行再插入。
 * 清单里登记为 provider，authority 即本类全名。
 */
public class UserInfoProvide extends ChatDBProvide {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.elvonex.android.elehui.provide.UserInfoProvide");

	@Override
	protected String tableName() {
		return UserInfoBean.TABLENAME;
	}
}
