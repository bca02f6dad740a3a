/*
 * Serializable holder for one entry of the user's organization list, so the whole entry can travel
 * in an intent extra. It keeps the organization id, name, logo and louType, all as strings.
 */
package com.elvonex.android.elehui.addresslist.been;

import java.io.Serializable;

/**
 * 我的组织列表中的一项；louType 为 0 或 1 时可管理。
 */
public class ELeHuiAddressListDepartMentBeen implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String orgaId;
	private String name;
	private String logo;
	/**
	 * Kept as a string, so any test against "0" or "1" must compare text.
	 */
	private String louType;

	public String getOrgaId() {
		return orgaId;
	}

	public void setOrgaId(String orgaId) {
		this.orgaId = orgaId;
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

	public String getLouType() {
		return louType;
	}

	public void setLouType(String louType) {
		this.louType = louType;
	}
}
