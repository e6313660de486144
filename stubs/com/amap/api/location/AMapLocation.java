// Stand-in for AMap's AMapLocation (not the vendor's code): a fix with the city it lies in (null for a failed fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final String city;

	AMapLocation(String city) {
		super("lbs");
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
