// Stand-in for AMap's AMapLocationClientOption (not the vendor's code): the options the app sets; the stand-in
// client always gives one fix, so they change nothing.
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	public void setLocationCacheEnable(boolean enable) {
	}

	public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
		return this;
	}
}
