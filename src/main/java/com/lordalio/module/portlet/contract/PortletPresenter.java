/*
 * Marker presenter contract, implemented by PortletPresenterImpl; adds no methods.
 */
package com.lordalio.module.portlet.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface PortletPresenter<T> extends BaseContract.BasePresenter<T> {
}
