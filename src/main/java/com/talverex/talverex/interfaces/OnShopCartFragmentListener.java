/*
 * Two cart callbacks; unlike OnClassifyFragmentListener and OnMineFragmentListener, it does not
 * extend OnMainForFragmentListener.
 */
package com.talverex.talverex.interfaces;

public interface OnShopCartFragmentListener{
	void onGetShopCartList();
	void onGetSpecialPush();
}
