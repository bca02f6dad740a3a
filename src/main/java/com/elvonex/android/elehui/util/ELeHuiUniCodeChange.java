/*
 * Turns text into a color for a text avatar in three steps. getPingYin rewrites each common CJK
 * ideograph as toneless lowercase pinyin and keeps other characters. AscllValue folds a string's
 * char codes into an index from 0 to 21. getColorValue maps that index to one of the head_image
 * colors. The methods share no state and can be called independently.
 */
package com.elvonex.android.elehui.util;

import android.content.Context;

import com.elvonex.android.elehui.R;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ELeHuiUniCodeChange {

	/**将汉子转换成拼音*/
	public static String getPingYin(String inputString) {
		char[] input = inputString.toCharArray();
		String[] output = new String[input.length];
		// Lowercase, no tone marks and the u-umlaut written as v, so converted characters come out
		// as plain ASCII letters.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		String output1 = "";
		try {
			for (int i = 0; i < input.length; i++) {
				// Only characters from U+4E00 to U+9FA5 go to pinyin4j; digits, Latin letters,
				// spaces and all other characters are appended unchanged, so "A1" comes back as
				// "A1".
				if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
					// A character with several readings yields several strings, and only the first
					// is kept.
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
					output1 += temp[0];
				} else
					output1 += Character.toString((input[i]));
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// If the format is rejected, the string built so far is returned.
			e.printStackTrace();
		}
		return output1;
	}
	
	/**
	 * Sums the UTF-16 code units and takes the remainder by 22, matching the 22 color cases below;
	 * for example "ab" gives 97 + 98 = 195, and 195 % 22 = 19.
	 */
	public static int AscllValue(String str){
		char[] chars = str.toCharArray();
		int value = 0;
		for(int i = 0;i < chars.length;i++){
			value += (int)chars[i];
		}
		return value % 22;
	}
	
	/**
	 * Returns the resolved ARGB color of head_image_N, where N is the index produced by
	 * AscllValue.
	 */
	public static int getColorValue(Context mContext,int Ascll){
		int value = 0;
		switch (Ascll) {
		case 0:
			value  =mContext.getResources().getColor(R.color.head_image_0);
			break;
		case 1:
			value  =mContext.getResources().getColor(R.color.head_image_1);
			break;
		case 2:
			value  =mContext.getResources().getColor(R.color.head_image_2);
			break;
		case 3:
			value  =mContext.getResources().getColor(R.color.head_image_3);
			break;
		case 4:
			value  =mContext.getResources().getColor(R.color.head_image_4);
			break;
		case 5:
			value  =mContext.getResources().getColor(R.color.head_image_5);
			break;
		case 6:
			value  =mContext.getResources().getColor(R.color.head_image_6);
			break;
		case 7:
			value  =mContext.getResources().getColor(R.color.head_image_7);
			break;
		case 8:
			value  =mContext.getResources().getColor(R.color.head_image_8);
			break;
		case 9:
			value  =mContext.getResources().getColor(R.color.head_image_9);
			break;
		case 10:
			value  =mContext.getResources().getColor(R.color.head_image_10);
			break;
		case 11:
			value  =mContext.getResources().getColor(R.color.head_image_11);
			break;
		case 12:
			value  =mContext.getResources().getColor(R.color.head_image_12);
			break;
		case 13:
			value  =mContext.getResources().getColor(R.color.head_image_13);
			break;
		case 14:
			value  =mContext.getResources().getColor(R.color.head_image_14);
			break;
		case 15:
			value  =mContext.getResources().getColor(R.color.head_image_15);
			break;
		case 16:
			value  =mContext.getResources().getColor(R.color.head_image_16);
			break;
		case 17:
			value  =mContext.getResources().getColor(R.color.head_image_17);
			break;
		case 18:
			value  =mContext.getResources().getColor(R.color.head_image_18);
			break;
		case 19:
			value  =mContext.getResources().getColor(R.color.head_image_19);
			break;
		case 20:
			value  =mContext.getResources().getColor(R.color.head_image_20);
			break;
		case 21:
			value  =mContext.getResources().getColor(R.color.head_image_21);
			break;
		// Any index outside 0 to 21 falls back to the same color as case 1.
		default:
			value  =mContext.getResources().getColor(R.color.head_image_1);
			break;
		}
		return value;
	}

}
