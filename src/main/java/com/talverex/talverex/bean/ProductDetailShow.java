/*
 * Response pairing one Product with its discusses string.
 */
package com.talverex.talverex.bean;

public class ProductDetailShow extends BseRequestRetendInfo {
	private String discusses;
	private Product product;

	public String getDiscusses() {
		return discusses;
	}

	public Product getProduct() {
		return product;
	}
}
