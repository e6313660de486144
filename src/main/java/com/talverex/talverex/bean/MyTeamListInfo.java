/*
 * Team list reply: the common reply fields plus a list of Team entries.
 */
package com.talverex.talverex.bean;

import com.talverex.talverex.model.Team;

import java.util.List;

/** 我的团队 */
public class MyTeamListInfo extends BseRequestRetendInfo {
	private List<Team> datas;

	public List<Team> getDatas() {
		return datas;
	}
}
