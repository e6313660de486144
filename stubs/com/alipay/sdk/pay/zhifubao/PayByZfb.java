// Stand-in for the app's Alipay wrapper PayByZfb (not the vendor's code; no Alipay SDK, no payment):
// keeps the order for "pay again" and answers unpaid on PayResultActivity; only a test can make it answer paid,
// and then it first sends the shop server the provider's paid notice (URLS.BASE + "pay/alipay/{id}/notify").
package com.alipay.sdk.pay.zhifubao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talverex.talverex.URLS;
import com.talverex.talverex.activity.PayResultActivity;

import java.io.IOException;
import java.net.URL;

public class PayByZfb {

	public static String ordernum, ordername, orderprice, orderms;
	public static long orderid;

	private static boolean answerPaid;

	/** Test hook only: true makes the next payments answer paid. */
	public static void setAnswerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public void pay(Context context, String orderNum, String orderName, String orderPrice,
			String orderDetails, int type, long orderId) {
		ordernum = orderNum;
		ordername = orderName;
		orderprice = orderPrice;
		orderms = orderDetails;
		orderid = orderId;
		if (answerPaid) {
			try {
				new URL(URLS.BASE + "pay/alipay/" + orderId + "/notify").openStream().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent(context, PayResultActivity.class);
		intent.putExtra("type", answerPaid ? PayResultActivity.TYPE_SUCCESS : PayResultActivity.TYPE_FAILED);
		intent.putExtra("orderid", orderId + "");
		if (context instanceof Activity) {
			context.startActivity(intent);
			((Activity) context).finish();
		} else {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
