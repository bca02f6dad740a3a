/*
 * Describes one participant by id, name, cellphone, department, position and photo. Every field is
 * a String with no validation, so any of them may be null or arbitrary text.
 */
package com.elvonex.android.elehui.bean.agenda;

/**
 * 日程的参与人员。
 */
public class ELeHuiPersonBean {
	private String personId;
	private String personName;
	private String cellphone;
	private String department;
	private String position;
	/**
	 * Kept as text; no image data is held in this bean.
	 */
	private String photo;

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
