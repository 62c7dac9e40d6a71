package com.lordalio.message.user;

/**
 * 用户订阅的标签已变更
 */
public class UserSubscribeTagMessage {
}
