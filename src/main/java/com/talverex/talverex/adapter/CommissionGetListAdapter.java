/*
 * Binds commission expense records into list rows, showing each record's time and its amount after
 * a yuan sign. It uses the same tv_income_* view ids as the income rows.
 */
package com.talverex.talverex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.bean.CommissionExpendBean;

import java.util.List;

public class CommissionGetListAdapter extends CommonAdapter<CommissionExpendBean> {


	public CommissionGetListAdapter(Context context, List<CommissionExpendBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	
	@Override
	public void convert(ViewHolder helper, CommissionExpendBean item, int position) {
		
		TextView tv_income_name = helper.getView(R.id.tv_income_name);
		// The name field is blanked on every bind, so a reused row never keeps a name from an
		// earlier item.
		tv_income_name.setText("");
		TextView tv_income_time = helper.getView(R.id.tv_income_time);
		tv_income_time.setText(item.getTime());
		TextView tv_income_money = helper.getView(R.id.tv_income_money);
		tv_income_money.setText("￥"+item.getMoney());
		
	}
	
}
