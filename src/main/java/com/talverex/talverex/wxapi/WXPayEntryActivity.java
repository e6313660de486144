/*
 * Takes the payment result from its intent, forwards code (default -1) and msg to PayActivity, and
 * closes itself.
 */
package com.talverex.talverex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talverex.talverex.activity.PayActivity;

/**
 * 微信支付结果页: 把 SDK 的结果 (code, msg) 交给 PayActivity.onNewIntent 后关闭.
 */
public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleResult(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest delivery.
		setIntent(intent);
		handleResult(intent);
	}

	private void handleResult(Intent data) {
		Intent intent = new Intent(this, PayActivity.class);
		// SINGLE_TOP with CLEAR_TOP reuses an existing PayActivity, clearing anything above it and
		// delivering this intent to its onNewIntent.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("code", data.getIntExtra("code", -1));
		intent.putExtra("msg", data.getStringExtra("msg"));
		startActivity(intent);
		finish();
	}
}
