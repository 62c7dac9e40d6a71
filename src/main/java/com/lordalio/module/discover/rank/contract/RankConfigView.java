/*
 * View contract through which a presenter delivers the loaded rank configuration.
 */
package com.lordalio.module.discover.rank.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.portlet.RankConfig;

public interface RankConfigView extends BaseContract.BaseView {
    void showRankConfig(RankConfig rankConfig);
}
