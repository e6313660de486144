/*
 * Response carrying the URL, title and message text used for sharing, all read-only Strings.
 */
package com.talverex.talverex.bean;

/** 分享 */
public class ShareCodeInfo extends BseRequestRetendInfo {
	private String url;
	private String title;
	private String shareMsg;

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getShareMsg() {
		return shareMsg;
	}
}
