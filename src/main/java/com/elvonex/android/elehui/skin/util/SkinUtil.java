/*
 * Applies skin images to views and unpacks skin zips. Three static fields hold the shared state:
 * the context, the package name and the chosen skin folder. Callers set these before calling
 * setViewBackGroundRes, and clearData resets only the context. skinFileHandler unzips every zip in
 * a directory and lists the resulting folders, and one of those paths is meant to become
 * choosedSkinPath. Skin images are read from disk on every call.
 */
package com.elvonex.android.elehui.skin.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 换肤：皮肤包是皮肤目录下的 zip（skin_blue.zip、skin_red.zip），各含一个同名文件夹，里面是按名字取的图片。
 * choosedSkinPath 是选中的皮肤文件夹（以分隔符结尾）。
 */
public class SkinUtil {
	/** 当前界面，取资源用 */
	public static Context context;
	/** 应用包名，找内置 drawable 用 */
	public static String packageName;
	/** 选中的皮肤文件夹，空表示没有选皮肤 */
	public static String choosedSkinPath;

	/**
	 * 设置 view 的背景：选中的皮肤里有 res 这张图就用它（给了 resNormal、resPress 且两张图都有时用按下/普通两态）；
	 * 否则用同名（去掉扩展名）的内置 drawable；都没有则不改。
	 */
	public static void setViewBackGroundRes(View view, String res, String resNormal, String resPress) {
		// A null view or an empty name changes nothing.
		if (view == null || TextUtils.isEmpty(res)) {
			return;
		}
		// When no context has been stored, the view's own context is used, so the method still
		// works after clearData.
		Context ctx = context != null ? context : view.getContext();
		Resources resources = ctx.getResources();
		Drawable drawable = null;
		if (!TextUtils.isEmpty(choosedSkinPath)) {
			// The two-state drawable needs both names and both images. If either is missing, the
			// single image res is tried next.
			if (!TextUtils.isEmpty(resNormal) && !TextUtils.isEmpty(resPress)) {
				Bitmap normal = decodeSkinImage(resNormal);
				Bitmap press = decodeSkinImage(resPress);
				if (normal != null && press != null) {
					StateListDrawable states = new StateListDrawable();
					// The pressed state is added first because StateListDrawable uses the first
					// matching entry. The empty state set matches everything, so adding it first
					// would hide the pressed image.
					states.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(resources, press));
					states.addState(new int[]{}, new BitmapDrawable(resources, normal));
					drawable = states;
				}
			}
			if (drawable == null) {
				Bitmap bitmap = decodeSkinImage(res);
				if (bitmap != null) {
					drawable = new BitmapDrawable(resources, bitmap);
				}
			}
		}
		if (drawable == null) {
			// The extension is dropped to get a resource name, for example "btn_ok.png" becomes
			// "btn_ok" and "a.b.png" becomes "a". A name that starts with "." is kept whole.
			String name = res.indexOf('.') > 0 ? res.substring(0, res.indexOf('.')) : res;
			String pkg = TextUtils.isEmpty(packageName) ? ctx.getPackageName() : packageName;
			// getIdentifier returns 0 when no drawable has that name, and then the background is
			// left as it is.
			int id = resources.getIdentifier(name, "drawable", pkg);
			if (id != 0) {
				drawable = ctx.getDrawable(id);
			}
		}
		if (drawable != null) {
			view.setBackground(drawable);
		}
	}

	/**
	 * 放掉对界面的引用（界面销毁时调用）。
	 */
	public static void clearData() {
		// packageName and choosedSkinPath are kept, so the chosen skin still applies after this
		// call.
		context = null;
	}

	/**
	 * 把 dir 下每个 zip 解压到 dir，返回 dir 下的皮肤文件夹路径（以分隔符结尾），按名字排序。
	 */
	public static ArrayList<String> skinFileHandler(String dir) {
		ArrayList<String> skins = new ArrayList<String>();
		File folder = new File(dir);
		File[] files = folder.listFiles();
		// listFiles returns null when dir is missing or is not a directory, and then the list is
		// empty.
		if (files == null) {
			return skins;
		}
		for (File file : files) {
			if (file.isFile() && file.getName().toLowerCase().endsWith(".zip")) {
				try {
					// A failure in one zip is logged, and the other zips are still extracted.
					unzip(file, folder);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The folder is listed again so that folders created by the extraction are included.
		// Sorting by path puts skin_blue before skin_red.
		File[] folders = folder.listFiles();
		Arrays.sort(folders);
		for (File f : folders) {
			if (f.isDirectory()) {
				skins.add(f.getPath() + File.separator);
			}
		}
		return skins;
	}

	private static Bitmap decodeSkinImage(String name) {
		// Resolves the name inside the chosen folder. Callers only reach this after checking that
		// choosedSkinPath is non-empty.
		File file = new File(choosedSkinPath, name);
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	/** 已经解压过且大小相同的文件不再重写 */
	private static void unzip(File zip, File target) throws IOException {
		// The trailing separator makes the prefix check match only paths inside target, so a
		// sibling such as "/dir2" is not taken as inside "/dir".
		String targetPath = target.getCanonicalPath() + File.separator;
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(target, entry.getName());
				// An entry whose canonical path resolves outside target, for example one
				// containing "../", is skipped.
				if (!out.getCanonicalPath().startsWith(targetPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Only the size is compared, so a file of the same length but different content is
				// kept.
				if (out.isFile() && out.length() == entry.getSize()) {
					continue;
				}
				// The parent folders are created because a file entry can appear before its folder
				// entry, or with none at all.
				out.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
				} finally {
					os.close();
					in.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}
}
