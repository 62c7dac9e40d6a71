package com.lordalio.message.read;

/**
 * 阅读的章节发生了变化
 */
public class ReadChapterChangeMessage {
}
