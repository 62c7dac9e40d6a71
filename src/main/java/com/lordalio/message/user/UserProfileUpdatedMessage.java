package com.lordalio.message.user;

/**
 * 当前用户资料已更新
 */
public class UserProfileUpdatedMessage {
}
