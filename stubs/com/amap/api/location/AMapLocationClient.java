// Stand-in for AMap's AMapLocationClient (not the vendor's code; no positioning service): startLocation reports,
// on the main looper, the city named by system property talverex.city, else a failed fix (no city).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void startLocation() {
		final AMapLocation fix = new AMapLocation(System.getProperty("talverex.city"));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationChanged(fix);
				}
			}
		});
	}

	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
