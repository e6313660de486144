/*
 * Settlement record: an Ordervlue plus the amount and creation time, both kept as text.
 */
package com.talverex.talverex.bean;

/** 结算记录 */
public class Clear {
	private Ordervlue order;
	private String money;
	private String createTime;

	public Ordervlue getOrder() {
		return order;
	}

	public String getMoney() {
		return money;
	}

	public String getCreateTime() {
		return createTime;
	}
}
