package com.talverex.talverex.bean;

public class Home2Type {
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
