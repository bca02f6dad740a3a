// Stand-in for the push SDK (cn.jpush): registers this install once, with an id made here and kept
// in SharedPreferences. No push service is contacted.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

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
}
