package com.lordalio.message.comment;

/**
 * 评论置顶状态变化
 */
public class CommentStickyMessage {
}
