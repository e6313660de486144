/*
 * An order line: its id, an int isDiscuss value, the quantity as a String and the product's
 * detail, all Serializable together.
 */
package com.talverex.talverex.model;

import java.io.Serializable;

/** 订单商品 */
public class OrderSub implements Serializable {
	private String id;
	private int isDiscuss;
	private String number;
	private OrderProductDetail productOrderDetail;

	public String getId() {
		return id;
	}

	public int getIsDiscuss() {
		return isDiscuss;
	}

	public String getNumber() {
		return number;
	}

	public OrderProductDetail getProductOrderDetail() {
		return productOrderDetail;
	}
}
