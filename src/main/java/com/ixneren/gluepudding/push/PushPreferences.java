/*
 * Mutable sound and vibration switches for push notifications, both on by default;
 * BasicPushNotificationBuilder reads them for each notification it builds.
 */
package com.ixneren.gluepudding.push;

/**
 * 通知的提示方式
 */
public class PushPreferences {
	private boolean soundEnabled = true;
	private boolean vibrateEnabled = true;

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public boolean isVibrateEnabled() {
		return vibrateEnabled;
	}

	public void setVibrateEnabled(boolean vibrateEnabled) {
		this.vibrateEnabled = vibrateEnabled;
	}
}
