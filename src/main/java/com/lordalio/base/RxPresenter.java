/*
 * Keeps the attached view and gathers Rx observers passed to addDisposable, so that detachView can
 * clear the view and dispose them together.
 */
package com.lordalio.base;

import com.ixneren.gluepudding.core.BaseContract;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

/**
 * 处理rx的订阅与取消订阅
 */

public class RxPresenter<T extends BaseContract.BaseView> implements BaseContract.BasePresenter<T>  {

    protected T view;

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        clearDisposables();
    }

    private CompositeDisposable disposables;

    /**
     * The composite is created on the first add and never replaced; after detachView has disposed
     * it, RxJava disposes any observer added later right away.
     */
    public void addDisposable(DisposableObserver subscriber){
        if (disposables == null){
            disposables = new CompositeDisposable();
        }
        disposables.add(subscriber);
    }

    private void clearDisposables(){
        if (disposables != null){
            disposables.dispose();
        }
    }
}
