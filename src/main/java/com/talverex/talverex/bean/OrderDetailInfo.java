/*
 * Order detail reply pairing an Ordervlue with an OrderOther.
 */
package com.talverex.talverex.bean;

import com.talverex.talverex.model.OrderOther;

public class OrderDetailInfo extends BseRequestRetendInfo {
	private Ordervlue order;
	private OrderOther orderother;

	public Ordervlue getOrder() {
		return order;
	}

	public OrderOther getOrderother() {
		return orderother;
	}
}
