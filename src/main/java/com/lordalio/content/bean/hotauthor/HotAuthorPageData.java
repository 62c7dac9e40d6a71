package com.lordalio.content.bean.hotauthor;

/**
 * 热门作者页的数据
 */
public class HotAuthorPageData {
}
