/*
 * Reply carrying a page of settlement records and their total amount as text.
 */
package com.talverex.talverex.bean;

import java.util.ArrayList;

public class ClearInfo extends BseRequestRetendInfo {
	private ArrayList<Clear> datas;
	private String totalMoney;

	public ArrayList<Clear> getDatas() {
		return datas;
	}

	public String getTotalMoney() {
		return totalMoney;
	}
}
