package com.lordalio.message.zhaomi;

/**
 * 幕发布失败
 */
public class PublishSceneFailedMessage {
}
