/*
 * Starts activities by class; newIntent adds FLAG_ACTIVITY_NEW_TASK when the context is not an
 * Activity, because a start from any other context needs a task.
 */
package com.talverex.talverex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class JumpActivityUtils {

	public static void jump(Context context, Class<?> cls) {
		context.startActivity(newIntent(context, cls));
	}

	/** 回到已有的目标页面，并关闭它之上的页面 */
	public static void jumpClearTop(Context context, Class<?> cls) {
		Intent intent = newIntent(context, cls);
		// With SINGLE_TOP beside CLEAR_TOP, an existing instance gets the intent through
		// onNewIntent and is not recreated.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	private static Intent newIntent(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}
