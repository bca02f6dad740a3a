/*
 * A Serializable holder for one organization member, carrying both the received fields and the
 * display state that selection lists use. A fresh instance has select false and canBeDelete true,
 * so it starts unchecked but can be checked. The UI-only fields are not transient, so they travel
 * with the object whenever it is serialized.
 */
package com.elvonex.android.elehui.bean.address;

import java.io.Serializable;

/**
 * 组织成员；headName、headColor、select、canBeDelete 只在界面上用。
 */
public class ELeHuiPersonModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String name;
	private String cellphone;
	private String photo;
	private String departmentName;
	private String position;
	private String role;
	/**
	 * state and role are strings, compared as text, and are null when absent.
	 */
	private String state;
	private String imaccount;
	private String headName;
	/**
	 * A raw int color for the text avatar, 0 until set.
	 */
	private int headColor;
	/**
	 * The checked state in a selection list, false on a new instance.
	 */
	private boolean select;
	private boolean canBeDelete = true;// 默认可勾选

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getImaccount() {
		return imaccount;
	}

	public void setImaccount(String imaccount) {
		this.imaccount = imaccount;
	}

	public String getHeadName() {
		return headName;
	}

	public void setHeadName(String headName) {
		this.headName = headName;
	}

	public int getHeadColor() {
		return headColor;
	}

	public void setHeadColor(int headColor) {
		this.headColor = headColor;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isCanBeDelete() {
		return canBeDelete;
	}

	public void setCanBeDelete(boolean canBeDelete) {
		this.canBeDelete = canBeDelete;
	}
}
