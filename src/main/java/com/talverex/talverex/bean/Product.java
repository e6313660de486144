/*
 * Serializable product: ID, name, price, picture strings, descriptive text fields and a count.
 * Every field, including price and count, is a String with only a getter, so numbers arrive as
 * text and this class offers no way to change a product.
 */
package com.talverex.talverex.bean;

import java.io.Serializable;

/** 商品 */
public class Product implements Serializable {
	private String id;
	private String name;
	private String realPrice;
	private String picUrl;
	/**
	 * picUrl, picUrl2 and picUrl3 are separate fields rather than a list, so a product carries
	 * three picture strings at most.
	 */
	private String picUrl2;
	private String picUrl3;
	private String groups;
	private String pack;
	private String material;
	private String sence;
	private String sendStory;
	private String wedstyle;
	private String weddesc;
	private String count;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPicUrl2() {
		return picUrl2;
	}

	public String getPicUrl3() {
		return picUrl3;
	}

	public String getGroups() {
		return groups;
	}

	public String getPack() {
		return pack;
	}

	public String getMaterial() {
		return material;
	}

	public String getSence() {
		return sence;
	}

	public String getSendStory() {
		return sendStory;
	}

	public String getWedstyle() {
		return wedstyle;
	}

	public String getWeddesc() {
		return weddesc;
	}

	public String getCount() {
		return count;
	}
}
