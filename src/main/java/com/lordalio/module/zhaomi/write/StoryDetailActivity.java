/*
 * Lets the user edit a stored story's title, genre, summary and cover, saves the edits to the
 * server and, when opened with a scene, publishes that scene afterwards. onCreate reads the story
 * and scene ids from the intent and loads the story from the local database in LoadStoryTask.
 * bindStory then fills the views and sets the story field that every later step reads and changes.
 * Genre, summary, camera, gallery and crop results all come back through onActivityResult, where a
 * finished crop starts UploadCoverTask to store the server's cover URL on the story. The complete
 * button validates the fields and runs UpdateStoryInfoTask, which either finishes the screen or
 * starts ScenePublishTask.
 */
package com.lordalio.module.zhaomi.write;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.AndroidUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.ad.CameraHelper;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.net.request.StoryRequest;
import com.lordalio.util.PermissionRequester;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.zhaomi.ModifyStoryInfoMessage;
import com.lordalio.message.zhaomi.PublishSceneFailedMessage;
import com.lordalio.message.zhaomi.PublishSceneSuccessMessage;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.crop.ImageCropperActivity;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.task.ScenePublishTask;
import com.lordalio.module.common.task.WriteStoryDeleteTask;
import com.lordalio.module.write.setting.WriteSetBookSummaryActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoryDetailActivity extends AnalyticsSupportActivity implements
		View.OnClickListener {

	/**
	 * Request code for the genre picker; onActivityResult compares results against it, so it must
	 * stay distinct from codes 0, 1, 2 and 999 (camera, gallery, crop, summary).
	 */
	public static int genreRequestCode = 99;

	/**
	 * Intent keys read in onCreate; start sets only the story id, while startWithScene sets both.
	 */
	public static String EXTRA_STORY_ID = "extra_activity_story_id";
	public static String EXTRA_SCENE_ID = "extra_activity_scene_id";
	/**
	 * -1 means the extra was absent: onCreate skips loading when storyId is -1, and
	 * UpdateStoryInfoTask publishes a scene only when sceneId is not -1.
	 */
	private long storyId = -1;
	private long sceneId = -1;

	private ImageView coverImage;
	private EditText titleEdit;
	private View backButton;
	private TextView completeButton;
	private View genreLayout;
	private TextView genreText;
	private TextView summaryText;
	private Button deleteButton;

	// 当前编辑的故事
	private WriteStory story;

	/**
	 * 初始化组件
	 */
	private void initView() {
		backButton = findViewById(R.id.btn_back);
		completeButton = (TextView) findViewById(R.id.tv_story_detail_complete);
		coverImage = (ImageView) findViewById(R.id.iv_story_cover);
		titleEdit = (EditText) findViewById(R.id.edit_story_title);
		genreText = (TextView) findViewById(R.id.tv_story_genre);
		genreLayout = findViewById(R.id.layout_story_genre);
		summaryText = (TextView) findViewById(R.id.edit_story_summary);
		deleteButton = (Button) findView(R.id.btn_story_setting_delete);

		// 设置故事封面ui
		ViewGroup.LayoutParams params = coverImage.getLayoutParams();
		// The cover is one third of the screen width with a 4:3 height, matching the 3:4 crop in
		// startCropper; on a 1080-pixel-wide screen that gives 360 wide and 360 × 1.3333 = 479.99,
		// truncated to 479 high.
		int width = DisplayUtil.getScreenSize(this)[0] / 3;
		params.width = width;
		params.height = (int) (width * 1.3333);
		coverImage.setLayoutParams(params);
	}

	/**
	 * 初始化事件
	 */
	private void setActionListener() {
		backButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		genreLayout.setOnClickListener(this);
		coverImage.setOnClickListener(this);
		summaryText.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results change nothing and go straight to the superclass.
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}

		// 标签选择返回
		if (requestCode == genreRequestCode) {
			// If the id extra is missing, the story's current genre id is kept.
			int genreId = data.getIntExtra(StoryGenreActivity.EXTRA_GENRE_ID,
					story.getGenre_id());
			String genreName = data.getStringExtra(StoryGenreActivity.EXTRA_GENRE_NAME);
			story.setGenre_id(genreId);
			story.setGenre_name(genreName);
			genreText.setText(genreName);
			return;
		}

		// 拍照返回
		if (requestCode == 0) {
			// On API 24 and higher the cropper reads CameraHelper's capture file; on older
			// releases it reads the story's local cover path.
			if (Build.VERSION.SDK_INT >= 24) {
				Uri uri = Uri.fromFile(CameraHelper.getCaptureFile());
				startCropper(uri);
			} else {
				Uri uri = Uri.fromFile(new File(story.getLocalCoverPath()));
				startCropper(uri);
			}
		}
		// For a gallery pick, the returned content Uri goes to the cropper; a result without a Uri
		// is ignored.
		if (requestCode == 1) {
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				startCropper(uri);
			}
		}
		// 裁剪完成
		if (requestCode == 2) {
			// 上传封面图
			if (new File(story.getLocalCoverPath()).exists()) {
				// Crop result: the upload runs only if the cropper actually wrote a file at the
				// local cover path.
				new UploadCoverTask(this).execute();
			}
		}

		// The summary is stored on the story at once but reaches the server only when the complete
		// button is pressed.
		if (requestCode == 999) {
			if (data != null) {
				String summary = data
						.getStringExtra("summary_data");
				story.setSummary(summary);
				summaryText.setText(summary);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Every path reports the click to the analytics helper before leaving, so each early
		// return in the complete case makes that call itself.
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_story_detail_complete:
			// 验证
			if (titleEdit.getText().toString().trim().length() == 0) {
				ToastUtil.show(this, "请填写故事名称!");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if (StringUtil.getWordLength(titleEdit.getText().toString().trim()) > 12) {
				ToastUtil.show(this, "故事名最多为12个汉字!");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if (story.getGenre_id() == 0) {
				ToastUtil.show(this, "请选择标签!");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			String summaryStr = summaryText.getText().toString().trim();
			if (summaryStr.length() == 0) {
				ToastUtil.show(this, "请填写故事简介!");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}

			if (StringUtil.getWordLength(summaryStr) > 60) {
				ToastUtil.show(this, "简介内容长度不能大于60字");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}

			// A null or empty URL counts as no cover. A cover URL appears only after UploadCoverTask
			// succeeds.
			if (StringUtil.isEmpty(story.getCover_url())) {
				ToastUtil.show(this, "请上传故事封面!");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// Title and summary are written to the story only after every check passes; the update
			// task then sends this whole object.
			story.setName(titleEdit.getText().toString().trim());
			story.setSummary(summaryStr);
			// 故事信息更新
			(new UpdateStoryInfoTask(this)).execute();
			break;
		case R.id.layout_story_genre:
			// The current genre preselects the picker, and the choice comes back under
			// genreRequestCode.
			StoryGenreActivity.start(this, story.getGenre_id(),
					story.getGenre_name(), genreRequestCode);
			break;
		case R.id.iv_story_cover:
			// 有相机权限时打开封面选择框，否则申请权限
			boolean success = PermissionRequester.hasPermission(this,
					"android.permission.CAMERA");
			if (success) {
				ViewUtil.hideSoftInput(findViewById(R.id.view_root));
				showCoverPicker();
			} else {
				PermissionRequester.requestPermission(this,
						"android.permission.CAMERA");
			}
			break;
		case R.id.edit_story_summary:
			// The summary is edited on a separate screen, which gets the current text and the
			// editForStory flag; its result returns under code 999.
			if (story != null) {
				Intent intent = new Intent(this,
						WriteSetBookSummaryActivity.class);
				intent.putExtra("summary_data",
						story.getSummary());
				intent.putExtra(WriteSetBookSummaryActivity.editForStory, true);
				startActivityForResult(intent, 999);
			}
			break;
		case R.id.btn_story_setting_delete:
			// Deletion starts only after the user confirms, and it uses the storyId from the
			// intent, not the loaded story object.
			ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
			builder.setMessage("故事删除后无法恢复，确定要删除？");
			builder.setConfirmButton("删除", new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					(new WriteStoryDeleteTask(StoryDetailActivity.this,
							storyId)).execute();
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			});
			builder.create().show();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CameraHelper.prepare();
		storyId = getIntent().getLongExtra(EXTRA_STORY_ID, -1);
		sceneId = getIntent().getLongExtra(EXTRA_SCENE_ID, -1);
		setContentView(R.layout.activity_story_detail);
		initView();
		setActionListener();
		// Loading is asynchronous, so the story field is set later by bindStory, not here.
		if (storyId != -1) {
			(new LoadStoryTask(this)).execute(storyId);
		}

		// When a scene is to be published after saving, deleting the story is not offered.
		if (sceneId > 0) {
			deleteButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Either publish outcome ends this screen, because the scene publish started by
	 * UpdateStoryInfoTask is the last step of the flow.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PublishSceneSuccessMessage e) {
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PublishSceneFailedMessage e) {
		finish();
	}

	/**
	 * Opens the screen for editing only; a successful save finishes the screen without publishing.
	 */
	public static void start(Context context, long storyId) {
		Intent intent = new Intent(context, StoryDetailActivity.class);
		intent.putExtra(EXTRA_STORY_ID, storyId);
		context.startActivity(intent);
	}

	/**
	 * Opens the screen so that a successful save is followed by publishing the given scene of this
	 * story.
	 */
	public static void startWithScene(Context context, long storyId,
			long sceneId) {
		Intent intent = new Intent(context, StoryDetailActivity.class);
		intent.putExtra(EXTRA_STORY_ID, storyId);
		intent.putExtra(EXTRA_SCENE_ID, sceneId);
		context.startActivity(intent);
	}

	/**
	 * Keeps the loaded story as the object later handlers edit, shows its name in the header and
	 * fills the inputs. Blank fields leave the views as they are, and an empty cover URL shows the
	 * no-cover drawable.
	 */
	private void bindStory(WriteStory story) {
		this.story = story;
		((TextView) findView(R.id.tv_story_detail_title)).setText(story
				.getName());
		if (StringUtil.isEmpty(story.getCover_url())) {
			ImageLoadUtil.displayImage(coverImage, "", R.drawable.no_cover_story);
		} else {
			ImageLoadUtil.displayImage(coverImage, story.getCover_url(),
					R.drawable.defaultbookcover_300_400);
		}
		if (StringUtil.isNotBlank(story.getName())) {
			titleEdit.setText(story.getName());
		}
		if (StringUtil.isNotBlank(story.getGenre_name())) {
			genreText.setText(story.getGenre_name());
		}
		if (StringUtil.isNotBlank(story.getSummary())) {
			summaryText.setText(story.getSummary());
		}
	}

	/**
	 * 显示封面选择框
	 */
	private void showCoverPicker() {
		List<ActionSheetItem> actionSheetItems = new ArrayList<ActionSheetItem>();
		// Item 0 is a grey title row with no case in the switch below; only index 1 (camera) and
		// index 2 (gallery) do anything.
		actionSheetItems.add(new ActionSheetItem(0, "设置封面", "#999999"));
		actionSheetItems.add(new ActionSheetItem(0, "拍照", "#424242"));
		actionSheetItems.add(new ActionSheetItem(0, "从相册获取", "#424242"));
		ActionMenuPopup menu = new ActionMenuPopup(this, actionSheetItems);
		menu.setItemClickListener(new ActionMenuPopup.OnItemClickListener() {
			@Override
			public void onClick(int index) {
				switch (index) {
				case 1: // 拍照
					if (FileUtil.sdcardReady(getApplicationContext())) {
						// 如果目录不存在， 则新建目录
						FileUtil.creatDirs(StoragePaths.STORY_DIR + "/"
								+ story.getId() + "/");
						CameraHelper.takePhoto(StoryDetailActivity.this,
								CameraHelper.getCaptureFile(),
								story.getLocalCoverPath(), 0);
					} else
						ToastUtil.show(StoryDetailActivity.this, "扩展卡不可用!");
					break;
				case 2:// 从相册获取
					if (FileUtil.sdcardReady(getApplicationContext())) {
						try {
							Intent intent = new Intent();
							// ACTION_PICK is used from API 19 on and ACTION_GET_CONTENT before
							// that; either returns under request code 1, and a failure to launch
							// shows a toast.
							if (Build.VERSION.SDK_INT >= 19) {
								intent.setAction(Intent.ACTION_PICK);
							} else {
								intent.setAction(Intent.ACTION_GET_CONTENT);
							}
							intent.setType("image/*");
							startActivityForResult(intent, 1);
						} catch (Exception e) {
							ToastUtil.show(StoryDetailActivity.this,
									"没有相应的图库");
						}
					} else
						ToastUtil.show(StoryDetailActivity.this, "扩展卡不可用!");
					break;
				default:
					break;
				}
			}
		});
		menu.showAtBottom(findViewById(R.id.view_root));
	}

	@SuppressLint("NewApi")
	private void startCropper(Uri uri) {
		// Resolves the Uri to a file path; if there is no path, no crop starts.
		String path = AndroidUtil.getPhotoPath(this, uri);
		if (path == null) {
			ToastUtil.show(this, "获取图片失败");
			return;
		}
		Intent intent = new Intent(this, ImageCropperActivity.class);
		intent.putExtra("sourceImage", path);
		// Crops at 3:4 to a 720 × 960 output, which is also 3:4, written to the story's local
		// cover path that the request-code-2 branch then uploads.
		intent.putExtra("aspectRatioX", 3);
		intent.putExtra("aspectRatioY", 4);
		intent.putExtra("outputX", 720);
		intent.putExtra("outputY", 960);
		intent.putExtra("outputFilePath",
				story.getLocalCoverPath());
		try {
			// 如果目录不存在， 则新建目录
			FileUtil.creatDirs(StoragePaths.STORY_DIR + "/" + story.getId()
					+ "/");
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(this, "裁图接口系统异常");
		}
	}

	/**
	 * 获取故事信息
	 */
	class LoadStoryTask extends ContextAsyncTask<Long, Integer, WriteStory> {

		public LoadStoryTask(Context context) {
			super(context);
		}

		@Override
		protected void onPostExecute(WriteStory result) {
			super.onPostExecute(result);
			if (result != null) {
				bindStory(result);
			}
		}

		@Override
		protected WriteStory doInBackground(Long... params) {
			// Runs off the main thread; a null result leaves the screen unbound.
			WriteStory story = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().findByStoryId(params[0]);
			return story;
		}

	}

	/**
	 * 更新故事信息
	 */
	class UpdateStoryInfoTask extends ContextAsyncTask<String, Integer, Boolean> {

		private String errorMessage;

		public UpdateStoryInfoTask(Context context) {
			super(context);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Sends the story as edited by the complete button. A server error returns null
				// and keeps its message for onPostExecute.
				return StoryRequest.getInstance().updateStoryInfo(story);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Both null and false take the failure branch, which shows errorMessage.
			if (result != null && result) {
				ToastUtil.show(StoryDetailActivity.this, "更新信息成功");
				// Other screens are told about the change before this one moves on.
				EventBus.getDefault().post(new ModifyStoryInfoMessage(story));
				// With a scene id, the scene is looked up locally by story and scene id and
				// published; this screen stays open until a publish success or failure message
				// closes it.
				if (sceneId != -1) {
					WriteScene scene = DatabaseHelper.getInstance()
							.getTangYuanDatabase().getWriteSceneDao()
							.findBySceneId(storyId, sceneId);
					(new ScenePublishTask(StoryDetailActivity.this, scene))
							.execute();
				} else {
					StoryDetailActivity.this.finish();
				}
			} else {
				ToastUtil.show(StoryDetailActivity.this, errorMessage);
			}
		}

	}

	/**
	 * 上传封面
	 */
	class UploadCoverTask extends ContextAsyncTask<String, Integer, WriteStory> {

		private String errorMessage;

		public UploadCoverTask(Context context) {
			super(context);
		}

		@Override
		protected WriteStory doInBackground(String... params) {
			try {
				// Uploads the cropped file at the local cover path for this story; on error it
				// returns null and keeps the message.
				return StoryRequest.getInstance().uploadCover(
						story.getId(), story.getLocalCoverPath());
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(WriteStory result) {
			super.onPostExecute(result);
			if (result != null) {
				// Saving the returned URL on the story is what lets the complete button's cover
				// check pass.
				story.setCover_url(result.getCover_url());
				ImageLoadUtil.displayImage(coverImage, result.getCover_url(),
						R.drawable.defaultbookcover_300_400);
				ToastUtil.show(StoryDetailActivity.this, "更新封面成功");
				EventBus.getDefault().post(new ModifyStoryInfoMessage(story));
			} else {
				ToastUtil.show(StoryDetailActivity.this, errorMessage);
			}
		}

	}

}
