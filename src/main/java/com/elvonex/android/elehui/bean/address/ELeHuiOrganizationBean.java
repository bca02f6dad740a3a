/*
 * A minimal id and name pair. Unlike the organization model, it is not Serializable, so it cannot
 * be passed as a Serializable extra.
 */
package com.elvonex.android.elehui.bean.address;

/**
 * 我的组织（选择聊天人员时用）。
 */
public class ELeHuiOrganizationBean {
	private String orgaId;
	private String name;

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
}
