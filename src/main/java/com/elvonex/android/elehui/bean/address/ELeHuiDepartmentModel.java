/*
 * A Serializable holder for one department and the ids that link it to its organization and type,
 * so it can be passed in an Intent or Bundle as one object.
 */
package com.elvonex.android.elehui.bean.address;

import java.io.Serializable;

/**
 * 部门；num 是人数。
 */
public class ELeHuiDepartmentModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * A string, so it must be parsed before any arithmetic and may be null or not numeric.
	 */
	private String num;
	private String description;
	/**
	 * Links the department to its organization by id only; no object reference is kept.
	 */
	private String organizationId;
	private String typeId;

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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
}
