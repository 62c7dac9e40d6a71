package com.lordalio.module.discover.subscribetag;

import com.ixneren.gluepudding.bean.BaseBean;

/**
 * 提交订阅标签的结果
 */
public class SubscribeTagResult extends BaseBean {
}
