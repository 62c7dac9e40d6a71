/*
 * Reward income: the BaseIncome fields plus the contributing user as a TagUser.
 */
package com.lordalio.content.bean.incom;

import com.lordalio.content.bean.user.TagUser;

/**
 * 打赏收入
 */
public class RewardIncome extends BaseIncome {
	private TagUser contributorInfo;

	public TagUser getContributorInfo() {
		return contributorInfo;
	}
}
