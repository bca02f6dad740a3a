/*
 * Holds only a group's display name, through a plain getter and setter.
 */
package com.elvonex.android.elehui.addresslist.been;

/**
 * 通讯录中的群组。
 */
public class ELeHuiAddressListGroupBean {
	private String groupName;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
