/*
 * Event holding a single boxed waiting flag, which may be null.
 */
package com.ixneren.gluepudding.messages;

/**
 * 广告位已摆好，等待广告显示
 */
public class AdViewWaitMessage {
	private Boolean waiting;

	public AdViewWaitMessage(Boolean waiting) {
		this.waiting = waiting;
	}

	public Boolean getWaiting() {
		return waiting;
	}
}
