// Stand-in for the Tencent QQ SDK (com.tencent.tauth), which no registry serves: only the
// members the program calls. QQ sign-in is not rebuilt here.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
