/*
 * Carries one person's id, nickname, avatar image and headName, plus a colour int and a type
 * string. It has plain accessors only and does not implement Serializable.
 */
package com.elvonex.android.elehui.bean.agenda;

/**
 * 餐桌、房间、车辆中显示的一个人（头像）。
 */
public class ELeHuiAgendaUserInfoBean {
	private String userId;
	private String nickName;
	private String headImage;
	private String headName;
	/**
	 * ascllColor is the only int field here, so an unset value reads as 0 rather than null.
	 */
	private int ascllColor;
	/**
	 * Null until set, like the other String fields.
	 */
	private String type;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getHeadName() {
		return headName;
	}

	public void setHeadName(String headName) {
		this.headName = headName;
	}

	public int getAscllColor() {
		return ascllColor;
	}

	public void setAscllColor(int ascllColor) {
		this.ascllColor = ascllColor;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
