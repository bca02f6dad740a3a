/*
 * A plain holder with no logic; id stays 0 until set, and 0 is never a valid resource id.
 */
package com.elvonex.android.elehui.agenda.been;

/**
 * 议程卡片上的一行：图标（drawable 资源 id）和文字。
 */
public class ELeHuiCardBean {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
