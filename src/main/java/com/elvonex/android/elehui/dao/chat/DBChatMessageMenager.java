/*
 * Opens the SQLite database "elehui.db" at version 1 and defines four chat tables: chat list, chat
 * messages, group info and user info. Table and column names come from constants on the bean
 * classes, so changing a constant changes the schema. getInstance hands out one shared helper.
 * SQLiteOpenHelper calls onCreate when the database file is first created and onUpgrade when
 * DATABASE_VERSION rises. An upgrade drops all four tables and rebuilds them, so any version bump
 * discards all stored chat data.
 */
package com.elvonex.android.elehui.dao.chat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvonex.android.elehui.bean.chat.ChatListDBbean;
import com.elvonex.android.elehui.bean.chat.ChatMessageBean;
import com.elvonex.android.elehui.bean.chat.GroupInfoBean;
import com.elvonex.android.elehui.bean.chat.UserInfoBean;

public class DBChatMessageMenager extends SQLiteOpenHelper {
	/**
	 * Created by the first getInstance call and reused afterwards.
	 */
	private static DBChatMessageMenager sInstance;
	/**
	 * mcontext keeps the context from the first getInstance call only. sqLiteDatabase is assigned
	 * solely inside onCreate, so it stays null in any process where the database file already
	 * existed.
	 */
	static Context mcontext;
	static SQLiteDatabase sqLiteDatabase;
	// 定义数据库名称
	private static final String DATABASE_NAME = "elehui.db";
	// 定义数据库版本号
	private static final int DATABASE_VERSION = 1;

	/**
	 * Later calls return the existing helper and ignore the context they pass.
	 */
	public static DBChatMessageMenager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DBChatMessageMenager(context);
			mcontext = context;
		}
		return sInstance;
	}

	/**
	 * Calling this constructor directly creates a separate helper that is not stored in sInstance.
	 */
	public DBChatMessageMenager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "";
		// SQLite does not enforce the varchar lengths, so longer text is still stored. Each
		// "integer primary key" column aliases the rowid, so an insert without an ID gets one
		// assigned.
		sql = "create table " + ChatListDBbean.Table_Name + "("
				+ ChatListDBbean.ID + "  integer  primary key , "
				+ ChatListDBbean.PERSON + "  varchar(200) , "
				+ ChatListDBbean.MYID + "  varchar(200) , "
				+ ChatListDBbean.IMAGE + " varchar(200) , " + ChatListDBbean.TITLE
				+ "  varchar(200) , " + ChatListDBbean.CONTENT
				+ "  varchar(200) , " + ChatListDBbean.TIME
				+ "  varchar(200) , " + ChatListDBbean.CONUNT
				+ "  varchar(100) , " + ChatListDBbean.FLAG
				+ "  varchar(2)  ," + ChatListDBbean.ISDISTURB + "  varchar(2)   );";
		db.execSQL(sql);

		// MYID lets several logged-in accounts share this table. DownLoadFile updates rows
		// filtered by SERVERPATH together with MYID.
		sql = "create table " + ChatMessageBean.TABLENAME + "("
				+ ChatMessageBean.ID + "  integer  primary key , "
				+ ChatMessageBean.ROOMID + "  varchar(200) , "
				+ ChatMessageBean.ROOMNAME + "  varchar(200) , "
				+ ChatMessageBean.FROMID + "  varchar(200) , "
				+ ChatMessageBean.TOID + "  varchar(200) , " + ChatMessageBean.ISDISTURB
				+ "  varchar(200) , " + ChatMessageBean.NICKNAME
				+ "  varchar(200) , " + ChatMessageBean.MESSAGEID
				+ "  varchar(200) , " + ChatMessageBean.TIMESTAMP
				+ "  varchar(200) , " + ChatMessageBean.SESSIONID
				+ "  varchar(200) , " + ChatMessageBean.USERDATE
				+ "  varchar(200) , " + ChatMessageBean.MESSAGESTATE
				+ "  varchar(200) , " + ChatMessageBean.ISGROUP
				+ "  varchar(2) , " + ChatMessageBean.ISREAD
				+ "  varchar(2) , " + ChatMessageBean.MESSAGETYPE
				+ "  varchar(2) , " + ChatMessageBean.TEXTBODY
				+ "  varchar(200) , " + ChatMessageBean.HEADIMAGE
				+ "  varchar(200) , " + ChatMessageBean.LOCALPATH
				+ "  varchar(200) , " + ChatMessageBean.SERVERPATH
				+ "  varchar(200) , " + ChatMessageBean.DOWNLOADSTATE
				+ "  varchar(200) , " + ChatMessageBean.THUMLOCALPATH
				+ "  varchar(200) , " + ChatMessageBean.THUMSERVERPATH
				+ "  varchar(200) , " + ChatMessageBean.THUMDOWNLOADSTATE
				+ "  varchar(200) , " + ChatMessageBean.MYID
				+ "  varchar(200)  );";
		db.execSQL(sql);

		sql = "create table " + GroupInfoBean.TABLENAME + "("
				+ GroupInfoBean.ID + "  integer  primary key , "
				+ GroupInfoBean.GROUPID + "  varchar(200) , "
				+ GroupInfoBean.GROUPNAME  + "  varchar(200) , "
				+ GroupInfoBean.GROUPHEADIMG + "  varchar(200) , " + GroupInfoBean.ISNOTICE
				+ "  varchar(10) , " + GroupInfoBean.MYID
				+ " varchar(200) , " + GroupInfoBean.DECLARED
				+ "  varchar(100)   );";
		db.execSQL(sql);

		sql = "create table " + UserInfoBean.TABLENAME + "("
				+ UserInfoBean.ID + "  integer  primary key , "
				+ UserInfoBean.PERSONID + "  varchar(200) , "
				+ UserInfoBean.NICKNAME + "  varchar(200) , "
				+ UserInfoBean.HEADIMAGE + "  varchar(200) , "
				+ UserInfoBean.SEX + "  varchar(10) , " + UserInfoBean.AGE
				+ " varchar(10) , " + UserInfoBean.PHONENUMBER
				+ "  varchar(100) , " + UserInfoBean.EMAIL
				+ "  varchar(200) , " + UserInfoBean.MYID
				+ "  varchar(200)   );";
		db.execSQL(sql);
		
		// Runs only on first creation, within the framework's call to onCreate.
		sqLiteDatabase = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "";
		sql = "DROP TABLE IF EXISTS " + ChatListDBbean.Table_Name;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + ChatMessageBean.TABLENAME;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + GroupInfoBean.TABLENAME;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + UserInfoBean.TABLENAME;
		db.execSQL(sql);
		onCreate(db);
	}
}
