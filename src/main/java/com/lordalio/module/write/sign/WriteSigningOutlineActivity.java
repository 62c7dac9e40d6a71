/*
 * Edits the book outline: the "summary_data" extra prefills the field with the cursor at its end,
 * and OK returns the text as entered under the same key with RESULT_OK. The text passes only if it
 * has 500 to 5000 characters once whitespace is removed; otherwise a toast explains the limit and
 * the screen stays open. Back finishes without setting a result.
 */
package com.lordalio.module.write.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.util.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WriteSigningOutlineActivity extends AnalyticsSupportActivity implements View.OnClickListener{

    private EditText summaryEdit;
    private TextView titleText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_write_edit_summary);

        String summary = getIntent().getStringExtra("summary_data");

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("作品大纲");
        summaryEdit = (EditText) findViewById(R.id.txt_summary);
        summaryEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A missing extra becomes an empty field, and the cursor goes to the end: a 12-character
        // summary puts it at 12.
        summaryEdit.setText(StringUtil.isEmpty(summary)?"":summary);
        summaryEdit.setSelection(StringUtil.isEmpty(summary) ? 0 : summary.length());

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_ok) {
            String summary = summaryEdit.getText().toString();
            // Strips all whitespace, since \s* already covers tab, CR and LF. Only the stripped text
            // is counted; the text is returned as entered: "ab c\nd" counts as "abcd", length
            // 4.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(summary);
            String counted = m.replaceAll("");
            // Both bounds are inclusive: 500 and 5000 counted characters pass, 499 and 5001 fail.
            if(counted.length()<500){
                ToastUtil.show(this,"大纲字数不少于500字");
                // Each early return tracks the click here, since it skips the tracking call at the
                // end.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }else if(counted.length()>5000){
                ToastUtil.show(this,"大纲字数不超过5000字");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("summary_data", summary);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
