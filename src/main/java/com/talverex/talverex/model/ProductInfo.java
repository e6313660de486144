/*
 * Response with a list of Product items under datas and a groups String; both getters return the
 * stored values themselves.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.Product;

import java.util.List;

public class ProductInfo extends BseRequestRetendInfo {
	private List<Product> datas;
	private String groups;

	public List<Product> getDatas() {
		return datas;
	}

	public String getGroups() {
		return groups;
	}
}
