package com.lordalio.message.write;

/**
 * 从本地数据库重新加载作品列表
 */
public class WriteBookRefreshLocalMessage {
}
