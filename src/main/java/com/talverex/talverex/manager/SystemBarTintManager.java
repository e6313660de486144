/*
 * Adds two plain Views to the activity's decor view, one at the top sized to the system status bar
 * height and one at the bottom sized to the navigation bar height, so callers can show them and
 * colour them. Both are created once in the constructor and start GONE, so nothing is drawn until
 * setStatusBarTintEnabled or setNavigationBarTintEnabled turns them on. Colour and visibility are
 * independent, so a colour can be set before or after a bar is enabled.
 */
package com.talverex.talverex.manager;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws coloured views behind a translucent status bar and navigation bar.
 */
public class SystemBarTintManager {
	private final View mStatusBarTintView;
	private final View mNavBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		mStatusBarTintView = addTintView(activity, decorView, barHeight(activity, "status_bar_height"), Gravity.TOP);
		mNavBarTintView = addTintView(activity, decorView, barHeight(activity, "navigation_bar_height"), Gravity.BOTTOM);
	}

	private static int barHeight(Activity activity, String name) {
		Resources res = activity.getResources();
		// getIdentifier returns 0 when the platform has no such dimension, and the bar then gets
		// height 0 instead of throwing.
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	private static View addTintView(Activity activity, ViewGroup decorView, int height, int gravity) {
		View v = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		// Gravity in FrameLayout.LayoutParams pins each view to the top or bottom edge of its
		// parent.
		params.gravity = gravity;
		v.setLayoutParams(params);
		// Hidden by default; the enable methods are the only place visibility changes.
		v.setVisibility(View.GONE);
		decorView.addView(v);
		return v;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/** 同时设置状态栏和导航栏颜色 */
	public void setTintColor(int color) {
		// Colouring does not change visibility; a hidden bar keeps its colour until it is enabled.
		mStatusBarTintView.setBackgroundColor(color);
		mNavBarTintView.setBackgroundColor(color);
	}

	public void setNavigationBarTintColor(int color) {
		mNavBarTintView.setBackgroundColor(color);
	}
}
