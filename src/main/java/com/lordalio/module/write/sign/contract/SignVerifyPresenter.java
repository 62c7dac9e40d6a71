/*
 * Presenter contract for the sign-verify screen, parameterised by its view type.
 */
package com.lordalio.module.write.sign.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface SignVerifyPresenter<T> extends BaseContract.BasePresenter<T> {
}
