/*
 * Serializable record of a reviewed product: review ID, score and text, product name, picture and
 * price, plus a list of picture strings. Score and price are kept as text, and imgs is an
 * ArrayList, so the whole object can serialize.
 */
package com.talverex.talverex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** 已评价商品 */
public class Evaluated implements Serializable {
	private String id;
	private String score;
	private String discuss;
	private String productName;
	private String productImg;
	private String price;
	private ArrayList<String> imgs;

	public String getId() {
		return id;
	}

	public String getScore() {
		return score;
	}

	public String getDiscuss() {
		return discuss;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductImg() {
		return productImg;
	}

	public String getPrice() {
		return price;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}
}
