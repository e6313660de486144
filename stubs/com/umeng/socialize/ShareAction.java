// Stand-in for Umeng's ShareAction (not the vendor's code; nothing leaves the device): share() records the
// share in lastShare, for tests, and reports success to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

	/** The last share: platform, text, title, targetUrl. */
	public static String[] lastShare;

	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private String text, title, targetUrl;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public void share() {
		lastShare = new String[] { String.valueOf(platform), text, title, targetUrl };
		final UMShareListener listener = callback;
		final SHARE_MEDIA media = platform;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onResult(media);
				}
			});
		}
	}
}
