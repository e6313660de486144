/*
 * Extends BseRequestRetendInfo with one list of MyFocus entries, held in datas and exposed through
 * a getter and a setter.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.MyFocus;

import java.util.List;

/**
 * 我的关注
 *
 */
public class MyFocusInfo extends BseRequestRetendInfo {

	private List<MyFocus> datas;

	public List<MyFocus> getDatas() {
		return datas;
	}

	public void setDatas(List<MyFocus> datas) {
		this.datas = datas;
	}
}
