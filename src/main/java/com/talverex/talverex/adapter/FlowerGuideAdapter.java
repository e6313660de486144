/*
 * Fills each guide list row with only the type name of its ClassList item. No picture or any other
 * field of the item is bound here.
 */
package com.talverex.talverex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.bean.ClassList;

import java.util.List;

public class FlowerGuideAdapter extends CommonAdapter<ClassList> {


	public FlowerGuideAdapter(Context context, List<ClassList> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, ClassList item, int position) {
		
		TextView name = helper.getView(R.id.tv_guide_name);
		name.setText(item.getTypeName());
	}
	
}
