package com.elvonex.android.elehui.provide;

import android.net.Uri;

import com.elvonex.android.elehui.bean.chat.GroupInfoBean;

/**
 * 群信息表 chatgroupinfo（列见 GroupInfoBean）：按 GROUPID 先改，改到 0 行再插入。
 * 清单里登记为 provider，authority 即本类全名。
 */
public class GroupInfoProvide extends ChatDBProvide {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.elvonex.android.elehui.provide.GroupInfoProvide");

	@Override
	protected String tableName() {
		return GroupInfoBean.TABLENAME;
	}
}
