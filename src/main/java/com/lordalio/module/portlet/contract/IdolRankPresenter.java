package com.lordalio.module.portlet.contract;

import com.ixneren.gluepudding.core.BaseContract;

/**
 * Contract paired with IdolRankView: loads one page of an idol rank module.
 */
public interface IdolRankPresenter<T> extends BaseContract.BasePresenter<T> {
    void loadRank(String moduleId, int offset);
}
