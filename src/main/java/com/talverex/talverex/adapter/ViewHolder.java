/*
 * Per-row helper for list adapters. get either inflates a new row that carries its holder as its
 * tag, or takes the holder back from a recycled row. getView then caches that row's child lookups
 * by ID.
 */
package com.talverex.talverex.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder: inflates the row once, keeps itself as the row's tag and caches findViewById.
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	protected int mPosition;

	protected ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mPosition = position;
		// Inflated against the parent for its layout params but not attached; the list attaches
		// the returned row.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A recycled row with no tag, or with a tag of another type, is not reused, and a fresh
		// row is inflated instead.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}
}
