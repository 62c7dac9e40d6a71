package com.lordalio.message.queue;

/**
 * 同步队列开始运行
 */
public class QueueStartMessage {
}
