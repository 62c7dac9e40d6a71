/*
 * After the night mode delay, applies the theme, re-enables the toggle and then refreshes the
 * status bar.
 */
package com.lordalio.module.setting;

class ThemeToggleRunnable implements Runnable {

	final SettingsActivity activity;

	ThemeToggleRunnable(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.changeTheme();
		activity.mNightMode.setEnabled(true);
		activity.refreshStatusBar();
	}
}
