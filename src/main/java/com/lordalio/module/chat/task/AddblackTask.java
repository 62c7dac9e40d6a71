/*
 * Adds one user to the blacklist on a background thread. Back on the UI thread it shows a success
 * toast and calls the optional listener, or shows the error text kept from the request.
 */
package com.lordalio.module.chat.task;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;

public class AddblackTask extends ContextAsyncTask<Long, Integer, Boolean> {
    private Context context;
    private long userId;
    private String errorMsg;

    private OnAddBlackSuccessListener mOnAddBlackSuccessListener;

    public AddblackTask(Context context, String userId) {
        super(context);
        this.context = context;
        // The id arrives as text and is parsed here, so it must be a decimal number or the
        // constructor throws NumberFormatException.
        this.userId = Long.parseLong(userId);
    }

    public void setmOnAddBlackSuccessListener(OnAddBlackSuccessListener mOnAddBlackSuccessListener) {
        this.mOnAddBlackSuccessListener = mOnAddBlackSuccessListener;
    }

    @Override
    protected Boolean doInBackground(Long... params) {
        // The execute() arguments are ignored and the id from the constructor is used; on
        // ErrorMsgException the message is kept and null is returned.
        try {
            return UserRelationRequest.getInstance().addToBlacklist(userId);
        } catch (ErrorMsgException e) {
            e.printStackTrace();
            this.errorMsg = e.getErrorMsg();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Both false and null go to the error branch, and errorMsg is filled only when the request
        // threw.
        if (aBoolean != null && aBoolean) {
            ToastUtil.show(context, "操作成功");
            if (mOnAddBlackSuccessListener != null) {
                mOnAddBlackSuccessListener.onBlackSuccessListener();
            }
        } else {
            ToastUtil.show(context, errorMsg);
        }
    }

    public interface OnAddBlackSuccessListener {
        void onBlackSuccessListener();
    }
}
