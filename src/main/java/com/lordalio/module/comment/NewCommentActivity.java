/*
 * Lets a logged-in user write and post a comment on a book, either against a callback id or
 * against a book chapter, depending on the "fromtype" extra. onCreate reads the intent extras, and
 * initView then wires the editor: one watcher shows how many of the 500 allowed words remain,
 * another saves every edit as a draft, and loadDraft restores any saved draft. The emoticon
 * button, the edit field and the back key switch between soft keyboard and EmoticonPanel through
 * the shared showKeyboard and showFace flags. Posting runs SubmitCommentTask, which on success
 * reports analytics, posts a comment-count change on EventBus, clears the draft and finishes the
 * activity.
 */
package com.lordalio.module.comment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout;
import com.col.shenqi.R;
import com.lordalio.ad.SimpleTextWatcher;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.CommentRequest;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.read.BookCommentCountChangedMessage;
import com.lordalio.module.common.EmoticonPanel;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.emoticon.FaceRelativeLayout;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengBookTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.airec.RecAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表新评论
 */
public class NewCommentActivity extends AnalyticsSupportActivity implements View.OnClickListener {
    private EditText contentEdit; // 评论输入框
    private TextView titleView; // 评论标题
    private ReadBook book;
    private TextView remainderView; // 评论还可以输入几个字的文本框
    private String chapterId;
    private String callbackId;
    private long bookId;
    private int fromType = CommentSource.CALLBACK;
    private EmoticonPanel emoticonPanel;
    private FaceRelativeLayout faceLayout;
    private InputMethodManager inputMethodManager;
    private ImageButton emoticonButton;
    // 是否显示键盘 false-不显示 true-显示
    private boolean showKeyboard = false;
    // 默认不显示表情 false-不显示 true-显示
    private boolean showFace = false;

    static {
        String dataKey = "key_" + NewCommentActivity.class.getSimpleName();
    }


    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_edit_layout);
        Intent intent = getIntent();
        // A missing extra leaves bookId at -1, and that value then goes into both the chapter
        // draft key and the request parameters.
        this.bookId = intent.getLongExtra("bookid", -1L);
        this.chapterId = intent.getStringExtra("chapterid");
        // fromType picks both the request SubmitCommentTask sends and the key under which the
        // draft is stored.
        this.fromType = intent.getIntExtra("fromtype", CommentSource.CALLBACK);
        this.callbackId = this.getIntent().getStringExtra("callbackid");
        int bookCommentCount = getIntent().getIntExtra("comment_count", 0);
        // The ReadBook comes from IntentDataManger instead of the intent extras; in this class it
        // is used only by reportCommentSuccess.
        book = (ReadBook) IntentDataManger.Companion.getInstance().getData(mDataKey);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // initView must run after the extras are read, because loadDraft builds its draft key from
        // fromType, callbackId, bookId and chapterId.
        initView();
    }

    /**
     * 返回键：表情面板显示时先收起表情面板
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so an open panel is closed without leaving the
        // screen; only a second press reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && showFace) {
            showFace = false;
            emoticonButton.setBackgroundResource(R.drawable.faceicon);
            emoticonPanel.hidePanel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 回到界面时收起表情面板
        if (showFace) {
            // The flag, the button icon and the panel change together here, in onKeyDown and in
            // the edit-field click, so the button never shows the keyboard icon while the panel is
            // closed.
            showFace = false;
            emoticonButton.setBackgroundResource(R.drawable.faceicon);
            emoticonPanel.hidePanel();
        }
    }

    private void initView() {
        contentEdit = (EditText) this.findViewById(R.id.iv_edit);
        titleView = (TextView) this.findViewById(R.id.txt_title);
        remainderView = (TextView) this.findViewById(R.id.tv_remainder_textsize);
        emoticonButton = (ImageButton) findViewById(R.id.ib_emoticon);
        emoticonButton.setOnClickListener(this);
        KeyboardListenLinearLayout keyboardLayout = (KeyboardListenLinearLayout) this.findViewById(R.id.v_root);
        faceLayout = (FaceRelativeLayout) findViewById(R.id.wrapper_FaceRelativeLayout);
        faceLayout.setEditText(contentEdit);
        // 提交按钮
        this.findViewById(R.id.btn_save).setOnClickListener(this);
        // 返回按钮
        this.findViewById(R.id.btn_back).setOnClickListener(this);
        titleView.setText("发表新评论");

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count uses StringUtil.getWordLength on the trimmed text and may go negative:
                // a 510-word text shows "还可输入-10字". onClick refuses to post such a text.
                int wordLength = StringUtil.getWordLength(s.toString().trim());
                remainderView.setText("还可输入" + (500 - wordLength) + "字");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Tapping the edit field closes an open emoticon panel and resets the button icon;
        // showKeyboard is left unchanged.
        contentEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 隐藏表情布局
                if (showFace) {
                    showFace = false;
                    emoticonButton.setBackgroundResource(R.drawable.faceicon);
                    emoticonPanel.hidePanel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 初始化表情面板
        emoticonPanel = new EmoticonPanel(this, faceLayout);
        // EmoticonPanel listens for global layout changes of the edit field's view tree; when no
        // observer is returned, no listener is registered.
        ViewTreeObserver treeObserver = contentEdit.getViewTreeObserver();
        if (treeObserver != null) {
            treeObserver.addOnGlobalLayoutListener(emoticonPanel);
        }
        // Every edit writes the whole current text as the draft, so an unsent comment is still
        // there when the screen is opened again for the same target.
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                saveDraft(s.toString());
            }
        });
        // loadDraft runs after the draft watcher is attached, so restoring the text also writes
        // the same content back to preferences.
        loadDraft();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Without a login, only the login screen opens; nothing is posted, and the user
                // must tap save again after logging in.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(this, AccountLoginActivity.class));
                } else {
                    // The empty and 500-word checks use the trimmed text, but the comment is sent
                    // with the untrimmed content; only the title is trimmed.
                    if (StringUtil.isBlank(contentEdit.getText().toString().trim())) {
                        ToastUtil.show(this, "不能发表空评论");
                    } else if (StringUtil.getWordLength(contentEdit.getText().toString().trim()) > 500) {
                        ToastUtil.show(this, "评论不能大于500个字");
                    } else {
                        Comment comment = new Comment();
                        comment.setBookid(bookId);
                        comment.setContent(contentEdit.getText().toString());
                        comment.setTitle(titleView.getText().toString().trim());
                        // The parameter order (book id, chapter id, callback id) must match the
                        // indexes read in doInBackground.
                        new SubmitCommentTask(comment, fromType).execute(String.valueOf(bookId), chapterId,
                                callbackId);
                    }
                }
                break;
            // Keyboard closed and panel closed, or keyboard open and panel closed, both lead to
            // panel shown with keyboard hidden; panel open with keyboard closed leads to keyboard
            // shown. If keyboard and panel are both reported open, the flags stay as they are and
            // updateInputMode just applies them again.
            case R.id.ib_emoticon:
                // 键盘未打开，表情未打开
                if (!emoticonPanel.isKeyboardShowing() && !showFace) {
                    showKeyboard = false;
                    showFace = true;

                    // 键盘是打开的，表情是未打开的
                } else if (emoticonPanel.isKeyboardShowing() && !showFace) {
                    showKeyboard = false;
                    showFace = true;

                    // 键盘未打开，表情打开
                } else if (!emoticonPanel.isKeyboardShowing() && showFace) {
                    showKeyboard = true;
                    showFace = false;
                }
                updateInputMode();
                break;
            case R.id.btn_back:
                // Calling onBackPressed directly skips the panel-closing check in onKeyDown.
                this.onBackPressed();
                break;
            default:
                break;
        }
        // Placed after the switch, so the click is tracked for every view, including ids no case
        // handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The keyboard is shown or hidden first, then the panel; the button shows the keyboard icon
     * while the panel is open and the face icon otherwise.
     */
    private void updateInputMode() {
        if (showKeyboard) {
            inputMethodManager.showSoftInput(contentEdit, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
        if (showFace) {
            emoticonButton.setBackgroundResource(R.drawable.keyboardicon);
            emoticonPanel.showPanel();
        } else {
            emoticonButton.setBackgroundResource(R.drawable.faceicon);
            emoticonPanel.hidePanel();
        }
    }

    /**
     * A JSONException while building the properties only skips the first event; the Umeng
     * behaviour event below is still sent.
     */
    private void reportCommentSuccess() {
        try {
            JSONObject prop = new JSONObject();
            prop.put("bookId", this.bookId);
            prop.put("chapterId", this.chapterId);
            AnalyticsManager.getInstance().trackWithUser("bookCommentSucessfull", prop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UmengBookTracker.trackBehavior(this.book, "bookComment", RecAgent.BHV_EVT_TYPE.comment, "104");
    }

    /**
     * onPreExecute shows the loading dialog on the UI thread, doInBackground sends the request off
     * it, and onPostExecute reports the outcome back on the UI thread.
     */
    class SubmitCommentTask extends AsyncTask<String, Integer, Boolean> {
        private Comment comment;
        private int fromType;
        private String errorMessage;
        private LoadingDialog progressDialog;

        /**
         * 初始化
         *
         * @param comment
         */
        public SubmitCommentTask(Comment comment, int fromtype) {
            this.comment = comment;
            this.fromType = fromtype;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String bookid = params[0];
            String chapterid = params[1];
            String callbackid = params[2];
            boolean result = false;
            try {
                // A fromType that is neither CALLBACK nor CHAPTER sends nothing and returns false,
                // which ends in the generic failure toast.
                if (fromType == CommentSource.CALLBACK) {
                    result = CommentRequest.getInstance().sendComment(this.comment, callbackid);
                } else if (fromType == CommentSource.CHAPTER) {
                    result = CommentRequest.getInstance().sendComment(this.comment, bookid, chapterid);
                }
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                // Only ErrorMsgException is caught; its message replaces the generic failure text
                // shown in onPostExecute.
                this.errorMessage = e.getErrorMsg();
            }
            return result;
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            // The dialog is created on first use and reused if the same task shows it again.
            if (null == progressDialog) {
                progressDialog = new LoadingDialog(NewCommentActivity.this, "正在发布...");
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog is dismissed only while the activity is not destroyed.
            if (!isActivityDestroyed && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Success order: analytics, toast, a +1 count change for this book, draft cleared,
            // screen closed. The draft is cleared before finish so the next comment on this target
            // starts empty.
            if (result) {
                reportCommentSuccess();
                ToastUtil.show(NewCommentActivity.this, "发布成功!");
                EventBus.getDefault().post(new BookCommentCountChangedMessage(String.valueOf(bookId), 1));
                saveDraft(null);
                finish();
            } else {
                // A failure that left no message, such as an unknown fromType, falls back to
                // "发布失败!".
                if (StringUtil.isEmpty(this.errorMessage)) {
                    this.errorMessage = "发布失败!";
                }
                ToastUtil.show(NewCommentActivity.this, this.errorMessage);
            }
        }
    }


    /**
     * Reads the draft for the current target; any fromType other than CALLBACK or CHAPTER leaves
     * content as "" and restores nothing.
     */
    public void loadDraft() {
        String content = "";
        if (fromType == CommentSource.CALLBACK) {
            content = AppSharedPrefs.getInstance().getPostNewMessage(callbackId);
        } else if (fromType == CommentSource.CHAPTER) {
            // Chapter drafts are keyed by book and chapter, e.g. bookId 42 and chapterId "7" give
            // "42_7".
            String key = bookId + "_" + chapterId;
            content = AppSharedPrefs.getInstance().getPostNewMessage(key);
        }
        // TextUtils.isEmpty is true for null and "", so a missing draft leaves the field
        // untouched; otherwise the cursor is put at the end of the restored text.
        if (!TextUtils.isEmpty(content)) {
            contentEdit.setText(content);
            contentEdit.setSelection(content.length());
        }
    }

    /**
     * Uses the same keys as loadDraft, so the two methods must change together; after a successful
     * post it is called with null.
     */
    public void saveDraft(String content) {
        if (fromType == CommentSource.CALLBACK) {
            AppSharedPrefs.getInstance().setPostNewMessage(callbackId, content);
        } else if (fromType == CommentSource.CHAPTER) {
            String key = bookId + "_" + chapterId;
            AppSharedPrefs.getInstance().setPostNewMessage(key, content);
        }
    }
}
