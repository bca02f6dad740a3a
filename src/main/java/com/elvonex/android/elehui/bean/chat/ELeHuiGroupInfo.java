/*
 * Holds one user's view of a chat group: the person and group ids, the group's nick name and head
 * image, and the String flags IsNotice and Declared. The setters assign the capitalized fields
 * directly because the lowercase parameters do not shadow them.
 */
package com.elvonex.android.elehui.bean.chat;

public class ELeHuiGroupInfo {
	private String PerSonID;
	private String GroupID;
	private String NickName;
	private String HeadImage;
	private String IsNotice;
	private String Declared;
	public String getPerSonID() {
		return PerSonID;
	}
	public void setPerSonID(String perSonID) {
		PerSonID = perSonID;
	}
	public String getGroupID() {
		return GroupID;
	}
	public void setGroupID(String groupID) {
		GroupID = groupID;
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
	public String getIsNotice() {
		return IsNotice;
	}
	public void setIsNotice(String isNotice) {
		IsNotice = isNotice;
	}
	public String getDeclared() {
		return Declared;
	}
	public void setDeclared(String declared) {
		Declared = declared;
	}
}
