/*
 * Lets an author step through one scene's saved dialogs the way a reader would. onCreate loads all
 * of the scene's dialogs from the local database by story id and scene id, starts with an empty
 * adapter and shows the first line. Each tap on the next area reveals one more line, until the
 * button text switches to the scene-end label.
 */
package com.lordalio.module.zhaomi.read;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteDialog;
import com.lordalio.umeng.AnalyticsSupportActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 作者预览一幕：像读者一样点一下出现下一句对话
 */
public class PreViewDialogActivity extends AnalyticsSupportActivity {

	private List<WriteDialog> dialogs;
	private WriteDialogAdapter adapter;
	private TextView nextText;

	public static void start(Context context, long storyId, long sceneId, String title) {
		Intent intent = new Intent(context, PreViewDialogActivity.class);
		intent.putExtra("extra_story_id", storyId);
		intent.putExtra("extra_scene_id", sceneId);
		intent.putExtra("extra_title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_dialog);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("extra_title"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		dialogs = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().findBySceneId(
				getIntent().getLongExtra("extra_story_id", -1), getIntent().getLongExtra("extra_scene_id", -1));
		// Starts empty because the adapter's count doubles as the index of the next dialog to
		// reveal, so the adapter must grow by one per addDialog.
		adapter = new WriteDialogAdapter(this, new ArrayList<WriteDialog>());
		((ListView) findViewById(R.id.list_content)).setAdapter(adapter);
		nextText = (TextView) findViewById(R.id.tv_dialog_next);
		findViewById(R.id.layout_dialog_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNextDialog();
			}
		});
		showNextDialog();
	}

	private void showNextDialog() {
		// Example with 3 dialogs: onCreate shows index 0, two taps show 1 and 2, and after the
		// second tap the end label appears. Further taps add nothing. With no dialogs the end
		// label shows at once.
		if (adapter.getCount() < dialogs.size()) {
			adapter.addDialog(dialogs.get(adapter.getCount()));
		}
		if (adapter.getCount() >= dialogs.size()) {
			nextText.setText("本幕完");
		}
	}
}
