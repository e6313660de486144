/*
 * Reply with a delivery person's picture, names, address and phone. The class is Serializable but
 * its parent is not, so serialization does not write the inherited code, msg and totalPage, and
 * they come back as defaults.
 */
package com.talverex.talverex.bean;

import java.io.Serializable;

/** 配送员信息 */
public class DistibutionInfo extends BseRequestRetendInfo implements Serializable {
	private String headImg;
	private String realName;
	private String sendNm;
	private String address;
	private String userName;
	private String phone;

	public String getHeadImg() {
		return headImg;
	}

	public String getRealName() {
		return realName;
	}

	public String getSendNm() {
		return sendNm;
	}

	public String getAddress() {
		return address;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhone() {
		return phone;
	}
}
