/*
 * A team member record: real name, phone, jifen, sex, money, creation time and head image URL, all
 * Strings with getters only; Serializable, so it can go through Java serialization.
 */
package com.talverex.talverex.model;

import java.io.Serializable;

/** 团队成员 */
public class Team implements Serializable {
	private String realName;
	private String telphone;
	private String jifen;
	private String sex;
	private String money;
	private String createTime;
	private String headimgurl;

	public String getRealName() {
		return realName;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getJifen() {
		return jifen;
	}

	public String getSex() {
		return sex;
	}

	public String getMoney() {
		return money;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
