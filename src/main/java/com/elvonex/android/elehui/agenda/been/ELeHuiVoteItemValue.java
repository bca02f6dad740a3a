/*
 * Pairs an option's position with its current text; index stays 0 and values stays null until
 * their setters are called.
 */
package com.elvonex.android.elehui.agenda.been;

/**
 * 正在编辑的一个投票选项。
 */
public class ELeHuiVoteItemValue {
	private int index;
	private String values;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}
}
