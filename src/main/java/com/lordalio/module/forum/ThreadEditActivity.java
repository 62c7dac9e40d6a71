/*
 * Lets a logged-in user write a forum thread and publish it: a board, a title, text with
 * emoticons, attached images and embedded books. onCreate reads the default board from the intent,
 * binds the views and restores a saved draft, then wires the listeners. Activity results put the
 * chosen board, images from the camera or gallery, and embedded books into the form and the input
 * bar. Images pass through ThumbnailLoadTask, which records the original path. publishThread
 * validates the form and starts PublishThreadTask, which compresses and uploads each image,
 * reusing values in imagePathCache, then posts the thread. On success it clears the draft, deletes
 * cached files, broadcasts and finishes.
 */
package com.lordalio.module.forum;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout;
import com.col.shenqi.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.HttpRequestManager;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.emoticon.EmoticonParser;
import com.lordalio.module.forum.common.ChooseOfficialBoardActivity;
import com.lordalio.module.forum.view.MultipartInputActionBar;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreadEditActivity extends AnalyticsSupportActivity{
	
	private KeyboardListenLinearLayout keyboardRootLayout;
	private ImageButton backButton;
	private View publishButton;
	private ViewGroup boardSelector;
	private TextView boardNameText;
	private EditText titleEdit;
	private EditText contentEdit;
	private MultipartInputActionBar inputActionBar;
	
	/**
	 * Original paths of attached images, in the order their thumbnails were added. onImageDeleted
	 * removes entries by the position the input bar reports, so this order ties a thumbnail back
	 * to its source.
	 */
	private List<String> selectedImagePaths = new ArrayList<String>();
	/**
	 * Maps an original image path to the "id_widthxheight" value built after its upload, so
	 * publishing again after a failure does not upload that image a second time.
	 */
	private Map<String, String> imagePathCache = new HashMap<String, String>();
	/**
	 * A value of 0 or below means no board is chosen, and publishThread rejects it.
	 */
	private int boardId;
	
	/**
	 * Every file written here gets a "thread_" prefix, so deleteCachedThumbnails can remove both
	 * thumbnails and compressed uploads by prefix.
	 */
	public final String cacheDirectory = StoragePaths.IMAGE_CACHE_DIR+File.separatorChar;
	/**
	 * Kept in a field so onPanelShow can detach it and later re-attach the same instance.
	 */
	private KeyboardStateListener keyboardStateListener;
	
	/**
	 * Must run after initViews, because every listener is attached to views and the keyboard
	 * listener that initViews creates.
	 */
	private void setActionListener() {
		keyboardRootLayout.setOnKeyboardStateChangedListener(keyboardStateListener);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		publishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishThread();
			}
		});
		
		boardSelector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ThreadEditActivity.this, ChooseOfficialBoardActivity.class);
				intent.putExtra("SelectedBoardId", boardId);
				// Request code 257 is matched in onActivityResult as the board choice. The current
				// id is passed along to the chooser.
				startActivityForResult(intent, 257);
			}
		});
		
		contentEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputActionBar.hidePanels();
			}
		});
		
		inputActionBar.setEditText(contentEdit);
		inputActionBar.setOnMultipartBarActionListener(new MultipartInputActionBar.OnMultipartBarActionListener() {
			@Override
			public void onImageDeleted(int position) {
				// The path is read before removal so its cache entry can be dropped as well.
				String thumnailPath = selectedImagePaths.get(position);
				selectedImagePaths.remove(position);
				imagePathCache.remove(thumnailPath);
				
			}
			@Override
			public void onPanelShow(int position) {
				//detach the keyboard listener briefly so hiding the keyboard does not close the panel
				keyboardRootLayout.setOnKeyboardStateChangedListener(null);
				ViewUtil.hideSoftInput(contentEdit);
				// After 500 ms the listener is restored, so a later keyboard show closes the
				// panels again.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
					@Override
					public void run() {
						keyboardRootLayout.setOnKeyboardStateChangedListener(keyboardStateListener);
					}}, 500);
				
				
			}		
			@Override
			public void onActionPerformed(int position) {
				
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//no result.
		if (RESULT_OK != resultCode) {
			return;
		}
		
		if(257 == requestCode){//the result of choosing board.
			if (null != data) {
				int boardId = data.getIntExtra("BoardId", 0);
				String boardName = data.getStringExtra("BoardName");
				this.boardId = boardId;
				boardNameText.setText(boardName);
			}
		}else if(514 == requestCode) {//the result of taking photo.	
			// The camera result is read from the path the input bar holds, not from the intent, so
			// data is not needed here.
			String cameraCapturePath = inputActionBar.getCameraCapturePath();
			new ThumbnailLoadTask().execute(cameraCapturePath);
		}else if(515 == requestCode) {//the result of photo selection.
			if (null != data) {
				ArrayList<String> selectedImages = data.getStringArrayListExtra("ResultSelectedImages");
				// One ThumbnailLoadTask per chosen image.
				for(int i=0; i<selectedImages.size(); i++) {
					new ThumbnailLoadTask().execute(selectedImages.get(i));
				}
			}
		}
		//add ReadBook to media board.
		if(513 == requestCode && data != null){
			ReadBook book = (ReadBook)data.getSerializableExtra("Book");
			inputActionBar.addEmbedBook(book);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Only non-blank content is saved as a draft; blank content leaves any earlier draft in
		// place. The title is never saved.
		String content = contentEdit.getText().toString();
		if (StringUtil.isNotBlank(content)) {
			sharedPrefUtil.setLastThreadEditContent(content);
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_froum_thread_edit);
		
		// Defaults to 0 when the extra is absent, which publishThread treats as no board chosen.
		boardId = getIntent().getIntExtra("DefaultBoardId", 0);
		String boardName = getIntent().getStringExtra("DefaultBoardName");	
		
		initViews(boardName);
		setActionListener();
	}
	
	private void initViews(String defaultBoardName) {
		// Created here because setActionListener and onPanelShow both need this instance.
		keyboardStateListener = new KeyboardStateListener();
		keyboardRootLayout = (KeyboardListenLinearLayout) findViewById(R.id.layout_forum_thread_edit_root);
		backButton = (ImageButton) findViewById(R.id.btn_forum_thread_edit_back);
		publishButton = findViewById(R.id.btn_forum_thread_edit_publish);
		boardSelector = (ViewGroup) findViewById(R.id.segment_forum_thread_edit_choose_board);
		boardNameText = (TextView) findViewById(R.id.tv_forum_thread_edit_choose_board);
		if (StringUtil.isNotBlank(defaultBoardName)) {
			boardNameText.setText(defaultBoardName);
		}
		titleEdit = (EditText) findViewById(R.id.edit_forum_thread_edit_title);
		contentEdit = (EditText) findViewById(R.id.edit_forum_thread_edit_content);
		inputActionBar = (MultipartInputActionBar) findViewById(R.id.bar_forum_thread_edit_multipart_input);
				
		// A draft saved by onBackPressed is restored, with its emoticon text parsed into spans.
		String draft = sharedPrefUtil.getLastThreadEditContent();
		if (StringUtil.isNotBlank(draft)) {
			SpannableString ss = EmoticonParser.getInstance().parse(this, draft);
			contentEdit.setText(ss);
		}
		
		// Creates the cache directory before any task writes into it.
		FileUtil.creatDirs(cacheDirectory);
	}
	
	private void sendPublishedBroadcast() {
		Intent intent = new Intent("ForumThreadPublihsed");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	private void deleteCachedThumbnails() {
		// Deletes on a plain background thread so file removal does not hold up finishing the
		// screen.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileUtil.deleteFilesWithPerfix(cacheDirectory, "thread_");
			}
		}).start();
	}
	
	/**
	 * The analytics event is logged before any check. The checks run in order: login, board,
	 * title, then content. The first failure shows a toast and returns. A user who is not logged
	 * in is sent to the login screen and nothing is published.
	 */
	private void publishThread() {
		//友盟在线统计
		UmengEventTracker.onEvent(TangYuanApp.getContext(), "publishThread");
		if (AccountManager.getInstance().isLoggedIn()) {
			//check board
			if (0 >= boardId) {
				ToastUtil.show(this, "请选择板块！");
				return;
			}
			//check title
			String title = titleEdit.getText().toString();
			if (StringUtil.isBlank(title)) {
				ToastUtil.show(this, "你还没有输入帖子标题哦！");
				return;
			}else if (StringUtil.getWordLength(title) > 30) {
				ToastUtil.show(this, "帖子标题最多30个汉字！");
				return;
			}
			
			String content = contentEdit.getText().toString();
			//check content
			if (StringUtil.isBlank(content)) {
				ToastUtil.show(this, "你还没有输入内容哦！");
				return;
			}else if (StringUtil.getWordLength(content) < 10) {
				ToastUtil.show(this, "帖子内容太短了，不低于10个汉字哦！");
				return;
			}else if (StringUtil.getWordLength(content) > 5000) {
				ToastUtil.show(this, "帖子内容太长了，不能超过5000个汉字！");
				return;
			}
			
			String embedBookIds = inputActionBar.getEmbedBookIds();
			
			// The task is handed the live selectedImagePaths list, not a copy.
			new PublishThreadTask(boardId, title, content, selectedImagePaths, embedBookIds).execute();
		}else {
			startActivity(new Intent(this, AccountLoginActivity.class));
		}
	}
	
	/**
	 * Works on the UI flow for one image. In the background it asks BitmapUtil for a 120 by 120
	 * thumbnail and saves it as JPEG at quality 80 under a timestamped "thread_thumbnail_" name.
	 * onPostExecute then records the original path and shows the thumbnail.
	 */
	class ThumbnailLoadTask extends AsyncTask<String, Integer, String> {
		private String imagePath;

		@Override
		protected String doInBackground(String... params) {
			imagePath = params[0];
			Bitmap thumbnail = BitmapUtil.getThumbnail(imagePath, 120, 120);
			String fileFullName = cacheDirectory+"thread_thumbnail_"+System.currentTimeMillis()+".jpg";
			BitmapUtil.saveBitmapToFile(thumbnail, fileFullName, 80);
			return fileFullName;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The original path is recorded even when no thumbnail name came back, and
			// PublishThreadTask later compresses from this original.
			selectedImagePaths.add(imagePath);
			if (StringUtil.isNotBlank(result)) {
				inputActionBar.addImageThumbnail(result);
			}
		}
	}
	
	/**
	 * Uploads the images and posts the thread off the UI thread. A progress dialog is shown in
	 * onPreExecute. A non-null thread marks success; null marks failure, with errorMessage holding
	 * the server message if there was one.
	 */
	class PublishThreadTask extends AsyncTask<String, Integer, OfficialForumThread> {
		private int boardId;
		private String title;
		private String content;
		private List<String> imagePaths;
		private String embedBookIds;
		private Dialog progressDialog;
		private String errorMessage;

		public PublishThreadTask (int boardId, String title, String content, List<String> imagePaths, String embedBookIds) {
			this.boardId = boardId;
			this.title = title;
			this.content = content;
			this.imagePaths = imagePaths;
			this.embedBookIds = embedBookIds;
		}
		
		@Override
		protected OfficialForumThread doInBackground(String... params) {
			OfficialForumThread officialForumThread = null;
			try {
				StringBuilder sb = new StringBuilder("");
				// For each path, use the cached value if there is one. Otherwise compress the
				// image with a 1280 by 5000 bound, save it at quality 80, upload it, and build
				// "id_WxH" from the saved file's size. For example, upload id abc with size 1280
				// by 960 gives "abc_1280x960", which is then cached.
				for (int i=0; i<imagePaths.size(); i++) {
					String imagePath = imagePaths.get(i);
					String imageValue;
					if (imagePathCache.containsKey(imagePath)) {
						imageValue = imagePathCache.get(imagePath);
					}else {
						Bitmap thumbnail = BitmapUtil.getThumbnail(imagePath, 1280, 5000);
						String fileFullName = cacheDirectory+"thread_compress_"+System.currentTimeMillis()+".jpg";
						BitmapUtil.saveBitmapToFile(thumbnail, fileFullName, 80);
						String imageId = HttpRequestManager.getInstance().uploadImage(new File(fileFullName));
						int[] dimensions = BitmapUtil.getBitmapSize(fileFullName);
						imageValue = String.format("%1$s_%2$sx%3$s", imageId, dimensions[0], dimensions[1]);
						imagePathCache.put(imagePath, imageValue);
					}
					// Blank values are skipped, and each kept value is prefixed with a comma.
					if (StringUtil.isNotBlank(imageValue)) {
						sb.append(",");
						sb.append(imageValue);
					}
				}
				String images = sb.toString();
				//remove the first ','
				if (images.length() > 0) {
					// For example, ",a_1x2,b_3x4" becomes "a_1x2,b_3x4". With no images the string
					// stays empty.
					images = images.substring(1);
				}
				officialForumThread = HttpRequestManager.getInstance().publishThread(boardId, title, content, images, embedBookIds);
			} catch (ErrorMsgException e) {
				// Only ErrorMsgException is caught here. Its message is kept for onPostExecute,
				// and the result stays null.
				errorMessage = e.getErrorMsg();
			}
			return officialForumThread;
		}

		@Override
		protected void onPreExecute() {
			// The button is disabled while the task runs and re-enabled only on failure.
			publishButton.setEnabled(false);
			
			if (null == progressDialog) {
				progressDialog = new Dialog(ThreadEditActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog_common_loading);
				// The dialog is not cancelable, so the user waits for the result.
				progressDialog.setCancelable(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView tvMesage = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				tvMesage.setText("正在发布...");
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(OfficialForumThread officialForumThread) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			if (null != officialForumThread) {
				ToastUtil.show(ThreadEditActivity.this, "发帖成功!");
				// On success the cached files, the draft and the screen are cleared, and listeners
				// are told through a local broadcast.
				deleteCachedThumbnails();
				sharedPrefUtil.clearLastThreadEditContent();
				sendPublishedBroadcast();
				ThreadEditActivity.this.finish();
				//分析行为
				JSONObject json = new JSONObject();
				try {
					json.put("forumBoardName",officialForumThread.getOfficialBoardInfo().getName());
					json.put("forumTitle",officialForumThread.getThreadInfo().getTitle());
					com.lordalio.analytics.AnalyticsManager.getInstance().trackWithObject("forumPublishSucess", json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else {
				// After a failure, the values already in imagePathCache let a retry skip the
				// uploads that succeeded. The server message is shown, or a generic fallback if it
				// was blank.
				publishButton.setEnabled(true);
				String errorMsg;
				if (StringUtil.isNotBlank(errorMessage)) {
					errorMsg = errorMessage;
				}else {
					errorMsg = "发帖失败";
				}
				ToastUtil.show(ThreadEditActivity.this, errorMsg);
			}
		}
	}
	
	/**
	 * Closes any open panel when the keyboard shows, so the keyboard and a panel are not open
	 * together. onPanelShow detaches this listener briefly while it hides the keyboard.
	 */
	class KeyboardStateListener implements KeyboardListenLinearLayout.IOnKeyboardStateChangedListener {
		@Override
		public void onKeyboardStateChanged(KeyboardListenLinearLayout.KeyBoardState state) {
			if (state != KeyboardListenLinearLayout.KeyBoardState.KEYBOARD_STATE_HIDE
					&& state == KeyboardListenLinearLayout.KeyBoardState.KEYBOARD_STATE_SHOW) {
				inputActionBar.hidePanels();
			}
		}
	}
}
