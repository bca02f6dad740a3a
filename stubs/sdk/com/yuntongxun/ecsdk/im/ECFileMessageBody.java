// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): the body of a message that carries a file.
// localUrl is the file on the sender's device; remoteUrl is where receivers download it.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public abstract class ECFileMessageBody extends ECMessageBody {

	private String fileName;
	private String localUrl;
	private String remoteUrl;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}
}
