/*
 * A response type extending BseRequestRetendInfo that carries three order counts as strings:
 * countOrderUnPay, countOrderRecieve and countOrderFinish. Each has a plain getter and setter, and
 * none is parsed or checked, so a field never set stays null.
 */
package com.talverex.talverex.bean;

public class UserCenterOrder extends BseRequestRetendInfo{
	private String countOrderUnPay;
	private String countOrderRecieve;
	private String countOrderFinish;
	public String getCountOrderUnPay() {
		return countOrderUnPay;
	}
	public void setCountOrderUnPay(String countOrderUnPay) {
		this.countOrderUnPay = countOrderUnPay;
	}
	public String getCountOrderRecieve() {
		return countOrderRecieve;
	}
	public void setCountOrderRecieve(String countOrderRecieve) {
		this.countOrderRecieve = countOrderRecieve;
	}
	public String getCountOrderFinish() {
		return countOrderFinish;
	}
	public void setCountOrderFinish(String countOrderFinish) {
		this.countOrderFinish = countOrderFinish;
	}

}
