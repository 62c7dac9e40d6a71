/*
 * Lets the user edit one of four kinds of summary text, picked by boolean intent extras, and hands
 * the text back to the caller as an activity result. onCreate reads the mode flags and the
 * starting text, then sets the limit hint and the title. The title bar's right button and the save
 * choice of the back-press dialog both lead into submitSummary. It checks the word-length limit
 * for the mode and, on success, finishes with RESULT_OK and the text under summaryData. A failed
 * check only shows a toast and keeps the screen open.
 */
package com.lordalio.module.write.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 编辑签约大纲及作品简介的activity
 */
public class WriteSetBookSummaryActivity extends AnalyticsSupportActivity {
    /**
     * These are the intent extra keys shared with callers. The three edit flags choose the mode,
     * and summaryData carries the text both in and out.
     */
    public static String editForOutline = "edit_for_outline";

    public static String editForStory = "edit_for_story";

    public static String editForScene = "edit_for_scene";

    public static String summaryData = "summary_data";

    private boolean isOutline;

    private boolean isStory;

    private boolean isScene;

    private EditText editSummary;

    private TextView limitText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_edit_summary);

        // The flags are tested in the order outline, story, scene, so the first one set wins. When
        // none is set, the screen edits the work summary.
        isOutline = getIntent().getBooleanExtra(editForOutline, false);
        isStory = getIntent().getBooleanExtra(editForStory, false);
        isScene = getIntent().getBooleanExtra(editForScene, false);

        String detail = getIntent().getStringExtra(summaryData);

        setupTitleBar();
        limitText = (TextView) findView(R.id.tv_write_edit_summary_limit);
        if (isOutline) {
            limitText.setText("签约大纲必须多于300字并且少于2000字哦");
        } else if (isStory) {
            limitText.setText("故事简介必须少于60字哦");
        } else if (isScene) {
            limitText.setText("幕简介必须少于60字哦");
        } else {
            limitText.setText("作品简介必须少于500字哦");
        }

        editSummary = (EditText) findViewById(R.id.txt_summary);
        // A null or empty extra leaves the field empty with the cursor at 0. Otherwise the cursor
        // is placed at the end of the text.
        editSummary.setText(!StringUtil.isEmpty(detail) ? detail : "");
        editSummary.setSelection(!StringUtil.isEmpty(detail) ? detail.length() : 0);
    }




    private void setupTitleBar() {
        if (isOutline) {
            titleBar.setTitle("签约大纲");
        } else if (isStory) {
            titleBar.setTitle("故事简介");
        } else if (isScene) {
            titleBar.setTitle("幕简介");
        } else {
            titleBar.setTitle("作品简介");
        }
        titleBar.setRightTextViewText("完成");
        titleBar.setRightTextViewTextSize(18.0F);
        titleBar.setRightTextViewTextColor(R.color.tangyuan_main_orange);
        titleBar.setRightTextViewMargins(8, 0, 8, 0);
        titleBar.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                hideSoftKeyboard();
                // Submission is posted on the title bar to run 100 ms after the keyboard-hide
                // request, so checking and finishing happen on a later main-thread turn.
                titleBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitSummary();
                    }
                }, 100);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The dialog appears only when the field holds non-whitespace text. An empty or all-blank
        // field takes the default back behaviour, with no result set here.
        if (editSummary.getText().toString().trim().length() != 0) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(WriteSetBookSummaryActivity.this);
            builder.setMessage("是否保存修改过的内容?");
            builder.setConfirmButton("保存", new DialogInterface.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    // Saving goes through the same checks as the title-bar button, so text that is
                    // too short or too long leaves the activity open with a toast.
                    submitSummary();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            builder.setCancelButton("放弃", new DialogInterface.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_CANCELED);
                    finish();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            builder.create().show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The upper and lower limits are inclusive on StringUtil.getWordLength. An outline of exactly
     * 300 or 2000 passes, while 299 or 2001 fails. Story and scene summaries allow up to 60, and
     * the work summary up to 500.
     */
    private void submitSummary() {
        String summary = editSummary.getText().toString();
        if (isOutline) {
            if (StringUtil.getWordLength(summary) < 300) {
                ToastUtil.show(WriteSetBookSummaryActivity.this, "签约大纲不能小于300字。");
                return;
            } else if (StringUtil.getWordLength(summary) > 2000) {
                ToastUtil.show(WriteSetBookSummaryActivity.this, "签约大纲不能大于2000字。");
                return;
            }
        } else if (isStory) {
            if (StringUtil.getWordLength(summary) < 0) {
                ToastUtil.show(WriteSetBookSummaryActivity.this, "故事简介不能小于0字。");
                return;
            } else if (StringUtil.getWordLength(summary) > 60) {
                ToastUtil.show(WriteSetBookSummaryActivity.this, "故事简介不能大于60字。");
                return;
            }
        } else if (isScene) {
            if (StringUtil.getWordLength(summary) < 0) {
                ToastUtil.show(WriteSetBookSummaryActivity.this, "幕简介不能小于0字。");
                return;
            } else if (StringUtil.getWordLength(summary) > 60) {
                ToastUtil.show(WriteSetBookSummaryActivity.this, "幕简介不能大于60字。");
                return;
            }
        }else {
            if (StringUtil.getWordLength(summary) < 0) {
                ToastUtil.show(WriteSetBookSummaryActivity.this, "作品简介不能小于0字。");
                return;
            } else if (StringUtil.getWordLength(summary) > 500) {
                ToastUtil.show(WriteSetBookSummaryActivity.this, "作品简介不能大于500字。");
                return;
            }
        }

        // The text goes back untrimmed, under the same summaryData key that was used for the
        // input.
        Intent data = new Intent();
        data.putExtra(summaryData, summary);
        setResult(RESULT_OK, data);
        finish();
    }
}
