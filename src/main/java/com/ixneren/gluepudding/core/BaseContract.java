/*
 * Base MVP contract: presenters attach and detach a view, and views report errors and completion.
 */
package com.ixneren.gluepudding.core;

public interface BaseContract {

    interface BasePresenter<T> {
        void attachView(T view);

        void detachView();
    }

    interface BaseView {
        void showError(Exception ex);

        void complete();
    }
}
