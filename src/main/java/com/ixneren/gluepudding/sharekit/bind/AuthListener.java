/*
 * Callbacks an AuthDialog login ends in: success bundle, user cancel, OAuth error, or page load
 * failure.
 */
package com.ixneren.gluepudding.sharekit.bind;

import android.os.Bundle;

public abstract interface AuthListener {
	public abstract void onComplete(Bundle paramBundle);

	public abstract void onWeiboException(AuthException paramAuthException);

	public abstract void onCancel();

	public abstract void onError(AuthDialogError paramWeiboDialogError);
}
