/*
 * Wraps the Yuntongxun ECSDK for chat: it initializes the SDK, logs in with the current user's IM
 * account, sends text, image and voice messages, and stores sent and received messages through the
 * app's content providers. getInstance creates the shared instance and sets the static context
 * that the static database helpers need, and LinCatSDK then leads to onInitialized and login. A
 * send inserts a row keyed by the message id, and the SDK callback later sets that row's state to
 * "0" or "2". Incoming messages pass through postReceiveMessage, which fills scratch fields, saves
 * rows, starts media downloads and notifies listeners.
 */
package com.elvonex.android.elehui.dao.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.bean.chat.ChatListDBbean;
import com.elvonex.android.elehui.bean.chat.ChatMessageBean;
import com.elvonex.android.elehui.bean.chat.ChatUserDateBean;
import com.elvonex.android.elehui.bean.chat.ELeHuiGroupInfo;
import com.elvonex.android.elehui.bean.chat.ELeHuiUserBean;
import com.elvonex.android.elehui.bean.chat.GroupInfoBean;
import com.elvonex.android.elehui.bean.chat.UserInfoBean;
import com.elvonex.android.elehui.message.ELeHuiChatMessageFragment;
import com.elvonex.android.elehui.message.group.ToastUtil;
import com.elvonex.android.elehui.provide.ChatListProvide;
import com.elvonex.android.elehui.provide.ChatMessageProvide;
import com.elvonex.android.elehui.provide.GroupInfoProvide;
import com.elvonex.android.elehui.provide.UserInfoProvide;
import com.elvonex.android.elehui.util.ELeHuiUniCodeChange;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.im.group.ECInviterMsg;

import java.io.File;
import java.util.List;

public class IMChatHelper implements ECDevice.InitListener,
		ECDevice.OnECDeviceConnectListener, ECDevice.OnLogoutListener {
	/**
	 * Shared by the static database helpers; the constructor assigns it, so the static methods
	 * need an instance to have been created first, or they dereference null.
	 */
	static Context context;
	private static IMChatHelper sInstance = null;
	/**
	 * Both managers are captured once, when getInstance first creates the instance; the send and
	 * group methods fetch fresh managers from ECDevice instead.
	 */
	private static ECChatManager mChatManager;
	private static ECGroupManager mChatGroupManager;
	/**
	 * Each listener slot holds one listener; its setter replaces whatever was registered before.
	 */
	private ChatListChangedListener chatlistchangedlistener;
	private ChatMessageChangedListener chatmessagechangedlistener;
	private ChatMessageUpdateListener chatmessageupdatelistener;
	public static int CountNum = 0;
	/**
	 * smsbody, remoteUrl, filename, thumbnailFileUrl, schildfile and cmsgbody are scratch state
	 * for one incoming message: postReceiveMessage writes them and saveDBUserAndGroup reads them
	 * within the same synchronized call.
	 */
	private String smsbody;
	private String remoteUrl;
	private String filename;
	private String thumbnailFileUrl;
	private String schildfile;
	private String cmsgbody;
	/**
	 * Built in onInitialized and cleared in onLogout, so each login starts from new parameters.
	 */
	private ECInitParams params;

	// / 获得单实例
	public static IMChatHelper getInstance(Context context) {
		// Lazy creation: only the context from the first call is kept, because later calls return
		// the existing instance without touching the static context.
		if (sInstance == null) {
			sInstance = new IMChatHelper(context);
			mChatManager = ECDevice.getECChatManager();
			mChatGroupManager = ECDevice.getECGroupManager();
		}
		return sInstance;
	}

	public IMChatHelper(Context context) {
		// Writes the static field, so every construction replaces the context used by all static
		// helpers.
		this.context = context;

	}

	/**
	 * 初始化SDK，已初始化时直接登录
	 * 
	 * @param context
	 */
	public void LinCatSDK(Context context) {
		// 判断SDK是否已经初始化
		boolean isInit = ECDevice.isInitialized();
		// If the SDK is not initialized, ECDevice.initial calls back onInitialized or onError on
		// this object; if it already is, login is triggered directly so both paths end in
		// ECDevice.login.
		if (!isInit) {
			ECDevice.initial(context, this);
		} else {
			onInitialized();
		}
	}

	@Override
	public void onError(Exception exception) {
		// After reporting the error, the SDK is uninitialized so the next LinCatSDK call runs
		// initialization again instead of going straight to login.
		Toast.makeText(context, "onError:" + exception.getMessage(), Toast.LENGTH_SHORT).show();
		System.err.println("===================onError===="
				+ exception.getMessage());
		// 错误处理
		ECDevice.unInitial();
	}

	@Override
	public void onInitialized() {
		params = ECInitParams.createParams();
		// The SDK user id is the logged-in user's IM account, so a login bean must exist before
		// this runs.
		params.setUserid(ELeHuiApplication.getApplication().getLoginBeen()
				.getIMAccount());
		params.setAppKey(Config.CHAT_APPID);
		params.setToken(Config.CHAT_APPTOKEN);

		// 可选登陆验证方式，方式一不需要提供密码：LoginAuthType.NORMAL_AUTH = 默认方式，
		// 方式二：LoginAuthType.PASSWORD_AUTH = 密码方式登陆。
		params.setMode(ECInitParams.LoginMode.FORCE_LOGIN);
		params.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
		params.setMode(ECInitParams.LoginMode.FORCE_LOGIN);

		// Both listeners are registered before login so that connect results and messages arriving
		// right after login are delivered here.
		ECDevice.setOnDeviceConnectListener(this);
		// Online and offline messages both go to postReceiveMessage, with showNotice true for
		// online and false for offline delivery.
		ECDevice.setOnChatReceiveListener(new OnChatReceiveListener() {

			@Override
			public void onSoftVersion(String arg0, int arg1) {

			}

			@Override
			public void onServicePersonVersion(int version) {

			}

			@Override
			public void onReceiveOfflineMessageCompletion() {

			}

			@Override
			public void onReceiveOfflineMessage(List<ECMessage> msgs) {
				for (ECMessage msg : msgs) {
					postReceiveMessage(msg, false);
				}
			}

			@Override
			public void onReceiveMessageNotify(ECMessageNotify arg0) {

			}

			@Override
			public void onReceiveDeskMessage(ECMessage arg0) {

			}

			@Override
			public void onOfflineMessageCount(int arg0) {

			}// onOfflineMessageCount

			@Override
			public int onGetOfflineMessage() {

				return -1;
			}

			@Override
			public void OnReceivedMessage(ECMessage msg) {
				postReceiveMessage(msg, true);
			}

			@Override
			public void OnReceiveGroupNoticeMessage(
					ECGroupNoticeMessage msgNotice) {
				if (msgNotice == null) {
					return;
				}

				// 群组管理类型
				if (msgNotice.getType() == ECGroupNoticeMessage.ECGroupMessageType.INVITE) {// 收到邀请加入群组
					ECInviterMsg ECinviterMsg = (ECInviterMsg) msgNotice;

				} else if (msgNotice.getType() == ECGroupNoticeMessage.ECGroupMessageType.DISMISS// 解散群组
						|| msgNotice.getType() == ECGroupNoticeMessage.ECGroupMessageType.MODIFY_GROUP) {// 更新群信息
				} else if (msgNotice.getType() == ECGroupNoticeMessage.ECGroupMessageType.REMOVE_MEMBER) {// 群主删除群成员

				}

			}
		});
		// Login comes last, after the parameters and listeners are in place.
		ECDevice.login(params);
	}

	@Override
	public void onLogout() {
		// Logs out of the SDK, then clears the init parameter map and drops the reference so the
		// next onInitialized builds a new set.
		ECDevice.logout(null);
		if (params != null && params.getInitParams() != null) {
			params.getInitParams().clear();
		}
		params = null;
	}

	@Override
	public void onConnect() {

	}

	@Override
	public void onConnectState(ECDevice.ECConnectState state, ECError error) {
		// Only connect failures are acted on; error is read only in this branch. Code 175004 shows
		// a toast and sends the user back to the login screen, and any other code only shows a
		// toast.
		if (state == ECDevice.ECConnectState.CONNECT_FAILED) {
			if (error.errorCode == 175004) {
				// 账号异地登陆

				Toast.makeText(context, "账号异地登陆", Toast.LENGTH_LONG).show();
				ELeHuiApplication.getApplication().exitToLogin(context);
			} else {
				// 连接状态失败
				Toast.makeText(context, "连接状态失败", Toast.LENGTH_LONG).show();
			}
			return;
		} else if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) {

		}

	}

	@Override
	public void onDisconnect(ECError arg0) {

	}

	/**
	 * 重发消息
	 * 
	 * @param rowid
	 * @param detail
	 * @return 更新的行数，参数无效时为-1
	 */
	public static int changeResendMsg(long rowid, ECMessage detail) {
		// Returns -1 without touching the database when detail is null, its message id is empty,
		// or rowid is -1.
		int back = -1;
		if (detail == null || TextUtils.isEmpty(detail.getMsgId())
				|| rowid == -1) {
			return back;
		}

		// The row must match the id and still be in the FAILED state, compared by enum ordinal; a
		// row in any other state is left alone and the method returns 0.
		String where = ChatMessageBean.ID + "=" + rowid + " and "
				+ ChatMessageBean.MESSAGESTATE + " = "
				+ ECMessage.MessageStatus.FAILED.ordinal();

		ContentValues values = null;
		SQLiteDatabase sq = null;
		try {
			values = new ContentValues();
			values.put(ChatMessageBean.MESSAGEID, detail.getMsgId());
			values.put(ChatMessageBean.MESSAGESTATE, detail.getMsgStatus()
					.ordinal());
			values.put(ChatMessageBean.USERDATE, detail.getUserData());
			// Opens a private database file whose name is the table name, and the finally block
			// closes it on every path.
			sq = context.openOrCreateDatabase(
					ChatMessageBean.TABLENAME, Context.MODE_PRIVATE,
					null);
			back = sq.update(ChatMessageBean.TABLENAME, values, where, null);
		} catch (Exception e) {

			e.printStackTrace();
			// The failure is printed and rethrown as an unchecked SQLException, so callers see it;
			// the database is still closed by the finally block.
			throw new SQLException(e.getMessage());

		} finally {
			if (sq != null) {
				sq.close();
			}
			if (values != null) {
				values.clear();
				values = null;
			}
		}

		return back;
	}

	/**
	 * 设置消息发送状态
	 * 
	 * @param msgId
	 * @param sendStatu
	 * @param duration
	 */
	public static int setIMessageSendStatus(String msgId, int sendStatu,
			int duration) {
		int row = 0;
		ContentValues values = new ContentValues();
		SQLiteDatabase sq = null;
		try {

			// The state test means a row already at sendStatu is not counted. For example, msgId
			// "m1" and sendStatu 2 update only rows with messageid "m1" whose state is not 2; the
			// return is the number changed.
			String where = ChatMessageBean.MESSAGEID + " = ?" + " and "
					+ ChatMessageBean.MESSAGESTATE + "!=" + sendStatu;

			values.put(ChatMessageBean.MESSAGESTATE, sendStatu);
			sq = context.openOrCreateDatabase(
					ChatMessageBean.TABLENAME, Context.MODE_PRIVATE,
					null);
			row = sq.update(ChatMessageBean.TABLENAME, values, where,
					new String[] { String.valueOf(msgId) });

		} catch (Exception e) {
			// Failures are logged and swallowed, so the caller sees 0 both for no matching row and
			// for an error.
			Log.e("ECSDK_Demo", "update message status fail , e=" + e.getMessage(), e);
		} finally {
			if (sq != null) {
				sq.close();
			}
			if (values != null) {
				values.clear();
				values = null;
			}
		}
		return row;

	}

	/**
	 * 是否为阅后即焚消息
	 * 
	 * @param msgId
	 * @return
	 */
	public static boolean isFireMsg(String msgId) {
		boolean bool = false;
		String sql = "select * from " + ChatMessageBean.TABLENAME
				+ " where msgid = ?";
		SQLiteDatabase sq = context.openOrCreateDatabase(
				ChatMessageBean.TABLENAME, Context.MODE_PRIVATE, null);
		Cursor cursor = sq.rawQuery(sql, new String[] { String.valueOf(msgId) });
		// Only the first row with this msgid is read; the result is true only when its "text"
		// column equals "fireMessage", and false when no row exists.
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			String text = cursor.getString(cursor.getColumnIndex("text"));
			cursor.close();

			bool = "fireMessage".equals(text);

		}
		if (cursor != null) {
			cursor.close();
		}
		sq.close();

		return bool;
	}

	/**
	 * 发送语音消息
	 */
	public void sendVOICE(final String sendPerson, final String toPserson,
			final String path, Handler handler) {
		// The Handler is not passed on; this always sends as a new message, never as a resend.
		sendVOICE(sendPerson, toPserson, path, false);
	}

	/**
	 * 发送语音消息
	 * 
	 * @param sendPerson
	 * @param toPerson
	 * @param path
	 * @param isresend
	 */
	public void sendVOICE(final String sendPerson, final String toPerson,
			final String path, final boolean isresend) {

		try {
			final ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VOICE);
			// 设置消息发送者和接收者
			msg.setForm(sendPerson);
			msg.setMsgTime(System.currentTimeMillis());
			msg.setTo(toPerson);
			msg.setSessionId(toPerson);
			msg.setDirection(ECMessage.Direction.SEND);
			// The JSON user data carries the sender's photo, name and isSystemNotice "0"; on the
			// receiving side saveDBUserAndGroup parses it to save the sender's profile.
			ChatUserDateBean model = new ChatUserDateBean();
			model.setHeaderImgUrl(ELeHuiApplication.getApplication()
					.getLoginBeen().getPhoto());
			model.setPersonName(ELeHuiApplication.getApplication()
					.getLoginBeen().getPersonName());
			model.setIsSystemNotice("0");
			Gson gson = new Gson();
			String sjson = gson.toJson(model);
			msg.setUserData(sjson);
			// 创建语音消息体
			ECVoiceMessageBody msgBody = new ECVoiceMessageBody(new File(path),
					0);
			msg.setBody(msgBody);
			// 调用SDK发送接口发送消息到服务器
			ECChatManager manager = ECDevice.getECChatManager();
			// Sending is asynchronous; the callback runs after this method has already inserted or
			// re-keyed the local row.
			manager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {

				@Override
				public void onSendMessageComplete(ECError error, ECMessage msg) {

					if (msg != null) {
						String smsg = msg.getMsgId();
						String sstate;
						ContentValues cv = new ContentValues();
						// Code 200 maps to state "0", and any other code maps to "2", the state
						// that resendDBmessage later looks for.
						if (error.errorCode == 200) {
							sstate = "0";
						}else {
							sstate = "2";
						}
						if (chatmessageupdatelistener != null) {
							chatmessageupdatelistener.ChatListUpdate(msg,sstate);
						}
						cv.put(ChatMessageBean.MESSAGESTATE, sstate);
						// Finds the local row by recipient, current account and message id; if the
						// row does not carry this id yet, nothing is updated.
						context.getContentResolver().update(
								ChatMessageProvide.CONTENT_URI,
								cv,
								ChatMessageBean.TOID
										+ " = ? and  "
										+ ChatMessageBean.MYID
										+ "= ? and "
										+ ChatMessageBean.MESSAGEID
										+ " = ? ",
								new String[] {
										toPerson,
										ELeHuiApplication.getApplication().getLoginBeen().getIMAccount(),
										smsg });
					} // if
				}

				@Override
				public void onProgress(String arg0, int arg1, int arg2) {

				}
			});
			// The row is keyed by msg.getMsgId() read after sendMessage returns, the same id the
			// callback matches on. A first send inserts a voice row (type "2") with the local
			// path; a resend re-keys the failed row that has the same local path.
			if (!isresend) {
				saveDBmessage(toPerson, sendPerson, toPerson, msg.getMsgId(),
						"0", "1", "2", "", path, "", "1", "", "", "");
			} else {
				resendDBmessage(toPerson, ChatMessageBean.LOCALPATH, path, msg.getMsgId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送图片消息
	 */
	public void sendImage(final String sendPerson, final String toPserson,
			final String ImageName, final String path, Handler handler) {
		// The Handler is not passed on; this always sends as a new message.
		sendImage(sendPerson, toPserson, ImageName, path, false);
	}

	/**
	 * 发送图片消息
	 */
	public void sendImage(final String sendPerson, final String toPerson,
			final String ImageName, final String path, final boolean isresend) {
		try {
			final ECMessage msg = ECMessage.createECMessage(ECMessage.Type.IMAGE);
			// 设置消息发送者和接收者
			msg.setForm(sendPerson);
			msg.setMsgTime(System.currentTimeMillis());
			msg.setTo(toPerson);
			msg.setSessionId(toPerson);
			msg.setDirection(ECMessage.Direction.SEND);
			ChatUserDateBean model = new ChatUserDateBean();
			model.setHeaderImgUrl(ELeHuiApplication.getApplication()
					.getLoginBeen().getPhoto());
			model.setPersonName(ELeHuiApplication.getApplication()
					.getLoginBeen().getPersonName());
			model.setIsSystemNotice("0");
			Gson gson = new Gson();
			String sjson = gson.toJson(model);
			msg.setUserData(sjson);
			// 创建一个图片类型的消息内容对象
			ECImageMessageBody msgBody = new ECImageMessageBody();
			msgBody.setFileName(ImageName);
			// The extension is everything after the last dot: "a.b.jpg" gives "jpg". A name
			// without a dot gives the whole name, because lastIndexOf returns -1 and the substring
			// starts at 0.
			msgBody.setFileExt(ImageName.substring(ImageName.lastIndexOf(".") + 1,
					ImageName.length()));
			msgBody.setLocalUrl(path);
			msg.setBody(msgBody);
			ECChatManager manager = ECDevice.getECChatManager();
			manager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {
				@Override
				public void onSendMessageComplete(ECError error, ECMessage msg) {
					if (msg != null) {
						String smsg = msg.getMsgId();
						String sstate;
						ContentValues cv = new ContentValues();
						if (error.errorCode == 200) {
							sstate = "0";
						}else {
							sstate = "2";
						}
						if (chatmessageupdatelistener != null) {
							chatmessageupdatelistener.ChatListUpdate(msg,sstate);
						}
						cv.put(ChatMessageBean.MESSAGESTATE, sstate);
						context.getContentResolver().update(
								ChatMessageProvide.CONTENT_URI,
								cv,
								ChatMessageBean.TOID
										+ " = ? and  "
										+ ChatMessageBean.MYID
										+ "= ? and "
										+ ChatMessageBean.MESSAGEID
										+ " = ? ",
								new String[] {
										toPerson,
										ELeHuiApplication.getApplication()
												.getLoginBeen().getIMAccount(),
										smsg });
					} // if

				}

				@Override
				public void onProgress(String arg0, int arg1, int arg2) {

				}
			});
			// An image row is type "1", with the local path stored both as the file and as the
			// thumbnail path, and both download states "1". A resend matches the failed row by
			// local path.
			if(!isresend){
				saveDBmessage(toPerson, sendPerson, toPerson, msg.getMsgId(),
						"0", "1", "1", "", path, "", "1", path, "", "1");
			} else {
				resendDBmessage(toPerson, ChatMessageBean.LOCALPATH, path, msg.getMsgId());
			}
		} catch (Exception e) {
			Log.e("ECSDK_Demo", "=================send message fail , e="
					+ e.getMessage());

		}
	}

	/**
	 * 发送文本信息
	 * 
	 * @param str
	 * @param sendPerson
	 * @param toPerson
	 * @param isresend
	 */
	public void sendText(String str, final String sendPerson,
			final String toPerson, final boolean isresend) {
		try {
			// 创建一条文本消息
			final ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);

			// 设置消息发送者和接收者
			msg.setForm(sendPerson);
			msg.setMsgTime(System.currentTimeMillis());
			msg.setTo(toPerson);
			msg.setSessionId(toPerson);
			ChatUserDateBean model = new ChatUserDateBean();
			model.setHeaderImgUrl(ELeHuiApplication.getApplication()
					.getLoginBeen().getPhoto());
			model.setPersonName(ELeHuiApplication.getApplication()
					.getLoginBeen().getPersonName());
			model.setIsSystemNotice("0");
			Gson gson = new Gson();
			String sjson = gson.toJson(model);

			msg.setUserData(sjson);
			// 设置消息发送方向，发送或者接收
			msg.setDirection(ECMessage.Direction.SEND);
			// Unlike the media sends, the direction is set after the user data; the order has no
			// effect because all fields are set before sendMessage.
			ECTextMessageBody msgBody = new ECTextMessageBody(str);
			msg.setBody(msgBody);
			ECChatManager manager = ECDevice.getECChatManager();
			manager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {

				@Override
				public void onSendMessageComplete(ECError error, ECMessage msg) {

					if (msg != null) {
						String smsg = msg.getMsgId();
						String sstate;
						ContentValues cv = new ContentValues();
						if (error.errorCode == 200) {
							sstate = "0";
						}else {
							sstate = "2";
						}
						if (chatmessageupdatelistener != null) {
							chatmessageupdatelistener.ChatListUpdate(msg,sstate);
						}
						cv.put(ChatMessageBean.MESSAGESTATE, sstate);
						context.getContentResolver().update(
								ChatMessageProvide.CONTENT_URI,
								cv,
								ChatMessageBean.TOID
										+ " = ? and  "
										+ ChatMessageBean.MYID
										+ "= ? and "
										+ ChatMessageBean.MESSAGEID
										+ " = ? ",
								new String[] {
										toPerson,
										ELeHuiApplication.getApplication()
												.getLoginBeen().getIMAccount(),
										smsg });
					} // if

				}

				@Override
				public void onProgress(String arg0, int arg1, int arg2) {

				}
			});

			// A text row is type "0" with the text as its body. A resend matches failed rows by
			// identical text, so every failed row to this recipient with the same text takes the
			// new id.
			if (!isresend) {
				saveDBmessage(toPerson, sendPerson, toPerson, msg.getMsgId(),
						"0", "1", "0", str, "", "", "", "", "", "");
			} else {
				resendDBmessage(toPerson, ChatMessageBean.TEXTBODY, str, msg.getMsgId());
			}
		} catch (Exception e) {
			Log.e("ECSDK_Demo", "send message fail , e=" + e.getMessage());
		}
	}

	/**
	 * 发送文本信息
	 * 
	 * @param str
	 * @param sendPerson
	 * @param toPserson
	 * @param handler
	 */
	public void sendText(String str, final String sendPerson,
			final String toPserson, Handler handler) {

	}

	/**
	 * 发送系统消息
	 * 
	 * @param str
	 * @param sendPerson
	 * @param toPserson
	 */
	public static void sendSYSTENMText(String str, final String sendPerson,
			final String toPserson) {
		try {
			// 创建一条文本消息
			final ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
			// 设置消息发送者和接收者
			msg.setForm(sendPerson);
			msg.setMsgTime(System.currentTimeMillis());
			msg.setTo(toPserson);
			msg.setSessionId(toPserson);
			msg.setDirection(ECMessage.Direction.SEND);
			ECTextMessageBody msgBody = new ECTextMessageBody(str);
			msg.setBody(msgBody);
			// The user data is the raw text rather than the JSON profile bean, and no local row is
			// saved; the completion result is ignored.
			msg.setUserData(str);
			ECChatManager manager = ECDevice.getECChatManager();
			manager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {

				@Override
				public void onSendMessageComplete(ECError error, ECMessage msg) {

				}

				@Override
				public void onProgress(String msgId, int totalByte,
						int progressByte) {

				}
			});
		} catch (Exception e) {
			Log.e("ECSDK_Demo", "send message fail , e=" + e.getMessage());
		}
	}

	/**
	 * 更新消息提示
	 * 
	 * @param groupId
	 * @param roomName
	 */
	public static void UpdateDBMessageNotice(String groupId, String roomName) {
		ContentValues cv = new ContentValues();

		// The notice text is Config.INVITEGROUP with its Config.INVITEREPLE placeholder replaced
		// by roomName.
		String sbody = Config.INVITEGROUP.replace(Config.INVITEREPLE, roomName);
		cv.put(ChatMessageBean.ROOMID, groupId);
		cv.put(ChatMessageBean.ROOMNAME, roomName);
		// The notice row is attributed to the system admin id, with an empty message id and state
		// "0", so send callbacks, which match by message id, never touch it.
		cv.put(ChatMessageBean.FROMID, Config.SYSTEMADMIN);
		cv.put(ChatMessageBean.MYID, ELeHuiApplication.getApplication()
				.getLoginBeen().getIMAccount());
		cv.put(ChatMessageBean.HEADIMAGE, "");
		cv.put(ChatMessageBean.NICKNAME, "");
		cv.put(ChatMessageBean.TIMESTAMP, System.currentTimeMillis());
		cv.put(ChatMessageBean.TEXTBODY, sbody);
		cv.put(ChatMessageBean.MESSAGETYPE, Config.TXT);
		cv.put(ChatMessageBean.ISDISTURB, "0");
		cv.put(ChatMessageBean.MESSAGESTATE, "0");
		cv.put(ChatMessageBean.ISGROUP, "1");
		cv.put(ChatMessageBean.MESSAGEID, "");
		context.getContentResolver().insert(ChatMessageProvide.CONTENT_URI, cv);
		ContentValues cv1 = new ContentValues();
		cv1.put(ChatListDBbean.FLAG, "");
		cv1.put(ChatListDBbean.CONTENT, sbody);
		// Only an existing chat-list row for this group and account gets the new preview text; if
		// none exists, the update changes nothing and no row is inserted.
		context.getContentResolver().update(
				ChatListProvide.CONTENT_URI,
				cv1,
				ChatListDBbean.PERSON + " = ? and " + ChatListDBbean.MYID
						+ "= ?",
				new String[] {
						groupId,
						ELeHuiApplication.getApplication().getLoginBeen()
								.getIMAccount() });

		// Refreshes the chat-list title from the server after the notice is written.
		LoadGroup(groupId, Config.SYSTEMADMIN);

	}

	/**
	 * 加载群组信息
	 * 
	 * @param groupid
	 * @param from
	 */
	public static void LoadGroup(final String groupid, final String from) {
		ECGroupMatch match = new ECGroupMatch(ECGroupMatch.SearchType.GROUPID);
		match.setkeywords(groupid);
		ECGroupManager groupManager = ECDevice.getECGroupManager();
		groupManager.searchPublicGroups(match,
				new ECGroupManager.OnSearchPublicGroupsListener() {

					@Override
					public void onSearchPublicGroupsComplete(ECError error,
							List<ECGroup> groups) {
						// Only the first search result is used. Its name becomes the chat-list
						// title for that group id, and then its members are queried.
						if (error.errorCode == 200 && groups != null && !groups.isEmpty()) {
							ContentValues cv = new ContentValues();
							cv.put(ChatListDBbean.TITLE, groups.get(0)
									.getName());
							context.getContentResolver().update(
									ChatListProvide.CONTENT_URI,
									cv,
									ChatListDBbean.PERSON + " = ? and  "
											+ ChatListDBbean.MYID + "= ?",
									new String[] {
											groups.get(0).getGroupId(),
											ELeHuiApplication
													.getApplication()
													.getLoginBeen()
													.getIMAccount() });
							loadGroupMember(groups.get(0).getGroupId(), from);
						} else {
							Log.e("ECSDK_Demo",
									"search group fail , errorCode="
											+ error.errorCode);
						}
					}

				});
	}

	/**
	 * 创建群组
	 * 
	 * @param name
	 * @param declare
	 * @param PersonNo
	 * @param strper
	 * @param handler
	 */
	public void createGroup(final String name, final String declare,
			final String PersonNo, final String[] strper, final Handler handler) {
		ECGroup group = new ECGroup();
		group.setName(name);
		group.setDeclare(declare);
		// A temporary group that anyone may join without approval, owned by PersonNo.
		group.setScope(ECGroup.Scope.TEMP);
		group.setPermission(ECGroup.Permission.AUTO_JOIN);
		group.setOwner(PersonNo);
		ECGroupManager groupManager = ECDevice.getECGroupManager();
		groupManager.createGroup(group, new ECGroupManager.OnCreateGroupListener() {

			@Override
			public void onCreateGroupComplete(ECError error, ECGroup group) {
				if (error.errorCode == 200) {

						// On success, the members in strper are pulled in at once, with
						// Config.GROUPDECLARE as the reason; failure only shows a toast and logs
						// the code.
						inviteMembers(group.getGroupId(), Config.GROUPDECLARE,
								0, strper,name,handler);
				} else {
					Toast.makeText(context, "创建群组失败" + error.errorCode,
							Toast.LENGTH_SHORT).show();
					Log.e("ECSDK_Demo", "create group fail , errorCode="
							+ error.errorCode);

				}

			}

		});
	}

	/**
	 * 加入群聊
	 * 
	 * @param groupid
	 * @param declares
	 * @param personid
	 * @param nickname
	 * @param handler
	 */
	public void joinGroup(String groupid, String declares, String[] personid,
			 final String nickname,
			final Handler handler) {
		final String groupId=groupid;
		final String declare = declares;

		ECGroupManager groupManager = ECDevice.getECGroupManager();
		groupManager
				.joinGroup(groupId, declare, new ECGroupManager.OnJoinGroupListener() {

					@Override
					public void onJoinGroupComplete(ECError error,
							String groupId) {
						// Codes 200 and 590017 both take the success path.
						if (200 == error.errorCode||590017==error.errorCode) {

							UpdateDBMessageNotice(
									groupId,
									nickname);
							sendSYSTENMText(
									ELeHuiApplication.getApplication()
											.getLoginBeen().getPersonName()
											+ Config.INVITEGROUPMSG.replace(
													Config.INVITEREPLE,
													nickname),
									ELeHuiApplication.getApplication()
											.getLoginBeen().getIMAccount(),
									groupId);
							// The handler receives Config.CREATEPERSUCC twice: first with a bundle
							// holding groupid and nickname, then as an empty message. handler must
							// not be null on either path.
							Message msg = new Message();
							msg.what=Config.CREATEPERSUCC;
							Bundle bundle = new Bundle();
							bundle.putString("groupid", groupId);
							bundle.putString("nickname", nickname);
							msg.setData(bundle);
							handler.sendMessage(msg);
							handler.sendEmptyMessage(Config.CREATEPERSUCC);
							Toast.makeText(context, "申请加入群组成功，请等待管理员审核",
									Toast.LENGTH_SHORT).show();
						} else {
							// Failure is reported to the handler only as CREATEPERERROR; the error
							// code goes to the log.
							handler.sendEmptyMessage(Config.CREATEPERERROR);
							Log.e("ECSDK_Demo",
									"join group fail , errorCode="
											+ error.errorCode);
						}

					}
				});
	}

	/**
	 * 邀请群成员（强制拉入）
	 * 
	 * @param groupId
	 * @param reason
	 */
	public static void inviteMembers(String groupId, String reason,
			int confirm, String[] members, final String nickname, final Handler handler) {

		// The mode is fixed to FORCE_PULL, so members are added without confirming.
		final ECGroupManager.InvitationMode confirmMo = ECGroupManager.InvitationMode.FORCE_PULL;
		inviteMembers(groupId, reason, confirmMo, members,
				new ECGroupManager.OnInviteJoinGroupListener() {

					@Override
					public void onInviteJoinGroupComplete(ECError error,
							String groupId, String[] members) {
						// Codes 200 and 590017 are treated as success here as well.
						if (error.errorCode == 200 || 590017==error.errorCode) {

							// confirmMo is always FORCE_PULL here, so a success writes the group
							// notice row, posts the system text to the group and sends
							// CREATEPERSUCC twice, as in joinGroup.
							if (confirmMo == ECGroupManager.InvitationMode.FORCE_PULL) {
								UpdateDBMessageNotice(groupId, nickname);
								sendSYSTENMText(
										ELeHuiApplication.getApplication()
												.getLoginBeen().getPersonName()
												+ Config.INVITEGROUPMSG
														.replace(
																Config.INVITEREPLE,
																nickname),
										ELeHuiApplication.getApplication()
												.getLoginBeen().getIMAccount(),
										groupId);
								Message msg = new Message();
								msg.what=Config.CREATEPERSUCC;
								Bundle bundle = new Bundle();
								bundle.putString("groupid", groupId);
								bundle.putString("nickname", nickname);
								msg.setData(bundle);
								handler.sendMessage(msg);
								handler.sendEmptyMessage(Config.CREATEPERSUCC);
							} else {
								ToastUtil.showMessage("申请加入群组成功，请等待管理员审核");
							}
						} else {
							ToastUtil.showMessage("邀请成员失败[" + error.errorCode
									+ "]");
						}

					}
				});
	}

	/**
	 * 邀请群成员
	 * 
	 * @param groupId
	 * @param reason
	 * @param confirm
	 * @param members
	 * @param l
	 */
	public static void inviteMembers(String groupId, String reason,
			ECGroupManager.InvitationMode confirm, String[] members,
			ECGroupManager.OnInviteJoinGroupListener l) {
		// Passes the arguments through in the SDK's order, where members come before the
		// invitation mode.
		ECDevice.getECGroupManager().inviteJoinGroup(groupId, reason, members,
				confirm, l);
	}

	/**
	 * 加载群组信息
	 * 
	 * @param groupid
	 */
	public void LoadGroup(final String groupid) {
		ECGroupMatch match = new ECGroupMatch(ECGroupMatch.SearchType.GROUPID);
		match.setkeywords(groupid);
		ECGroupManager groupManager = ECDevice.getECGroupManager();
		groupManager.searchPublicGroups(match,
				new ECGroupManager.OnSearchPublicGroupsListener() {

					@Override
					public void onSearchPublicGroupsComplete(ECError error,
							List<ECGroup> groups) {
						// An error or a null list is logged. An empty list returns silently;
						// otherwise the first group is stored with an empty head image and
						// isNotice mapped to "1" or "0".
						if (error.errorCode == 200 && groups != null) {
							if (groups.size() < 1) {
								return;
							}
							ECGroup ecgroup = groups.get(0);
							saveDBgroupinfo(ecgroup.getGroupId(),
									ecgroup.getName(), "",
									ecgroup.isNotice() ? "1" : "0",
									ecgroup.getDeclare());
						} else {
							Log.e("ECSDK_Demo", "search group fail , errorCode="
									+ error.errorCode);
						}
					}

				});
	}

	/**
	 * 加载指定群组成员
	 * 
	 * @param groupid
	 */
	public static void loadGroupMember(final String groupid, final String from) {
		ECGroupManager groupManager = ECDevice.getECGroupManager();

		groupManager.queryGroupMembers(groupid,
				new ECGroupManager.OnQueryGroupMembersListener() {

					// 查询群组完成后回调该方法处理查询结果
					@Override
					public void onQueryGroupMembersComplete(ECError error,
							List<ECGroupMember> members) {
						// Only failures are acted on, and only by logging; the member list is not
						// stored.
						if (error.errorCode != 200 || members == null) {
							Log.e("ECSDK_Demo",
									"sync group detail fail , errorCode="
											+ error.errorCode);
						}
					}
				});
	}

	/**
	 * 重发：发送失败的那一行换上新消息的 id，发送结果再按 id 更新到这一行
	 */
	private void resendDBmessage(String toPerson, String column, String value, String messageid) {
		// Only the message id changes, and the state stays "2" until the pending send callback,
		// which matches by the new id, overwrites it.
		ContentValues cv = new ContentValues();
		cv.put(ChatMessageBean.MESSAGEID, messageid);
		context.getContentResolver().update(ChatMessageProvide.CONTENT_URI, cv,
				ChatMessageBean.TOID + " = ? and " + ChatMessageBean.MYID + " = ? and "
						+ ChatMessageBean.MESSAGESTATE + " = ? and " + column + " = ?",
				new String[] { toPerson, ELeHuiApplication.getApplication().getLoginBeen().getIMAccount(), "2", value });
	}

	public void saveDBmessage(String roomid, String sendPerson,
			String toPerson, String messageid, String messagestate,
			String isread, String messagetype, String body, String localpath,
			String serverpath, String downloadstate, String thumlocalpath,
			String thumserverpath, String thumdownloadstate) {
		boolean boo;
		// A recipient id beginning with "g" marks a group conversation, the same test isGroup
		// applies.
		if (toPerson.indexOf("g") == 0) {
			boo = true;
		} else {
			boo = false;
		}

		String sbody = "";
		// The stored body is the text for type "0", a fixed placeholder for images ("1") and voice
		// ("2"), and empty for any other type.
		if ("0".equals(messagetype)) {// 文本消息
			sbody = body;
		} else if ("1".equals(messagetype)) {// 图片消息
			sbody = Config.SMS_IMAGE;
		} else if ("2".equals(messagetype)) {// 语音消息
			sbody = Config.SMS_VOICE;
		}

		ContentValues cv = new ContentValues();
		cv.put(ChatMessageBean.ROOMID, roomid);
		String roomname = "";
		// The room name comes from the in-memory maps keyed by roomid and stays empty when there
		// is no entry.
		if (boo) {
			ELeHuiGroupInfo beanchat = ELeHuiChatMessageFragment.groupmap
					.get(roomid);
			if (beanchat != null) {
				roomname = beanchat.getNickName();
			}
		} else {
			ELeHuiUserBean beanuser = ELeHuiChatMessageFragment.usermap
					.get(roomid);
			if (beanuser != null) {
				roomname = beanuser.getNickName();
				// 我发起的单聊：对方的信息也存下，会话列表按它列出
				if (!roomid.equals(sendPerson)) {
					ChatUserDateBean partner = new ChatUserDateBean();
					partner.setPersonName(roomname);
					partner.setHeaderImgUrl(beanuser.getHeadImage());
					saveDBuserinfo(roomid, partner);
				}
			}
		}
		cv.put(ChatMessageBean.ROOMNAME, roomname);
		cv.put(ChatMessageBean.FROMID, sendPerson);
		cv.put(ChatMessageBean.TOID, toPerson);
		cv.put(ChatMessageBean.SESSIONID, toPerson);
		cv.put(ChatMessageBean.MESSAGEID, messageid);
		// The timestamp is the local time of saving, not the time carried in the ECMessage.
		cv.put(ChatMessageBean.TIMESTAMP, System.currentTimeMillis());
		cv
				.put(ChatMessageBean.MESSAGESTATE, messagestate);
		cv.put(ChatMessageBean.ISGROUP, boo ? "1" : "0");
		cv.put(ChatMessageBean.ISREAD, isread);
		cv.put(ChatMessageBean.MESSAGETYPE, messagetype);
		cv.put(ChatMessageBean.TEXTBODY, sbody);
		cv.put(ChatMessageBean.LOCALPATH, localpath);
		cv.put(ChatMessageBean.SERVERPATH, serverpath);
		cv.put(ChatMessageBean.DOWNLOADSTATE, downloadstate);
		cv.put(ChatMessageBean.THUMLOCALPATH, thumlocalpath);
		cv.put(ChatMessageBean.THUMSERVERPATH, thumserverpath);
		cv.put(ChatMessageBean.THUMDOWNLOADSTATE, thumdownloadstate);
		cv.put(ChatMessageBean.MYID, ELeHuiApplication.getApplication()
				.getLoginBeen().getIMAccount());
		context.getContentResolver().insert(ChatMessageProvide.CONTENT_URI, cv);
	}

	/**
	 * Notified after each incoming message has been saved; ChatMessageChangedListener has the same
	 * signature and is called just after it.
	 */
	public interface ChatListChangedListener {
		void ChatListChanged(ECMessage detail);

	}

	/**
	 * Receives each send result as state "0" for success or "2" for failure, before the row is
	 * updated.
	 */
	public interface ChatMessageUpdateListener {
		void ChatListUpdate(ECMessage detail, String state);

	}

	public interface ChatMessageChangedListener {
		void ChatListChanged(ECMessage detail);

	}

	/**
	 * Synchronized because every incoming message reuses the scratch fields; without the lock, two
	 * messages could mix bodies, URLs and file names.
	 */
	synchronized private void postReceiveMessage(ECMessage msg,
			boolean showNotice) {
		// Messages whose sender equals their recipient are dropped before anything is saved or
		// downloaded.
		if (msg.getForm().equals(msg.getTo())) {
			return;
		}
		ECMessage.Type type = msg.getType();

		if (type == ECMessage.Type.TXT) {
			ECTextMessageBody textMessageBody = (ECTextMessageBody) msg
					.getBody();
			smsbody = textMessageBody.getMessage();
			cmsgbody = smsbody;
			// Cleared so that the download step below does not fire for a text message.
			remoteUrl = null;
			saveDBUserAndGroup(cmsgbody, msg, 1);
		} else if (type == ECMessage.Type.IMAGE) {
			smsbody = Config.SMS_IMAGE;
			ECImageMessageBody imageMsgBody = (ECImageMessageBody) msg
					.getBody();
			thumbnailFileUrl = imageMsgBody.getThumbnailFileUrl();
			filename = baseFileName(imageMsgBody.getFileName());
			remoteUrl = imageMsgBody.getRemoteUrl();
			// Media are saved under the SD root plus a per-type folder and the base file name, so
			// for a remote name "x\\y\\a.jpg" the local path ends in "/a.jpg".
			cmsgbody = GoToSDCard.getsdCURL() + Config.DBFILEIMAGEURL + "/"
					+ filename;
			schildfile = Config.FILEIMAGE;
			saveDBUserAndGroup(cmsgbody, msg, 2);
		} else if (type == ECMessage.Type.VOICE) {
			smsbody = Config.SMS_VOICE;
			ECVoiceMessageBody voiceMsgBody = (ECVoiceMessageBody) msg
					.getBody();
			remoteUrl = voiceMsgBody.getRemoteUrl();
			filename = baseFileName(voiceMsgBody.getFileName());
			cmsgbody = GoToSDCard.getsdCURL() + Config.DBFILEURL + "/"
					+ filename;
			schildfile = Config.FILEPATHCHILD;
			saveDBUserAndGroup(cmsgbody, msg, 3);
		}
		String personid = "";

		// personid is the empty string, so the first two tests pass for any non-empty session and
		// sender; a download starts whenever remoteUrl is non-empty.
		if (!msg.getSessionId().equals(personid)
				&& !msg.getForm().equals(personid)
				&& !TextUtils.isEmpty(remoteUrl)) {
			// The values are copied to locals before the thread starts, so the next incoming
			// message can overwrite the fields without changing this download.
			final String url = remoteUrl, name = filename, child = schildfile;
			new Thread() {
				public void run() {

					DownLoadFile dlf = new DownLoadFile();
					dlf.downloadfile(url, name, child);
				};
			}.start();

		}

		// Listeners run after the rows have been written, on the thread that delivered the
		// message.
		if (chatlistchangedlistener != null) {
			chatlistchangedlistener.ChatListChanged(msg);
		}

		if (chatmessagechangedlistener != null) {
			chatmessagechangedlistener.ChatListChanged(msg);
		}

	}

	/**
	 * Turns backslashes into slashes and keeps the last path segment: "dir\\sub\\a.amr" gives
	 * "a.amr", and null stays null.
	 */
	private static String baseFileName(String name) {
		if (name == null) {
			return null;
		}
		return new File(name.replace('\\', '/')).getName();
	}

	void saveDBUserAndGroup(String sbody, ECMessage msg, int messageType) {

		String userdate = msg.getUserData(); // 用户的附加信息（JSON）
		ChatUserDateBean model = new ChatUserDateBean();
		// 系统更新消息提示（附加信息无逗号）没有发送人信息，消息只在下面的 switch 中保存
		if (msg.getUserData().indexOf(",") != -1) {
			// The user data is parsed as a ChatUserDateBean. For a group session, the group row
			// gets the message nickname and the bean's head image; otherwise the bean is saved as
			// the sender's profile under the session id.
			model = JSON.parseObject(userdate, ChatUserDateBean.class);
			boolean isgroup = isGroup(msg.getSessionId());
			if (isgroup) {

				saveDBgroupinfo(msg.getSessionId(), msg.getNickName(),
						model.getHeaderImgUrl(), "0", "");
			} else {
				saveDBuserinfo(msg.getSessionId(), model);
			}

		}

		switch (messageType) {
		case 1:// 文本消息
			// The real sender goes into fromid only when isSystemNotice is "0"; any other value
			// stores "admin". roomid is msg.getForm() in both cases.
			if ("0".equals(model.getIsSystemNotice())) {
				saveDBmessage(msg.getForm(), msg.getForm(), msg.getSessionId(),
						msg.getMsgId(), "1", "0", "0",
						smsbody, "", "", "", "", "", "");
			} else {
				saveDBmessage(msg.getForm(), "admin", msg.getSessionId(),
						msg.getMsgId(), "1", "0", "0",
						smsbody, "", "", "", "", "", "");
			}
			// Group info is refreshed from the server only for groups already in the group table;
			// unknown groups are not loaded here.
			if (isGroup(msg.getSessionId())) {
				if (IsGroupNow(msg.getSessionId())) {
					// 加载群组信息
					LoadGroup(msg.getSessionId());
				}

			}

			break;
		case 2:// 图片消息
			// Received media are stored as unread (isread "0"), with state "1" and download state
			// "0", the remote URL as server path, and cmsgbody as the local target path. Images
			// also record the thumbnail URL.
			saveDBmessage(msg.getForm(), msg.getForm(), msg.getSessionId(),
					msg.getMsgId(), "1", "0", "1",
					Config.SMS_IMAGE, cmsgbody, remoteUrl,
					"0", "", thumbnailFileUrl, "0");

			break;
		case 3:// 语音消息
			saveDBmessage(msg.getForm(), msg.getForm(), msg.getSessionId(),
					msg.getMsgId(), "1", "0", "2",
					Config.SMS_VOICE, cmsgbody, remoteUrl,
					"0", "", "", "");

			break;
		default:
			break;
		}

	}

	/**
	 * 保存用户信息到DB
	 */
	public void saveDBuserinfo(String personid, ChatUserDateBean model) {
		// Profiles flagged as a system notice ("1") are not stored at all.
		if(!"1".equals(model.getIsSystemNotice())){
			String headimage = model.getHeaderImgUrl();
			String nickname = model.getPersonName();
	
			ContentValues cv = new ContentValues();
			cv.put(UserInfoBean.HEADIMAGE,
					headimage);
			cv.put(UserInfoBean.NICKNAME, nickname);
			cv.put(UserInfoBean.MYID, ELeHuiApplication.getApplication()
					.getLoginBeen().getIMAccount());
			// The update matches on person id alone, so an existing row is rewritten whatever
			// account it was saved under; the insert runs only when no row matched.
			int itemp = context.getContentResolver().update(
					UserInfoProvide.CONTENT_URI,
					cv,
					UserInfoBean.PERSONID + " = ?  ",
					new String[] { personid });
			if (itemp < 1) {
				ELeHuiUserBean user = new ELeHuiUserBean();
				cv.put(UserInfoBean.PERSONID, personid);
				context.getContentResolver().insert(UserInfoProvide.CONTENT_URI,
						cv);
	
				user.setHeadImage(headimage);
				user.setNickName(nickname);
				user.setPerSonID(personid);
				String s;
				// The avatar label is the last two characters of the nickname: "Zhang" gives "ng",
				// and a single-character name is used as is. Its pinyin value then picks the
				// avatar color.
				if (nickname.length() > 1) {
					s = nickname.substring((nickname.length() - 2),
							nickname.length());
				} else {
					s = nickname;
				}
	
				user.setHeadName(s);
				int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange
						.getPingYin(s + " "));
				user.setHeadColor(ELeHuiUniCodeChange
						.getColorValue(context, value));
				ELeHuiChatMessageFragment.usermap.put(personid, user);
			} else {
				// For an existing row, only the image and name of the cached entry are refreshed;
				// an entry created here gets no head name or color.
				ELeHuiUserBean user;
				if (ELeHuiChatMessageFragment.usermap.get(personid) == null) {
					user = new ELeHuiUserBean();
					ELeHuiChatMessageFragment.usermap.put(personid, user);
				} else {
					user = ELeHuiChatMessageFragment.usermap.get(personid);
				}
				user.setHeadImage(headimage);
				user.setNickName(nickname);
			}
		}
	}

	/**
	 * 保存群组信息到DB
	 * 
	 * @param groupid
	 * @param groupname
	 * @param groupheadimg
	 * @param isnotice
	 * @param declared
	 */
	public void saveDBgroupinfo(String groupid, String groupname,
			String groupheadimg, String isnotice, String declared) {
		ContentValues cv = new ContentValues();
		cv.put(GroupInfoBean.GROUPID, groupid);
		cv.put(GroupInfoBean.GROUPNAME, groupname);
		cv.put(GroupInfoBean.GROUPHEADIMG, groupheadimg);
		cv.put(GroupInfoBean.ISNOTICE, isnotice);
		cv.put(GroupInfoBean.DECLARED, declared);
		cv.put(GroupInfoBean.MYID, ELeHuiApplication.getApplication()
				.getLoginBeen().getIMAccount());
		// Updates by group id first and inserts only when no row matched, so repeated saves keep
		// one row per group id.
		int itemp = context.getContentResolver().update(
				GroupInfoProvide.CONTENT_URI, cv,
				GroupInfoBean.GROUPID + " = ?  ", new String[] { groupid });
		ELeHuiGroupInfo groupInfo = new ELeHuiGroupInfo();
		if (itemp < 1) {
			context.getContentResolver().insert(GroupInfoProvide.CONTENT_URI,
					cv);

			groupInfo.setHeadImage(groupheadimg);
			groupInfo.setNickName(groupname);
			groupInfo.setPerSonID(groupid);
			groupInfo.setIsNotice(isnotice);
			groupInfo.setDeclared(declared);

			ELeHuiChatMessageFragment.groupmap.put(groupid, groupInfo);
		} else {
			// If the row already existed, the cached entry, or a new blank one, gets only the head
			// image and name; notice and declaration stay as cached.
			if (ELeHuiChatMessageFragment.groupmap.get(groupid) == null) {
				ELeHuiChatMessageFragment.groupmap.put(groupid, groupInfo);
			} else {
				groupInfo = ELeHuiChatMessageFragment.groupmap.get(groupid);
			}
			groupInfo.setHeadImage(groupheadimg);
			groupInfo.setNickName(groupname);
		}
	}

	/**
	 * 判断群组是否存在
	 * 
	 * @param GroupID
	 * @return
	 */
	public boolean IsGroupNow(String GroupID) {
		boolean bool = false;
		Cursor cur = context.getContentResolver().query(
				GroupInfoProvide.CONTENT_URI,
				new String[] { GroupInfoBean.ID, GroupInfoBean.GROUPID },
				GroupInfoBean.GROUPID + " = ? ", new String[] { GroupID }, null);
		// True when any row has this group id, for any account, since the query does not filter on
		// MYID.
		if (cur.getCount() > 0) {
			bool = true;
		}
		cur.close();
		return bool;

	}

	public boolean isGroup(String id) {
		// Ids starting with "g" are groups: "g8001" is true and "u8001" is false; an empty string
		// is false, and null throws.
		return id.indexOf("g") == 0;
	}

	/**
	 * 收到消息时的会话列表更改
	 * 
	 * @param l
	 */
	public void setChatListChangedListener(ChatListChangedListener l) {
		this.chatlistchangedlistener = l;
	}

	/**
	 * 消息更改
	 * 
	 * @param l
	 */
	public void setChatMessageChangedListener(ChatMessageChangedListener l) {
		this.chatmessagechangedlistener = l;
	}

	public void setChatMessageUpdateListener(ChatMessageUpdateListener l) {
		this.chatmessageupdatelistener = l;
	}

}
