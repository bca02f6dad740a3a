/*
 * Finds a QR code in an image file with zxing. The image is decoded with downsampling, its ARGB
 * pixels go through a luminance source and a binarizer to QRCodeReader, and the work runs on its
 * own thread before the result is handed to a callback. recode is a separate helper that repairs
 * text when UTF-8 bytes were read as ISO-8859-1.
 */
package com.elvonex.android.elehui.util.erweima;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * 从图片文件里识别二维码（zxing）。
 */
public class ScanningImageTools {

	public interface IZCodeCallBack {
		/** 识别结果；没有识别到时为 null。在识别用的后台线程上调用。 */
		void ZCodeCallBackUi(Result result);
	}

	/**
	 * 在新线程里识别 path 这张图片里的二维码，结果交给 callBack。
	 */
	public static void scanningImage(final String path, final IZCodeCallBack callBack) {
		// Each call starts a new thread, and the callback runs on that thread rather than the UI
		// thread.
		new Thread() {
			@Override
			public void run() {
				// callBack must not be null, or the worker thread throws.
				callBack.ZCodeCallBackUi(decode(path));
			}
		}.start();
	}

	private static Result decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// 太大的照片先缩小，二维码仍然认得出
		int sample = 1;
		// For example, a 4000×3000 photo gives sample 4 (1000×750). If the bounds cannot be read,
		// both sizes are -1, so the sample stays 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > 1600) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// A file that cannot be decoded gives a null result, with no exception.
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		// TRY_HARDER makes zxing spend more time looking for a code, and the character set is used
		// when the code's data has to be turned into text.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new QRCodeReader().decode(binaryBitmap, hints);
		} catch (Exception e) {
			// Any failure, including zxing finding no code, is reported as null.
			return null;
		}
	}

	/**
	 * 识别出的文字若是把 UTF-8 字节当成 ISO-8859-1 读出来的，改回正确的文字；否则原样返回。
	 */
	public static String recode(String str) {
		if (str == null) {
			return null;
		}
		boolean ascii = true;
		for (int i = 0; i < str.length(); i++) {
			// Text made only of ASCII characters looks the same in both encodings, so it is
			// returned as it is.
			if (str.charAt(i) > 0x7f) {
				ascii = false;
				break;
			}
		}
		// canEncode is false when any character lies outside Latin-1, for example Chinese, so text
		// like that was already decoded correctly and is left alone.
		if (ascii || !Charset.forName("ISO-8859-1").newEncoder().canEncode(str)) {
			return str;
		}
		// For example, "é" read wrongly as "Ã©" turns back into the bytes C3 A9, which decode as
		// UTF-8 to "é".
		return new String(str.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}
}
