/*
 * Row holder subclass whose get reuses only rows tagged with a ViewHolder2 and inflates a new row
 * otherwise.
 */
package com.talverex.talverex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The row holder MyAdapter names; the same as ViewHolder.
 */
public class ViewHolder2 extends ViewHolder {

	private ViewHolder2(Context context, ViewGroup parent, int layoutId, int position) {
		super(context, parent, layoutId, position);
	}

	public static ViewHolder2 get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A row tagged with a plain ViewHolder fails this check, while ViewHolder.get would accept
		// a ViewHolder2 row.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder2)) {
			return new ViewHolder2(context, parent, layoutId, position);
		}
		ViewHolder2 holder = (ViewHolder2) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}
}
