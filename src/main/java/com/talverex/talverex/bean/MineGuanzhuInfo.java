/*
 * A response type extending BseRequestRetendInfo whose only added field, countAttention, is a
 * count held as a string.
 */
package com.talverex.talverex.bean;

/**
 * 首页我的——关注我的人数接受类
 */
public class MineGuanzhuInfo extends BseRequestRetendInfo{
	private String countAttention;

	public String getCountAttention() {
		return countAttention;
	}

	public void setCountAttention(String countAttention) {
		this.countAttention = countAttention;
	}

}
