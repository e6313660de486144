/*
 * Response with one address split into separate fields (name, phone, detail, province, city and
 * town), unlike ShippingAddress, which packs the location into one address String.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;

public class ShippingAddressSingleInfo extends BseRequestRetendInfo {
	private String name;
	private String phone;
	private String detail;
	private String province;
	private String city;
	private String town;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getDetail() {
		return detail;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getTown() {
		return town;
	}
}
