/*
 * Response holding ShippingAddress records in an ArrayList under datas; the getter returns that
 * same list.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.ShippingAddress;

import java.util.ArrayList;

public class ShippingAddressListInfo extends BseRequestRetendInfo {
	private ArrayList<ShippingAddress> datas;

	public ArrayList<ShippingAddress> getDatas() {
		return datas;
	}
}
