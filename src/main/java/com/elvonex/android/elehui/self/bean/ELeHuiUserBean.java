/*
 * Carries one user's profile as string fields behind plain getters and setters. Because it is
 * Serializable, a whole profile can be written out and read back as one object.
 */
package com.elvonex.android.elehui.self.bean;

import java.io.Serializable;

/**
 * 我的个人资料。
 */
public class ELeHuiUserBean implements Serializable {
	/**
	 * The version is pinned at 1, so Java serialization accepts a stored or passed instance after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;
	private String name;
	private String sex;
	/**
	 * The birthday is kept as a string, and nothing here parses it or checks its format.
	 */
	private String birthday;
	private String address;
	private String qq;
	private String wechat;
	/**
	 * The phone number is stored as given; the format check in ELeHuiDisplayUtil.isMobileNO is not
	 * applied here.
	 */
	private String cellphone;
	/**
	 * The photo, centralGraph and thumbnails values are plain strings that this class neither
	 * loads nor checks.
	 */
	private String photo;
	private String centralGraph;
	private String thumbnails;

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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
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

	public String getCentralGraph() {
		return centralGraph;
	}

	public void setCentralGraph(String centralGraph) {
		this.centralGraph = centralGraph;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}
}
