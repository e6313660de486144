/*
 * Holds the same three lists as FlowerInfo, on top of BseRequestRetendInfo, for a response of that
 * shape. The getters and setters only store and return references, so callers share the same list
 * objects.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.Home2Type;
import com.talverex.talverex.bean.HomePmd;
import com.talverex.talverex.bean.Product;

import java.util.List;

/**
 * 植物
 *
 */
public class PlantsInfo extends BseRequestRetendInfo {

	private List<HomePmd> listpmd;
	private List<Product> listHotPd;
	private List<Home2Type> listTypes;

	public List<HomePmd> getListpmd() {
		return listpmd;
	}

	public void setListpmd(List<HomePmd> listpmd) {
		this.listpmd = listpmd;
	}

	public List<Product> getListHotPd() {
		return listHotPd;
	}

	public void setListHotPd(List<Product> listHotPd) {
		this.listHotPd = listHotPd;
	}

	public List<Home2Type> getListTypes() {
		return listTypes;
	}

	public void setListTypes(List<Home2Type> listTypes) {
		this.listTypes = listTypes;
	}
}
