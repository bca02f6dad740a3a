package com.elvonex.android.elehui.bean.chat;

/**
 * 聊天记录
 *
 */
public class ChatMessageBean {
	/**
	 * These are column names for the chatmessage table. The fields are static but not final, so
	 * reassigning one changes the name every later caller uses.
	 */
	public static String TABLENAME = "chatmessage";
	/**
	 * This local row key is distinct from MESSAGEID.
	 */
	public static String ID = "_ID";//本地id
	public static String ROOMID = "ROOMID";//房间id  群ID 或者默认空
	public static String ROOMNAME = "ROOMNAME";//房间名字 如果是群的话就是群的名字
	public static String FROMID = "FROMID";//发信息主体的id
	public static String HEADIMAGE = "HEADIMAGE";//头像
	public static String NICKNAME = "NICKNAME";//名字
	public static String TOID = "TOID";
	public static String MESSAGEID = "MESSAGEID";//消息ID
	public static String TIMESTAMP = "TIMESTAMP";//时间戳
	public static String SESSIONID = "SESSIONID";//服务器sessionID
	public static String USERDATE = "USERDATE";
	public static String MESSAGESTATE = "MESSAGESTATE";//消息的状态
	public static String ISGROUP = "ISGROUP";//是否是群消息 1 是 2 不是	
	public static String ISREAD = "ISREAD";
	public static String ISDISTURB = "ISDISTURB";//是否免打扰
	public static String MESSAGETYPE = "MESSAGETYPE";//消息的类型 文本 语音 地理 等
	public static String TEXTBODY = "TEXTBODY";//消息的内容
	public static String LOCALPATH = "LOCALPATH";//本地文件
	public static String SERVERPATH = "SERVERPATH";//服务器文件
	public static String DOWNLOADSTATE = "DOWNLOADSTATE";//下载状态 文件下载查询用
	public static String THUMLOCALPATH = "THUMLOCALPATH";//本地文件的缩略图
	public static String THUMSERVERPATH = "THUMSERVERPATH";//图片服务器资源路径
	public static String THUMDOWNLOADSTATE = "THUMDOWNLOADSTATE";//缩略图下载状态
	public static String MYID = "MYID";//当前登陆用户的ID
}
