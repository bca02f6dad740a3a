/*
 * Shows a short Toast from any thread by posting it to a main-looper Handler, with the application
 * object as context, so no activity is needed.
 */
package com.elvonex.android.elehui.message.group;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elvonex.android.elehui.ELeHuiApplication;

/**
 * 在任何线程里都能调用的提示：Toast 放到主线程上显示。
 */
public class ToastUtil {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void showMessage(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ELeHuiApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
