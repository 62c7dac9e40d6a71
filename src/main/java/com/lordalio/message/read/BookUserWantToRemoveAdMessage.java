package com.lordalio.message.read;

/**
 * 用户点击了阅读页广告下方的去广告区域
 */
public class BookUserWantToRemoveAdMessage {
}
