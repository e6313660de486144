/*
 * A response type extending BseRequestRetendInfo that carries two strings, richAmount and
 * preferential. Each has a plain getter and setter, with no parsing or checks.
 */
package com.talverex.talverex.bean;

public class PrivilegeInfo extends BseRequestRetendInfo{
	
	private String richAmount;
	private String preferential;
	
	
	public String getRichAmount() {
		return richAmount;
	}
	public void setRichAmount(String richAmount) {
		this.richAmount = richAmount;
	}
	public String getPreferential() {
		return preferential;
	}
	public void setPreferential(String preferential) {
		this.preferential = preferential;
	}

	

}
