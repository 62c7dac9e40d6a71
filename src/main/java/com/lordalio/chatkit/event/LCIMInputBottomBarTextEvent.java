/*
 * Input-bar event that also carries the text to send; receivers check its type before looking at
 * the action code.
 */
package com.lordalio.chatkit.event;

/**
 * 输入栏发送文字（eventAction 为 3）
 */
public class LCIMInputBottomBarTextEvent extends LCIMInputBottomBarEvent {

	public static final int INPUTBOTTOMBAR_SEND_TEXT_ACTION = 3;

	public final String sendContent;

	public LCIMInputBottomBarTextEvent(int eventAction, String sendContent, Object tag) {
		super(eventAction, tag);
		this.sendContent = sendContent;
	}
}
