/*
 * Shows the review status of a book's signing application. The Sign comes from the "data"
 * parcelable extra when present, otherwise LoadSignResultTask fetches it by the "bookid" extra;
 * either way bindSignResult then sets a passed or waiting image and the sign's message and detail
 * text.
 */
package com.lordalio.module.write.sign;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.lordalio.content.bean.Sign;
import com.lordalio.content.net.request.BookApiClient;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.util.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;

/**
 * 作者签约审核页面
 */

public class WriteBookSigningResultActivity extends AnalyticsSupportActivity {
    private static String EXTRA_DATA_KEY = "data";
    private static String EXTRA_BOOK_ID_KEY = "bookid";

    private ImageView statusImage;
    private TextView msgText;
    private TextView detailText;

    private Sign sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_write_book_signing_result);
        titleBar.setTitle("签约详情");

        // A passed Sign is shown at once with no network call.
        sign = getIntent().getParcelableExtra(EXTRA_DATA_KEY);
        if (sign == null) {
            // A missing bookid reads as 0 and is still sent to getSignInfo.
            long bookId = getIntent().getLongExtra(EXTRA_BOOK_ID_KEY, 0);
            new LoadSignResultTask(this, bookId).execute();
        } else {
            bindSignResult();
        }
    }

    private void bindSignResult() {
        // The views are looked up here rather than in onCreate, so they stay null until the first
        // bind.
        statusImage = findView(R.id.iv_book_sign_result);
        msgText = findView(R.id.tv_book_sign_result_msg);
        detailText = findView(R.id.tv_book_sign_result_detail);
        // Only status 2 counts as passed; every other value, including the 1 that ApplySigningTask
        // sets, shows the waiting image.
        if (sign.getStatus() == 2) {
            statusImage.setImageResource(R.drawable.img_sign_passed);
        } else {
            statusImage.setImageResource(R.drawable.img_sign_waiting);
        }

        msgText.setText(sign.getSign_msg());
        detailText.setText(sign.getSign_detail_msg());
    }

    public class LoadSignResultTask extends ContextAsyncTask<String, String, Sign> {
        private long bookId;

        public LoadSignResultTask(Context context, long bookId) {
            super(context);
            this.bookId = bookId;
        }

        @Override
        protected void onPostExecute(Sign result) {
            super.onPostExecute(result);
            if(result!=null){
                sign = result;
                bindSignResult();
            } else {
                // On failure no views are bound; the toast shows the message captured in
                // doInBackground.
                ToastUtil.show(WriteBookSigningResultActivity.this, errorMsg);
            }

        }

        @Override
        protected Sign doInBackground(String... params) {
            try {
                Sign sign = BookApiClient.getInstance().getSignInfo(bookId);
                return sign;
            } catch (ErrorMsgException e1) {
                e1.printStackTrace();
                errorMsg = e1.getErrorMsg();
                return null;
            }
        }
    }
}
