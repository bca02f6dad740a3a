/*
 * Plain holder for two string values, whether a phone number exists and a verification code, read
 * and written through getters and setters.
 */
package com.elvonex.android.elehui.login.been;

public class GetIdentifyingCodeBeen {
	private String isExistPhone; // 是否存在
	private String resultVCode; // 验证码

	public String getIsExistPhone() {
		return isExistPhone;
	}

	public void setIsExistPhone(String isExistPhone) {
		this.isExistPhone = isExistPhone;
	}

	public String getResultVCode() {
		return resultVCode;
	}

	public void setResultVCode(String resultVCode) {
		this.resultVCode = resultVCode;
	}

}
