/*
 * Login response carrying the User object under the user field.
 */
package com.talverex.talverex.bean;

import com.talverex.talverex.model.User;

/** 登录返回 */
public class UserInfo extends BseRequestRetendInfo {
	private User user;

	public User getUser() {
		return user;
	}
}
