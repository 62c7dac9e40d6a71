/*
 * Carries one network-availability flag, set in the constructor and only read afterwards through
 * isNetworkAvailable.
 */
package com.lordalio.message.config;

/**
 * 系统网络可用状态变化
 */
public class SysNetworkAvailableChangedMessage {
	private boolean networkAvailable;

	public SysNetworkAvailableChangedMessage(boolean networkAvailable) {
		this.networkAvailable = networkAvailable;
	}

	public boolean isNetworkAvailable() {
		return networkAvailable;
	}
}
