/*
 * Marker presenter contract for DeepLinkView; declares no methods of its own.
 */
package com.lordalio.module.portlet.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface DeepLinkPresenter<T> extends BaseContract.BasePresenter<T> {
}
