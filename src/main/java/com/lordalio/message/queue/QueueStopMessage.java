package com.lordalio.message.queue;

/**
 * 同步队列已停止
 */
public class QueueStopMessage {
}
