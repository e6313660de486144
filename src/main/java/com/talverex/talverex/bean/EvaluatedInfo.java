/*
 * A response type extending BseRequestRetendInfo that carries a list of Evaluated entries in
 * datas, with a getter and a setter.
 */
package com.talverex.talverex.bean;

import java.util.ArrayList;

public class EvaluatedInfo extends BseRequestRetendInfo{
	private ArrayList<Evaluated> datas;

	public ArrayList<Evaluated> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<Evaluated> datas) {
		this.datas = datas;
	}
	

}
