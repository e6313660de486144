/*
 * Holds a list of ClassList entries in the field types, on top of BseRequestRetendInfo; when
 * parsed with Gson, types is the JSON key and stays null if absent.
 */
package com.talverex.talverex.model;

import com.talverex.talverex.bean.BseRequestRetendInfo;
import com.talverex.talverex.bean.ClassList;

import java.util.List;

public class ClassListInfo extends BseRequestRetendInfo {
	private List<ClassList> types;

	public List<ClassList> getTypes() {
		return types;
	}

	public void setTypes(List<ClassList> types) {
		this.types = types;
	}
}
