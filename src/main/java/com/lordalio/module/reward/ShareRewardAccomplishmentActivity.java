/*
 * Inflates the share-reward-accomplishment layout; initView has an empty body, so no views are
 * bound or wired.
 */
package com.lordalio.module.reward;

import android.os.Bundle;

import com.col.shenqi.R;
import com.lordalio.umeng.AnalyticsSupportActivity;

/**
 * 分享打赏成就界面
 *
 */
public class ShareRewardAccomplishmentActivity extends AnalyticsSupportActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_share_reward_accomplishment);
		
		this.initView();
	}

	private void initView() {
	}
}
