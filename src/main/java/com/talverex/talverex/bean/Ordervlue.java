/*
 * Holds one order: an int status and gold value, the order number and three price strings, an
 * OrderOther and a list of Listdetail rows. Only couldBack and evaluate have setters. Every other
 * field can be read but not written through this class's methods.
 */
package com.talverex.talverex.bean;

import com.talverex.talverex.model.Listdetail;
import com.talverex.talverex.model.OrderOther;

import java.util.List;

/**
 * couldBack and evaluate are plain strings; nothing here checks their content.
 */
public class Ordervlue {
	private String couldBack;
	private String evaluate;
	/**
	 * status and gold are ints, but the prices are strings, so price values must be parsed before
	 * any comparison or sum.
	 */
	private int status;
	private String orderNm;
	private int gold;
	private String disPrice;
	private String productPrice;
	private String price;
	private OrderOther orderother;
	private List<Listdetail> listdetail;

	public String getCouldBack() {
		return couldBack;
	}

	public void setCouldBack(String couldBack) {
		this.couldBack = couldBack;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public int getStatus() {
		return status;
	}

	public String getOrderNm() {
		return orderNm;
	}

	public int getGold() {
		return gold;
	}

	public String getDisPrice() {
		return disPrice;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public String getPrice() {
		return price;
	}

	public OrderOther getOrderother() {
		return orderother;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it are seen through this
	 * object.
	 */
	public List<Listdetail> getListdetail() {
		return listdetail;
	}

}
