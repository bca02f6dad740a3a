/*
 * Holds the emoji table as two parallel arrays, hex code points and their drawables, and converts
 * between unicode emoji and "[hex]" tokens. parseEmoji uses a code-point map built once in the
 * singleton's constructor. getDrawableId and toUnicode are static lookups used by
 * ParseEmojiMsgUtil and SelectFaceHelper.
 */
package com.elvonex.android.elehui.message.emoji;

import android.content.Context;

import com.elvonex.android.elehui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 表情表和 unicode 表情的转换。
 * 消息里传的是 unicode 表情字符；显示和输入框里用 "[十六进制码点]" 记号，如 U+1F604 记为 "[1f604]"，
 * 每个记号对应图片 R.drawable.emoji_&lt;十六进制码点&gt;。
 */
public class EmojiParser {

	/** 面板上的表情码点（小写十六进制），顺序即面板顺序。 */
	static final String[] CODES = { "1f601", "1f602", "1f603", "1f604", "1f609",
			"1f60a", "1f60d", "1f618", "1f61c", "1f620", "1f622", "1f62d",
			"1f631", "1f633", "1f637", "1f44d", "1f44f", "1f4aa", "1f339",
			"2600" };
	/** 与 CODES 一一对应的图片。 */
	static final int[] DRAWABLES = { R.drawable.emoji_1f601, R.drawable.emoji_1f602,
			R.drawable.emoji_1f603, R.drawable.emoji_1f604, R.drawable.emoji_1f609,
			R.drawable.emoji_1f60a, R.drawable.emoji_1f60d, R.drawable.emoji_1f618,
			R.drawable.emoji_1f61c, R.drawable.emoji_1f620, R.drawable.emoji_1f622,
			R.drawable.emoji_1f62d, R.drawable.emoji_1f631, R.drawable.emoji_1f633,
			R.drawable.emoji_1f637, R.drawable.emoji_1f44d, R.drawable.emoji_1f44f,
			R.drawable.emoji_1f4aa, R.drawable.emoji_1f339, R.drawable.emoji_2600 };

	private static EmojiParser instance;
	/** 码点 → 十六进制记号。 */
	private Map<Integer, String> codeMap = new HashMap<Integer, String>();

	private EmojiParser() {
		for (String code : CODES) {
			// Keys are numeric code points parsed from hex, so "1f604" becomes 0x1F604 and matches
			// the int that codePointAt returns in parseEmoji.
			codeMap.put(Integer.parseInt(code, 16), code);
		}
	}

	public static synchronized EmojiParser getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiParser();
		}
		return instance;
	}

	/** 十六进制记号对应的图片，不在表里返回 0。 */
	static int getDrawableId(String code) {
		// Matching is by index: CODES[i] pairs with DRAWABLES[i], so both arrays must keep the
		// same length and order. The code must be lowercase, as CODES stores it.
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i].equals(code)) {
				return DRAWABLES[i];
			}
		}
		return 0;
	}

	/** 记号 "1f604" 的 unicode 字符串。 */
	static String toUnicode(String code) {
		return new String(Character.toChars(Integer.parseInt(code, 16)));
	}

	/**
	 * 把文字里表中有的 unicode 表情换成 "[码点]" 记号，其余字符不变。null 返回 ""。
	 * 例："好的😄" → "好的[1f604]"。
	 */
	public String parseEmoji(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			// codePointAt reads a surrogate pair as one code point; charCount then advances by 2
			// for such emoji and by 1 for BMP ones such as U+2600.
			int cp = text.codePointAt(i);
			String code = codeMap.get(cp);
			if (code != null) {
				sb.append('[').append(code).append(']');
			} else {
				sb.appendCodePoint(cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}
}
