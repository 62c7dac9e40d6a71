package com.lordalio.message.zhaomi;

/**
 * 从本地数据库重新加载故事列表
 */
public class WriteStoryRefreshLocalMessage {
}
