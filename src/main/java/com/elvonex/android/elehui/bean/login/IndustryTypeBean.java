/*
 * Pairs an industry's id with its name; equals is not overridden, so instances compare by
 * identity.
 */
package com.elvonex.android.elehui.bean.login;

/**
 * 行业。
 */
public class IndustryTypeBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
