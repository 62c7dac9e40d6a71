/*
 * Lets the user type a reply to one comment and send it. A save tap trims the text, rejects blank
 * input, opens the login screen when no account is logged in, and otherwise runs SendReplyTask.
 * That task posts the reply behind a progress dialog, then either closes the screen on success or
 * shows the server message or a default failure text.
 */
package com.lordalio.module.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.CommentRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ProgressDialogTask;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 回复评论界面
 */
public class CommentReplyActivity extends AnalyticsSupportActivity implements
        View.OnClickListener {
    private TextView titleView;

    private EditText contentInput;

    /**
     * Read from the data_commentId extra, and -1 when the extra is missing.
     */
    private long commentId;

    private void initView() {
        contentInput = (EditText) findViewById(R.id.iv_edit);
        titleView = (TextView) findViewById(R.id.txt_title);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleView.setText("回复评论");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.onBackPressed();
                break;
            case R.id.btn_save:
                // Trimmed before the check, so input of only spaces counts as blank and is
                // rejected.
                String content = contentInput.getText().toString().trim();
                if (StringUtil.isBlank(content)) {
                    ToastUtil.show(CommentReplyActivity.this, "不能回复空评论!");
                    // Tracked here because the early return skips the tracking call at the end of
                    // onClick, so the click is still recorded once.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if(AccountManager.getInstance().isLoggedIn()) {
                    // Only a logged-in user sends; otherwise the login screen opens and the typed
                    // text stays in the field.
                    new SendReplyTask(content).execute();
                } else {
                    this.startActivity(new Intent(this, AccountLoginActivity.class));
                }

                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentId = getIntent().getLongExtra("data_commentId",-1);
        setContentView(R.layout.comment_edit_layout);
        initView();
    }

    private class SendReplyTask extends ProgressDialogTask<String> {
        private String content;
        private String errorMsg;

        public SendReplyTask(String content) {
            super(CommentReplyActivity.this, "正在回复...", true,true);
            this.content = content;
        }

        @Override
        public boolean runInBackground(String... args) {
            // Stays false only when ErrorMsgException is caught; onFailure then shows its
            // message.
            boolean result = false;
            try {
                // commentId may still be -1 if the extra was absent, and it is sent unchanged.
                CommentRequest.getInstance().replyComment(commentId,content);
                result = true;
            } catch (ErrorMsgException e) {
                this.errorMsg = e.getErrorMsg();
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onFailure() {
            // Falls back to a default text when the caught exception carried no message.
            if (StringUtil.isEmpty(errorMsg)) {
                errorMsg = "回复失败!";
            }
            ToastUtil.show(CommentReplyActivity.this, errorMsg);
        }

        @Override
        public void onSuccess() {
            ToastUtil.show(CommentReplyActivity.this, "回复成功!");
            // Closes the reply screen only after the success toast, returning the user to the
            // previous screen.
            CommentReplyActivity.this.finish();
        }
    }
}
