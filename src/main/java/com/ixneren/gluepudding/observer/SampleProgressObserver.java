/*
 * RxJava observer that turns any stream error into an ApiException with a user-facing message and
 * forwards it, along with completion, to an optional view. Subclasses supply onNext. Without a
 * view, errors are only printed.
 */
package com.ixneren.gluepudding.observer;

import com.google.gson.JsonParseException;
import com.ixneren.gluepudding.core.BaseContract;
import com.ixneren.gluepudding.execption.ApiCodeException;
import com.ixneren.gluepudding.execption.ApiException;
import com.ixneren.gluepudding.execption.Error;

import java.io.IOException;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * 请求的结果交给onNext；有view时，出错转为 ApiException 交给 view.showError，完成时调用 view.complete。
 * ApiException 的 code：服务端返回的code(显示文字为服务端的msg)，或 gluepudding Error 中的
 * 网络、HTTP、解析和未知错误
 */
public abstract class SampleProgressObserver<T> extends DisposableObserver<T> {

    /**
     * Null when built with the no-argument constructor; every view call below checks for this.
     */
    private final BaseContract.BaseView view;

    public SampleProgressObserver() {
        this(null);
    }

    public SampleProgressObserver(BaseContract.BaseView view) {
        this.view = view;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (view != null) {
            view.showError(toApiException(e));
        }
    }

    /**
     * Checks run in order and the first match wins. An existing ApiException passes through
     * unchanged, keeping its own message, and retrofit's HttpException is tested before
     * IOException. For example, a SocketTimeoutException is an IOException and becomes
     * NETWORK_ERROR with the connectivity message.
     */
    static ApiException toApiException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        ApiException exception;
        if (e instanceof ApiCodeException) {
            exception = new ApiException(((ApiCodeException) e).getErrorCode(), e);
            exception.setDisplayMessage(e.getMessage());
        } else if (e instanceof HttpException) {
            exception = new ApiException(Error.HTTP_ERROR, e);
            exception.setDisplayMessage("网络错误");
        } else if (e instanceof IOException) {
            exception = new ApiException(Error.NETWORK_ERROR, e);
            exception.setDisplayMessage("网络连接异常，请检查网络");
        } else if (e instanceof JsonParseException) {
            exception = new ApiException(Error.PARSE_ERROR, e);
            exception.setDisplayMessage("数据解析错误");
        } else {
            // Everything else, including runtime exceptions from subclass code, falls to UNKNOWN.
            exception = new ApiException(Error.UNKNOWN, e);
            exception.setDisplayMessage("未知错误");
        }
        return exception;
    }

    @Override
    public void onComplete() {
        // Under the RxJava contract this runs only after normal completion; after onError the view
        // gets showError but never complete.
        if (view != null) {
            view.complete();
        }
    }
}
