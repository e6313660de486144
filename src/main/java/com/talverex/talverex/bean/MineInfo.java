/*
 * Personal-centre reply: profile fields, points, balances, and member and user types, all as text.
 * sex is the only field with a setter, so it is the one field this class lets code change. The
 * class is Serializable with a non-serializable parent, so the inherited code, msg and totalPage
 * are lost on serialization and read back as defaults.
 */
package com.talverex.talverex.bean;

import java.io.Serializable;

/** 个人中心信息 */
public class MineInfo extends BseRequestRetendInfo implements Serializable {
	private String headImg;
	private String realName;
	private String jifen;
	private String allMoney;
	private String balanceMoney;
	private String phone;
	private String birthday;
	private String sex;
	private String merchantType;
	private String userType;
	private String gold;
	private String members;
	private String address;
	private String money;
	private String userName;

	public String getHeadImg() {
		return headImg;
	}

	public String getRealName() {
		return realName;
	}

	public String getJifen() {
		return jifen;
	}

	public String getAllMoney() {
		return allMoney;
	}

	public String getBalanceMoney() {
		return balanceMoney;
	}

	public String getPhone() {
		return phone;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMerchantType() {
		return merchantType;
	}

	public String getUserType() {
		return userType;
	}

	public String getGold() {
		return gold;
	}

	public String getMembers() {
		return members;
	}

	public String getAddress() {
		return address;
	}

	public String getMoney() {
		return money;
	}

	public String getUserName() {
		return userName;
	}
}
