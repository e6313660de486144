/*
 * Reply after creating an order: order number and price as text, and a numeric order ID that reads
 * 0 when never set.
 */
package com.talverex.talverex.bean;

public class OrderCreateInfo extends BseRequestRetendInfo {
	private String orderNum;
	private String price;
	private long orderId;

	public String getOrderNum() {
		return orderNum;
	}

	public String getPrice() {
		return price;
	}

	public long getOrderId() {
		return orderId;
	}
}
