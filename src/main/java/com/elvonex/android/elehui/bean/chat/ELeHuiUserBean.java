/*
 * Holds a chat user's id, nick name, head image, HeadName text and an int headColor that stays 0
 * until set. Unlike the other fields, headColor is lowercase, so only its setter uses this. to
 * assign it.
 */
package com.elvonex.android.elehui.bean.chat;

/**
 * 用户聊天记录
 *
 */
public class ELeHuiUserBean {
	private String PerSonID;
	private String NickName;
	private String HeadImage;
	private int headColor;
	private String HeadName;
	public String getPerSonID() {
		return PerSonID;
	}
	public void setPerSonID(String perSonID) {
		PerSonID = perSonID;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getHeadImage() {
		return HeadImage;
	}
	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}
	public int getHeadColor() {
		return headColor;
	}
	public void setHeadColor(int headColor) {
		this.headColor = headColor;
	}
	public String getHeadName() {
		return HeadName;
	}
	public void setHeadName(String headName) {
		HeadName = headName;
	}
}
