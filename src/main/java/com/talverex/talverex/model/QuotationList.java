/*
 * One quotation entry: an id and a display name.
 */
package com.talverex.talverex.model;

public class QuotationList {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
