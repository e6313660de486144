// Stand-in for AMap's AMapLocationListener (not the vendor's code).
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
