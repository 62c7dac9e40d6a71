package com.lordalio.message.user;

/**
 * 用户的通知（未读消息数）有变化
 */
public class UserNoticeMessage {
}
