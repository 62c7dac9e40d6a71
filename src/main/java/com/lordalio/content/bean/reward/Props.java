package com.lordalio.content.bean.reward;

/**
 * 打赏用的道具（礼物）
 */
public interface Props extends PropsImpl {

	int getId();

	String getName();

	String getIconUrl();

	/** 1 静态图，2 动画 */
	int getPropType();

	/** 礼物的展示样式 */
	int getStyleId();

	/** 礼物类别，1到5有类别图标 */
	int getCategory();

	/** 实际价格（金币） */
	int getCoins();

	/** 原价（金币） */
	int getOriginalCoins();

	/** 1 表示可用银币抵扣 */
	int getSilver_deductable();

	/** 银币抵扣的百分比 */
	int getSilver_deduct_rate();
}
