/*
 * Holds a merchant's product as read-only String fields (id, picture URL, real price, name, saled,
 * store, style, flower length and opening, weight, sale type); it is Serializable and is the
 * storeproduct inside ProductDetailShow2.
 */
package com.talverex.talverex.bean;

import java.io.Serializable;

/** 商家商品 */
public class Product2 implements Serializable {
	private String id;
	private String picUrl;
	/**
	 * Price is kept as a String, so callers that compute with it parse it first.
	 */
	private String realPrice;
	private String name;
	private String saled;
	private String store;
	private String style;
	private String flowerLength;
	private String flowerOpening;
	private String weight;
	private String saleType;

	public String getId() {
		return id;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public String getName() {
		return name;
	}

	public String getSaled() {
		return saled;
	}

	public String getStore() {
		return store;
	}

	public String getStyle() {
		return style;
	}

	public String getFlowerLength() {
		return flowerLength;
	}

	public String getFlowerOpening() {
		return flowerOpening;
	}

	public String getWeight() {
		return weight;
	}

	public String getSaleType() {
		return saleType;
	}
}
