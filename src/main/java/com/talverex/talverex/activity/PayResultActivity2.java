/*
 * Shows the result of a withdrawal and, on first creation, lowers the current user's stored
 * balance by the withdrawn amount. The subtraction runs on BigDecimal values built from the
 * balance string and the "money" extra. The result is stored back as a plain string. Only the
 * first button acts, closing the screen. type and orderId are just saved and restored, so type
 * keeps its TYPE_SUCCESS default.
 */
package com.talverex.talverex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;

import java.math.BigDecimal;

/**
 * 提现结果页面
 * 
 */
public class PayResultActivity2 extends BaseActivity {

	private LinearLayout success_ll, failed_ll;
	private TextView btn1_tv, btn2_tv;
	private int type = TYPE_SUCCESS;
	public static final int TYPE_SUCCESS = 1;
	public static final int TYPE_FAILED = 2;
	private String orderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tixian_sucess);
		super.onCreate(savedInstanceState);
		
		// Runs on the first creation only, so a recreated screen does not take the amount off again.
		if (savedInstanceState == null) {
			String  money = TalveRexApplication.getCurrentUser().getMoney();//提现完成后 用户的余额减去提现金额
			// The withdrawn amount comes in the "money" extra, e.g. "120.50" less "20" is "100.50".
			BigDecimal m = new BigDecimal(money);
			// Both the balance and the "money" extra must parse as decimals; a null or non-numeric
			// value makes the BigDecimal constructor throw here.
			m = m.subtract(new BigDecimal(getIntent().getStringExtra("money")));
			// toPlainString keeps the stored balance free of exponent notation, e.g. a value of
			// 1E+3 is written as "1000".
			TalveRexApplication.getCurrentUser().setMoney(m.toPlainString());
		}
		
	}

	@Override
	protected void initView() {
		success_ll = getView(R.id.success_ll);
		failed_ll = getView(R.id.failed_ll);
		btn1_tv = getViewWithClick(R.id.btn1_tv);
		btn2_tv = getViewWithClick(R.id.btn2_tv);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {// 恢复数据
		super.onRestoreInstanceState(savedInstanceState);
		// The key is always present, because onSaveInstanceState writes it unconditionally.
		type = savedInstanceState.getInt("type");
		if (TextUtils.isEmpty(orderId)) {
			orderId = savedInstanceState.getString("orderId");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {// 保存数据
		outState.putInt("type", type);
		if (!TextUtils.isEmpty(orderId)) {
			outState.putString("orderId", orderId);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		// Only the title is set; this screen reads no other intent data after onCreate.
		topbar.setCenterText("提现结果");
	}

	@Override
	public void onClick(View v) {
		if (v == btn1_tv) {
            // Closing is the only action here; nothing is passed back to the previous screen.
            finish();
		}
	}
}
