/*
 * Parses, formats and measures times with a new SimpleDateFormat on every call, so no format
 * object is shared between threads. getDate is the common parser: other methods build on it and
 * treat its null result as "cannot parse". Differences are split into days, hours, minutes and
 * seconds with the millisecond constants.
 */
package com.elvonex.android.elehui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期时间的解析、格式化和时间差。
 */
public class ELeHuiDate_TimeUtils {
	/**
	 * These are millisecond lengths used to break a difference into days, hours, minutes and
	 * seconds.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static ELeHuiDate_TimeUtils timeUtils;

	public static synchronized ELeHuiDate_TimeUtils getTimeUtils() {
		if (timeUtils == null) {
			timeUtils = new ELeHuiDate_TimeUtils();
		}
		return timeUtils;
	}

	/** 现在 */
	public Date getNowDate() {
		return new Date();
	}

	/** 现在，按 pattern 格式化 */
	public String getNowDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 按 pattern 解析，解析不了时为 null。
	 */
	public Date getDate(String value, String pattern) {
		if (value == null) {
			return null;
		}
		try {
			// SimpleDateFormat is lenient by default and parses from the start of the string, so
			// "2016-13-01" rolls over into January of the next year and trailing text is ignored.
			return new SimpleDateFormat(pattern).parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 按 pattern 格式化 date，date 为 null 时为 "" */
	public String getIntactTime(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 把按 inPattern 写的时间改写成 outPattern，解析不了时原样返回。
	 * 如 ("2016-05-01 09:30", "yyyy-MM-dd HH:mm", "MM-dd HH:mm") 得到 "05-01 09:30"。
	 */
	public String getDateString(String value, String inPattern, String outPattern) {
		Date date = getDate(value, inPattern);
		if (date == null) {
			return value;
		}
		return new SimpleDateFormat(outPattern).format(date);
	}

	/**
	 * 从 start 到 end 的时长，如 "1天2小时30分钟"（为 0 的部分不写）；不到一分钟、end 不晚于 start 或解析不了时为 ""。
	 */
	public String getTotalTimeStr(String start, String end, String pattern) {
		Date s = getDate(start, pattern);
		Date e = getDate(end, pattern);
		if (s == null || e == null) {
			return "";
		}
		long diff = e.getTime() - s.getTime();
		if (diff <= 0) {
			return "";
		}
		// For example, 95,400,000 ms gives 1 day, 9,000,000 ms % DAY divided by HOUR gives 2
		// hours, and 1,800,000 ms % HOUR gives 30 minutes. Any seconds are dropped.
		long days = diff / DAY;
		long hours = diff % DAY / HOUR;
		long minutes = diff % HOUR / MINUTE;
		StringBuilder sb = new StringBuilder();
		// Zero parts are left out, so exactly two days gives "2天" and anything under one minute
		// gives "".
		if (days > 0) {
			sb.append(days).append("天");
		}
		if (hours > 0) {
			sb.append(hours).append("小时");
		}
		if (minutes > 0) {
			sb.append(minutes).append("分钟");
		}
		return sb.toString();
	}

	/**
	 * 开始时间（"yyyy-MM-dd HH:mm"）加上 minutes 分钟的结束时间，同样格式；任一项解析不了时为 ""。
	 */
	public String EndTime(String startTime, String minutes) {
		Date start = getDate(startTime, "yyyy-MM-dd HH:mm");
		if (start == null || minutes == null) {
			return "";
		}
		long min;
		try {
			// Negative minutes are accepted and move the time earlier. Surrounding spaces are
			// trimmed before parsing.
			min = Long.parseLong(minutes.trim());
		} catch (NumberFormatException e) {
			return "";
		}
		// For example, "2016-05-01 23:50" plus "20" gives "2016-05-02 00:10".
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(start.getTime() + min * MINUTE));
	}

	/**
	 * 某月的天数，month 从 0 开始（同 Calendar.MONTH）。
	 */
	public int getDaysInMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() removes the current time of day and other fields before the date is set. For
		// example, year 2016 and month 1 give 29.
		c.clear();
		c.set(year, month, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * first - second 的差，分成 [天, 时, 分, 秒]；两个时间都是 "yyyy-MM-dd HH:mm:ss"（各段可以不补零）。
	 * first 早于 second 时各部分为负（absolute 为 true 时取绝对值）。解析不了时全为 0。
	 */
	public List<Integer> getSeconds(String first, String second, boolean absolute) {
		List<Integer> parts = new ArrayList<Integer>();
		Date f = getDate(first, "yyyy-MM-dd HH:mm:ss");
		Date s = getDate(second, "yyyy-MM-dd HH:mm:ss");
		// If either time cannot be parsed, the difference is 0, so the result is [0, 0, 0, 0].
		long diff = (f == null || s == null) ? 0 : f.getTime() - s.getTime();
		if (absolute) {
			diff = Math.abs(diff);
		}
		// Java division and % keep the sign of the difference. For example, -90,061,000 ms gives
		// [-1, -1, -1, -1], that is, one day, one hour, one minute and one second in the negative
		// direction.
		parts.add((int) (diff / DAY));
		parts.add((int) (diff % DAY / HOUR));
		parts.add((int) (diff % HOUR / MINUTE));
		parts.add((int) (diff % MINUTE / 1000));
		return parts;
	}
}
