/*
 * Extends BseRequestRetendInfo with a list of CommissionExpendBean entries and two amounts, money
 * and outMoney. The amounts are kept as strings, so any arithmetic needs parsing first. Under Gson
 * parsing, the field names datas, money and outMoney are the JSON keys.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.CommissionExpendBean;

import java.util.List;

public class CommissionExpendInfo extends BseRequestRetendInfo {
	private List<CommissionExpendBean> datas;
	private String money;
	private String outMoney;

	public List<CommissionExpendBean> getDatas() {
		return datas;
	}

	public void setDatas(List<CommissionExpendBean> datas) {
		this.datas = datas;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOutMoney() {
		return outMoney;
	}

	public void setOutMoney(String outMoney) {
		this.outMoney = outMoney;
	}
}
