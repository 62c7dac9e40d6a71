package com.ixneren.gluepudding.messages;

/**
 * 阅读视图被触摸
 */
public class ReadViewTouchMessage {
}
