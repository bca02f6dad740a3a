// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): the result code of a call. 200 is success.
package com.yuntongxun.ecsdk;

public class ECError {

	public int errorCode;

	public ECError(int errorCode) {
		this.errorCode = errorCode;
	}
}
