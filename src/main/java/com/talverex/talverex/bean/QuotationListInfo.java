/*
 * A response type extending BseRequestRetendInfo that carries a list of QuotationList entries in
 * list, through a getter and a setter.
 */
package com.talverex.talverex.bean;

import com.talverex.talverex.model.QuotationList;

import java.util.ArrayList;

public class QuotationListInfo extends BseRequestRetendInfo {
	private ArrayList<QuotationList> list;
	
	public ArrayList<QuotationList> getList() {
		return list;
	}
	public void setList(ArrayList<QuotationList> list) {
		this.list = list;
	}


}
