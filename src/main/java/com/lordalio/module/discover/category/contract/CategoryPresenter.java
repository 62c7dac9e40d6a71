/*
 * Presenter contract for the category screen that adds nothing to the base presenter type.
 */
package com.lordalio.module.discover.category.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface CategoryPresenter<T> extends BaseContract.BasePresenter<T> {
}
