/*
 * Same shape as CommissionExpendInfo except that the list holds CommissionIncomeBean entries. The
 * amounts money and outMoney are strings, so callers must parse them before doing arithmetic.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.CommissionIncomeBean;

import java.util.List;

public class CommissionIncomeInfo extends BseRequestRetendInfo {
	private List<CommissionIncomeBean> datas;
	private String money;
	private String outMoney;

	public List<CommissionIncomeBean> getDatas() {
		return datas;
	}

	public void setDatas(List<CommissionIncomeBean> datas) {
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
