/*
 * Keeps the userinfo table's column names as static strings. They are public and not final, so any
 * assignment to one changes the name seen by all later readers.
 */
package com.elvonex.android.elehui.bean.chat;

/**
 * 聊天用户信息（userinfo 表）的表名和列名，建表见 DBChatMessageMenager。
 */
public class UserInfoBean {
	public static String TABLENAME = "userinfo";
	public static String ID = "_id";// 本地id
	public static String PERSONID = "PERSONID";// 用户的IM账号
	public static String NICKNAME = "NICKNAME";// 名字
	public static String HEADIMAGE = "HEADIMAGE";// 头像
	public static String SEX = "SEX";
	public static String AGE = "AGE";
	public static String PHONENUMBER = "PHONENUMBER";
	public static String EMAIL = "EMAIL";
	public static String MYID = "MYID";// 当前登陆用户的ID
}
