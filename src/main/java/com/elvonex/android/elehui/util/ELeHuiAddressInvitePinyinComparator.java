/*
 * Orders contact sort models by their sort letters with String.compareTo, except that "#" always
 * sorts after every other value. A null or empty sort letter counts as "#", so contacts without a
 * letter join the "#" group at the end.
 */
package com.elvonex.android.elehui.util;

import android.text.TextUtils;

import com.elvonex.android.elehui.bean.address.ELeHuiAddressInviteSortModel;

import java.util.Comparator;

/**
 * 按首字母 A-Z 排序联系人，"#"（非字母开头）和没有首字母的排在最后。
 */
public class ELeHuiAddressInvitePinyinComparator implements Comparator<ELeHuiAddressInviteSortModel> {

	@Override
	public int compare(ELeHuiAddressInviteSortModel o1, ELeHuiAddressInviteSortModel o2) {
		String l1 = letters(o1);
		String l2 = letters(o2);
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		// When exactly one side is "#", that side goes last no matter what the other letter is.
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		// Two "#" entries compare as equal. Otherwise the order is by code unit, so "A" comes
		// before "B" and an uppercase letter comes before any lowercase letter.
		return l1.compareTo(l2);
	}

	private static String letters(ELeHuiAddressInviteSortModel model) {
		String letters = model.getSortLetters();
		return TextUtils.isEmpty(letters) ? "#" : letters;
	}
}
