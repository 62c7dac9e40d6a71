package com.lordalio.message.write;

/**
 * 从服务器同步作品列表
 */
public class WriteBookRefreshNetMessage {
}
