/*
 * Turns a byte count into a short, readable size string.
 */
package com.elvonex.android.elehui.agenda.view;

import java.util.Locale;

/**
 * 文件大小的显示。
 */
public class Util_P {

	/**
	 * 字节数写成 "512 B"、"1.5 KB"、"2.3 MB" 这样。si 为 true 时按 1000 进位，否则按 1024。
	 */
	public static String formatFileSize(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		// Negative counts also take this path; for example, -5 gives "-5 B".
		if (bytes < unit) {
			return bytes + " B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double size = bytes;
		int i = -1;
		// Divides until the size drops below one unit or reaches TB. For example, 1536 with si
		// false: 1536/1024 = 1.5 and i becomes 0, giving "1.5 KB". Sizes beyond TB stay in TB.
		while (size >= unit && i < units.length - 1) {
			size /= unit;
			i++;
		}
		// Locale.US forces a dot as the decimal separator, whatever the device locale.
		return String.format(Locale.US, "%.1f %s", size, units[i]);
	}
}
