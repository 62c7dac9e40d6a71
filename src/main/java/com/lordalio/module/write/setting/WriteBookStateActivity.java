/*
 * Lets the user choose whether a book is finished or still ongoing, and returns that choice to the
 * calling activity. onCreate reads the current finished, signed and guard flags from the intent
 * and marks the current state. onClick compares the tapped block with that state. It either
 * returns the new value at once or, for signed or guarded books, shows a confirm dialog first. The
 * result goes back as an int extra under the same key it arrived under, 1 for finished and 0 for
 * not.
 */
package com.lordalio.module.write.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.col.shenqi.R;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WriteBookStateActivity extends AnalyticsSupportActivity {

	/**
	 * These flags are set once from the intent in onCreate and read in onClick. The two int extras
	 * count as true only when they equal exactly 1, while guard is read as a boolean extra.
	 */
	private boolean finished;
	private boolean signed;
	private boolean guard;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_state);
		titleBar.setTitle("作品状态");
		
		finished = getIntent().getIntExtra("book_is_finished", 0) == 1;
		guard = getIntent().getBooleanExtra("book_is_guard", false);
		signed = getIntent().getIntExtra("book_is_signed", 0) == 1;
		
		// Only the marker for the current state is made visible here; the other marker keeps the
		// visibility the layout gives it.
		if(finished){
			findView(R.id.iv_finished).setVisibility(View.VISIBLE);
		}else{
			findView(R.id.iv_not_finished).setVisibility(View.VISIBLE);
		}
	}

	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.block_finished:
			// Tapping the state that is already in effect does nothing, and no result is set.
			if(!finished){
				if(signed || guard){
					showFinishedWarningDialog();
				}else{
					returnFinishedResult();
				}
			}
			break;
		case R.id.block_not_finished:
			if(finished){
				// For a signed or guarded book, a change back to ongoing is never returned. The
				// dialog's confirm button only closes the activity without calling setResult, so
				// the caller receives the default canceled result.
				if(signed || guard){
					showNotFinishedWarningDialog();
				}else{
					returnNotFinishedResult();
				}
			}
			break;
		}
		// This runs after the switch for every click, including clicks that changed nothing.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void returnFinishedResult() {
		Intent intent = new Intent();
		intent.putExtra("book_is_finished", 1);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void returnNotFinishedResult() {
		Intent intent = new Intent();
		intent.putExtra("book_is_finished", 0);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Confirm returns the finished result. Cancel only closes the dialog and leaves the activity
	 * open for another choice.
	 */
	private void showFinishedWarningDialog(){
		ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
		builder.setMessage("该作品为签约/守护作品，\n变更后无法变回连载");
		builder.setConfirmButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				returnFinishedResult();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});

		builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.create().show();
	}
	
	private void showNotFinishedWarningDialog(){
		ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
		builder.setTitle("该作品为签约/守护作品不可变更");
		builder.setMessage("若有疑问请联系内容编辑");
		builder.setConfirmButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				finish();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});

		builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.create().show();
	}
	
}
