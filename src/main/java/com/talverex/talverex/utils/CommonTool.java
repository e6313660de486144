/*
 * Two view helpers: a pass-through to the single BitmapUtils kept by Utils, and a routine that
 * sets a ListView's height so every row shows at once.
 */
package com.talverex.talverex.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lidroid.xutils.BitmapUtils;

public class CommonTool {

	public static BitmapUtils getBitmapUtils(Context context) {
		// Delegates, so both entry points share one BitmapUtils built from the application
		// context.
		return Utils.getBitmapUtils(context);
	}

	/** 按子项高度之和设置 ListView 高度，须在 setAdapter 之后调用 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Builds every row through the adapter with no recycled view, so cost grows with the
			// number of rows.
			View item = adapter.getView(i, null, listView);
			if (item == null) {
				continue;
			}
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers lie only between rows: 3 rows of 100 px with 2 px dividers give 300 + 2 * 2 =
		// 304; Math.max keeps an empty list at 0.
		int height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		listView.setLayoutParams(params);
	}
}
