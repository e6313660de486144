/*
 * Common fields of every server reply, inherited by the reply classes: status code and message as
 * text, and a page count.
 */
package com.talverex.talverex.bean;

/** 所有返回的基类: code 为 "1" 表示成功 */
public class BseRequestRetendInfo {
	private String code;
	private String msg;
	/**
	 * A primitive, so it reads 0 when never set.
	 */
	private int totalPage;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
