package com.lordalio.message.read;

/**
 * 书架上作品的未读更新数变了
 */
public class BookshelfUnReadRemindMessage {
}
