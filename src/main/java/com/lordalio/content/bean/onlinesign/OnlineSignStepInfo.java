/*
 * A response wrapper whose data is the OnLineSign state for the current step.
 */
package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

/**
 * 在线签约当前的步骤
 */
public class OnlineSignStepInfo extends BaseBean {

	public OnLineSign data;
}
