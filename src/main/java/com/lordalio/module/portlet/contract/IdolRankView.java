/*
 * Receives one loaded idol rank element, as requested through IdolRankPresenter.loadRank.
 */
package com.lordalio.module.portlet.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.rank.IdolRankElement;

public interface IdolRankView extends BaseContract.BaseView {
    void showIdolRank(IdolRankElement rank);
}
