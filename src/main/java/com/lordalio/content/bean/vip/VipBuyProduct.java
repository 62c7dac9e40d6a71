package com.lordalio.content.bean.vip;

import com.lordalio.content.bean.reward.PropsImpl;

/**
 * 打赏面板上的“赠送作者会员”一项
 */
public class VipBuyProduct implements PropsImpl {
}
