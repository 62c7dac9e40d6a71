/*
 * Dialog button listener that dismisses its dialog, whichever button was pressed, and keeps no
 * state.
 */
package com.lordalio.module.portlet;

import android.content.DialogInterface;

/**
 * 关闭偶像榜单规则说明
 */
class RankRuleCloseListener implements DialogInterface.OnClickListener {
	RankRuleCloseListener(IdolRankActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
