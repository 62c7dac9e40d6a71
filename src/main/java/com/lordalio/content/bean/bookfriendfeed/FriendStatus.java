package com.lordalio.content.bean.bookfriendfeed;

/**
 * 本地保存的书友动态
 */
public class FriendStatus {
}
