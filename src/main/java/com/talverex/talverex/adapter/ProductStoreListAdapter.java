/*
 * Binds product store entries into rows with a name and a picture. A non-empty picture path is
 * appended to the image host prefix and loaded; otherwise the small placeholder is set as the
 * background.
 */
package com.talverex.talverex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.bean.ProductStoreList;
import com.talverex.talverex.utils.Utils;

import java.util.List;

public class ProductStoreListAdapter extends CommonAdapter<ProductStoreList> {

	
	public ProductStoreListAdapter(Context context, List<ProductStoreList> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	@SuppressLint("NewApi")
	@Override
	public void convert(ViewHolder helper, ProductStoreList item, int position) {
		
		TextView typeName = helper.getView(R.id.tv_right_txt);
		ImageView typeImg = helper.getView(R.id.iv_right_img);

		typeName.setText(item.getName());
		
		if(!TextUtils.isEmpty(item.getPicUrl())){
			Utils.getBitmapUtils(mContext).display(typeImg, "https://flowershop.example/"+item.getPicUrl());
		}else{
			// A recycled row drops the picture it showed before.
			typeImg.setImageDrawable(null);
			// The placeholder goes on the background rather than the image, so it shows only while
			// no image drawable is set.
			typeImg.setBackground(mContext.getResources().getDrawable(R.drawable.default_small_xxhdpi));
		}
		
	}
	
}
