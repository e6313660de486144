/*
 * Adds one callback, onGetTypeList, to the inherited onLoadData(int) callback.
 */
package com.talverex.talverex.interfaces;

public interface OnClassifyFragmentListener extends OnMainForFragmentListener {
	/**
	 * 获取分类类别
	 */
	void onGetTypeList();
}
