/*
 * Binds followed products into list rows with picture, name and price. Taps on each row's
 * tv_cancel and tv_addcard go to the one OnViewClickListener set by the owner. That listener must
 * be set before any row is tapped, because each tap calls it directly.
 */
package com.talverex.talverex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.bean.MyFocus;
import com.talverex.talverex.utils.Utils;

import java.util.List;

public class MyFocusAdapter extends CommonAdapter<MyFocus> {

	private OnViewClickListener onViewClickListener;

	public MyFocusAdapter(Context context, List<MyFocus> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, final MyFocus item, final int position) {

		Utils.getBitmapUtils(mContext).display(helper.getView(R.id.iv_img),
				"https://flowershop.example/" + item.getPicUrl());
		TextView name = helper.getView(R.id.tv_name);
		name.setText(item.getProductName());

		TextView price = helper.getView(R.id.tv_price);
		price.setText("￥" + item.getSalePrice());
		// Each handler captures this item and position at bind time. Rebinding a reused row
		// replaces the handlers, so a tap reports the item the row currently shows.
		helper.getView(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onViewClickListener.onCancel(item.getId(),position);
					}
				});
		helper.getView(R.id.tv_addcard).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onViewClickListener.onConfirm(item.getId());
					}
				});

	}

	public OnViewClickListener getOnViewClickListener() {
		return onViewClickListener;
	}

	public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
		this.onViewClickListener = onViewClickListener;
	}
	/**
	 * onCancel receives the item id together with its row position; onConfirm receives only the
	 * id.
	 */
	public interface OnViewClickListener {

		void onCancel(String id,int position);

		void onConfirm(String id);

	}
}
