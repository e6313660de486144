/*
 * Describes a store product type by id and name; the two Boolean flags carry local UI state and
 * have setters.
 */
package com.talverex.talverex.bean;

/** isFixation / isSelect 为本地状态 */
public class ProductStore {
	private String id;
	private String typeName;
	/**
	 * Boxed Boolean stays null until set, so unboxing getIsFixation() or getIsSelect() into
	 * boolean then throws NullPointerException.
	 */
	private Boolean isFixation;
	private Boolean isSelect;

	public String getId() {
		return id;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public Boolean getIsFixation() {
		return isFixation;
	}

	public void setIsFixation(Boolean isFixation) {
		this.isFixation = isFixation;
	}

	public Boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(Boolean isSelect) {
		this.isSelect = isSelect;
	}
}
