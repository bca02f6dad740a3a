/*
 * Formats a millisecond timestamp in the device's default time zone. Style 3 compares the
 * timestamp's calendar day with today and yesterday to choose a shorter pattern, and every other
 * style uses one fixed full pattern.
 */
package com.elvonex.android.elehui.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 聊天里的时间显示。
 */
public class ELeHuiChatDateUtil {

	/**
	 * @param millis 时间戳（毫秒）
	 * @param style  3：聊天时间条，今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM月dd日 HH:mm"，更早 "yyyy年MM月dd日 HH:mm"；
	 *               其他："yyyy-MM-dd HH:mm"
	 */
	public static String getDateString(long millis, int style) {
		Date date = new Date(millis);
		if (style != 3) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		Calendar yesterday = Calendar.getInstance();
		// Subtracting one day with DAY_OF_YEAR rolls back into the previous year, so on 1 January
		// "yesterday" is 31 December of last year.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		String pattern;
		// The checks run from the nearest day outward. A future time in the current year gets the
		// month-and-day form.
		if (sameDay(then, now)) {
			pattern = "HH:mm";
		} else if (sameDay(then, yesterday)) {
			pattern = "昨天 HH:mm";
		} else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			pattern = "MM月dd日 HH:mm";
		} else {
			pattern = "yyyy年MM月dd日 HH:mm";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		// Both the year and the day of the year must match, because the same day of the year
		// repeats every year.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
