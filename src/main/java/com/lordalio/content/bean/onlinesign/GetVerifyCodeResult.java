package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

/**
 * 获取签约短信验证码的结果
 */
public class GetVerifyCodeResult extends BaseBean {
}
