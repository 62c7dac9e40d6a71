/*
 * Overlay for a guard-only chapter, built in code as a centered column holding a message and two
 * buttons. It starts hidden and in the logged-out state. setLogin switches the message and shows
 * exactly one of the buttons, and callers attach click handling through the two listener setters.
 */
package com.lordalio.module.read.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 守护章节的锁：未登录时请用户登录，已登录时请用户成为守护。
 */
public class GuardLockView extends LinearLayout {

	private TextView messageText;
	private Button guardButton;
	private Button loginButton;

	public GuardLockView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// A clickable view takes the touches itself, so they do not reach the page beneath.
		setClickable(true);
		messageText = new TextView(context);
		messageText.setGravity(Gravity.CENTER);
		addView(messageText);
		guardButton = new Button(context);
		guardButton.setText("成为守护");
		addView(guardButton);
		loginButton = new Button(context);
		loginButton.setText("登录");
		addView(loginButton);
		setLogin(false);
		setVisibility(GONE);
	}

	public void setLogin(boolean login) {
		messageText.setText(login ? "本章为守护章节，成为作品的守护后即可阅读"
				: "本章为守护章节，登录并成为作品的守护后即可阅读");
		guardButton.setVisibility(login ? VISIBLE : GONE);
		loginButton.setVisibility(login ? GONE : VISIBLE);
	}

	public void setSkin(int theme) {
		// Theme value 69634 gets light gray text; every other value gets dark gray.
		messageText.setTextColor(theme == 69634 ? Color.LTGRAY : Color.DKGRAY);
	}

	public void setBecomeGuardOnClickListener(OnClickListener listener) {
		guardButton.setOnClickListener(listener);
	}

	public void setLoginOnClickListener(OnClickListener listener) {
		loginButton.setOnClickListener(listener);
	}
}
