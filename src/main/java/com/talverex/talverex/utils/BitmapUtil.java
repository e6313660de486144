package com.talverex.talverex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.FileOutputStream;

public class BitmapUtil {

	/**
	 * 给bitmap添加水印
	 * 
	 * @param context
	 * @param src
	 * @param watermark
	 * @return
	 */
	public static Bitmap createWaterMaskImage(Context context, Bitmap src,
			Bitmap watermark) {
		// A null source gives null instead of an image.
		if (src == null) {
			return null;
		}
		Bitmap newb = null;
		int w = src.getWidth();
		int h = src.getHeight();

		// The result always matches src in size and is always ARGB_8888, whatever config src uses.
		// src itself is left unchanged.
		newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		Canvas cv = new Canvas(newb);
		// draw src into
		cv.drawBitmap(src, 0, 0, null);
		// draw watermark into
		cv.drawBitmap(watermark, 20, 20, null);
		// save all clip
		cv.save(Canvas.ALL_SAVE_FLAG);
		// store
		cv.restore();
		return newb;

	}

	/**
	 * 把bitmap压缩为Jpeg写入输出流（输出流未创建）
	 * 
	 * @param bmp
	 */
	public static void saveMyBitmap(Bitmap bmp) {
		FileOutputStream fOut = null;
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
	}

}
