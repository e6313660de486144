/*
 * Static shortcuts that log at error level under fixed tags and show short or long toasts,
 * silently dropping any exception thrown while making or showing a toast.
 */
package com.talverex.talverex.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Out {

	public static void outHbc(String log) {
		Log.e("hbc", log);
	}

	public static void Zh(String log) {
		Log.e("zh", log);
	}

	public static void out(String log) {
		Log.e("applog", log);
	}
	public static void Toast(Context context, String nr) {
		try {
			Toast t = Toast.makeText(context, nr, Toast.LENGTH_SHORT);
			t.show();
		}catch (Exception e){

		}
	}
	public static void ToastLong(Context context, String nr) {
		try {
			Toast t = Toast.makeText(context, nr, Toast.LENGTH_LONG);
			t.show();
		}catch (Exception e){

		}

	}
}
