// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): the body of an image message.
package com.yuntongxun.ecsdk.im;

public class ECImageMessageBody extends ECFileMessageBody {

	private String fileExt;

	public ECImageMessageBody() {
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	/** The stand-in makes no thumbnails: the thumbnail is the image itself. */
	public String getThumbnailFileUrl() {
		return getRemoteUrl();
	}
}
