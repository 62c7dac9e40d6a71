package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

/**
 * 实名认证的状态
 */
public class RealNameCheckResult extends BaseBean {
}
