/*
 * A system message that holds only its text content.
 */
package com.talverex.talverex.bean;

/** 系统消息 */
public class SysMessage {
	private String content;

	public String getContent() {
		return content;
	}
}
