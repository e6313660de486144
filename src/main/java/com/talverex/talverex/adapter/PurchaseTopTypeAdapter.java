/*
 * Binds store type tabs, showing each type name. Each tab's background switches between the red
 * and gray rounded drawables according to its selection state.
 */
package com.talverex.talverex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.bean.ProductStore;

import java.util.List;

public class PurchaseTopTypeAdapter extends CommonAdapter<ProductStore> {

	public PurchaseTopTypeAdapter(Context context, List<ProductStore> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	@SuppressLint("NewApi")
	@Override
	public void convert(ViewHolder helper, ProductStore item, int position) {
		TextView name = helper.getView(R.id.tv_name);
		name.setText(item.getTypeName());
		// isSelect is a Boolean, so null counts as not selected and gets the gray background
		// instead of failing on unboxing.
		if(item.getIsSelect()!=null&&item.getIsSelect()){
			name.setBackground(mContext.getResources().getDrawable(R.drawable.radius_x_red));
		}else{
			name.setBackground(mContext.getResources().getDrawable(R.drawable.radius_x_gray));
		}
	}
	
}
