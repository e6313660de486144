/*
 * Decodes an image file in two passes: first bounds only, then the full bitmap, shrunk by the
 * smallest power-of-two sample that brings both sides within MAX_SIZE.
 */
package com.talverex.talverex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按采样率解码图片文件，文件不存在或无法解码时返回 null
 */
public class GetBitmapUsingOptions {
	private static final int MAX_SIZE = 1024;

	public static Bitmap execute(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// e.g. 3000 x 2000: 3000 / 2 = 1500 is too big, 3000 / 4 = 750 fits, so sample is 4.
		while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
