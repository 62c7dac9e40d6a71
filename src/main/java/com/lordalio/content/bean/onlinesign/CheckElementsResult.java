/*
 * Wraps a Result in data. Its verified, status and errorMessage default to false, 0 and null.
 */
package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

/**
 * 实名信息核验的结果
 */
public class CheckElementsResult extends BaseBean {

	public Result data;

	public static class Result {
		public boolean verified;
		public int status;
		public String errorMessage;
	}
}
