/*
 * Checked exception for OAuth failures that adds an integer status code to the usual message and
 * cause constructors. The code stays -1 when a constructor doesn't set it; AuthDialog passes the
 * parsed error_code or 0.
 */
package com.ixneren.gluepudding.sharekit.bind;

public class AuthException extends Exception {
	private static final long serialVersionUID = 475022994858770424L;
	private int statusCode = -1;

	public int getStatusCode() {
		return this.statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public AuthException(String msg) {
		super(msg);
	}

	public AuthException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public AuthException(Exception cause) {
		super(cause);
	}

	public AuthException(String msg, Exception cause) {
		super(msg, cause);
	}

	public AuthException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	public AuthException() {
	}

	/**
	 * Message and cause stay null here; only the code is set.
	 */
	public AuthException(int statusCode) {
		this.statusCode = statusCode;
	}

	public AuthException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AuthException(Throwable throwable) {
		super(throwable);
	}

}
