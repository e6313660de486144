/*
 * Extends BseRequestRetendInfo with eight separate lists of ClassList, numbered listType_1 to
 * listType_8, each with its own getter and setter. Under Gson parsing, each list is filled from
 * the JSON key spelled exactly like its field, underscore included. A list stays null when its key
 * is absent.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.ClassList;

import java.util.List;

public class FlowerGuideInfo extends BseRequestRetendInfo {
	/**
	 * No array or map indexes these lists, so adding a ninth group needs a new field and its own
	 * accessor pair.
	 */
	private List<ClassList> listType_1;
	private List<ClassList> listType_2;
	private List<ClassList> listType_3;
	private List<ClassList> listType_4;
	private List<ClassList> listType_5;
	private List<ClassList> listType_6;
	private List<ClassList> listType_7;
	private List<ClassList> listType_8;

	/**
	 * Returns the stored reference itself, so edits made through it show up in this object.
	 */
	public List<ClassList> getListType_1() {
		return listType_1;
	}

	public void setListType_1(List<ClassList> listType_1) {
		this.listType_1 = listType_1;
	}

	public List<ClassList> getListType_2() {
		return listType_2;
	}

	public void setListType_2(List<ClassList> listType_2) {
		this.listType_2 = listType_2;
	}

	public List<ClassList> getListType_3() {
		return listType_3;
	}

	public void setListType_3(List<ClassList> listType_3) {
		this.listType_3 = listType_3;
	}

	public List<ClassList> getListType_4() {
		return listType_4;
	}

	public void setListType_4(List<ClassList> listType_4) {
		this.listType_4 = listType_4;
	}

	public List<ClassList> getListType_5() {
		return listType_5;
	}

	public void setListType_5(List<ClassList> listType_5) {
		this.listType_5 = listType_5;
	}

	public List<ClassList> getListType_6() {
		return listType_6;
	}

	public void setListType_6(List<ClassList> listType_6) {
		this.listType_6 = listType_6;
	}

	public List<ClassList> getListType_7() {
		return listType_7;
	}

	public void setListType_7(List<ClassList> listType_7) {
		this.listType_7 = listType_7;
	}

	public List<ClassList> getListType_8() {
		return listType_8;
	}

	public void setListType_8(List<ClassList> listType_8) {
		this.listType_8 = listType_8;
	}

}
