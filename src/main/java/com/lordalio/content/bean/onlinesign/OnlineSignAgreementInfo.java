package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

/**
 * 在线签约签署合同的结果
 */
public class OnlineSignAgreementInfo extends BaseBean {
}
