// Stand-in for the share SDK (cn.sharesdk): the name and share parameters of the WeChat chat
// platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {

	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
	}
}
