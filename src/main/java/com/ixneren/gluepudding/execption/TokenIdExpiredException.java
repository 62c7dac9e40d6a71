/*
 * Checked exception with no fields of its own beyond a serial version id.
 */
package com.ixneren.gluepudding.execption;

/**
 * token id过期异常
 */
public class TokenIdExpiredException extends Exception {

	private static final long serialVersionUID = 3487656192339965994L;
}
