/*
 * Marker presenter contract, bound to ModuleView by ModulePresenterImpl; declares nothing.
 */
package com.lordalio.module.portlet.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface ModulePresenter<T> extends BaseContract.BasePresenter<T> {
}
