package com.lordalio.message.reader;

/**
 * 完本页布局完成
 */
public class ReadEndPageLayoutMessage {
}
