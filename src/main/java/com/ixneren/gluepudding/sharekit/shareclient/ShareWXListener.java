/*
 * Callback for the outcome of a WeChat share, with a message on failure.
 */
package com.ixneren.gluepudding.sharekit.shareclient;

/**
 * 微信分享结果
 */
public interface ShareWXListener {
	void shareok();

	void sharefail(String msg);
}
