/*
 * Static helpers for string checks and parsing, dp conversion, device info, JPEG compression and
 * small UI tasks. Shared state is lastClickTime for the double-click guard and one lazily built
 * BitmapUtils, both touched only inside synchronized static methods. The parse helpers differ on
 * bad input: int throws, float gives -1, double and long give 0.
 */
package com.talverex.talverex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.lidroid.xutils.BitmapUtils;
import com.talverex.talverex.view.MyProgressDialog;

import java.io.ByteArrayOutputStream;

/**
 * 通用工具方法
 */
public class Utils {
	private static final long CLICK_INTERVAL = 500;
	private static long lastClickTime;
	private static BitmapUtils bitmapUtils;

	public static boolean isNull(String s) {
		// trim makes whitespace-only strings count as empty.
		return s == null || s.trim().length() == 0;
	}

	/** 11 位、以 1 开头的手机号 */
	public static boolean isPhoneNumberValid(String s) {
		// matches needs the whole string to fit, so spaces or a country prefix fail.
		return s != null && s.matches("^1\\d{10}$");
	}

	/** 防止快速点击多次提交：距上次被接受的点击足够久才返回 true */
	public static synchronized boolean isNotFastDoubleClick() {
		long now = System.currentTimeMillis();
		// Rejected clicks don't move lastClickTime, so the window runs from the last accepted one:
		// clicks at 0, 300 and 600 ms give true, false, true.
		if (now - lastClickTime < CLICK_INTERVAL) {
			return false;
		}
		lastClickTime = now;
		return true;
	}

	/** 不能转换时抛出 NumberFormatException */
	public static int stringToInt(String s) {
		return Integer.parseInt(s);
	}

	/** 不合法时返回 -1 */
	public static float stringToFloat(String s) {
		try {
			// Trims first, so " 1.5 " parses; a null s throws NullPointerException, which is
			// caught like a format error.
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * 0 on null or bad input, which callers cannot tell from a real zero; stringToLong below works
	 * the same way.
	 */
	public static double stringToDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long stringToLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getDpByInt(int dp, Context context) {
		// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any lookup failure gives an empty String, not null.
			return "";
		}
	}

	/** 外部存储上的应用目录（无结尾斜杠），存储卡不可用时为 null */
	public static String getImgRootPath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return Environment.getExternalStorageDirectory().getAbsolutePath() + "/TalveRex";
			}
		} catch (Exception e) {
		}
		return null;
	}

	/** JPEG 压缩，逐步降低质量直到不超过 100KB */
	public static ByteArrayOutputStream comp(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// size / 1024 is integer division, so up to 103,423 bytes passes; each pass re-encodes 10
		// points lower and stops at quality 10 whatever the size.
		while (baos.size() / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos;
	}

	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			// The application context keeps the shared instance from holding the first caller's
			// Activity.
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return bitmapUtils;
	}

	public static MyProgressDialog showProgressDialog(MyProgressDialog dialog, Context context) {
		// A non-null dialog is reused, so callers store the returned one and pass it back.
		if (dialog == null) {
			dialog = new MyProgressDialog(context);
		}
		dialog.show();
		return dialog;
	}

	/** context 是已结束（或已销毁）的 Activity 时返回 true */
	public static boolean isActivityClosed(Context context) {
		if (context instanceof Activity) {
			Activity a = (Activity) context;
			return a.isFinishing() || a.isDestroyed();
		}
		return false;
	}

	/** 拨打电话（打开拨号界面） */
	public void Call(Context context, String phone) {
		// An instance method, unlike the others; ACTION_DIAL only opens the dialer with the number
		// filled in.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
