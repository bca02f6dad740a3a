/*
 * Stores strings in a per-app cache folder, one file per key, with the file name derived from the
 * URL-encoded key. A single lazily created instance is shared, and its synchronized methods keep
 * one put or read from interleaving with another on that instance.
 */
package com.elvonex.android.elehui.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 小的文件缓存：每个 key 存成应用缓存目录下 ELeHuiCache/ 里的一个文件。
 */
public class ELeHuiCacheUtils {
	private static ELeHuiCacheUtils instance;
	private final File cacheDir;

	private ELeHuiCacheUtils(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static synchronized ELeHuiCacheUtils get(Context context) {
		if (instance == null) {
			// The folder is fixed by the first caller's context, and contexts passed on later
			// calls are ignored.
			instance = new ELeHuiCacheUtils(new File(context.getCacheDir(), "ELeHuiCache"));
		}
		return instance;
	}

	/**
	 * 存一个字符串；value 为 null 时删掉这个 key。
	 */
	public synchronized void put(String key, String value) {
		File file = fileOf(key);
		if (value == null) {
			// If the file does not exist, delete just returns false, so removing an unknown key is
			// harmless.
			file.delete();
			return;
		}
		// The folder is created on every put because it may not exist yet or may have been
		// cleared.
		cacheDir.mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Bytes are written as UTF-8, matching the decoding in getAsString.
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * @return 存过的字符串，没有时为 null
	 */
	public synchronized String getAsString(String key) {
		File file = fileOf(key);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private File fileOf(String key) {
		try {
			// URL-encoding turns any key into a single file name, for example "a/b c" becomes
			// "a%2Fb+c". String.valueOf turns a null key into "null", so null and "null" share one
			// file.
			return new File(cacheDir, URLEncoder.encode(String.valueOf(key), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this exception is not expected here.
			throw new RuntimeException(e);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
