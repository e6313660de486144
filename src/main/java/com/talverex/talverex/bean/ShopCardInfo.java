/*
 * A response type extending BseRequestRetendInfo that holds a list of ShopCard items in carList,
 * with a getter and setter of the same name.
 */
package com.talverex.talverex.bean;

import com.talverex.talverex.model.ShopCard;

import java.util.ArrayList;

public class ShopCardInfo extends BseRequestRetendInfo {
	private ArrayList<ShopCard> carList;

	public ArrayList<ShopCard> getCarList() {
		return carList;
	}

	public void setCarList(ArrayList<ShopCard> carList) {
		this.carList = carList;
	}
}
