package com.talverex.talverex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter that hands row building to a GetViewAdapter; the list is kept by reference.
 */
public class MyListViewAdapter<T> extends BaseAdapter {
	private List<T> list;
	private GetViewAdapter getViewAdapter;

	public MyListViewAdapter(List<T> list, GetViewAdapter getViewAdapter) {
		this.list = list;
		this.getViewAdapter = getViewAdapter;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// loadLayout / getHolder must run just before doView for the same row
		convertView = convertView == null ? getViewAdapter.loadLayout(convertView)
				: getViewAdapter.getHolder(convertView);
		return getViewAdapter.doView(position, convertView);
	}

	public interface GetViewAdapter {
		View loadLayout(View convertView);

		View getHolder(View convertView);

		View doView(int position, View convertView);
	}
}
