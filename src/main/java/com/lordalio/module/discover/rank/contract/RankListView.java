package com.lordalio.module.discover.rank.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.portlet.RankList;

/**
 * Receives one page of a rank list; the list may be null or empty.
 */
public interface RankListView extends BaseContract.BaseView {
    void onRankListLoaded(RankList rankList);
}
