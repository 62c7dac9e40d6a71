/*
 * Wraps the server's answer on whether a work accepts comments.
 */
package com.lordalio.content.bean.book;

/**
 * 作品能否评论
 */
public class CommentState {

    public DataBean data;

    public static class DataBean {
        /** 1 可以评论 */
        public int commentable;
    }
}
