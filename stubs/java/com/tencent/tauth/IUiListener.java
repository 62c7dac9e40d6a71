// Stand-in for QQ Connect SDK (com.tencent.tauth): callback of login and share requests.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
