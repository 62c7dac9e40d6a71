package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

/**
 * 在线签约的数字证书状态
 */
public class CheckCertificateStatus extends BaseBean {
}
