/*
 * A plain row model for an invite list that can be grouped by letter. It has no logic of its own,
 * so sortLetters must be filled in by whoever builds the list before any sort or index lookup uses
 * it. headName and headColor carry a ready-made text avatar, and selete is false until set.
 */
package com.elvonex.android.elehui.bean.address;

/**
 * 可按拼音首字母排序的人员（或部门）行；type 区分人员和部门，selete 是否选中。
 */
public class ELeHuiAddressInviteSortModel {
	private String id;
	private String name;
	private String phoneNumber;
	private String headImg;
	private String headName;
	/**
	 * A raw int color, 0 until set.
	 */
	private int headColor;
	private String department;
	private String position;
	/**
	 * A string tag compared as text; nothing here limits its values.
	 */
	private String type;
	/**
	 * Null until set, so any comparator that reads it must handle null.
	 */
	private String sortLetters;
	private boolean selete;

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

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public boolean isSelete() {
		return selete;
	}

	public void setSelete(boolean selete) {
		this.selete = selete;
	}
}
