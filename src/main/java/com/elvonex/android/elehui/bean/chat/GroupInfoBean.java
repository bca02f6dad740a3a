/*
 * Names a local chat group info table and its columns. The fields are public, static and not
 * final, so any reassignment changes the name every later user of them sees.
 */
package com.elvonex.android.elehui.bean.chat;

public class GroupInfoBean {
	public static String TABLENAME = "chatgroupinfo";
	public static String ID = "_id";// 本地id
	public static String GROUPID = "GROUPID";// 群的ID
	public static String GROUPNAME = "GROUPNAME";// 群名称
	public static String GROUPHEADIMG = "GROUPHEADIMG";// 群的头像有个默认图片
	public static String ISNOTICE = "ISNOTICE";// 是否是开启 免打扰的
	public static String DECLARED = "DECLARED";// 是否是开启 群的公告
	public static String MYID = "MYID";// 当前登陆用户的ID
}
