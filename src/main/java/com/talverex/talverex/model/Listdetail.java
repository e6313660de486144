/*
 * Pairs an ordered product's detail with its quantity, kept as a String in number.
 */
package com.talverex.talverex.model;

/** 订单商品 */
public class Listdetail {
	private OrderProductDetail productOrderDetail;
	private String number;

	public OrderProductDetail getProductOrderDetail() {
		return productOrderDetail;
	}

	public String getNumber() {
		return number;
	}
}
