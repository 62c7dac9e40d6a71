/*
 * Lists the ways a chapter can be displayed; Page is the only constant declared.
 */
package com.lordalio.content.bean;

/**
 * 章节的显示方式
 */
public enum PageMode {
	Page
}
