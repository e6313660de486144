/*
 * Server reply that adds an app ID string to the common code, message and page-count fields.
 */
package com.talverex.talverex.bean;

public class AppIdInfo extends BseRequestRetendInfo {
	private String appID;

	public String getAppID() {
		return appID;
	}
}
