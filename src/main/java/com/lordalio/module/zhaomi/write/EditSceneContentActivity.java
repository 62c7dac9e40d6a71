/*
 * Edits the dialog list of one scene and publishes it. onCreate reads the story id, scene id and
 * mode from the intent and loads the scene's existing dialogs from the local database into the
 * adapter. Picking a role opens the role chooser, and its choice returns as a
 * ChooseWriteRoleMessage that applies to later lines. Each sent line is saved locally first, then
 * queued for syncing and shown. Publishing runs ScenePublishTask, and a PublishSceneSuccessMessage
 * closes the screen, first opening the success page when the mode is MODE_NEW_STORY.
 */
package com.lordalio.module.zhaomi.write;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.TangYuanSqliteHelper;
import com.lordalio.content.db.model.WriteDialog;
import com.lordalio.content.db.model.WriteQueueContent;
import com.lordalio.content.db.model.WriteRole;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.manager.WriteQueueManager;
import com.lordalio.message.zhaomi.ChooseWriteRoleMessage;
import com.lordalio.message.zhaomi.PublishSceneSuccessMessage;
import com.lordalio.module.common.task.ScenePublishTask;
import com.lordalio.module.zhaomi.read.WriteDialogAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.sql.SQLException;
import java.util.List;

/**
 * 编辑一幕的对话：选角色、写一句、加入；每句先存在本地，再入写作队列同步到服务端。可以发布这一幕
 */
public class EditSceneContentActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	/** 新建故事后编辑第一幕，发布成功后显示发布成功页 */
	public static final int MODE_NEW_STORY = 1;
	/** 新建了一幕 */
	public static final int MODE_NEW_SCENE = 2;
	/** 编辑已有的一幕 */
	public static final int MODE_EDIT = 3;

	/**
	 * Passed to ChooseRoleActivity.start. The chosen role arrives through EventBus, not through an
	 * activity result here.
	 */
	private static final int REQUEST_CHOOSE_ROLE = 1;

	private long storyId;
	private long sceneId;
	private int mode;
	/**
	 * Null until the first ChooseWriteRoleMessage arrives. addDialog uses whatever value it holds
	 * at that moment.
	 */
	private WriteRole role;
	private List<WriteDialog> dialogs;
	private WriteDialogAdapter adapter;
	private TextView roleText;
	private EditText contentEdit;

	public static void start(Context context, long storyId, long sceneId, int mode, String title) {
		Intent intent = new Intent(context, EditSceneContentActivity.class);
		intent.putExtra("extra_story_id", storyId);
		intent.putExtra("extra_scene_id", sceneId);
		intent.putExtra("extra_mode", mode);
		intent.putExtra("extra_title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_scene_content);
		storyId = getIntent().getLongExtra("extra_story_id", -1);
		sceneId = getIntent().getLongExtra("extra_scene_id", -1);
		// A missing mode extra is treated as editing an existing scene.
		mode = getIntent().getIntExtra("extra_mode", MODE_EDIT);
		String title = getIntent().getStringExtra("extra_title");
		((TextView) findViewById(R.id.tv_title)).setText(StringUtil.isNotBlank(title) ? title : "编辑对话");
		roleText = (TextView) findViewById(R.id.tv_role_name);
		contentEdit = (EditText) findViewById(R.id.et_dialog_content);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_scene_publish).setOnClickListener(this);
		findViewById(R.id.tv_dialog_send).setOnClickListener(this);
		roleText.setOnClickListener(this);
		dialogs = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().findBySceneId(storyId, sceneId);
		adapter = new WriteDialogAdapter(this, dialogs);
		((ListView) findViewById(R.id.list_content)).setAdapter(adapter);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_role_name:
			ChooseRoleActivity.start(this, storyId, REQUEST_CHOOSE_ROLE);
			break;
		case R.id.tv_dialog_send:
			addDialog();
			break;
		case R.id.tv_scene_publish:
			publish();
			break;
		default:
			break;
		}
	}

	private void addDialog() {
		String content = contentEdit.getText().toString().trim();
		if (StringUtil.isBlank(content)) {
			ToastUtil.show(this, "你还没有输入对话哦！");
			return;
		}
		// Places the new line after the last entry of dialogs: 1 for an empty list, otherwise the
		// last order value plus 1. For example, 3.5 gives 4.5.
		double orderValue = dialogs.isEmpty() ? 1 : dialogs.get(dialogs.size() - 1).getOrder_value() + 1;
		WriteDialog dialog = new WriteDialog(storyId, sceneId, role, content, orderValue);
		try {
			// The line is queued and shown only after this save succeeds. On SQLException nothing
			// is queued, shown or cleared, so the typed text stays in the box.
			DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().create(dialog);
		} catch (SQLException e) {
			ToastUtil.show(this, "保存对话失败");
			return;
		}
		WriteQueueManager.getInstance().pushRefreshDialog(dialog.getLocal_dialog_id(), new WriteQueueContent(sceneId, dialog));
		adapter.addDialog(dialog);
		contentEdit.setText("");
	}

	private void publish() {
		// Publishing needs at least one dialog in the list.
		if (dialogs.isEmpty()) {
			ToastUtil.show(this, "这一幕还没有对话");
			return;
		}
		TangYuanSqliteHelper database = DatabaseHelper.getInstance().getTangYuanDatabase();
		WriteScene scene = database.getWriteSceneDao().findBySceneId(storyId, sceneId);
		// When there is no local scene row, a bare WriteScene holding only the story id and scene
		// id is built so the task still gets both ids.
		if (scene == null) {
			scene = new WriteScene();
			scene.setStory_id(storyId);
			scene.setId(sceneId);
		}
		new ScenePublishTask(this, scene).execute();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChooseWriteRoleMessage message) {
		role = message.getRole();
		roleText.setText(role.getName());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PublishSceneSuccessMessage message) {
		// Only a new story goes on to the success page. The other modes just return to the
		// previous screen.
		if (mode == MODE_NEW_STORY) {
			PublishSucceedActivity.start(this, storyId);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
