/*
 * Binds products for the purchase list: the cover (image host prefix plus picture path), the name,
 * and the real price after a yuan sign. For example, 99 shows as ￥99.
 */
package com.talverex.talverex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.bean.Product;
import com.talverex.talverex.utils.Utils;

import java.util.List;

public class PurchaseAdapter extends CommonAdapter<Product>{
	
	public PurchaseAdapter(Context context,List<Product> mDatas,int itemLayoutId){
		super(context, mDatas, itemLayoutId);
	}
	
	@Override
	public void convert(ViewHolder helper, Product item, int position) {
		ImageView cover = helper.getView(R.id.iv_product_cover);
		TextView name = helper.getView(R.id.tv_product_name);
		TextView price = helper.getView(R.id.tv_product_price);
		// An empty or null picture path skips loading and leaves the cover as the reused row
		// already had it.
		if(!TextUtils.isEmpty(item.getPicUrl())){
			Utils.getBitmapUtils(mContext).display(cover, "https://flowershop.example/"+item.getPicUrl());
		}
		
		name.setText(item.getName());
		price.setText("￥"+item.getRealPrice());

	}
	
}
