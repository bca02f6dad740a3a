// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): a group. The group manager gives it an id
// starting with "g" when it is created.
package com.yuntongxun.ecsdk.im;

import java.io.Serializable;

public class ECGroup implements Serializable {

	public enum Scope {
		TEMP
	}

	public enum Permission {
		AUTO_JOIN
	}

	private String groupId;
	private String name;
	private String declare;
	private Scope scope;
	private Permission permission;
	private String owner;

	public ECGroup() {
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeclare() {
		return declare;
	}

	public void setDeclare(String declare) {
		this.declare = declare;
	}

	public void setScope(Scope scope) {
		this.scope = scope;
	}

	public void setPermission(Permission permission) {
		this.permission = permission;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/** Groups have no do-not-disturb setting here, so this is false. */
	public boolean isNotice() {
		return false;
	}
}
