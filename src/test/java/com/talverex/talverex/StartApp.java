/*
 * Drives the app from LoadingActivity through each activity it starts, printing the visible texts
 * of every screen it reaches. run follows each started intent, which comes from the current screen
 * or, once that screen is finishing, from the application. On GuideActivity it pages to the last
 * page and taps enter, and it stops at the first screen that is not the guide. show and texts walk
 * the window's view tree depth first, so texts print in layout order.
 */
package com.talverex.talverex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talverex.talverex.activity.GuideActivity;
import com.talverex.talverex.activity.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): the app as Android starts it, Application first, then the launcher activity,
 * through the guide to the home page, printing what each screen shows.
 */
public class StartApp extends ShopTestBase {

	@Test
	public void run() {
		Context app = RuntimeEnvironment.getApplication();
		// The device id is set before LoadingActivity is built, since the start path registers the
		// device under it.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530900000001");
		Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		show(screen);
		while (true) {
			Activity from = screen;
			// A finishing screen may start its successor through the application context, so the
			// wait accepts an intent queued on either the screen or the application.
			waitFor(() -> shadowOf(from).peekNextStartedActivity() != null || from.isFinishing() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Intent i = shadowOf(from).getNextStartedActivity();
			// The screen's own queue is tried first; the application's is the fallback for the
			// finishing case above.
			if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			try {
				screen = (Activity) Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			settle();
			show(screen);
			if (!(screen instanceof GuideActivity)) break;
			ViewPager pager = screen.findViewById(R.id.vp_page);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			settle();
			show(screen);
			screen.findViewById(R.id.btn_into).performClick();
		}
		// Work arriving after the first idle still gets three more seconds of settling before the
		// final print.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) settle();
		show(screen);
	}

	private static void show(Activity a) {
		StringBuilder b = new StringBuilder();
		texts(a.getWindow().getDecorView(), b);
		System.out.println("== " + a.getClass().getSimpleName() + " ==" + b);
	}

	private static void texts(View v, StringBuilder b) {
		// isShown is false when the view or any ancestor is hidden, so a hidden group's whole
		// subtree is skipped.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append("\n  ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) texts(((ViewGroup) v).getChildAt(k), b);
	}
}
