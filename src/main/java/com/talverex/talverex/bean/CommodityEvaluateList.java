/*
 * A response type extending BseRequestRetendInfo that carries a list of OrderSub records in data,
 * through a plain getter and setter.
 */
package com.talverex.talverex.bean;

import com.talverex.talverex.model.OrderSub;

import java.util.ArrayList;

public class CommodityEvaluateList extends BseRequestRetendInfo{
	
	ArrayList<OrderSub> data;

	public ArrayList<OrderSub> getData() {
		return data;
	}

	public void setData(ArrayList<OrderSub> data) {
		this.data = data;
	}

}
