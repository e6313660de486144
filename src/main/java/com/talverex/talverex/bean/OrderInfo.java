/*
 * Order list reply: one page of Order entries plus the total record count and two further counts,
 * all three held as text.
 */
package com.talverex.talverex.bean;

import com.talverex.talverex.model.Order;

import java.util.ArrayList;

public class OrderInfo extends BseRequestRetendInfo {
	private ArrayList<Order> datas;
	private String totalRecords;
	private String evaluated;
	private String countOrderSended;

	public ArrayList<Order> getDatas() {
		return datas;
	}

	public String getTotalRecords() {
		return totalRecords;
	}

	public String getEvaluated() {
		return evaluated;
	}

	public String getCountOrderSended() {
		return countOrderSended;
	}
}
