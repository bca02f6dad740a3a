package com.elvonex.android.elehui.bean.chat;

/**
 * 会话列表（chatlist 表）的表名和列名，建表见 DBChatMessageMenager。
 */
public class ChatListDBbean {
	public static String Table_Name = "chatlist";
	public static String ID = "_id";// 本地id
	public static String PERSON = "PERSON";// 对方的IM账号或群ID
	public static String MYID = "MYID";// 当前登陆用户的ID
	public static String IMAGE = "IMAGE";// 头像
	public static String TITLE = "TITLE";// 名字或群名称
	public static String CONTENT = "CONTENT";// 最后一条消息
	public static String TIME = "TIME";// 最后一条消息的时间
	public static String CONUNT = "CONUNT";// 未读条数
	public static String FLAG = "FLAG";
	public static String ISDISTURB = "ISDISTURB";// 是否免打扰
}
