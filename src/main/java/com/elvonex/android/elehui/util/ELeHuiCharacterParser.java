/*
 * Converts text to toneless lowercase pinyin with pinyin4j, one character at a time. A single
 * shared instance holds an output format that is configured once in the constructor and then only
 * read. Characters that pinyin4j does not recognise are copied through unchanged.
 */
package com.elvonex.android.elehui.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调），用于联系人按首字母排序和按拼音搜索。
 */
public class ELeHuiCharacterParser {
	private static ELeHuiCharacterParser characterParser;
	private final HanyuPinyinOutputFormat format;

	private ELeHuiCharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// With WITH_V, ü is written as "v", for example 女 becomes "nv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized ELeHuiCharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new ELeHuiCharacterParser();
		}
		return characterParser;
	}

	/**
	 * 把文字里的每个汉字换成它的拼音（多音字取第一个读音），其他字符原样保留，如 "李A" 得到 "liA"。
	 */
	public String getSelling(String chs) {
		// A null input gives an empty string instead of an exception.
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] pinyins = null;
			try {
				// pinyin4j returns null for characters that are not Chinese, which falls through
				// to appending the character itself.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				// For a character with several readings, only the first reading in pinyin4j's list
				// is used.
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
