/*
 * A plain holder for one selected participant. Both flags default to false, and nothing here stops
 * both from being set at once. The bottom-bar adapter only tests sing, so any bean without sing is
 * drawn as an organization.
 */
package com.elvonex.android.elehui.agenda.been;

/**
 * 选中的参与人员或组织；sing 表示人员，organ 表示组织。
 * 创建日程时用 Gson 转成 JSON 发给服务器，字段名就是参数里的名字。
 */
public class ELeHuiCheckPersonBean {
	private String id;
	private String name;
	/**
	 * Gson writes the booleans as true or false. By default it leaves null string fields out of
	 * the JSON entirely, so unset fields are not sent.
	 */
	private boolean sing;
	private boolean organ;
	private String userId;
	private String personName;
	private String department;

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

	public boolean isSing() {
		return sing;
	}

	public void setSing(boolean sing) {
		this.sing = sing;
	}

	public boolean isOrgan() {
		return organ;
	}

	public void setOrgan(boolean organ) {
		this.organ = organ;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}
}
