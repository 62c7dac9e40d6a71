package com.lordalio.module.discover.rank.contract;

import com.ixneren.gluepudding.core.BaseContract;

/**
 * Marker contract for the rank list presenter; it adds nothing to BasePresenter.
 */
public interface RankListContract<T> extends BaseContract.BasePresenter<T> {
}
