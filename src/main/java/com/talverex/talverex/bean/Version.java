/*
 * Update response: an int update value and the package URL that UpdateManager downloads.
 */
package com.talverex.talverex.bean;

/** 版本更新; url 为新版安装包地址 */
public class Version extends BseRequestRetendInfo {
	private int update;
	private String url;

	public int getUpdate() {
		return update;
	}

	public String getUrl() {
		return url;
	}
}
