package com.lordalio.module.portlet.contract;

import com.ixneren.gluepudding.core.BaseContract;

/**
 * Marker contract paired with IdolRankView; it adds nothing beyond the base presenter.
 */
public interface IdolRankPresenter<T> extends BaseContract.BasePresenter<T> {
}
