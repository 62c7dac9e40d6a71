/*
 * Observer base whose subscribe and complete callbacks do nothing and whose errors are only
 * printed, leaving onNext to subclasses.
 */
package com.ixneren.gluepudding.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 只需覆盖onNext的Observer
 */
public abstract class MyObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        // The error is printed to stderr and not rethrown; the stream has already ended.
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
