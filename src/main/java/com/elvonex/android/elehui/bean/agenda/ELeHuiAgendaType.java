/*
 * num is stored as a String, so testing for new content is a text comparison with "1", not a
 * numeric one.
 */
package com.elvonex.android.elehui.bean.agenda;

/**
 * 日程详情页的一个入口；num 为 1 时有新内容。
 */
public class ELeHuiAgendaType {
	private String typeName;
	private String num;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
