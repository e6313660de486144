/*
 * A user's profile: id, type, phone, money and outMoney, real and user names, invite code and head
 * image URL, all Strings. Only money, realName and headimgurl have setters, so only they can
 * change after the object is filled.
 */
package com.talverex.talverex.model;

/** 用户; 字段名即 SharedPreferences 中保存的键 */
public class User {
	private String id;
	private String userType;
	private String telphone;
	/**
	 * Amounts are Strings; Utils.stringToDouble parses them and gives 0 for bad input.
	 */
	private String money;
	private String outMoney;
	private String realName;
	private String userName;
	private String inviteCode;
	private String headimgurl;

	public String getId() {
		return id;
	}

	public String getUserType() {
		return userType;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOutMoney() {
		return outMoney;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUserName() {
		return userName;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
}
