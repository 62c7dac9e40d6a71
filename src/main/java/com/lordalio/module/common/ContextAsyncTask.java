/*
 * AsyncTask base that ties an optional loading dialog to the task's life. onPreExecute shows the
 * dialog, onPostExecute and onCancelled close it, and cancelling the dialog cancels the task.
 * Subclasses that override onPostExecute must call super so the dialog closes. Dialog work is
 * skipped while an Activity context is finishing.
 */
package com.lordalio.module.common;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lordalio.module.common.dialog.LoadingDialog;

/**
 * 绑定界面的后台任务：可在执行期间显示加载框，结束（或取消）时关闭。
 * doInBackground 出错时把提示放进 errorMsg。
 */
public abstract class ContextAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final Context context;
    /**
     * For subclasses to fill in doInBackground and read in onPostExecute. Nothing in this class
     * sets it.
     */
    protected String errorMsg;
    /** 加载框能否用返回键关闭（关闭时取消任务） */
    protected boolean cancelable;
    private boolean showProgress;
    private final String progressMessage;
    private LoadingDialog loadingDialog;

    /** 不显示加载框 */
    public ContextAsyncTask(Context context) {
        this(context, false, null);
    }

    public ContextAsyncTask(Context context, boolean showProgress) {
        this(context, showProgress, null);
    }

    /** 显示带这段文字的加载框 */
    public ContextAsyncTask(Context context, String progressMessage) {
        this(context, true, progressMessage);
    }

    protected ContextAsyncTask(Context context, boolean showProgress, String progressMessage) {
        this.context = context;
        this.showProgress = showProgress;
        this.progressMessage = progressMessage;
    }

    /**
     * 执行前调用才有效
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // No dialog is created for a finishing Activity, and dismissProgress then finds null.
        if (showProgress && isContextAlive()) {
            // A null or empty message uses LoadingDialog's default constructor.
            loadingDialog = TextUtils.isEmpty(progressMessage) ? new LoadingDialog(context) : new LoadingDialog(context, progressMessage);
            // cancelable is read here, so it has to be set before execute.
            loadingDialog.setCancelable(cancelable);
            // Cancelling the dialog cancels the task with interruption, and onCancelled then runs
            // instead of onPostExecute.
            loadingDialog.setOnCancelListener(dialog -> cancel(true));
            loadingDialog.show();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        dismissProgress();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        dismissProgress();
    }

    private void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing() && isContextAlive()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not dismissed, so a second call does nothing.
        loadingDialog = null;
    }

    private boolean isContextAlive() {
        // A context that is not an Activity is always treated as alive.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
