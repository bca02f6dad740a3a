/*
 * Scales dp by screen density and rounds positive results to the nearest pixel: 7 dp at density
 * 1.5 is 10.5, which gives 11.
 */
package com.elvonex.android.elehui.util.gongneng;

import android.content.Context;

/**
 * 界面用的小工具。
 */
public class OtherUtils {

	/** dp 转 px */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
