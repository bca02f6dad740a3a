/*
 * Converts dp to pixels with the screen density, and checks input strings with regular
 * expressions. Each check returns false for null. The checks that use matches() must match the
 * whole string, while the name check uses find() and so fails on a single forbidden symbol
 * anywhere.
 */
package com.elvonex.android.elehui.util;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * dp 与 px 换算，以及手机号、密码、名称的输入检查。
 */
public class ELeHuiDisplayUtil {
	/** 名称里不许有的符号（半角和全角） */
	private static final Pattern SPECIAL_CHARS = Pattern.compile(
			"[`~!@#$%^&*()+=|{}':;\",\\[\\].<>/?\\\\～！＠＃￥％…＆＊（）—＋｜｛｝【】‘；：”“’。，、？]");

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values. For
		// example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 全是数字（至少一位） */
	public static boolean isNumeric1(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/** 手机号：1 开头的 11 位数字 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1[0-9]{10}");
	}

	/** 密码：8-20 位，只有数字和字母，两样都要有 */
	public static boolean isPassWordNO(String password) {
		// The two lookaheads require at least one digit and one letter, and the character class
		// limits the length to 8–20.
		return password != null && password.matches("(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{8,20}");
	}

	/** 名称里没有特殊符号时为 true */
	public static boolean StringFilter(String str) {
		// find() looks for any single forbidden symbol, so "a@b" fails while an empty string
		// passes.
		return str != null && !SPECIAL_CHARS.matcher(str).find();
	}
}
