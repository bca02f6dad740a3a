/*
 * Plain holder with no logic. success defaults to false, so an entity whose flag was never set
 * reads as a failure. responseObject stays raw JSON text here and is decoded later, as
 * ELeHuiUseProtocol does into a list of AboutInfoBean.
 */
package com.elvonex.android.elehui.internet.util;

/**
 * 服务器返回的统一外壳：success 为 false 时看 errorCode / errorMessage / message；
 * responseObject 是数据部分的 JSON 文本，再由调用方解析成各自的 bean。
 */
public class ResponseEntity {
	private boolean success;
	private String errorCode;
	private String errorMessage;
	private String message;
	private String responseObject;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResponseObject() {
		return responseObject;
	}

	public void setResponseObject(String responseObject) {
		this.responseObject = responseObject;
	}
}
