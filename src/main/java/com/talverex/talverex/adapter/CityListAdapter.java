/*
 * List adapter that fills each row's tv_name text with the city's name, relying on CommonAdapter
 * for row recycling.
 */
package com.talverex.talverex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.bean.City;

import java.util.List;

/**
 * City rows show only the city name (listitem_city, TextView tv_name).
 */
public class CityListAdapter extends CommonAdapter<City> {

	public CityListAdapter(Context context, List<City> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, City item, int position) {
		// The lookup is cached in the row's holder, so recycled rows skip findViewById.
		TextView name = helper.getView(R.id.tv_name);
		name.setText(item.getCity());
	}
}
