/*
 * One store entry with id, name and picture URL, exposed only through getters.
 */
package com.talverex.talverex.bean;

public class ProductStoreList {
	private String id;
	private String name;
	private String picUrl;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}
}
