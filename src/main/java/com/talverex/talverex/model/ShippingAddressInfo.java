/*
 * Response with one ShippingAddress as contactInfo and a sendFee String beside it, both read-only.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.ShippingAddress;

public class ShippingAddressInfo extends BseRequestRetendInfo {
	private ShippingAddress contactInfo;
	private String sendFee;

	public ShippingAddress getContactInfo() {
		return contactInfo;
	}

	public String getSendFee() {
		return sendFee;
	}
}
