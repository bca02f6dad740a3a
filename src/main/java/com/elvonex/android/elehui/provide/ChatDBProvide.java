/*
 * Base ContentProvider that forwards query, insert, update and delete to one table in the chat
 * database, named by the subclass through tableName(). The uri is never parsed for row ids; rows
 * are chosen only by selection and selectionArgs.
 */
package com.elvonex.android.elehui.provide;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.elvonex.android.elehui.dao.chat.DBChatMessageMenager;

/**
 * 聊天库（DBChatMessageMenager）里一张表的 ContentProvider：增删改查原样交给那张表，
 * 条件和参数由调用方给（selection + selectionArgs）。
 */
abstract class ChatDBProvide extends ContentProvider {

	/** 这个 provider 管的表名。 */
	protected abstract String tableName();

	private SQLiteDatabase db() {
		return DBChatMessageMenager.getInstance(getContext()).getWritableDatabase();
	}

	@Override
	public boolean onCreate() {
		// Returns true without opening the database; each operation fetches it through db() when
		// called.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// The MIME type is always the directory form, with the table name appended.
		return "vnd.android.cursor.dir/vnd.elehui." + tableName();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return db().query(tableName(), projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	/** 返回新行的 uri（CONTENT_URI/行号），插入失败返回 null。 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db().insert(tableName(), null, values);
		// SQLiteDatabase.insert returns -1 when the row could not be inserted.
		if (id == -1) {
			return null;
		}
		return ContentUris.withAppendedId(uri, id);
	}

	/** 返回改到的行数，调用方用它判断要不要再插入。 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return db().update(tableName(), values, selection, selectionArgs);
	}

	/** 返回删掉的行数。 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db().delete(tableName(), selection, selectionArgs);
	}
}
