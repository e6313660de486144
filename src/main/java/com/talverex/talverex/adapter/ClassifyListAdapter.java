package com.talverex.talverex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.bean.ClassList;
import com.talverex.talverex.utils.Utils;

import java.util.List;

/**
 * Binds each ClassList to a row that shows its type name and picture.
 */
public class ClassifyListAdapter extends CommonAdapter<ClassList> {


	public ClassifyListAdapter(Context context, List<ClassList> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	/**
	 * setBackground needs API 16, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	@Override
	public void convert(ViewHolder helper, ClassList item, int position) {
		
		TextView typeName = helper.getView(R.id.tv_right_txt);
		ImageView typeImg = helper.getView(R.id.iv_right_img);

		typeName.setText(item.getTypeName());
		
		// appPic is a path under the site root; null or empty falls back to the bundled small
		// placeholder, set as the background, and drops any picture a reused row still shows.
		if(!TextUtils.isEmpty(item.getAppPic())){
			Utils.getBitmapUtils(mContext).display(typeImg, "https://flowershop.example/"+item.getAppPic());
		}else{
			typeImg.setImageDrawable(null);
			typeImg.setBackground(mContext.getResources().getDrawable(R.drawable.default_small_xxhdpi));
		}
		
	}

}
