package com.lordalio.message.read;

/**
 * 完本页显示
 */
public class BookEndPageViewShowEvent {
}
