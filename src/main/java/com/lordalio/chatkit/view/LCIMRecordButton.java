/*
 * Button subclass that adds no behaviour; it offers only the two-argument constructor that layout
 * inflation uses.
 */
package com.lordalio.chatkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 输入栏的按住录音按钮（语音消息未开放，输入栏始终隐藏它）
 */
public class LCIMRecordButton extends Button {

	public LCIMRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
