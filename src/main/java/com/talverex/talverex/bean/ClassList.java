/*
 * Category node with a name and picture strings. listpt holds child categories of the same type,
 * so categories can form a tree.
 */
package com.talverex.talverex.bean;

import java.util.List;

/** 分类 */
public class ClassList {
	private String id;
	private String typeName;
	private String adPic;
	private String appPic;
	private List<ClassList> listpt;

	public String getId() {
		return id;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getAdPic() {
		return adPic;
	}

	public String getAppPic() {
		return appPic;
	}

	public List<ClassList> getListpt() {
		return listpt;
	}
}
