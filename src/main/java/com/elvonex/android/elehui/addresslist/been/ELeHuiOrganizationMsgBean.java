/*
 * Serializable holder for an organization's profile, so the whole record can be passed between
 * screens in one extra. Every field, the ids included, is a plain string that the setters store
 * without checks.
 */
package com.elvonex.android.elehui.addresslist.been;

import java.io.Serializable;

/**
 * 组织资料；typeId、industryId 是组织类型、行业的 id。
 */
public class ELeHuiOrganizationMsgBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * Ids are strings, so any comparison must use equals.
	 */
	private String typeId;
	private String industryId;
	private String address;
	private String description;
	/**
	 * Stored as given; no format is imposed here.
	 */
	private String centralGraph;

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

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getIndustryId() {
		return industryId;
	}

	public void setIndustryId(String industryId) {
		this.industryId = industryId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCentralGraph() {
		return centralGraph;
	}

	public void setCentralGraph(String centralGraph) {
		this.centralGraph = centralGraph;
	}
}
