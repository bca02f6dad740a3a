// Stand-in for the HTTP library (net.tsz.afinal): the text and file parameters of a request.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

	private final Map<String, String> texts = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	/** A null key or value is left out. */
	public void put(String key, String value) {
		if (key != null && value != null) {
			texts.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (!file.isFile() || !file.canRead()) {
			throw new FileNotFoundException(file.getPath());
		}
		files.put(key, file);
	}

	public Map<String, String> getTexts() {
		return texts;
	}

	public Map<String, File> getFiles() {
		return files;
	}

	/** The text parameters form-encoded in UTF-8. */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : texts.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
