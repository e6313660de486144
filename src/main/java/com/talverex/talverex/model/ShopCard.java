/*
 * A cart line: id, quantity as an int, the Product and its productId; number has a setter so
 * quantity can be changed in place.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.Product;

import java.io.Serializable;

/** 购物车; checked 为本地状态 */
public class ShopCard implements Serializable {
	private String id;
	private int number;
	private Product product;
	private String productId;
	/**
	 * Local selection flag; as a primitive boolean it is false until setChecked changes it.
	 */
	private boolean checked;

	public String getId() {
		return id;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public Product getProduct() {
		return product;
	}

	public String getProductId() {
		return productId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
