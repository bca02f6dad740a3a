/*
 * Carries display data for one contact entry: a name, a header image URL and two String notice
 * flags.
 */
package com.elvonex.android.elehui.bean.chat;

import java.io.Serializable;

/**
 * 常用联系人
 *
 */
public class ChatUserDateBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 判断当前消息是否是系统通知
	 */
	private String isSystemNotice;
	private String personName;
	/**
	 * systemNotice and isSystemNotice are distinct fields with separate accessors, so setting one
	 * does not update the other. Both are Strings, so an unset flag reads as null rather than "0".
	 */
	private String systemNotice;//0:不是系统通知 1：是系统通知
	private String headerImgUrl;
	public String getIsSystemNotice() {
		return isSystemNotice;
	}
	public void setIsSystemNotice(String isSystemNotice) {
		this.isSystemNotice = isSystemNotice;
	}
	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	public String getHeaderImgUrl() {
		return headerImgUrl;
	}
	public void setHeaderImgUrl(String headerImgUrl) {
		this.headerImgUrl = headerImgUrl;
	}
	public String getSystemNotice() {
		return systemNotice;
	}
	public void setSystemNotice(String systemNotice) {
		this.systemNotice = systemNotice;
	}
}
