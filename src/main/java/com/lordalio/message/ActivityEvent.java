package com.lordalio.message;

/**
 * 页面生命周期事件
 */
public class ActivityEvent {
}
