/*
 * Edits one outline section, or adds a new one, on a BookOutline passed in the intent. The title
 * is cut to 30 characters and the content to 2000 by StringUtil.getWordLength, with a live count
 * shown. Saving updates the outline object, records a history snapshot through
 * BookOutLineIndexActivity.saveOutlineHistory, writes the outline file, queues an upload and
 * returns the full outline JSON as the activity result. Back with unsaved changes asks whether to
 * save or discard.
 */
package com.lordalio.module.write;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.col.shenqi.R;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.lordalio.content.bean.book.BookOutline;
import com.lordalio.content.manager.WriteQueueManager;
import com.lordalio.content.prefs.JsonCacheStore;
import com.lordalio.content.util.BookOutlinePaths;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;

public class EditBookOutLineActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    /**
     * The context is cast to Activity for startActivityForResult with request code 1, so a
     * non-Activity context throws ClassCastException. Position -1 with isCreate true means append.
     */
    public static void start(Context context, long book_id, long local_book_id, BookOutline outline, int position, boolean isCreate) {
        Intent intent = new Intent(context, EditBookOutLineActivity.class);
        intent.putExtra("book_id", book_id);
        intent.putExtra("local_book_id", local_book_id);
        intent.putExtra("outline_data", outline);
        intent.putExtra("position", position);
        intent.putExtra("is_create", isCreate);

        ((Activity)context).startActivityForResult(intent, 1);
    }

    private BookOutline outline;

    private int position;

    private boolean isCreate;

    /**
     * Set by the text watchers and checked by onBackPressed. initView fills the fields before
     * bindListeners adds the watchers, so the initial text does not set them.
     */
    private boolean titleChanged;

    private boolean contentChanged;

    private ImageView backButton;

    private TextView demoButton;

    private TextView saveButton;

    private EditText titleEdit;

    private EditText contentEdit;

    private TextView wordCountView;

    /**
     * Limit on the content as measured by StringUtil.getWordLength, not raw character count.
     */
    private int maxWordCount = 2000;

    private long localBookId;

    private JsonCacheStore cache;

    private void initView() {
        setTitleBar(findView(R.id.title));

        backButton = (ImageView)findView(com.col.shenqi.R.id.iv_back);
        demoButton = (TextView)findView(com.col.shenqi.R.id.tv_edit_book_outline_index_demo);
        saveButton = (TextView)findView(com.col.shenqi.R.id.tv_edit_book_outline_index_save);
        titleEdit = (EditText)findView(com.col.shenqi.R.id.et_edit_book_outline_title);
        contentEdit = (EditText)findView(com.col.shenqi.R.id.et_edit_book_outline_content);
        wordCountView = (TextView)findView(com.col.shenqi.R.id.tv_edit_book_outline_wordcount);

        if(isCreate) {
            wordCountView.setText("0/" + maxWordCount);
        } else {
            // In edit mode, position must be a valid index into the passed outline's section list;
            // a null content shows as empty with a count of 0.
            titleEdit.setText(outline.getOutlines().get(position).getName());
            String content = outline.getOutlines().get(position).getContent();
            if(content == null) {
                content = "";
            }
            contentEdit.setText(content);
            wordCountView.setText(StringUtil.getWordLength(content) + "/" + maxWordCount);
        }
    }

    @Override
    public void onBackPressed() {
        // Without changes, back closes the screen with no result, so the list screen keeps its
        // outline.
        if(titleChanged || contentChanged) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(EditBookOutLineActivity.this);
            builder.setMessage("是否保存修改过的大纲?");
            builder.setConfirmButton("保存", new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    // Saving from the dialog finishes the screen only when the background write
                    // succeeds.
                    saveOutline();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            builder.setCancelButton("放弃", new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    // Discard finishes without setting a result, so the list screen ignores this
                    // return.
                    finish();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });

            builder.create().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case com.col.shenqi.R.id.iv_back:
                onBackPressed();
                break;

            case com.col.shenqi.R.id.tv_edit_book_outline_index_save:
                UmengEventTracker.onEvent(this, "book_outline_save");
                saveOutline();
                break;

            case com.col.shenqi.R.id.tv_edit_book_outline_index_demo:
                UmengEventTracker.onEvent(this, "book_outline_demo");
                Intent intent = new Intent(this, BookOutLineDemoActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.col.shenqi.R.layout.activity_book_outline_edit);

        localBookId = this.getIntent().getLongExtra("local_book_id", 0);

        // Missing extras give isCreate true and position 0.
        outline = this.getIntent().getParcelableExtra("outline_data");
        isCreate = this.getIntent().getBooleanExtra("is_create", true);
        position = this.getIntent().getIntExtra("position", 0);

        cache = JsonCacheStore.get(BaseApp.getApp());

        initView();
        bindListeners();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onRestoreInstanceState runs after onCreate, so the saved outline, including any section
        // already appended by a save attempt, replaces the one read from the intent.
        outline = savedInstanceState.getParcelable("data");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("data", outline);
        super.onSaveInstanceState(outState);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        demoButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText calls this watcher again with exactly 30 characters, which passes the
                // check, so it stops. For example, pasting 35 characters leaves the first 30, with
                // the cursor at the end.
                if(s.length() > 30) {
                    titleEdit.setText(s.subSequence(0, 30));
                    titleEdit.setSelection(30);
                }

                titleChanged = true;
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int wordCount = StringUtil.getWordLength(s.toString());
                int actualLength = s.length();

                if(wordCount > maxWordCount) {
                    wordCountView.setText(maxWordCount+"/"+maxWordCount);

                    // The cut length adds the gap between raw length and counted length back onto
                    // the limit. For example, 2010 characters counting as 2005 keep 2000 + 2010 -
                    // 2005 = 2005 characters; setText then runs this watcher again on the shorter
                    // text.
                    contentEdit.setText(s.subSequence(0, maxWordCount + actualLength - wordCount));
                    contentEdit.setSelection(maxWordCount);
                } else {
                    wordCountView.setText(wordCount+"/"+maxWordCount);
                }
                contentChanged = true;
            }
        });
    }

    private void saveOutline() {
        // An empty title blocks the save with a toast and leaves the outline unchanged.
        if(TextUtils.isEmpty(titleEdit.getText().toString())) {
            ToastUtil.show(EditBookOutLineActivity.this, "大纲标题不能为空!");
        } else {
            if (isCreate) {
                // A new section goes to the end of the list; only the edit branch updates
                // modify_time.
                outline.getOutlines().add(new BookOutline.BookOutlineItem(titleEdit.getText().toString(), contentEdit.getText().toString()));
            } else {
                outline.setModify_time(System.currentTimeMillis());
                outline.getOutlines().get(position).setName(titleEdit.getText().toString());
                outline.getOutlines().get(position).setContent(contentEdit.getText().toString());
            }

            // Disabled so a second tap cannot append or save again while the task runs; the task
            // finishes the activity once the file is written.
            saveButton.setEnabled(false);

            // The snapshot is taken on the main thread before the file write, so it is recorded
            // even if the write later fails.
            BookOutLineIndexActivity.saveOutlineHistory(cache, outline, String.valueOf(localBookId));

            new SaveEditedOutlineTask().execute();
        }
    }

    /**
     * On success it sets RESULT_OK with the whole outline JSON under "data", which
     * BookOutLineIndexActivity.onActivityResult parses, then finishes the screen.
     */
    class SaveEditedOutlineTask extends ContextAsyncTask<String, Object, Void> {

        private boolean saveFailed;


        public SaveEditedOutlineTask() {
            super(EditBookOutLineActivity.this, "正在保存...");
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                File outlineDir = new File(BookOutlinePaths.getOutlineDir(localBookId));
                if (!outlineDir.exists()) {
                    outlineDir.mkdirs();
                }
                File contentFile = new File(BookOutlinePaths.getOutlineFile(localBookId));
                String content = new Gson().toJson(outline);
                if (!TextUtils.isEmpty(content)) {
                    FileUtil.writeTextFile(contentFile, content);

                    WriteQueueManager.getInstance().pushUploadOutline(localBookId);
                }

                Intent intent = new Intent();
                intent.putExtra("data", content);
                EditBookOutLineActivity.this.setResult(Activity.RESULT_OK, intent);

                EditBookOutLineActivity.this.finish();
            } catch (IOException e) {
                e.printStackTrace();
                saveFailed = true;
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (saveFailed) {
                ToastUtil.show(EditBookOutLineActivity.this, "保存失败，请重试");
                // For example, with three sections, a failed create leaves four in the list, so
                // position becomes 3 and the next save overwrites that entry instead of appending
                // again.
                if (isCreate) {
                    // The new section is already in the list; a retry updates it in place.
                    isCreate = false;
                    position = outline.getOutlines().size() - 1;
                }
                // Re-enabled only on failure; on success the activity is already finishing.
                saveButton.setEnabled(true);
            }

            // Starts queue processing so the upload pushed in doInBackground gets sent.
            TaskQueue.start();
        }
    }
}
