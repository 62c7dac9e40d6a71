/*
 * Presenter contract for the sign-apply screen, typed by its view.
 */
package com.lordalio.module.write.sign.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface SignApplyPresenter<T> extends BaseContract.BasePresenter<T> {
}
