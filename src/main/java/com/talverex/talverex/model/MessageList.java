/*
 * Response holding a List of Message items under datas; getDatas returns that list itself.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.Message;

import java.util.List;

public class MessageList extends BseRequestRetendInfo {
	private List<Message> datas;

	public List<Message> getDatas() {
		return datas;
	}
}
