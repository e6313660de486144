/*
 * Binds commission income records into list rows: a label built from the paying user's name, the
 * record time, and the amount after a yuan sign. For example, money 12.5 shows as ￥12.5.
 */
package com.talverex.talverex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.bean.CommissionIncomeBean;

import java.util.List;

public class CommissionIncomeListAdapter extends CommonAdapter<CommissionIncomeBean> {


	public CommissionIncomeListAdapter(Context context, List<CommissionIncomeBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	
	@Override
	public void convert(ViewHolder helper, CommissionIncomeBean item, int position) {
		
		TextView tv_income_name = helper.getView(R.id.tv_income_name);
		// This line needs item.getUser() to be set on every record.
		tv_income_name.setText("收入来自"+item.getUser().getUserName());
		TextView tv_income_time = helper.getView(R.id.tv_income_time);
		tv_income_time.setText(item.getTime());
		TextView tv_income_money = helper.getView(R.id.tv_income_money);
		tv_income_money.setText("￥"+item.getMoney());
		
	}
}
