/*
 * Same shape as ProductDetailShow, but holds a merchant Product2 under storeproduct.
 */
package com.talverex.talverex.bean;

public class ProductDetailShow2 extends BseRequestRetendInfo {
	private String discusses;
	private Product2 storeproduct;

	public String getDiscusses() {
		return discusses;
	}

	public Product2 getStoreproduct() {
		return storeproduct;
	}
}
