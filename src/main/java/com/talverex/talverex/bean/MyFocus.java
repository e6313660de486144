/*
 * Followed product: ID, name, picture and sale price, all kept as text.
 */
package com.talverex.talverex.bean;

/** 关注 */
public class MyFocus {
	private String id;
	private String productName;
	private String picUrl;
	private String salePrice;

	public String getId() {
		return id;
	}

	public String getProductName() {
		return productName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getSalePrice() {
		return salePrice;
	}
}
