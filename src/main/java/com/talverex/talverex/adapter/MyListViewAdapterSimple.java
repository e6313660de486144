package com.talverex.talverex.adapter;

import android.view.View;

/**
 * Only its row-building interface is used (QuotationListActivity).
 */
public class MyListViewAdapterSimple {

	public interface GetViewAdapter {
		View loadLayout(View convertView, int position);

		View doView(int position, View convertView);
	}
}
