/*
 * Extends BseRequestRetendInfo with two Message objects, msg1 and msg2, each read and written on
 * its own; either stays null until set.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.Message;

/**
 * 用户评论和消息列表
 * 
 */
public class MessageInfo extends BseRequestRetendInfo {
	private Message msg1;
	private Message msg2;

	public Message getMsg1() {
		return msg1;
	}

	public void setMsg1(Message msg1) {
		this.msg1 = msg1;
	}

	public Message getMsg2() {
		return msg2;
	}

	public void setMsg2(Message msg2) {
		this.msg2 = msg2;
	}

}
