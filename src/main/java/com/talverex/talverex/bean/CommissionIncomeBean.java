/*
 * Commission income entry: the related User with the time and amount, both as text.
 */
package com.talverex.talverex.bean;

import com.talverex.talverex.model.User;

/** 佣金收入 */
public class CommissionIncomeBean {
	private User user;
	private String time;
	private String money;

	public User getUser() {
		return user;
	}

	public String getTime() {
		return time;
	}

	public String getMoney() {
		return money;
	}
}
