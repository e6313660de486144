/*
 * One shipping address record; address packs the whole location into one String, and isDefault is
 * a String, not a boolean.
 */
package com.talverex.talverex.bean;

/** address: 省,市,区,详细地址 */
public class ShippingAddress {
	private String id;
	private String name;
	private String phone;
	private String address;
	private String isDefault;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getIsDefault() {
		return isDefault;
	}
}
