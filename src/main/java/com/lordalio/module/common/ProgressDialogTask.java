/*
 * ContextAsyncTask with a Boolean result. Subclasses do the work in runInBackground and get
 * onSuccess or onFailure on the main thread, after the loading dialog has been closed.
 */
package com.lordalio.module.common;

import android.content.Context;

/**
 * 显示加载框的后台任务：runInBackground 返回 true 时调用 onSuccess，否则调用 onFailure
 */
public abstract class ProgressDialogTask<Params> extends ContextAsyncTask<Params, Void, Boolean> {

    public ProgressDialogTask(Context context, String message, boolean cancelable, boolean showDialog) {
        super(context, showDialog, message);
        // Set in the constructor, before execute, so onPreExecute applies it to the dialog.
        this.cancelable = cancelable;
    }

    @SafeVarargs
    @Override
    protected final Boolean doInBackground(Params... params) {
        // Marked final so subclasses implement runInBackground instead.
        return runInBackground(params);
    }

    @SuppressWarnings("unchecked")
    public abstract boolean runInBackground(Params... params);

    @Override
    protected void onPostExecute(Boolean succeeded) {
        super.onPostExecute(succeeded);
        // The Boolean is never null here, because runInBackground returns a primitive boolean.
        if (succeeded) {
            onSuccess();
        } else {
            onFailure();
        }
    }

    public abstract void onSuccess();

    public abstract void onFailure();
}
