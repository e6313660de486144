/*
 * Response wrapping a list of Product items; getList returns the stored list itself.
 */
package com.talverex.talverex.bean;

import java.util.ArrayList;

public class SpecialInfo extends BseRequestRetendInfo {
	private ArrayList<Product> list;

	public ArrayList<Product> getList() {
		return list;
	}
}
