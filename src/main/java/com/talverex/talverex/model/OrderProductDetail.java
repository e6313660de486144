/*
 * A product as recorded in an order: id, name, picture, price and realPrice as Strings;
 * Serializable, so OrderSub can serialize it as a field.
 */
package com.talverex.talverex.model;

import java.io.Serializable;

public class OrderProductDetail implements Serializable {
	private String id;
	private String name;
	private String picUrl;
	private String price;
	private String realPrice;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPrice() {
		return price;
	}

	public String getRealPrice() {
		return realPrice;
	}
}
