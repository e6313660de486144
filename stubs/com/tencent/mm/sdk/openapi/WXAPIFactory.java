// Stand-in for the WeChat SDK's WXAPIFactory (not the vendor's code; no WeChat, no payment): sendReq answers
// unpaid (code -1) through the app's <package>.wxapi.WXPayEntryActivity; only a test can make it answer paid (code 0),
// and then it first sends the shop server the provider's paid notice (URLS.BASE + "pay/wechat/notify/{prepayId}").
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talverex.talverex.URLS;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.net.URL;

public class WXAPIFactory {

	private static boolean answerPaid;

	/** Test hook only: true makes the next payments answer paid. */
	public static void setAnswerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	// The context is only kept here: PayActivity calls this from a field initializer, before it is attached.
	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (answerPaid) {
					try {
						new URL(URLS.BASE + "pay/wechat/notify/" + ((PayReq) req).prepayId).openStream().close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra("code", answerPaid ? 0 : -1);
				intent.putExtra("msg", answerPaid ? "支付成功" : "支付未完成");
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}
		};
	}
}
