/*
 * Shows a short Toast with the given text and context.
 */
package com.elvonex.android.elehui.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框。
 */
public class ELeHuiDialogUtils {

	/** 短时间的 Toast */
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
