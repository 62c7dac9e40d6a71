package com.lordalio.message.write;

/**
 * 写作引导已下载
 */
public class WriteGuideDownloadedMessage {
}
