/*
 * Reads an image's EXIF rotation, decodes an image file with optional downsampling, rotates a
 * bitmap with a Matrix, and writes a bitmap as JPEG or PNG. A common sequence is to read the
 * degree, decode, rotate by that degree, and then save. Failures are logged and returned as 0,
 * null or false.
 */
package com.elvonex.android.elehui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照片的读取、转正和保存。
 */
public class ELeHuiImageUtils {

	/**
	 * 照片 EXIF 里记的旋转角度（0、90、180、270），读不到时为 0。
	 */
	public static int readPictureDegree(String path) {
		try {
			// Opening an unreadable file throws IOException, which gives 0. Orientation values
			// with flips also give 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 读图片文件。small 为 true 时按 2 的倍数缩小到不超过 480x800，否则原尺寸。
	 */
	public static Bitmap getimage(String path, boolean small) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (small) {
			// A bounds-only decode fills in outWidth and outHeight without allocating the pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// For example, a 3000×4000 photo goes through sample 1, 2 and 4 to reach 8, giving
			// 375×500. If the bounds cannot be read, outWidth is -1, so the loop stops at 1.
			while (options.outWidth / sample > 480 || options.outHeight / sample > 800) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/** 把图片顺时针转 degree 度 */
	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// With filtering on, the rotated image is smoothed. At 90 or 270 degrees the width and
		// height swap.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 把图片存到 path。format 为 1 时存 JPEG，否则存 PNG。
	 * @return 存成功时为 true
	 */
	public static boolean saveImage(Bitmap bitmap, String path, int format) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			Bitmap.CompressFormat compress = format == 1 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
			// Quality 100 matters only for JPEG, because PNG ignores it. The result reports
			// whether compress succeeded.
			boolean ok = bitmap.compress(compress, 100, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
