// Stand-in for Umeng's UMShareAPI (not the vendor's code; no WeChat/QQ sign-in): the OAuth answer carries the
// openid/unionid from system properties talverex.oauth.openid / talverex.oauth.unionid or a test's setter, else onError.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

	private static final UMShareAPI INSTANCE = new UMShareAPI();
	private static String testOpenid, testUnionid;

	/** Test hook: the account the next sign-ins answer with (null: back to the system properties). */
	public static void setOauthAccountForTest(String openid, String unionid) {
		testOpenid = openid;
		testUnionid = unionid;
	}

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final String openid = testOpenid != null ? testOpenid : System.getProperty("talverex.oauth.openid");
		final String unionid = testOpenid != null ? testUnionid : System.getProperty("talverex.oauth.unionid");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// WeChat answers with both ids, QQ with the openid
				if (openid == null || (platform != SHARE_MEDIA.QQ && unionid == null)) {
					listener.onError(platform, 0, new IllegalStateException("no account for " + platform));
					return;
				}
				Map<String, String> data = new HashMap<String, String>();
				data.put("openid", openid);
				if (unionid != null) {
					data.put("unionid", unionid);
				}
				listener.onComplete(platform, 0, data);
			}
		});
	}
}
