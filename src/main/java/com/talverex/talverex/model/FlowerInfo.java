/*
 * Holds the parsed home-page response that PlantsFragment requests. listpmd feeds the banner
 * pager, listTypes the theme views and listHotPd the product grid. The getCode and getMsg calls
 * the fragment makes come from BseRequestRetendInfo, since they are not declared here.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.Home2Type;
import com.talverex.talverex.bean.HomePmd;
import com.talverex.talverex.bean.Product;

import java.util.List;

/**
 * 首页
 *
 */
public class FlowerInfo extends BseRequestRetendInfo {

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
