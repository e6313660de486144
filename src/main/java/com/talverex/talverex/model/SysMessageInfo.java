/*
 * Extends BseRequestRetendInfo with a single SysMessage object, held in sysMessage and null until
 * set.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.SysMessage;

public class SysMessageInfo extends BseRequestRetendInfo {
	private SysMessage sysMessage;

	public SysMessage getSysMessage() {
		return sysMessage;
	}

	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
}
