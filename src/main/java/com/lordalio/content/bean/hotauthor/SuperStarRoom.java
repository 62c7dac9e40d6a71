package com.lordalio.content.bean.hotauthor;

/**
 * 大神作者专区
 */
public class SuperStarRoom {
}
