/*
 * Converts between "[hex]" tokens and emoji images in chat text. getExpressionString lays
 * ImageSpans over known tokens for display. convertToMsg turns spans that are still intact in
 * edited text back into unicode emoji before sending. The two directions meet through the span's
 * source string, which carries the token.
 */
package com.elvonex.android.elehui.message.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;

import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情记号（"[1f604]"，见 EmojiParser）和图片之间的转换。
 */
public class ParseEmojiMsgUtil {

	/**
	 * Only lowercase hex digits match, as in EmojiParser.CODES, so "[1F604]" stays plain text.
	 */
	private static final Pattern TOKEN = Pattern.compile("\\[([0-9a-f]+)\\]");

	/**
	 * 把文字里表中有的 "[码点]" 记号显示成表情图片（ImageSpan，来源 source 即记号本身），其余原样。
	 */
	public static SpannableString getExpressionString(Context context, String str) {
		SpannableString spannable = new SpannableString(str);
		int size = ELeHuiDisplayUtil.dip2px(context, 20);
		Matcher m = TOKEN.matcher(str);
		while (m.find()) {
			int resId = EmojiParser.getDrawableId(m.group(1));
			// Tokens missing from the table stay as text; in "[1f604][abc]" only the first one
			// gets an image.
			if (resId == 0) {
				continue;
			}
			Drawable d = context.getResources().getDrawable(resId);
			d.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(d, m.group(), ImageSpan.ALIGN_BOTTOM),
					m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/**
	 * 输入框内容转成要发出去的文字：表情图片（仍完整的记号）换成 unicode 表情，其他文字不变。
	 * 只有空白时返回 ""，表示没有可发的内容。
	 */
	public static String convertToMsg(CharSequence text, Context context) {
		StringBuilder sb = new StringBuilder(text);
		if (text instanceof Spanned) {
			final Spanned spanned = (Spanned) text;
			ImageSpan[] spans = spanned.getSpans(0, text.length(), ImageSpan.class);
			// 从后往前换，前面的位置不受影响。
			Arrays.sort(spans, new Comparator<ImageSpan>() {
				@Override
				public int compare(ImageSpan a, ImageSpan b) {
					return spanned.getSpanStart(b) - spanned.getSpanStart(a);
				}
			});
			// Each replacement shortens the text, from the 7 chars of "[1f604]" to the emoji's 2
			// chars. For example, "a[1f604]b" has one span at 1..8 and becomes "a", the emoji,
			// then "b".
			for (ImageSpan span : spans) {
				String source = span.getSource();
				int start = spanned.getSpanStart(span);
				int end = spanned.getSpanEnd(span);
				// A span whose text no longer equals its token, for example after one of its
				// characters was deleted, is left as typed. Plain typed tokens that carry no span
				// are never converted.
				if (source == null || !source.equals(text.subSequence(start, end).toString())) {
					continue;
				}
				Matcher m = TOKEN.matcher(source);
				if (m.matches() && EmojiParser.getDrawableId(m.group(1)) != 0) {
					sb.replace(start, end, EmojiParser.toUnicode(m.group(1)));
				}
			}
		}
		String msg = sb.toString();
		if (msg.trim().length() == 0) {
			return "";
		}
		return msg;
	}
}
