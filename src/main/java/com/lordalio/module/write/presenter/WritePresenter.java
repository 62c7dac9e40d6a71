/*
 * Declares an injectable presenter tied to WriteCreateView, adding no methods or fields beyond
 * what RxPresenter gives it.
 */
package com.lordalio.module.write.presenter;

import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.module.write.view.BookView;
import com.lordalio.module.write.view.WriteCreateView;

import javax.inject.Inject;

public class WritePresenter extends RxPresenter<WriteCreateView> implements BookView<WriteCreateView> {

    /**
     * WritePresenterFactory calls this constructor with an Api from its provider before running
     * members injection.
     */
    @Inject
    public WritePresenter(Api api) {
    }
}
