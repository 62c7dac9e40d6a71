/*
 * Removes one user from the blacklist on a background thread. When the request returns true, it
 * shows a success toast and calls the optional listener; otherwise it shows the error text kept
 * from the request.
 */
package com.lordalio.module.chat.task;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;

public class UnblackTask extends ContextAsyncTask<Long, Integer, Boolean> {
    private Context context;
    private long friend_userId;
    private String errorMsg;
    private BasicUser basicUser;

    private OnBlackSuccessListener mOnBlackSuccessListener;

    public UnblackTask(Context context, long friend_userId) {
        super(context);
        this.context = context;
        this.friend_userId = friend_userId;
    }

    /**
     * basicUser must be non-null; its id is copied now, and the object itself is kept so its
     * status can be changed after success.
     */
    public UnblackTask(Context context, BasicUser basicUser) {
        super(context);
        this.context = context;
        this.basicUser = basicUser;
        this.friend_userId = basicUser.getId();
    }

    public void setOnUnBlackSuccessListener(OnBlackSuccessListener mOnBlackSuccessListener) {
        this.mOnBlackSuccessListener = mOnBlackSuccessListener;
    }

    @Override
    protected Boolean doInBackground(Long... params) {
        try {
            // On ErrorMsgException the message is stored and null is returned, which onPostExecute
            // treats the same as false.
            return UserRelationRequest.getInstance().removeFromBlacklist(friend_userId);
        } catch (ErrorMsgException e) {
            e.printStackTrace();
            this.errorMsg = e.getErrorMsg();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (aBoolean != null && aBoolean) {
            // Only the BasicUser constructor sets basicUser, and resetting black_status to 0 lets
            // the caller's own object reflect the removal without a reload.
            if (basicUser != null) {
                basicUser.setBlack_status(0);
            }
            ToastUtil.show(context, "操作成功");
            if (mOnBlackSuccessListener != null) {
                mOnBlackSuccessListener.onUnBlackSuccessListener();
            }

        } else {
            ToastUtil.show(context, errorMsg);
        }
    }

    public interface OnBlackSuccessListener {
        void onUnBlackSuccessListener();
    }
}
