/*
 * Holds the text of one bullet comment on a work's detail page.
 */
package com.lordalio.content.bean.book;

/**
 * 作品详情页的一条弹幕
 */
public class BookBullet {
	public String bulletContent;
}
