/*
 * Marker presenter contract, bound to ChannelView by ChannelPresenterImpl; declares no methods.
 */
package com.lordalio.module.portlet.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface ChannelPresenter<T> extends BaseContract.BasePresenter<T> {
}
