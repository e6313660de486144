/*
 * Response that adds one attention String to the inherited response fields.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;

/** code 为 "0" 表示成功 */
public class IsCollect extends BseRequestRetendInfo {
	private String attention;

	public String getAttention() {
		return attention;
	}
}
