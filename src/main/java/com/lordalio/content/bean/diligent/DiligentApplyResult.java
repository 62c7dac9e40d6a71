package com.lordalio.content.bean.diligent;

/**
 * 全勤奖申请结果
 */
public class DiligentApplyResult {
}
