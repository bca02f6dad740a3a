/*
 * Plain holder for one address-book search hit: a name, a picture reference and a describer text,
 * set and read through unchecked getters and setters.
 */
package com.elvonex.android.elehui.addresslist.been;

/**
 * 通讯录搜索结果（人员、组织、部门或群组）。
 */
public class AddressSearBeen {
	private String name;
	private String picture;
	private String describer;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getDescriber() {
		return describer;
	}

	public void setDescriber(String describer) {
		this.describer = describer;
	}
}
