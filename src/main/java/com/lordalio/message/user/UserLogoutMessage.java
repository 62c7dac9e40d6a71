package com.lordalio.message.user;

/**
 * 用户已退出登录
 */
public class UserLogoutMessage {
}
