/*
 * Carries the tab icon JSON as an unparsed string; the message itself does no parsing or checking
 * of it.
 */
package com.lordalio.message.config;

/**
 * 服务端下发了新的底部Tab图标（JSON）
 */
public class HomeTabImageChangedMessage {
	private String homeTabImageJson;

	public HomeTabImageChangedMessage(String homeTabImageJson) {
		this.homeTabImageJson = homeTabImageJson;
	}

	public String getHomeTabImageJson() {
		return homeTabImageJson;
	}
}
