/*
 * Lets the user start a new book for an essay contest. Creating the screen inserts a local book
 * record right away. Each edit to the name, cover, tags or summary is written through the DAO,
 * announced with an update event and queued for sync through the write queue manager. The start
 * button runs CreateBookTask against the contest API; on success submitBook saves the name, opens
 * the draft editor and finishes both this screen and the remembered submit screen. Backing out
 * deletes the local book and queues its remote deletion. A cover comes from the camera (request 0)
 * or the gallery (request 1) and goes through a crop intent (request 2); the cropped file is then
 * compressed into the book's local cover path.
 */
package com.lordalio.module.solicit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.AndroidUtil;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.ad.CameraHelper;
import com.lordalio.content.network.NetworkManager;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.manager.WriteQueueManager;
import com.lordalio.content.net.request.EssaycontestApi;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.util.PermissionRequester;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.write.WriteBookCreateMessage;
import com.lordalio.message.write.WriteBookDeleteMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.module.emoticon.EmoticonFileUtil;
import com.lordalio.module.write.draft.WriteDraftEditActivity;
import com.lordalio.module.write.setting.LocalFileUtils;
import com.lordalio.module.write.setting.WriteBookTagSettingActivity;
import com.lordalio.module.write.setting.WriteSetBookSummaryActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CreateNewBookForSolicitActivity extends AnalyticsSupportActivity
		implements View.OnClickListener {
	
	/** 提交页面（可能会一直留在栈中） */
	private static SolicitSubmitActivity solicitSubmitActivity = null;
	
	/**
	 * Extra keys shared by start(), which writes them, and onCreate, which reads them.
	 */
	private static final String KEY_ESSAYCONTEST_ID = "essaycontestId";
	private static final String KEY_ESSAYCONTEST_TITLE = "essaycontestTitle";

	/**
	 * Named by the current time in initView; on API 24 and above it is both the camera output and
	 * the crop output that request 2 decodes.
	 */
	protected File coverFile;
	/** 征文id */
	private int contestId;
	/** 征文名称 */
	private String contestTitle;

	private EditText nameEdit;
	private ImageButton backButton;
	private Button startButton;
	private RelativeLayout summarySettingBlock;
	private TextView summaryView;
	private RelativeLayout tagSettingBlock;
    private TextView themeView;
	private TextView tagsView;
			
	private ImageView coverView;

	private WriteQueueManager bookSyncManager;
	/**
	 * Created by createLocalBook at the end of onCreate; every handler and onResume read it, so
	 * nothing may use it earlier.
	 */
	private WriteBook book;
	private WriteBookDao<WriteBook, Integer> bookDao;

	/**
	 * 创建本地书籍
	 */
	private void createLocalBook() {
		// Timestamps are stored in whole seconds, not milliseconds.
		long now = System.currentTimeMillis() / 1000;
		book = new WriteBook();
		book.setLocal_create_time(now);
		book.setLocal_update_time(now);
		book.setTag_words("");
		book.setPubliced(1);
		book.setOrder_type(1);
		book.setView_type(1);
		book.setCan_delete(1);
		book.setCan_rename(1);

		WriteBookDao<WriteBook, Integer> dao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
		dao.insertOrUpdateLocalBook(book);

		// The create event carries book.getId(), read after the insert above.
		EventBus.getDefault().post(new WriteBookCreateMessage(book.getId()));
	}

	/**
	 * Picks the cover source by cover_url: empty shows the placeholder, an http URL loads a sized
	 * remote image, and anything else is a local path. In that last case the image comes from
	 * getLocalCoverPath, compressed at 80, or the placeholder if that path is blank. After a
	 * successful crop, cover_url holds a local file path, so the third branch applies.
	 */
	private void refreshCover() {
		// 设置封面
		if (book.getCover_url() == null || book.getCover_url().length() <= 0) {
			ImageLoadUtil.displayBackgroundImage(coverView, "", R.drawable.nocover320_200);
		} else if (book.getCover_url().startsWith("http")) {
			String url = ImageUrlUtil.getSizedUrl(book.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
			ImageLoadUtil.displayBackgroundImage(coverView, url, R.drawable.nocover320_200);
		} else {
			if(StringUtil.isBlank(book.getLocalCoverPath())){
				coverView.setImageResource(R.drawable.nocover320_200);
			} else {
				coverView.setBackgroundDrawable(new BitmapDrawable(getResources(),
						BitmapUtil.getCompressImageDrawable(book.getLocalCoverPath(), 80)));
			}
			
		}
	}

	/**
	 * 更新开始写作按钮
	 */
	private void updateStartButton() {
		// Disabled when the trimmed name is empty or equals the default title "无标题作品". Only a
		// valid name is copied into book, so book keeps the last valid name while the field is
		// invalid; for example, "  Tale  " enables the button and stores "Tale".
		String name = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name) ||
				"无标题作品".equals(name)
				|| "".equals(name)) {
			startButton.setEnabled(false);
		} else {
			startButton.setEnabled(true);
			book.setName(name);
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		coverView.setOnClickListener(this);
		nameEdit.setOnClickListener(this);
		tagSettingBlock.setOnClickListener(this);
		summarySettingBlock.setOnClickListener(this);
		startButton.setOnClickListener(this);
		
		// Re-validates after every change to the name field.
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateStartButton();
			}
		});
	}

	private void initView() {
		// 创建封面文件
		coverFile = new File(EmoticonFileUtil.getFilePath(System.currentTimeMillis()+".jpg"));
		if(!coverFile.getParentFile().exists()){
			coverFile.getParentFile().mkdirs();
		}
		
		backButton = (ImageButton) findViewById(R.id.btn_book_create_back);
		coverView = (ImageView) findViewById(R.id.iv_write_create_book_cover);
		nameEdit = (EditText) findViewById(R.id.et_write_create_book_name);
		tagSettingBlock = (RelativeLayout) findViewById(R.id.block_create_book_tag_setting);
		tagsView = (TextView) findViewById(R.id.tv_book_create_tags);
		summarySettingBlock = (RelativeLayout) findViewById(R.id.block_create_book_summary_setting);
		summaryView = (TextView) findViewById(R.id.tv_create_book_summary);
		themeView = (TextView) findViewById(R.id.tv_create_book_for_solicit_theme);
		// contestTitle must already be read from the intent, which onCreate does before calling
		// initView.
		themeView.setText("已选择投稿参加“" + contestTitle + "”征文");
		startButton = (Button) findViewById(R.id.btn_create_book_start_write);
	}

	/**
	 * 显示封面图片编辑菜单
	 */
	private void showCoverPicker() {
		// Index 0 is a grey title row and falls to the default branch; index 1 takes a photo with
		// request code 0, and index 2 opens the gallery with request code 1.
		final List<ActionSheetItem> menuItems = new ArrayList<ActionSheetItem>();
		menuItems.add(new ActionSheetItem(0, "设置封面", "#999999"));
		menuItems.add(new ActionSheetItem(0, "拍照", "#424242"));
		menuItems.add(new ActionSheetItem(0, "从相册获取", "#424242"));

		ActionMenuPopup menuSheetDialog = new ActionMenuPopup(CreateNewBookForSolicitActivity.this, menuItems);
		menuSheetDialog.setItemClickListener(new ActionMenuPopup.OnItemClickListener() {
			@Override
			public void onClick(int which) {
				switch (which) {
				case 1: {// 拍照得到图片
					CameraHelper.takePhoto(CreateNewBookForSolicitActivity.this, coverFile, StoragePaths.BOOK_COVER_TEMP_PATH, 0);
					break;
				}
				case 2: {
					if (FileUtil.sdcardReady(getApplicationContext())) {
						try {
							Intent photoIntent = new Intent();
							// API 19 and above use ACTION_PICK, older ones ACTION_GET_CONTENT; if
							// starting the pick fails, it retries with ACTION_GET_CONTENT.
							if (android.os.Build.VERSION.SDK_INT >= 19) {
								photoIntent.setAction(Intent.ACTION_PICK);
							} else {
								photoIntent.setAction(Intent.ACTION_GET_CONTENT);
							}
							photoIntent.setType("image/*");
							startActivityForResult(photoIntent, 1);
						} catch (Exception e) {
							Intent photoIntent = new Intent();
							photoIntent.setAction(Intent.ACTION_GET_CONTENT);
							photoIntent.setType("image/*");
							startActivityForResult(photoIntent, 1);
						}
					} else {
						ToastUtil.show(CreateNewBookForSolicitActivity.this, "扩展卡不可用!");
					}
					break;
				}
				default:
					break;
				}
			}
		});
		menuSheetDialog.showAtBottom(findViewById(R.id.root_write_create_book));

	}

	/**
	 * 点击开始写作按钮，检查有效性并进入章节编辑页
	 */
	private void submitBook() {
		// Runs only after CreateBookTask has returned a result from the server. It rejects a blank
		// or default name, no network, or a name whose StringUtil.length exceeds 24, and each
		// rejection leaves the user on this screen.
		if (TextUtils.isEmpty(book.getName()) 
				|| "无标题作品".equals(book.getName().trim())
				|| "".equals(book.getName().trim())) {
			startButton.setEnabled(false);
			ToastUtil.show(CreateNewBookForSolicitActivity.this, "必须设置书名才能继续");
			return;
		}
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			ToastUtil.show(CreateNewBookForSolicitActivity.this, "报告，没有网络，投不了稿");
			return;
		}
		if (StringUtil.length(book.getName())>24) {
			ToastUtil.show(CreateNewBookForSolicitActivity.this,"作品名不能超过12个汉字", Toast.LENGTH_SHORT);
			return;
		}
		
		// The same three steps as every other edit: local write, update event, queued sync.
		bookDao.updateBookName(book.getId(), book.getName());
		postBookUpdate();
		bookSyncManager.pushUpdateBook(book.getId(), "name", book.getName());
		
		Intent intent = new Intent(CreateNewBookForSolicitActivity.this, WriteDraftEditActivity.class);
		intent.putExtra("ChapterEditMode", WriteDraftEditActivity.MODE_NEW);
		// The whole book goes along as an extra, so WriteBook must be Serializable or Parcelable.
		intent.putExtra("bookAuthor", book);
		intent.putExtra("ownershipFixed", true);
		intent.putExtra("showTimeStamp", false);
		startActivity(intent);
		
		// Both screens finish, so going back from the editor skips the create and submit pages.
		if(solicitSubmitActivity != null && !solicitSubmitActivity.isActivityDestroyed()){ solicitSubmitActivity.finish(); }
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results go straight to super without touching the book.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// Tag result: each non-blank part is added with a leading comma, and then the first comma
		// is cut off. For example, official "A" and other "B,C" give ",A,B,C", which becomes
		// "A,B,C"; if both are blank, the tags are "".
		if (requestCode == 10004 && data != null) {
			String officalTag = data.getStringExtra("OfficalTag");
			String otherTag = data.getStringExtra("OtherTag");
			StringBuilder sb = new StringBuilder("");
			if (StringUtil.isNotBlank(officalTag)) {
				sb.append(",");
				sb.append(officalTag);
			}
			if (StringUtil.isNotBlank(otherTag)) {
				sb.append(",");
				sb.append(otherTag);
			}
			String tags = sb.toString();
			if (tags.length() > 0) {
				tags = tags.substring(1);
			}
			book.setTag_words(tags);
			bookDao.updateTagWords(book.getId(), tags);
			postBookUpdate();
			bookSyncManager.pushUpdateBook(book.getId(), "tags", tags);

			showTags(officalTag, otherTag);
		}

		// Book-name result: stored like the other edits; setting the field text fires the watcher,
		// which validates the name and copies it again.
		if (requestCode == 998 && data != null) {
			String bookName = data.getStringExtra("book_name");
			book.setName(bookName);
			bookDao.updateBookName(book.getId(), bookName);
			postBookUpdate();
			bookSyncManager.pushUpdateBook(book.getId(), "name", bookName);
			nameEdit.setText(bookName);
		}

		// The summary result from WriteSetBookSummaryActivity (started with 999) is stored and
		// shown the same way.
		if (requestCode == 999 && data != null) {
			String summary = data.getStringExtra("summary_data");
			book.setSummary(summary);
			bookDao.updateSummary(book.getId(), summary);
			postBookUpdate();
			bookSyncManager.pushUpdateBook(book.getId(), "summary", summary);
			summaryView.setText(summary);
		}

		// After the camera, API 24 and above must pass a content URI for coverFile through the
		// FileProvider authority; older versions pass a plain file URI of the temporary path. Both
		// then go to the crop step.
		if (requestCode == 0) {// 拍照
			if (android.os.Build.VERSION.SDK_INT >= 24) {
				Uri ur = FileProvider.getUriForFile(CreateNewBookForSolicitActivity.this, 
						"com.col.shenqi.ImgProvider", coverFile);
				cropImage(ur);
			} else {
				cropImage(Uri.fromFile(new File(StoragePaths.BOOK_COVER_TEMP_PATH)));
			}
		}

		if (requestCode == 1) {
			if (data != null && data.getData() != null) {
				cropImage(data.getData());
			}
		}
		// Decodes the crop output from the same path cropImage chose for this API level; if
		// decoding gives null, nothing is saved. The bitmap is compressed at quality 60 and
		// recycled. A failed write shows a toast and returns before any record changes.
		if (requestCode == 2) {
			Bitmap photo = BitmapFactory.decodeFile(android.os.Build.VERSION.SDK_INT >= 24
					? coverFile.getAbsolutePath() : StoragePaths.BOOK_COVER_TEMP_PATH);
			if (photo != null) {
				byte[] btyies = BitmapUtil.compressImage(photo, 60);
				if (!photo.isRecycled()) {
					photo.recycle();
				}
				try {
					FileUtil.writeFromBuffer(book.getLocalCoverPath(), btyies);
				} catch (ErrorMsgException e) {
					ToastUtil.show(CreateNewBookForSolicitActivity.this, "作品封面设置失败");
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				if (android.os.Build.VERSION.SDK_INT >= 24) {
					book.setCover_url(coverFile.getAbsolutePath());
				} else {
					book.setCover_url(StoragePaths.BOOK_COVER_TEMP_PATH);
				}
				// The database cover_url column gets the local cover path, while the in-memory
				// cover_url keeps the crop file path, which makes refreshCover take its local-file
				// branch.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("cover_url", book.getLocalCoverPath());
				String where = "id= " + book.getId();
				bookDao.updateData(map, where);
				ToastUtil.show(CreateNewBookForSolicitActivity.this, "作品封面设置成功！");
				bookSyncManager.pushUploadCover(book.getId(), book.getLocalCoverPath());
				postBookUpdate();
				book.getLocalCoverPath();
				book.getCover_url();
				refreshCover();
			}
		}
		// Reached by every OK result that did not return early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Leaving without starting discards the book: a delete event, a local delete, then a
		// queued remote delete.
		EventBus.getDefault().post(new WriteBookDeleteMessage(book.getId()));
		
		bookDao.deleteBook(book.getId(), false);
		bookSyncManager.pushDeleteBook(book.getId());;
		super.onBackPressed();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		// The on-screen back button goes through onBackPressed, so it also deletes the book.
		case R.id.btn_book_create_back:
			this.onBackPressed();
			break;
		case R.id.block_create_book_tag_setting:
			// Online, tag settings always open; offline, they open only if both cached tag files
			// exist.
			boolean isNetConn = true;
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				String path = StoragePaths.TAG_CACHE_DIR + "offical_tags";
				String path2 = StoragePaths.TAG_CACHE_DIR + "other_tags";
				if (!LocalFileUtils.fileExists(path) || !LocalFileUtils.fileExists(path2)) {
					isNetConn = false;
				}
			}

			if (isNetConn) {
				String localTag = bookDao.getBookTags(book.getId());
				Intent intent = new Intent(this, WriteBookTagSettingActivity.class);
				intent.putExtra("LocalBookId", book.getId());
				intent.putExtra("LocalTags", localTag);
				startActivityForResult(intent, 10004);
			} else {
				ToastUtil.show(CreateNewBookForSolicitActivity.this, "网络连接失败，请稍后重试!");
			}
			break;
		case R.id.iv_write_create_book_cover:
			// The camera permission is required before the cover menu opens, even for the gallery
			// choice; if it is denied, an explanation dialog appears.
			PermissionRequester.request(this, new MyObserver<Boolean>() {
				@Override
				public void onNext(Boolean aBoolean) {
					if (aBoolean) {
						hideKeyboard();
						// 设置添加进菜单的图片
						CreateNewBookForSolicitActivity.this.showCoverPicker();
					} else {
						DialogHelper.showPermissionDialog(mContext, getString(R.string.no_camera_permission));
					}
				}
			},Manifest.permission.CAMERA);
			break;

		case R.id.block_create_book_summary_setting:
			Intent intent = new Intent(CreateNewBookForSolicitActivity.this, WriteSetBookSummaryActivity.class);
			intent.putExtra("summary_data", book.getSummary());
			startActivityForResult(intent, 999);
			break;

		case R.id.btn_create_book_start_write:
			// Registers the book with the contest on the server using the current local id and
			// name; submitBook continues from onPostExecute.
			CreateBookTask createTask = new CreateBookTask(contestId, book.getId(), book.getName());
			createTask.execute();
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * 创建征文作品
	 */
	class CreateBookTask extends AsyncTask<Integer, Integer, Boolean> {

		private int essaycontestId;
		private long bookId;
		private String bookName;

		private String errorMessage;

		public CreateBookTask(int essaycontestId, long bookId, String bookName) {
			this.essaycontestId = essaycontestId;
			this.bookId = bookId;
			this.bookName = bookName;
		}

		/**
		 * Returns the API's result, or null when it throws ErrorMsgException, keeping that message
		 * for onPostExecute.
		 */
		@Override
		protected Boolean doInBackground(Integer... params) {
			try {
				return EssaycontestApi.getInstance().createContestBook(essaycontestId, bookId, bookName);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Null means the call failed; any non-null result, even false, counts as success.
			if (result == null) {
				ToastUtil.show(CreateNewBookForSolicitActivity.this, errorMessage);
			} else {
				UmengEventTracker.onEvent(CreateNewBookForSolicitActivity.this, "create_book_for_solicit_succeed");
				TaskQueue.start();
				submitBook();
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UmengEventTracker.onEvent(this, "create_book");
		UmengEventTracker.onEvent(this, "create_new_book_for_solicit_activity");

		// The DAO and queue manager must exist before createLocalBook and the click handlers use
		// them.
		bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
		bookSyncManager = new WriteQueueManager();
		setContentView(R.layout.activity_create_new_book_for_solicit);
		contestId = getIntent().getIntExtra(KEY_ESSAYCONTEST_ID, 0);
		contestTitle = getIntent().getStringExtra(KEY_ESSAYCONTEST_TITLE);
		initView();
		bindListeners();
		// Runs last, after the views exist, so book is set before onResume reads it.
		createLocalBook();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Same rule as updateStartButton, but only toggles the button and does not write the name.
		if (TextUtils.isEmpty(book.getName()) 
				|| "无标题作品".equals(book.getName().trim())) {
			startButton.setEnabled(false);
		} else {
			startButton.setEnabled(true);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Entry point; the contest id and title travel as extras. The submit screen is remembered only
	 * when it is the caller; otherwise the static field keeps its old value.
	 */
	public static void start(Context context, int essaycontestId, String essaycontestTitle) {
		if (context instanceof SolicitSubmitActivity) {
			solicitSubmitActivity = (SolicitSubmitActivity) context;
		}
		Intent intent = new Intent(context, CreateNewBookForSolicitActivity.class);
		intent.putExtra(KEY_ESSAYCONTEST_ID, essaycontestId);
		intent.putExtra(KEY_ESSAYCONTEST_TITLE, essaycontestTitle);
		context.startActivity(intent);
	}

	/**
	 * Posted after every persisted edit so other screens can reload this book.
	 */
	private void postBookUpdate() {
		EventBus.getDefault().post(new WriteBookUpdateMessage(book.getId()));
	}

	private void hideTags() {
		tagsView.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏输入法
	 */
	public void hideKeyboard() {
		// Hides the keyboard only when the window's soft input mode is unspecified, using the name
		// field's window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 软键盘状态未指定时才隐藏
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			// 隐藏软性键盘
			imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
		}
	}

	/**
	 * Shows the official tag as one entry, then each comma-separated part of the other tags,
	 * joined again by commas: "A" with "B,C" shows "A,B,C".
	 */
	private void showTags(String officalTag, String otherTag) {
		hideTags(); // 清空已有的
		List<String> list = new ArrayList<String>(4);
		if (StringUtil.isNotBlank(officalTag)) {
			list.add(officalTag);
		}
		if (StringUtil.isNotBlank(otherTag)) {
			String[] tags = otherTag.split(",");
			if (tags.length > 0) {
				for (int i = 0; i < tags.length; i++) {
					list.add(tags[i]);
				}
			}
		}
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i));
			if (i != list.size() - 1) {
				sb.append(",");
			}
		}
		tagsView.setVisibility(View.VISIBLE);
		tagsView.setText(sb.toString());
	}

	/**
	 *  裁剪图片
	 * 
	 * @param uri
	 */
	@SuppressLint("NewApi")
	private void cropImage(Uri uri) {
		// Document URIs from API 19 and above are turned into a file URI through
		// AndroidUtil.getPhotoPath; if no path is found, a toast is shown and no crop starts.
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(this, uri)) {
			String imageUrl = AndroidUtil.getPhotoPath(this, uri);
			if (imageUrl == null) {
				ToastUtil.show(this, "获取图片失败");
				return;
			}
			uri = Uri.fromFile(new File(imageUrl));
		}
		Intent intent = new Intent("com.android.camera.action.CROP", null);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		// A 16:10 aspect with a 640×400 output, which is the same ratio.
		intent.putExtra("aspectX", 16);
		intent.putExtra("aspectY", 10);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 400);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// No bitmap comes back in the result; request 2 reads the file named by EXTRA_OUTPUT.
		intent.putExtra("return-data", false);
		try {
			if (android.os.Build.VERSION.SDK_INT >= 24) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(coverFile));
			}else{
				// Before API 24, the per-book image directory is created and the temporary cover
				// path is the output.
				FileUtil.creatDirs(StoragePaths.IMAGE_DIR + "/" + book.getId() + "/");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.BOOK_COVER_TEMP_PATH)));
			}
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(CreateNewBookForSolicitActivity.this, "裁图接口系统异常");
		}
	}
}
