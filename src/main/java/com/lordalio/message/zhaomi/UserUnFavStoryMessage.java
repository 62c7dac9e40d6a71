package com.lordalio.message.zhaomi;

/**
 * 用户取消收藏了故事
 */
public class UserUnFavStoryMessage {
}
