/*
 * Extends BseRequestRetendInfo with a list of ProductStore entries in storetypeList; the getter
 * returns the stored list itself, not a copy.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.ProductStore;

import java.util.List;

public class ProductStoreInfo extends BseRequestRetendInfo {
	private List<ProductStore> storetypeList;

	public List<ProductStore> getStoretypeList() {
		return storetypeList;
	}

	public void setStoretypeList(List<ProductStore> storetypeList) {
		this.storetypeList = storetypeList;
	}
}
