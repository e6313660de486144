/*
 * A response type extending BseRequestRetendInfo that carries countOrderMerchant and
 * countOrderUser. Unlike the string counts in the other response types here, these two are ints,
 * so a missing value reads as 0 rather than null.
 */
package com.talverex.talverex.bean;

public class ShopCenterOrder extends BseRequestRetendInfo{
	private int countOrderMerchant;
	private int countOrderUser;
	public int getCountOrderMerchant() {
		return countOrderMerchant;
	}
	public void setCountOrderMerchant(int countOrderMerchant) {
		this.countOrderMerchant = countOrderMerchant;
	}
	public int getCountOrderUser() {
		return countOrderUser;
	}
	public void setCountOrderUser(int countOrderUser) {
		this.countOrderUser = countOrderUser;
	}	

}
