/*
 * A Serializable holder for an organization, so it can travel in an Intent or Bundle. Every field,
 * flags included, is stored as a string.
 */
package com.elvonex.android.elehui.bean.address;

import java.io.Serializable;

/**
 * 组织；role 0/1 是否管理员，public_ 是否公开（JSON 键 public）。
 */
public class ELeHuiOrganizationModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * The logo is kept as a string, which is null when not set.
	 */
	private String logo;
	private String public_;
	/**
	 * role and switchs are strings, so compare them as text and guard against null.
	 */
	private String role;
	private String switchs;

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPublic_() {
		return public_;
	}

	public void setPublic_(String public_) {
		this.public_ = public_;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getSwitchs() {
		return switchs;
	}

	public void setSwitchs(String switchs) {
		this.switchs = switchs;
	}
}
