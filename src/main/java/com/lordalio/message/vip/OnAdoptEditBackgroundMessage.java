package com.lordalio.message.vip;

/**
 * 已采用新的编辑器背景
 */
public class OnAdoptEditBackgroundMessage {
}
