/*
 * Edits the text of one image annotation. It receives an EditAnnationData under attachment_data
 * and prefills the field with the cursor at the end. Back or OK writes the edited text into that
 * object and returns it with RESULT_OK under the same key. The layout's back button finishes
 * without a result, which drops the edit.
 */
package com.lordalio.module.write.draft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.col.shenqi.R;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;

public class WriteImageAnnoationEditActivity extends AnalyticsSupportActivity {
	
	private EditAnnationData attachment;
	
	private EditText editText = null;
	
	private void fillAnnotationText(){
		// Text defaults to an empty string, so a fresh object prefills an empty field.
		if (attachment != null && attachment.text != null){
			editText.setText(attachment.text);
			editText.setSelection(attachment.text.length());
		}
	}
	
	@Override
	public void onBackPressed() {
		// Does not call super, so the system back key also saves and returns the edited text
		// instead of just closing.
		attachment.text = editText.getText().toString();
		
		Intent intent = new Intent(this, WriteDraftEditActivity.class);
		intent.putExtra("attachment_data", attachment);
		setResult(RESULT_OK, intent);
		
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before fillAnnotationText runs at the end of onCreate.
		attachment = (EditAnnationData)getIntent().getSerializableExtra("attachment_data");
		setContentView(R.layout.activity_write_annotation_image_edit);
		editText = (EditText)findViewById(R.id.txt_annotation);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		fillAnnotationText();
	}

	/**
	 * index is neither read nor changed here; it goes back to the caller unchanged together with
	 * the edited text.
	 */
	public static class EditAnnationData implements Serializable{

		private static final long serialVersionUID = -8291237335078130660L;

		public int index;
		
		public String text = "";
	}
	
}
