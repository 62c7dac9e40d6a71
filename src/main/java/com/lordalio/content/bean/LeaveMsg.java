package com.lordalio.content.bean;

/**
 * 本地保存的留言
 */
public class LeaveMsg {
}
