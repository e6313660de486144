/*
 * Base fragment-to-host callback with one method, onLoadData, taking an int flag.
 */
package com.talverex.talverex.interfaces;

public interface OnMainForFragmentListener {
	void onLoadData(int flag);
}
