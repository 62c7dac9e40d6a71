package com.lordalio.content.bean;

/**
 * 签约申请的结果，已提交时 data 为空
 */
public class SignApply {

	public Sign data;
}
