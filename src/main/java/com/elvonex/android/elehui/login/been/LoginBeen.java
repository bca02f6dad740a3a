/*
 * Holds the fields returned by a login call, on top of whatever the ResponseEntity parent
 * provides, as plain strings set and read through getters and setters. Nothing here checks or
 * converts values; every field stays null until its setter runs. toString builds a one-line
 * summary of the fields declared in this class.
 */
package com.elvonex.android.elehui.login.been;

import com.elvonex.android.elehui.internet.util.ResponseEntity;

/*
 * login return params
 */
public class LoginBeen extends ResponseEntity {
	/**
	 * Only the fields declared in this class appear in the output, because super.toString() is not
	 * called; any field still null prints as the text "null" under Java string concatenation.
	 */
	@Override
	public String toString() {
		return "LoginBeen [organizationId=" + organizationId
				+ ", organization=" + organization + ", IMAccount=" + IMAccount
				+ ", sessionId=" + sessionId + ", organizationTheme="
				+ organizationTheme + ", presentTheme=" + presentTheme
				+ ", themeType=" + themeType + ", personId=" + personId
				+ ", personName=" + personName + ", photo=" + photo
				+ ", centralGraph=" + centralGraph + ", thumbnails="
				+ thumbnails + ", email=" + email + "]";
	}
	// 组织Id
	private String organizationId;
	// 企业名称
	private String organization;
	// IM 账号
	private String IMAccount;
	// 会话Id
	private String sessionId;
	// 默认公司主题
	private String organizationTheme;
	// 用户设置主题
	private String presentTheme;
	// 主题类型
	private String themeType;
	//用户Id
	private String personId;
	// 用户名
	private String personName;
	// 头像地址
	private String photo;
	private String centralGraph;
	private String thumbnails;
	//邮箱
	private String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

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

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getIMAccount() {
		return IMAccount;
	}

	/**
	 * The parameter differs from the field only in case, so the field is assigned without "this."
	 * and no shadowing occurs.
	 */
	public void setIMAccount(String iMAccount) {
		IMAccount = iMAccount;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getOrganizationTheme() {
		return organizationTheme;
	}

	public void setOrganizationTheme(String organizationTheme) {
		this.organizationTheme = organizationTheme;
	}

	public String getPresentTheme() {
		return presentTheme;
	}

	public void setPresentTheme(String presentTheme) {
		this.presentTheme = presentTheme;
	}

	public String getThemeType() {
		return themeType;
	}

	public void setThemeType(String themeType) {
		this.themeType = themeType;
	}

}
