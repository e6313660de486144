/*
 * Adds onGetOrderInfo to the inherited onLoadData(int) callback.
 */
package com.talverex.talverex.interfaces;

public interface OnMineFragmentListener extends OnMainForFragmentListener {
	void onGetOrderInfo();
}
