// Stand-in for the push SDK (cn.jpush): registers this install once, with an id made here and kept
// in SharedPreferences. No push service is contacted; a test hands a custom message to
// deliverCustomMessage, which broadcasts it to the app as the push service would.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String PREFS = "jpush_standin";
	private static final String KEY_REGISTRATION_ID = "registrationId";

	public static void init(Context context) {
		getRegistrationID(context);
	}

	/** The id of this install: made the first time it is asked for, then always the same. */
	public static String getRegistrationID(Context context) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}

	/**
	 * A custom message for this app arrives: broadcast, as the push service does, to the app's
	 * receivers of ACTION_MESSAGE_RECEIVED (category: the package), under its JPUSH_MESSAGE
	 * permission. extras is the message's JSON text, or null.
	 */
	public static void deliverCustomMessage(Context context, String message, String extras) {
		String app = context.getPackageName();
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
		intent.addCategory(app);
		intent.setPackage(app);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_EXTRA, extras);
		context.sendBroadcast(intent, app + ".permission.JPUSH_MESSAGE");
	}
}
