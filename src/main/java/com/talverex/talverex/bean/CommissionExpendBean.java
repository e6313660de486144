/*
 * Commission payout entry with time and amount, both as text.
 */
package com.talverex.talverex.bean;

/** 佣金支出 */
public class CommissionExpendBean {
	private String time;
	private String money;

	public String getTime() {
		return time;
	}

	public String getMoney() {
		return money;
	}
}
