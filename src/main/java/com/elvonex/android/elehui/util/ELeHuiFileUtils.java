/*
 * Creates folders and files and copies streams into files. Both copy paths go through write, which
 * overwrites the target and closes its own output stream, while each caller closes the input
 * stream it opened. Instance methods are reached through a lazily created shared instance, but
 * copyBigDataToSD is static.
 */
package com.elvonex.android.elehui.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件和目录的创建、复制。
 */
public class ELeHuiFileUtils {
	private static ELeHuiFileUtils fileUtils;

	public static synchronized ELeHuiFileUtils getFileUtils() {
		if (fileUtils == null) {
			fileUtils = new ELeHuiFileUtils();
		}
		return fileUtils;
	}

	/**
	 * 把 assets 里的 assetName 复制到 dirPath 目录下的同名文件（目录不存在时先建）。
	 */
	public static void copyBigDataToSD(Context context, String assetName, String dirPath) throws IOException {
		File dir = new File(dirPath);
		// mkdirs returns false when the folder already exists, and that result is ignored.
		dir.mkdirs();
		InputStream in = context.getAssets().open(assetName);
		try {
			// The target file takes the asset's name and replaces any existing file with that
			// name.
			write(in, new File(dir, assetName));
		} finally {
			in.close();
		}
	}

	public boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/** 建目录（含上级目录） */
	public File creatSDDirAbs(String dirPath) {
		File dir = new File(dirPath);
		dir.mkdirs();
		return dir;
	}

	/** 建文件，上级目录不存在时一起建；文件已有时不动 */
	public File createrFile(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try {
			// createNewFile returns false if the file already exists. An IOException is only
			// logged, and the File is returned either way.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 复制文件。from 可以是路径，也可以是 "file://" 开头的 Uri 字符串；与 to 是同一个文件时不动。
	 */
	public void copyFile(String from, String to) throws IOException {
		if (from.startsWith("file:")) {
			from = Uri.parse(from).getPath();
		}
		File src = new File(from);
		File dest = new File(to);
		// Canonical paths catch the same file written two ways, such as through "..". Without this
		// check, opening the output stream would empty the source before it was read.
		if (src.getCanonicalPath().equals(dest.getCanonicalPath())) {
			return;
		}
		File parent = dest.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		InputStream in = new FileInputStream(src);
		try {
			write(in, dest);
		} finally {
			in.close();
		}
	}

	private static void write(InputStream in, File dest) throws IOException {
		// FileOutputStream truncates an existing file, so a failed copy leaves the target partly
		// written.
		OutputStream out = new FileOutputStream(dest);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
		}
	}
}
