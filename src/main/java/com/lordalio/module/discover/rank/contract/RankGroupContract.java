package com.lordalio.module.discover.rank.contract;

import com.ixneren.gluepudding.core.BaseContract;

/**
 * Marker contract for the rank group presenter; it adds nothing to BasePresenter.
 */
public interface RankGroupContract<T> extends BaseContract.BasePresenter<T> {
}
