/*
 * Fetches a book's signing info off the UI thread, then opens the signing-verify screen with it
 * or, on failure, toasts the server's error message.
 */
package com.lordalio.module.write.sign;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Sign;
import com.lordalio.content.net.request.BookApiClient;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;

public class SignLoadTask extends ContextAsyncTask<String, String, Sign> {
    /**
     * Set only in doInBackground on an ErrorMsgException and read in onPostExecute, which runs
     * after it; stays null on success.
     */
    private String errorMsg;
    private Context context;
    private long bookId;

    public SignLoadTask(Context context, long bookId) {
        super(context);
        this.context = context;
        this.bookId = bookId;
    }

    @Override
    protected void onPostExecute(Sign result) {
        super.onPostExecute(result);
        if(result!=null){
            WriteBookSignVerifyActivity.start(context,result);

        }else {
            ToastUtil.show(context, errorMsg);
        }

    }

    @Override
    protected Sign doInBackground(String... params) {
        try {
            // A null result is the failure signal that onPostExecute checks.
            Sign sign = BookApiClient.getInstance().getSignInfo(bookId);
            return sign;
        } catch (ErrorMsgException e1) {
            e1.printStackTrace();
            errorMsg=e1.getErrorMsg();
            return null;
        }
    }
}
