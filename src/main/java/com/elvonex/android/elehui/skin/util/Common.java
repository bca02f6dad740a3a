/*
 * Static holder for app-wide values: skin folder paths, share captions, and the shared image URL
 * and path. It also provides helpers for a private SharedPreferences file named by PREFS_NAME,
 * plus tagged logging. The static fields are mutable and shared: ELeHuiSharePopupWindow reads
 * SharedImgUrl, and MainActivity1 reads the skin cache path and stores the chosen skin through
 * setParam.
 */
package com.elvonex.android.elehui.skin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Common {
	public static final String i8CHAT_SKIN_CACHE_PATH_ZIP = "data/data/com.elvonex.android.elehui/skin";
	//皮肤存储地址
		public static  String i8CHAT_SKIN_CACHE_PATH = Environment.getExternalStorageDirectory()+ File.separator+"elvonex" + File.separator+"skin";

	public static String TextCode1 = "来自乐会的签到二维码";
	public static String TextCode2= "来自乐会邀请的二维码";
	public static String SharedImgUrl = "";
	public static String SharedImgPath = "";
    public static String getSharedImgPath() {
		return SharedImgPath;
	}
	public static void setSharedImgPath(String sharedImgPath) {
		SharedImgPath = sharedImgPath;
	}
	public static String getI8CHAT_SKIN_CACHE_PATH() {
		return i8CHAT_SKIN_CACHE_PATH;
	}
	public static void setI8CHAT_SKIN_CACHE_PATH(String i8chat_SKIN_CACHE_PATH) {
		i8CHAT_SKIN_CACHE_PATH = i8chat_SKIN_CACHE_PATH;
	}
	public static final String PREFS_NAME = "skin";
	
	public static final String IMAGE_FOLDER_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + "elvonex"+File.separator+"skin";
	public static final String SKIN_NAME = "lehuiSkin";

	
	/**
	 * Returns the stored string, or an empty string when the key is absent.
	 */
	public static String get(Context context, String param) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString(param, "");
	}
	
	public static void removePreference(Context context, String param) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(param);
		// commit writes synchronously, and its boolean result is not checked.
		editor.commit();
	}
	
	public static void setParam(Context context, String param, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(param, value);
		editor.commit();
	}
	public static void debug(String strValue){
		boolean b_debug = true;
		if(b_debug)
			Log.i(PREFS_NAME, " " + strValue);
	}
	
	public static void debugE(String strValue){
		boolean b_debug = true;
		if(b_debug)
			Log.e(PREFS_NAME, " " + strValue);
	}
	/**
	 * Lines with flag "e" are always logged. For any other flag the local switch is false, so
	 * nothing is logged whatever blnDebug is. A null flag throws at equals.
	 */
	public static void debug( String TAG,boolean blnDebug, String strFlag, String strValue){
		boolean b_debug = false;
		if (strFlag.equals("e")) {
			Log.e(TAG+" error Log", strValue);
		}else{
			if(b_debug && blnDebug){
				
				if(strFlag.equals("i")) Log.i(TAG+" coming==>", strValue);
				else Log.d(TAG+" debug", strValue);
			}
		}
	}
}
