/*
 * Holds the list of complaint reasons as a plain string array.
 */
package com.lordalio.content.bean;

/**
 * 举报理由列表
 */
public class ComplaintBean {
	public String[] result;
}
