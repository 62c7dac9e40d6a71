/*
 * Carries a WebView load failure: the description as message, plus the WebView error code and
 * failing URL, readable within the package.
 */
package com.ixneren.gluepudding.sharekit.bind;

public class AuthDialogError extends Throwable {
	private static final long serialVersionUID = 1L;
	private int mErrorCode;
	private String mFailingUrl;

	public AuthDialogError(String msgError, int msgCode, String msgUrl) {
		super(msgError);
		this.mErrorCode = msgCode;
		this.mFailingUrl = msgUrl;
	}

	int getErrorCode() {
		return this.mErrorCode;
	}

	String getFailingUrl() {
		return this.mFailingUrl;
	}
}
