/*
 * Adds the popularity value to the prize description when flowMode is not 1 and stage is at least
 * 3.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;

import com.lordalio.content.bean.solicit.basic.EssaycontestPrizeman;

import java.util.List;

/**
 * 按阶段评出的名单：有投票的流程（流程模式不为 1）在投票开始后（阶段 3 起）附上人气值
 */
public class PrizemanStageAdapter extends PrizemanAdapter {

	private final int flowMode;
	private final int stage;

	public PrizemanStageAdapter(Context context, List<EssaycontestPrizeman> datas, int flowMode, int stage) {
		super(context, datas);
		this.flowMode = flowMode;
		this.stage = stage;
	}

	@Override
	protected String describe(EssaycontestPrizeman item) {
		String desc = super.describe(item);
		if (flowMode != 1 && stage >= 3) {
			// For example, 一等奖 with popularity 120 becomes 一等奖  人气 120, and an empty description
			// becomes just 人气 120.
			desc = desc + (desc.length() > 0 ? "  " : "") + "人气 " + item.getRenqi();
		}
		return desc;
	}
}
