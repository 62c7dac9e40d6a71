package com.lordalio.message.write;

/**
 * 写作队列的错误记录有变化
 */
public class WriteQueueErrorChangeMessage {
}
