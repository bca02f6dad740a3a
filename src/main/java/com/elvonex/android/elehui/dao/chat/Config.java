/*
 * Holds app-wide static values for the chat features: storage paths, message type tags, preview
 * text for media messages, integer message codes and message templates. STATE, ERROR, CHATTINGID,
 * FIRSTCHAT and ChatPerson are mutable shared state rather than constants, because none of the
 * fields is final. copy puts text on the system clipboard.
 */
package com.elvonex.android.elehui.dao.chat;

import android.content.ClipboardManager;
import android.content.Context;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;

public class Config {

	public static String[] ScheduleType = new String[]{"年会", "旅游", "会展", "聚会", "其他"};

	/**
	 * Paths starting with "/thinkwinlehui" are full paths under the storage root. Paths without
	 * that prefix are sub-paths below FILEPATH. For example, FILEPATH + FILERECORDVOICE gives
	 * "/thinkwinlehui/record/voice", the same as FILEPATHRECORD.
	 */
	public static String FILEPATHRECORD = "/thinkwinlehui/record/voice";
	public static String FILEPATHRECORDIMAGE ="/thinkwinlehui/record/image";
	public static String FILERECORDVOICE = "/record/voice";
	public static String FILERECORDIMAGE ="/record/image";
	public static String FILEPATH = "/thinkwinlehui";
	public static String FILEPATHCHILD = "/chat";
	public static String DBFILEURL = "/thinkwinlehui/chat";
	public static String DBFILEIMAGEURL = "/thinkwinlehui/.image";
	public static String FILEIMAGE = "/.image";
	public static String FILEFILE = "/file";
	public static String DBFILEFILEURL = "/thinkwinlehui/file";
	/**
	 * STATE and ERROR both start null until assigned, so readers must handle null.
	 */
	public static ECDevice.ECConnectState STATE = null;// 连接状态
	public static ECError ERROR = null;// 错误信息
	public static String SMS_VOICE = "[语音]";// 语音
	public static String SMS_IMAGE = "[图片]";// 图片
	public static String SMS_VIDEO = "[视频]";// 视频
	public static String CHAT_APPID = "YOUR_CHAT_APP_ID";
	public static String CHAT_APPTOKEN = "YOUR_CHAT_APP_TOKEN";
	public static String APP_NAME = "乐会";
	/**
	 * These type tags are plain strings compared by value, so each must stay distinct.
	 */
	public static String TXT = "TXT";
	public static String VIDEO ="VIDEO";
	public static String VOICE = "VOICE";
	public static String FILE = "FILE";
	public static String IMAGE = "IMAGE";
	public static String LOCATION = "LOCATION";
	public static String NONE = "NONE";
	public static String FIRSTCHAT = "";
	public static String ChatPerson = "";
	
	
	/**
	 * Each code must stay unique among the handler codes here: 1000-series for refreshes,
	 * 3000-series for group or person creation results.
	 */
	public static int RFLISTVIEW = 1000;//listviwe刷新消息
	public static int RFADAPTER = 1100;// adapte刷新消息
	public static int RFTITLE = 1200;//刷新标题
	public static int GROUPDELET = 1300;
	public static int GROUPDISMIS = 1400;
	public static int RFSENDCOUNT = 2000;//未读消息加一
	
	public static int  CREATEGROUPSUCC = 3000;
	public static int  CREATEGROUPERROR = 3001;
	public static int  CREATEPERSUCC = 3100;
	public static int  CREATEPERERROR = 3101;
	public static String CHATTINGID = "";//当前聊天的对象id
	public static int CHATLISTCOUNT = 15;//每次加载获得的消息条数
	
	
	public static String GROUPDECLARE = "创建群聊";
	public static String UPDATEGROUPNAME = "修改讨论组名称为";
	public static String INVITEGROUP = "你邀请了${name}加入讨论组";
	public static String INVITEGROUPMSG = "邀请了${name}加入讨论组";//聊天记录邀请加入讨论组展示
	public static String SYSTEMADMIN = "admin";//系统消息
	/**
	 * INVITEGROUP, INVITEGROUPMSG and REMOVETAG all contain this exact token. Replacing it with a
	 * user's name produces the displayed sentence.
	 */
	public static String INVITEREPLE = "${name}";//用户名称替换的标志位
	public static String REMOVETAG = "将${name}移出了讨论组";
	public static String IMERRORKICKEDOFF = "你已经在其他地方登录，请重新连接";//你已经在其他地方登录，请重新连接
	public static String IMERRORLINEOFF = "连接状态失败，无法连接到服务器";
	public static String GROUPDISMISS = "您已被移除讨论组";
	public static String GROUPDELETE = "群主已解散该讨论组";

    /**
     * The text is trimmed of surrounding whitespace before it is copied, and a null content throws
     * NullPointerException at trim.
     */
    public static void copy(String content, Context context)
    {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }
    

}
