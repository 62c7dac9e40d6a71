/*
 * Integer codes for where a comment list comes from. CALLBACK has the same value as ALL, so code
 * comparing these values cannot tell the two apart.
 */
package com.lordalio.module.comment;

/**
 * 评论的来源：作品的全部评论（书评），某一章的评论
 */
public class CommentSource {

    public static final int ALL = 1;
    public static final int CHAPTER = 2;
    /** 写书评：与全部评论相同，可以带一个回调号 */
    public static final int CALLBACK = ALL;
}
