/*
 * A response type extending BseRequestRetendInfo that holds a list of ShopCard items in the field
 * cartList. Its getter and setter use the name carList.
 */
package com.talverex.talverex.bean;

import com.talverex.talverex.model.ShopCard;

import java.util.ArrayList;

public class ShopCard2Info extends BseRequestRetendInfo{
	private ArrayList<ShopCard> cartList;

	public ArrayList<ShopCard> getCarList() {
		return cartList;
	}

	public void setCarList(ArrayList<ShopCard> carList) {
		this.cartList = carList;
	}

}
