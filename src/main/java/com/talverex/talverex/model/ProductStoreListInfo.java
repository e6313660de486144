/*
 * Extends BseRequestRetendInfo with a list of ProductStoreList entries in storeProductList; under
 * Gson parsing, that field name is the JSON key.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.ProductStoreList;

import java.util.List;

public class ProductStoreListInfo extends BseRequestRetendInfo {
	private List<ProductStoreList> storeProductList;

	public List<ProductStoreList> getStoreProductList() {
		return storeProductList;
	}

	public void setStoreProductList(List<ProductStoreList> storeProductList) {
		this.storeProductList = storeProductList;
	}
}
