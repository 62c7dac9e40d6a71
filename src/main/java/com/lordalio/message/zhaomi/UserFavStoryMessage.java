package com.lordalio.message.zhaomi;

/**
 * 用户收藏了故事
 */
public class UserFavStoryMessage {
}
