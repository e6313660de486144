/*
 * Advertisement entry of value, name and action URL, all as text; Home2Type reuses this shape
 * unchanged.
 */
package com.talverex.talverex.bean;

/** 广告 */
public class HomePmd {
	private String value;
	private String name;
	private String actionUrl;

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public String getActionUrl() {
		return actionUrl;
	}
}
