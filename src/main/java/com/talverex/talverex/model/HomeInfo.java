/*
 * Extends BseRequestRetendInfo with six typed lists, listpmd through listHotFlesh, each with its
 * own bean class, and two strings, huayi and huodong. All accessors are plain pass-throughs. The
 * getters return the stored lists themselves, so a caller that edits one edits this object. Under
 * Gson parsing the field names are the JSON keys, and an absent key leaves its field null, so
 * callers need null checks before iterating.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.HomeHotCake;
import com.talverex.talverex.bean.HomeHotFlesh;
import com.talverex.talverex.bean.HomeHotFlows;
import com.talverex.talverex.bean.HomeHotGift;
import com.talverex.talverex.bean.HomeHotMarry;
import com.talverex.talverex.bean.HomePmd;

import java.util.List;

public class HomeInfo extends BseRequestRetendInfo {
	/**
	 * listpmd is written all in lower case, and the JSON key must match that exact spelling.
	 */
	private List<HomePmd> listpmd;
	private List<HomeHotFlows> listHotFlows;
	private List<HomeHotMarry> listHotMarry;
	private List<HomeHotGift> listHotGift;
	private List<HomeHotCake> listHotCake;
	private List<HomeHotFlesh> listHotFlesh;
	/**
	 * Plain strings that this class does not parse into any structure.
	 */
	private String huayi;
	private String huodong;

	public List<HomePmd> getListpmd() {

		return listpmd;
	}

	public void setListpmd(List<HomePmd> listpmd) {
		this.listpmd = listpmd;
	}

	public List<HomeHotFlows> getListHotFlows() {
		return listHotFlows;
	}

	public void setListHotFlows(List<HomeHotFlows> listHotFlows) {
		this.listHotFlows = listHotFlows;
	}

	public List<HomeHotMarry> getListHotMarry() {
		return listHotMarry;
	}

	public void setListHotMarry(List<HomeHotMarry> listHotMarry) {
		this.listHotMarry = listHotMarry;
	}

	public List<HomeHotGift> getListHotGift() {
		return listHotGift;
	}

	public void setListHotGift(List<HomeHotGift> listHotGift) {
		this.listHotGift = listHotGift;
	}

	public List<HomeHotCake> getListHotCake() {
		return listHotCake;
	}

	public void setListHotCake(List<HomeHotCake> listHotCake) {
		this.listHotCake = listHotCake;
	}

	public List<HomeHotFlesh> getListHotFlesh() {
		return listHotFlesh;
	}

	public void setListHotFlesh(List<HomeHotFlesh> listHotFlesh) {
		this.listHotFlesh = listHotFlesh;
	}

	public String getHuayi() {
		return huayi;
	}

	public void setHuayi(String huayi) {
		this.huayi = huayi;
	}

	public String getHuodong() {
		return huodong;
	}

	public void setHuodong(String huodong) {
		this.huodong = huodong;
	}

}
