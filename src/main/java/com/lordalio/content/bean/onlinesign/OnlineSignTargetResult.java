/*
 * A response wrapper; data.target is the single string naming what to open.
 */
package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

/**
 * 重新发起签约时要打开的目标
 */
public class OnlineSignTargetResult extends BaseBean {

	public Data data;

	public static class Data {
		public String target;
	}
}
