/*
 * An order: long id and int status, the couldBack, evaluate and returnBack values as Strings,
 * total price, order number, its lines as OrderSub items and delivery details as OrderOther.
 */
package com.talverex.talverex.model;

import java.util.ArrayList;

/** 订单 */
public class Order {
	private long id;
	private int status;
	private String couldBack;
	private String evaluate;
	private String returnBack;
	private String price;
	private String orderNm;
	private ArrayList<OrderSub> listdetail;
	private OrderOther orderother;

	public long getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * status is the only field with a setter; every other field stays as filled.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getCouldBack() {
		return couldBack;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public String getReturnBack() {
		return returnBack;
	}

	public String getPrice() {
		return price;
	}

	public String getOrderNm() {
		return orderNm;
	}

	public ArrayList<OrderSub> getListdetail() {
		return listdetail;
	}

	public OrderOther getOrderother() {
		return orderother;
	}
}
