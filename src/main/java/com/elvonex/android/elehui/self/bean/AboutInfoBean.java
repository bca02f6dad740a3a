/*
 * Holds one entry of the about page as a name string and a message string, with plain getters and
 * setters and no checks.
 */
package com.elvonex.android.elehui.self.bean;

/**
 * 关于页面的一项服务信息。
 */
public class AboutInfoBean {
	private String name;
	private String message;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
