/*
 * Turns the query-style params string into a field map and wraps the optional file path in a
 * one-element list. It posts both to ELeHuiHttpClient.postWithFiles at the absolute form of url,
 * then hands whatever comes back to the listener.
 */
package com.elvonex.android.elehui.internet.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把资料字段（和可选的文件）以 multipart 表单同步发到服务器，应答文本交给 InternetListener。
 * 会阻塞，调用方要在自己的线程里调用。
 */
public class UploadImage {

	public interface InternetListener {
		/** 服务器的应答；失败时是空串 */
		void onInternetListener(String response);
	}

	private InternetListener internetListener;

	public void setInternetListener(InternetListener internetListener) {
		this.internetListener = internetListener;
	}

	/**
	 * @param url    相对地址，如 /mobile/myInfo/updatePersonalInfo
	 * @param file   要一起上传的文件，可为 null
	 * @param params "key=value&key=value" 形式的字段（RequestParams.toString() 的样子）
	 */
	public void uploadFile(String url, File file, String params) {
		Map<String, String> fields = new HashMap<String, String>();
		if (params != null) {
			// Pairs with no '=' or with an empty key are dropped, values are not URL-decoded, and
			// a repeated key keeps its last value. For example, "a=1&b=&=x&c" yields a=1 and b set
			// to an empty string.
			for (String pair : params.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					fields.put(pair.substring(0, i), pair.substring(i + 1));
				}
			}
		}
		List<String> files = null;
		if (file != null) {
			files = new ArrayList<String>();
			files.add(file.getPath());
		}
		String response = ELeHuiHttpClient.postWithFiles(ELeHuiHttpClient.getAbsoluteUrl(url), fields, files);
		// With no listener set, the response is discarded.
		if (internetListener != null) {
			internetListener.onInternetListener(response);
		}
	}
}
