/*
 * Reply that adds a gold value, kept as text.
 */
package com.talverex.talverex.bean;

public class GoldInfo extends BseRequestRetendInfo {
	private String gold;

	public String getGold() {
		return gold;
	}
}
