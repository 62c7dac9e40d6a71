/*
 * Presenter for the sign-verify screen; it extends RxPresenter and declares an @Inject constructor
 * taking Api so Dagger can build it.
 */
package com.lordalio.module.write.sign.presenter;

import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.module.write.sign.contract.SignVerifyPresenter;
import com.lordalio.module.write.sign.contract.SignVerifyView;

import javax.inject.Inject;

public class SignVerifyPresenterImpl extends RxPresenter<SignVerifyView> implements SignVerifyPresenter<SignVerifyView> {

    @Inject
    public SignVerifyPresenterImpl(Api api) {

    }

}
