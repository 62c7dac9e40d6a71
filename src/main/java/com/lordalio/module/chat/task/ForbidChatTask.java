/*
 * Sends a request to forbid chat with one user for a given time, tied to a conversation id. On
 * success it removes that conversation from the local conversation cache and notifies the optional
 * listener. Errors from the request are shown as a toast, and any other reply leaves everything
 * unchanged.
 */
package com.lordalio.module.chat.task;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.chatkit.cache.LCIMConversationItemCache;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;

public class ForbidChatTask extends ContextAsyncTask<String, Integer, String> {
    private Context context;
    private String friend_userId;
    private String errorMsg;
    /**
     * Default duration, sent when the caller gives none or passes a blank value.
     */
    private String forbidTime = "72000";
    private String conversationId;
    private boolean hasData = true;
    private OnForbidSuccessListener mOnForbidSuccessListener;

    public void setmOnForbidSuccessListener(OnForbidSuccessListener mOnForbidSuccessListener) {
        this.mOnForbidSuccessListener = mOnForbidSuccessListener;
    }

    /**
     * This constructor leaves conversationId null and keeps the default forbidTime.
     */
    public ForbidChatTask(Context context, String friend_userId) {
        super(context, false);
        this.context = context;
        this.friend_userId = friend_userId;
    }

    public ForbidChatTask(Context context, String friend_userId, String conversationId, String forbidTime) {
        super(context, false);
        this.context = context;
        this.friend_userId = friend_userId;
        this.conversationId = conversationId;
        if(StringUtil.isNotBlank(forbidTime)) {
            this.forbidTime = forbidTime;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        if (!hasData)
            return null;
        try {
            // friend_userId is parsed here, on the background thread, so it must hold a decimal
            // number.
            return UserRelationRequest.getInstance().forbidChat(Long.parseLong(this.friend_userId), this.conversationId, forbidTime);
        } catch (ErrorMsgException e) {
            e.printStackTrace();
            this.errorMsg = e.getErrorMsg();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (!hasData)
            return;
        // Success needs both no caught error and a reply of exactly "ok"; a null or different
        // reply with no error does nothing at all, not even a toast.
        if (errorMsg == null) {
            if ("ok".equals(response)) {
                //删除聊天列表单项
                LCIMConversationItemCache.getInstance().deleteConversation(this.conversationId);
                if (mOnForbidSuccessListener != null) {
                    mOnForbidSuccessListener.onForbidSuccess();
                }
            }
        } else
            ToastUtil.show(context, errorMsg);
    }

    public interface OnForbidSuccessListener {
        void onForbidSuccess();
    }

}
