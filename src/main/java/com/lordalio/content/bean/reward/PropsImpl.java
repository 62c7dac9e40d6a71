package com.lordalio.content.bean.reward;

/**
 * 打赏面板上可以选的一项：南瓜、赠送会员或付费礼物
 */
public interface PropsImpl {
}
