/*
 * Shows a payment's outcome as a success or failure panel and routes its two buttons by that
 * outcome. The outcome and order id arrive as "type" and "orderid" extras, and a missing type
 * counts as success. On failure the first button leads to the shopping cart and the second reopens
 * PayActivity with the order held in PayByZfb. On success they lead to the home page and to the
 * order's detail screen.
 */
package com.talverex.talverex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.pay.zhifubao.PayByZfb;
import com.talverex.talverex.TalveRexApplication;
import com.talverex.talverex.R;
import com.talverex.talverex.utils.JumpActivityUtils;

/**
 * 支付结果页面
 * 
 */
public class PayResultActivity extends BaseActivity {

	private LinearLayout success_ll, failed_ll;
	private TextView btn1_tv, btn2_tv;
	/**
	 * Only TYPE_SUCCESS and TYPE_FAILED are acted on; onClick does nothing for any other value.
	 */
	private int type = TYPE_SUCCESS;
	public static final int TYPE_SUCCESS = 1;
	public static final int TYPE_FAILED = 2;
	private String orderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay_result);
		super.onCreate(savedInstanceState);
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
		// The key is always saved, so getInt finds it; its 0 default would match neither constant.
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
		topbar.setCenterText("支付结果");
		Intent intent = getIntent();
		type = intent.getIntExtra("type", TYPE_SUCCESS);
		// Arrives as a string such as "42", because PayActivity converts its long id before
		// sending it.
		orderId = intent.getStringExtra("orderid");
		// Only the failure case changes the views here: it swaps the panels and relabels the
		// buttons for the cart and a retry.
		if (type == TYPE_FAILED) {
			success_ll.setVisibility(View.GONE);
			failed_ll.setVisibility(View.VISIBLE);
			btn1_tv.setText("返回购物车");
			btn2_tv.setText("重新付款");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn1_tv) {
			if (type == TYPE_SUCCESS) {
				((MainActivity) TalveRexApplication.getMainActivity())
						.showHomePage();
				JumpActivityUtils.jumpClearTop(context, MainActivity.class);
				finish();
			} else if (type == TYPE_FAILED) {
				JumpActivityUtils.jumpClearTop(context, ShopCartActivity.class);
			    finish();
			}
		} else if (v == btn2_tv) {
			if (type == TYPE_SUCCESS) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderid", orderId);
				startActivity(intent);
				finish();
			} else if (type == TYPE_FAILED) {
				// A retry uses the order fields the last payment (WeChat or Alipay) left in PayByZfb.
				PayActivity.gotoPay(context,PayByZfb.ordernum,
						PayByZfb.ordername, PayByZfb.orderprice,PayByZfb.orderms, PayByZfb.orderid);
				finish();
			}
		}
	}
}
