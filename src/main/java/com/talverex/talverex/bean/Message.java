/*
 * Message with title, content and creation time, all as text.
 */
package com.talverex.talverex.bean;

/** 消息 */
public class Message {
	private String content;
	private String createTime;
	private String title;

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTitle() {
		return title;
	}
}
