// Stand-in for Tencent QQ SDK's IUiListener (not the vendor's code): exactly the callbacks the app implements.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
