/*
 * Provides a reply input bar for a forum thread screen; it inflates its own layout and adds it as
 * the single child of this LinearLayout. The user types text and can open a bottom panel sized to
 * the last measured keyboard height, which switches between an emoji board, a picture strip and a
 * book strip, with pictures limited to five and books to one. Camera, album and book choosers are
 * started on the hosting activity with request codes, and the public generateThumbnail, addPicture
 * and addBook methods add chosen items. On publish, PublishReplyTask compresses and uploads each
 * chosen image and then posts the reply: success clears the bar and its draft, while failure saves
 * a local draft and then clears the bar. expandTabs reads the keyboard height from the listener
 * that setThreadId attaches, and setReplyTarget restores any draft for the new target.
 */
package com.lordalio.module.forum.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.BaseActivity;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.HorizontalListView;
import com.col.shenqi.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.ad.CameraHelper;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.forum.ForumPost;
import com.lordalio.content.bean.forum.LocalThreadDraft;
import com.lordalio.content.bean.forum.OfficialForumPost;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.HttpRequestManager;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.util.PermissionRequester;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.EmoticonPanel;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.common.album.AlbumFoldersActivity;
import com.lordalio.module.emoticon.FaceRelativeLayout;
import com.lordalio.module.forum.ThreadDetailActivity;
import com.lordalio.module.forum.adapter.BooksAdapter;
import com.lordalio.module.forum.adapter.PicturesAdapter;
import com.lordalio.module.forum.common.ChooseBooksActivity;
import com.lordalio.module.user.BindPhoneDialogHelper;
import com.lordalio.module.user.account.AccountLoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipartInputActionBarForThreadDetail  extends LinearLayout {
	/**
	 * Set just before the camera is launched in showPhotoPicker and exposed through
	 * getCameraCapturePath, so the captured file can be located after the camera returns.
	 */
	private String cameraCapturePath;
	private View rootView;
	private TextView tipView; // 已选图片或作品时显示
	private ImageView emoticonButton;
	private EditText contentEditText;
	private TextView  publishButton;
	private View appendixLayout;
	private Context context;
	private ViewGroup tabsContainer;
	private RelativeLayout tabsAccessLayout;
	private FrameLayout picButtonLayout;
	private TextView picNumTip;
	private FrameLayout bookAccessLayout;
	private TextView bookNumTip;
	private HorizontalListView picturesList;
	private PicturesAdapter picturesAdapter;
	private HorizontalListView booksList;
	private BooksAdapter booksAdapter;
	private TextView countLimitTip;
	private FaceRelativeLayout emojiBoard;
	/**
	 * Adapter items for the picture strip: thumbnail paths in pick order, followed by the
	 * "AddMore" sentinel whenever fewer than five pictures are chosen. Picture position i here
	 * matches index i in chosenImagePaths.
	 */
	private List<String> pictureItems = new ArrayList<String>();
	/**
	 * Adapter items for the book strip; a ReadBook with a blank id is the add slot, which is
	 * present only while no book is chosen.
	 */
	private List<ReadBook> bookItems = new ArrayList<ReadBook>();
	private long threadId;
	private long replyToPostId;
	private long latestReplyTime;
	/**
	 * Original image paths, kept parallel to the thumbnail entries in pictureItems; these, not the
	 * thumbnails, are uploaded and saved in drafts.
	 */
	private List<String> chosenImagePaths = new ArrayList<String>();
	/**
	 * Maps an original image path to its uploaded "serverPath_WxH" string, so a source listed
	 * twice in one publish is uploaded once; resetAttachments and picture removal clear entries.
	 */
	private Map<String, String> compressedPathCache = new HashMap<String, String>();
	// 图片临时目录
	public final String cacheDir = StoragePaths.IMAGE_CACHE_DIR+File.separatorChar;
	
	/**
	 * Tracks keyboard visibility and height from global layout passes once setThreadId registers
	 * it; collapseTabs, expandTabs and saveDraftAndClear read it.
	 */
	private EmoticonPanel keyboardListener;
	/**
	 * Number of real books: [empty slot] gives 0 and [book] gives 1.
	 */
	private int getChoseBooksCount(){
		int size = bookItems.size();
		
		if(hasEmptyBookSlot()){
			return size-1;
		}else{
			return size;
		}
	}
	
	/**
	 * Number of real pictures without the sentinel: [p1, p2, AddMore] gives 2, while five pictures
	 * with no sentinel give 5.
	 */
	private int getChosePicturesCount(){
		int size = pictureItems.size();
		if(hasAddMoreItem()){
			size--;
		}
		return size;
	}
	
	private void initView(Context context){
		this.context = context;
		// Inflated with a null parent and attached with addView at the end, so the layout root's
		// own layout_ attributes from XML are not applied.
		rootView = LayoutInflater.from(context).inflate(R.layout.view_forum_multipart_input_action_bar_for_post, null);
		appendixLayout = rootView.findViewById(R.id.layout_forum_show_appendix);
		tipView = (TextView) rootView.findViewById(R.id.tv_tab_account_msg_tip);
		emoticonButton = (ImageView) rootView.findViewById(R.id.iv_forum_emoticon);
		contentEditText = (EditText) rootView.findViewById(R.id.edit_forum_content);
		// setInputEditTextHint runs here, once contentEditText exists, so focusability and hint
		// match the login state from the start.
		contentEditText.requestFocus();
		setInputEditTextHint(null);
		publishButton = (TextView) rootView.findViewById(R.id.tv_forum_publish);
		tabsContainer = (ViewGroup) rootView.findViewById(R.id.layout_forum_multipart_tabs_container);
		tabsAccessLayout = (RelativeLayout) rootView.findViewById(R.id.layout_forum_mulipart_tabs_access);
		picButtonLayout = (FrameLayout) rootView.findViewById(R.id.framelayout_insert_pic_btn);
		picNumTip = (TextView) rootView.findViewById(R.id.tv_pic_num_tip);
		bookAccessLayout = (FrameLayout) rootView.findViewById(R.id.framelayout_insert_book_access);
		bookNumTip = (TextView) rootView.findViewById(R.id.tv_book_num_tip);
		picturesList = (HorizontalListView) rootView.findViewById(R.id.list_froum_thread_user_chose_pictures);
		booksList = (HorizontalListView) rootView.findViewById(R.id.list_froum_thread_user_chose_books);
		emojiBoard = (FaceRelativeLayout) rootView.findViewById(R.id.include_forum_thread_emoji_board);
        emojiBoard.initPanel(true);
        emojiBoard.setEditText(contentEditText);
		countLimitTip = (TextView) rootView.findViewById(R.id.tv_forum_thread_multipart_count_limit_tip);
		// Both strips start with their add entry, so an empty strip still offers an add cell.
		pictureItems.add("AddMore");
		picturesAdapter = new PicturesAdapter(context, pictureItems);
		picturesList.setAdapter(picturesAdapter);
		bookItems.add(new ReadBook());
		booksAdapter = new BooksAdapter(context, bookItems);
		booksList.setAdapter(booksAdapter);
		this.addView(rootView);
	}
	
	/**
	 * The order matters: initView creates the views that bindListeners wires, and EmoticonPanel
	 * needs emojiBoard.
	 */
	public MultipartInputActionBarForThreadDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		bindListeners();
		keyboardListener = new EmoticonPanel(context, emojiBoard);
	}
	public MultipartInputActionBarForThreadDetail(Context context) {
		super(context);
		initView(context);
		bindListeners();
		keyboardListener = new EmoticonPanel(context, emojiBoard);
	}
	
	public String getCameraCapturePath() {
		return cameraCapturePath;
	}
	
	/**
	 * Joins non-blank book ids with commas: [empty slot, book 42] gives ",42", and dropping the
	 * leading comma leaves "42"; no books gives "".
	 */
	public String getEmbedBookIds(){
		StringBuilder sb = new StringBuilder("");
		for(int i=0;i<bookItems.size();i++){
			String bookId = bookItems.get(i).getId();
			if(StringUtil.isNotBlank(bookId)){
				sb.append(",").append(bookId);
			}
		}
		String str = sb.toString();
		return str.length()>0 ? str.substring(1) : str;
	}
	
	public long getLatestReplyTime() {
		return latestReplyTime;
	}
	/**
	 * A null or blank quoteName gives the generic hint. A logged-out user gets a non-focusable
	 * field, so a tap reaches the click listener's login path without opening the keyboard.
	 */
	public void setInputEditTextHint(String quoteName){
		if(contentEditText==null){
			return;
		}
		if(AccountManager.getInstance().isLoggedIn()){
			contentEditText.setFocusable(true);
			contentEditText.setFocusableInTouchMode(true);
			contentEditText.requestFocus();
			if(StringUtil.isBlank(quoteName)){
				contentEditText.setHint("我也说一句");
			}else{
				contentEditText.setHint("回复 " + quoteName);
			}
		}else{
			contentEditText.setFocusable(false);
			contentEditText.setHint("登录后才能回复哦");
		}
	}
	/**
	 * Adds keyboardListener to the field's view tree on each call; expandTabs depends on the
	 * keyboard height it measures.
	 */
	public void setThreadId(long threadId) {
		ViewTreeObserver vto = contentEditText.getViewTreeObserver();
		if(vto != null){
			vto.addOnGlobalLayoutListener(keyboardListener);
		}
		this.threadId=threadId;
	}
	
	/**
	 * Only shows a toast or the bind-phone dialog; it returns no result, so its callers carry on
	 * afterwards.
	 */
	private void checkLoginAndBindPhone(){
		if(!AccountManager.getInstance().isLoggedIn()){
			ToastUtil.show(context, "你还未登录!", Toast.LENGTH_SHORT);
			return;
		}
		if (!AccountManager.getInstance().canComment()){
			BindPhoneDialogHelper.showUserBindPhoneDialog(context);
			return;
		}
	}
	
	/**
	 * Clears upload cache and source paths, queues deletion of the "thread_" temp files, and puts
	 * both strips back to their single add entry.
	 */
	private void resetAttachments(){
		compressedPathCache.clear();
		chosenImagePaths.clear();
		deleteThreadTempFiles();
		bookItems.clear();
		bookItems.add(new ReadBook());
		booksAdapter.setItems(bookItems);
		pictureItems.clear();
		pictureItems.add("AddMore");
		picturesAdapter.setItems(pictureItems);
		
		updateCountTips();
	}
	
	/**
	 * Used after a successful reply. removeDraft builds its key from replyToPostId, so it runs
	 * before that id is reset to 0.
	 */
	private void resetInput(){
		hideKeyboardAndCollapse();
		removeDraft();
		replyToPostId = 0L;
		contentEditText.setText("");
		setInputEditTextHint(null);
		resetAttachments();
	}
	
	/**
	 * From Android N onward the path comes from CameraHelper's capture file; before that it is a
	 * timestamped jpg under DCIM/Camera on external storage, whose folder is created if missing.
	 */
	private String createCameraCapturePath() {
		String path;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			path = CameraHelper.getCaptureFile().getAbsolutePath();
		} else {
			path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
			if (!new File(path).getParentFile().exists()) {
				new File(path).getParentFile().mkdirs();
			}
		}
		return path;
	}
	
	private boolean hasEmptyBookSlot(){
		boolean hasEmpty = false;
		for(int i=0; i<bookItems.size(); i++){
			ReadBook b = bookItems.get(i);
			if(StringUtil.isBlank(b.getId())){
				hasEmpty = true;
				break;
			}
		}
		return hasEmpty;
	}
	
	private boolean hasAddMoreItem(){
		return pictureItems.contains("AddMore");
	}
	
	/**
	 * Builds a 120x120 thumbnail of a picked image off the UI thread and saves it as a quality-80
	 * jpg in cacheDir. On the UI thread it then adds the source path and the thumbnail together,
	 * so both lists stay aligned.
	 */
	class ThumbnailTask extends AsyncTask<String, Integer, String>{
		
		private String sourcePath;

		@Override
		protected String doInBackground(String... params) {
			String sourcePath = params[0];
			Bitmap bitmap = BitmapUtil.getThumbnail(sourcePath, 120, 120);
			// The "thread_" prefix lets deleteThreadTempFiles remove the file later.
			String targetPath = cacheDir + "thread_thumbnail_" + System.currentTimeMillis() + ".jpg";
			BitmapUtil.saveBitmapToFile(bitmap, targetPath, 80);
			if(bitmap != null){
				bitmap.recycle();
			}
			// Stored for onPostExecute, which runs only after doInBackground has returned.
			this.sourcePath = sourcePath;
			return targetPath;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(StringUtil.isNotBlank(result)){
				chosenImagePaths.add(sourcePath);
				addPicture(result);
			}
		}
		
	}
	
	/**
	 * Uploads images and posts the reply off the UI thread while a loading dialog shows. Its
	 * inputs are fixed at construction, so later edits in the bar do not change what is sent.
	 */
	class PublishReplyTask extends AsyncTask<String, Integer, OfficialForumPost>{
		
		private long threadId;
		private String content;
		private List<String> imagePaths;
		private String bookIds;
		private long replyToId;
		private String errorMessage;
		private Dialog progressDialog;
		
		public PublishReplyTask(long threadId, String content, List<String> imagePaths, String bookIds, long replyToId){
			this.threadId = threadId;
			this.content = content;
			this.imagePaths = imagePaths;
			this.bookIds = bookIds;
			this.replyToId = replyToId;
		}

		@Override
		protected OfficialForumPost doInBackground(String... params) {
			try {
				StringBuilder sb = new StringBuilder("");
				for(int i=0; i<imagePaths.size(); i++){
					String imagePath = imagePaths.get(i);
					String mixPath = null;
					// Reuse an upload already made for this source path instead of compressing and
					// uploading it again.
					if(compressedPathCache.containsKey(imagePath)){
						mixPath = compressedPathCache.get(imagePath);
					}else{
						// Compresses to a quality-80 jpg in cacheDir, uploads it, then appends the
						// compressed file's size: server path "a/b.jpg" with a 1280x960 file
						// becomes "a/b.jpg_1280x960".
						Bitmap bitmap = BitmapUtil.getThumbnail(imagePath, 1280, 5000);
						String compressedPath = cacheDir + "thread_compress_" + System.currentTimeMillis() + ".jpg";
						BitmapUtil.saveBitmapToFile(bitmap, compressedPath, 80);
						String serverFilePath = HttpRequestManager.getInstance().uploadImage(new File(compressedPath));
						int[] size = BitmapUtil.getBitmapSize(compressedPath);
						mixPath = String.format("%1$s_%2$sx%3$s", serverFilePath, size[0], size[1]);
						compressedPathCache.put(imagePath, mixPath);
						if(bitmap != null){
							bitmap.recycle();
						}
					}
					
					if(StringUtil.isNotBlank(mixPath)){
						sb.append(",").append(mixPath);
					}
				}
				String pathsStr = sb.toString();
				// Comma-joined upload paths with the leading comma removed; the string is empty
				// when there are no images.
				pathsStr = pathsStr.length()>0 ? pathsStr.substring(1) : pathsStr;
				OfficialForumPost post = HttpRequestManager.getInstance().replyThread(threadId, content, pathsStr, bookIds, replyToId);
				return post;
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog is built once per task. Cancelling it only dismisses it, because no
			// cancel listener stops the task.
			if(progressDialog == null){
				progressDialog = new Dialog(context, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog_common_loading);
				progressDialog.setCancelable(true);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog
						.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("正在发布...");
			}
			progressDialog.show();
		}
		
		@Override
		protected void onPostExecute(OfficialForumPost result) {
			// 页面已停止则不再处理结果
			try{
				// If the context is not a BaseActivity, the cast throws, the exception is ignored,
				// and the result is still handled.
				if(((BaseActivity) context).isActivityDestroyed()) return;
			}catch (Exception e){}
			
			publishButton.setEnabled(true);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// On success the post goes to the thread screen when that is the host, its release
			// time is kept, and text, attachments and draft are cleared.
			if(result != null){
				if(context instanceof ThreadDetailActivity){
					((ThreadDetailActivity) context).addOfficialPost(result);
				}
				latestReplyTime = result.getPostInfo().getReleaseTimeValue();
				ToastUtil.show(context, "回复成功!");
				resetInput();
			}else{
				if(StringUtil.isNotBlank(errorMessage)){
					ToastUtil.show(TangYuanApp.getContext(), errorMessage);
				}
				saveDraftAndClear();
			}
		}
		
	}
	
	/**
	 * The checks run in order: login, permission to comment, a set thread id, non-blank text, and
	 * at most 5000 by StringUtil.getWordLength. The first check that fails shows its message and
	 * stops the submit.
	 */
	private void submitReply(){
		if(!AccountManager.getInstance().isLoggedIn()){
			LoginDialogHelper.showLoginDialog(context);
			return;
		}
		if (!AccountManager.getInstance().canComment()){
			BindPhoneDialogHelper.showUserBindPhoneDialog(context);
			return;
		}
		
		if(threadId <= 0){
			ToastUtil.show(context, "您不在论坛详情页里");
			return;
		}
		String content = contentEditText.getText().toString();
		if(StringUtil.isBlank(content)){
			ToastUtil.show(context, "你还没有输入内容哦！");
			return;
		}
		if(StringUtil.getWordLength(content)>5000){
			ToastUtil.show(context, "帖子内容太长了，不能超过5000个汉字！");
			return;
		}
		String bookIds = getEmbedBookIds();
		// The task gets a copy of the chosenImagePaths list. The publish button stays disabled until
		// onPostExecute enables it again.
		new PublishReplyTask(threadId, content, new ArrayList<String>(chosenImagePaths), bookIds, replyToPostId).execute();
		// Disabling after execute still comes first, because onPostExecute is posted to the UI
		// thread and cannot run before this handler returns.
		publishButton.setEnabled(false);
	}
	
	/**
	 * Wires all taps. The field, emoji and appendix buttons check login and comment rights first,
	 * and each panel button hides the keyboard, expands the bottom container and makes only its
	 * own panel visible.
	 */
	private void bindListeners(){
		contentEditText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!AccountManager.getInstance().isLoggedIn()){
					Intent intent = new Intent(context, AccountLoginActivity.class);
			        context.startActivity(intent);
					return;
				}
				if (!AccountManager.getInstance().canComment()){
					BindPhoneDialogHelper.showUserBindPhoneDialog(context);
					return;
				}
				// Tapping the text field shrinks the bottom panel so the keyboard can take its
				// place.
				collapseTabs();
			}
			});
		emoticonButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!AccountManager.getInstance().isLoggedIn()){
					LoginDialogHelper.showLoginDialog(context);
					return;
				}
				if (!AccountManager.getInstance().canComment()){
					BindPhoneDialogHelper.showUserBindPhoneDialog(context);
					return;
				}
				ViewUtil.hideSoftInput(rootView);
				expandTabs();
				// INVISIBLE rather than GONE keeps each hidden panel's space in the layout.
				tabsAccessLayout.setVisibility(View.INVISIBLE);
				picturesList.setVisibility(View.INVISIBLE);
				booksList.setVisibility(View.INVISIBLE);
				countLimitTip.setVisibility(View.INVISIBLE);
				emojiBoard.setVisibility(View.VISIBLE);
			}
		});
		
		appendixLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AccountManager.getInstance().isLoggedIn()){
					LoginDialogHelper.showLoginDialog(context);
					return;
				}
				if (!AccountManager.getInstance().canComment()){
					BindPhoneDialogHelper.showUserBindPhoneDialog(context);
					return;
				}
				ViewUtil.hideSoftInput(rootView);
				expandTabs();
				emojiBoard.setVisibility(View.INVISIBLE);
				picturesList.setVisibility(View.INVISIBLE);
				booksList.setVisibility(View.INVISIBLE);
				countLimitTip.setVisibility(View.INVISIBLE);
				tabsAccessLayout.setVisibility(View.VISIBLE);
			}
		});
		
		picButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSoftInput(rootView);
				expandTabs();
				tabsAccessLayout.setVisibility(View.INVISIBLE);
				booksList.setVisibility(View.INVISIBLE);
				emojiBoard.setVisibility(View.INVISIBLE);
				picturesList.setVisibility(View.VISIBLE);
				countLimitTip.setVisibility(View.VISIBLE);
				updatePictureCountTip();
			}
		});
		
		bookAccessLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSoftInput(rootView);
				expandTabs();
				tabsAccessLayout.setVisibility(View.INVISIBLE);
				picturesList.setVisibility(View.INVISIBLE);
				emojiBoard.setVisibility(View.INVISIBLE);
				booksList.setVisibility(View.VISIBLE);
				countLimitTip.setVisibility(View.VISIBLE);
				updateBookCountTip();
			}
		});
		
		picturesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // View type 0 is the add cell; picture cells ignore taps here and are removed
                // through the adapter's remove listener.
                int itemType = picturesAdapter.getItemViewType(position);
                if(itemType == 0){ // 添加
                	checkLoginAndBindPhone();
                	int maxPickCount = 5;
                	// Counts pictures on the basis that the last entry is the sentinel, which
                	// holds whenever the add cell can be tapped.
                	int currentPicCount = pictureItems.size()-1;
    				if(currentPicCount>=maxPickCount){
    					ToastUtil.show(context, "最多插入5张图片!", Toast.LENGTH_SHORT);
    				}else{
    					// Requests CAMERA at runtime before offering the camera/album sheet; a
    					// denial shows a permission dialog instead.
    					PermissionRequester.request((FragmentActivity)context, new MyObserver<Boolean>() {
    						@Override
    						public void onNext(Boolean permissionGranted) {
    							if (permissionGranted) {
    								showPhotoPicker();
    							} else {
    								DialogHelper.showPermissionDialog(context, context.getResources().getString(R.string.no_camera_permission));
    							}
    						}
    					}, Manifest.permission.CAMERA);
    				}
                }
            }
		});
		
		// Keeps pictureItems and chosenImagePaths in step. Five pictures with no sentinel give
		// size 5, so the sentinel is added back after removal; four pictures plus the sentinel
		// also give 5, but the sentinel is still present, so nothing is added.
		picturesAdapter.setOnPictureRemoveListener(new PicturesAdapter.OnPictureRemoveListener() {
			@Override
			public void onRemove(int position) {
				boolean falgMax = false;
				if(pictureItems.size()==5){
					falgMax = true;
				}
				pictureItems.remove(position);
				if(falgMax && !hasAddMoreItem()){
					pictureItems.add("AddMore");
				}
				picturesAdapter.setItems(pictureItems);
				updateCountTips();
				updatePictureCountTip();
				// The position is also valid in chosenImagePaths, because that list has no
				// sentinel and matches pictureItems at every picture position.
				String filePath = chosenImagePaths.get(position);
				chosenImagePaths.remove(filePath);
				compressedPathCache.remove(filePath);
			}
		});
		
		booksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int itemType = booksAdapter.getItemViewType(position);
                // View type 1 is the add slot. With only the empty slot, bookItems.size()-1 is 0,
                // which is below the one-book limit.
                if(itemType == 1){ // 添加
                	checkLoginAndBindPhone();
                	int maxPickCount = 1;
                	int currentCount = bookItems.size()-1;
    				if(currentCount>=maxPickCount){
    					ToastUtil.show(context, "最多插入1部作品!", Toast.LENGTH_SHORT);
    				}else{
    					ArrayList<String> excludeBookIds = new ArrayList<String>();
    					// Collects ids already chosen and passes them as ExcludeBookIds; the
    					// result returns to the hosting activity under request code 513.
    					for(int i=0;i<bookItems.size();i++){
    						String  bookId = bookItems.get(i).getId();
    						if(StringUtil.isNotBlank(bookId)){
    							excludeBookIds.add(bookId);
    						}
    					}
    					
    					Intent intent = new Intent();
    					intent.setClass(context, ChooseBooksActivity.class);
    					intent.putStringArrayListExtra("ExcludeBookIds", excludeBookIds);
    					((Activity)context).startActivityForResult(intent, 513);
    				}
                }
            }
		});
		
		// Removing the only book leaves the list empty, so a fresh empty slot is added to keep an
		// add cell.
		booksAdapter.setOnBookRemoveListener(new BooksAdapter.OnBookRemoveListener() {
			@Override
			public void onRemove(int position) {
				boolean falgMax = false;
				if(bookItems.size()==1){
					falgMax = true;
				}
				bookItems.remove(position);
				if(falgMax && !hasEmptyBookSlot()){
					bookItems.add(new ReadBook());
				}
				booksAdapter.setItems(bookItems);
				updateCountTips();
				updateBookCountTip();
			}
		});
		
		publishButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!AccountManager.getInstance().isLoggedIn()){
					LoginDialogHelper.showLoginDialog(context);
					return;
				}
				if (!AccountManager.getInstance().canComment()){
					BindPhoneDialogHelper.showUserBindPhoneDialog(context);
					return;
				}
				submitReply();
			}
		});
	}

	//收起输入框下面的面板（图片，表情等）
	private void collapseTabs(){
		// A height of 0 hides the panel. While the keyboard is up, its own layout pass applies the
		// change; otherwise a requestLayout posted 200 ms later applies it.
		ViewGroup.LayoutParams lp = tabsContainer.getLayoutParams();
		if(lp.height != 0){
			lp.height = 0;
		}
		if(!keyboardListener.isKeyboardShowing()){
			tabsContainer.postDelayed(new Runnable() {
				@Override
				public void run() {
					tabsContainer.requestLayout();
				}
			}, 200);
		}
	}
	
	//底部面板弹出
	private void expandTabs(){
		// Only a collapsed panel is expanded, sized to the last measured keyboard height; an
		// expanded panel keeps its height. The layout is requested at once only when the keyboard
		// is hidden.
		ViewGroup.LayoutParams lp = tabsContainer.getLayoutParams();
		if(lp.height <= 0){
			lp.height = keyboardListener.getKeyboardHeight();
			if(!keyboardListener.isKeyboardShowing()){
				tabsContainer.requestLayout();
			}
		}
	}

	
	/**
	 * Offers camera or album. Either choice first needs external storage and creates cacheDir.
	 */
	private void showPhotoPicker(){
		CameraHelper.prepare();

		List<ActionSheetItem> menuItems = new ArrayList<ActionSheetItem>();
		menuItems.add(new ActionSheetItem(0, "拍照", "#222222"));
		menuItems.add(new ActionSheetItem(0, "从相册获取", "#222222"));
		ActionMenuPopup mActionSheetDialog = new ActionMenuPopup(TangYuanApp.getContext(), menuItems);
		mActionSheetDialog.setItemClickListener(new ActionMenuPopup.OnItemClickListener(){
			@Override
			public void onClick(int position) {
				if (!DeviceUtil.isExistSDCard()) {
					ToastUtil.show(context, "扩展卡不可用!");
					return;
				}

				FileUtil.creatDirs(cacheDir);
				if(position == 0){
					// The camera starts under request code 514, and the new path is kept for
					// getCameraCapturePath.
					cameraCapturePath = createCameraCapturePath();
					CameraHelper.takePhoto((Activity) context, CameraHelper.getCaptureFile(), cameraCapturePath, 514);
				}else if(position == 1){
					Intent intent = new Intent();
					intent.setClass(context, AlbumFoldersActivity.class);
					// The album limit is the room left: with 3 pictures chosen, MaxPickCount is 2;
					// the album starts under request code 6.
					int maxPicCount = 5-getChosePicturesCount();	
					intent.putExtra("MaxPickCount", maxPicCount);
					((Activity)context).startActivityForResult(intent, 6);
				}
			}
		});
		mActionSheetDialog.showAtBottom(this);
	}

	/**
	 * Shows chosen and remaining books out of one; with a book chosen it reads 1 chosen, 0 left.
	 */
	private void updateBookCountTip(){
		countLimitTip.setVisibility(View.VISIBLE);
		int choseCount = getChoseBooksCount();
		choseCount = choseCount<0 ? 0 : choseCount;
		countLimitTip.setText(String.format("已选%1$s部，还剩%2$s部可选", choseCount ,1-choseCount));
	}
	
	/**
	 * The picture and book button badges show only counts above zero; tipView is visible while
	 * either kind of attachment is chosen.
	 */
	private void updateCountTips(){
		int pictureCount = getChosePicturesCount();
		if(pictureCount<=0){
			picNumTip.setVisibility(View.GONE);
		}else{
			picNumTip.setVisibility(View.VISIBLE);
			picNumTip.setText(String.valueOf(pictureCount));
		}
		
		int bookCount = getChoseBooksCount();
		if(bookCount<=0){
			bookNumTip.setVisibility(View.GONE);
		}else{
			bookNumTip.setVisibility(View.VISIBLE);
			bookNumTip.setText(String.valueOf(bookCount));
		}
		
		if(pictureCount <= 0 && bookCount <= 0){
			tipView.setVisibility(GONE);
		}else{
			tipView.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Same for pictures out of five: with 2 chosen it reads 2 chosen, 3 left.
	 */
	private void updatePictureCountTip(){
		countLimitTip.setVisibility(View.VISIBLE);
		int choseCount = getChosePicturesCount();
		choseCount = choseCount<0 ? 0 : choseCount;
		countLimitTip.setText(String.format("已选%1$s张，还剩%2$s张可选", choseCount ,5-choseCount));
	}
	/**
	 * Inserts a thumbnail before the sentinel: [p1, AddMore] becomes [p1, p2, AddMore]. From
	 * [p1..p4, AddMore] the sentinel is dropped and p5 appended, leaving five pictures and no add
	 * cell. Picture removal looks up chosenImagePaths by the same position, so ThumbnailTask adds
	 * the source path just before calling this.
	 */
	public void addPicture(String imagePath){
		boolean falgMax = false;
		if(pictureItems.size() == 5){ 
			falgMax = true;
			pictureItems.remove(pictureItems.size()-1);
		}
		
		int index = pictureItems.size()-1;
		if(falgMax){
			index = pictureItems.size();
		}
		if(index < 0){
			index = 0;
		}
		pictureItems.add(index, imagePath);
		picturesAdapter.setItems(pictureItems);
		picturesList.postDelayed(new Runnable() {
			@Override
			public void run() {
				picturesList.setSelection(pictureItems.size()-1);
			}
		}, 100);
		
		updateCountTips();
		updatePictureCountTip();
	}
	/**
	 * Whenever the list has exactly one entry, that entry is removed and the book takes its place,
	 * so the empty slot disappears and at most one book is held.
	 */
	public void addBook(ReadBook book){
		boolean falgMax = false;
		if(bookItems.size()==1){
			falgMax = true;
			bookItems.remove(bookItems.size()-1);
		}
		
		int index = bookItems.size()-1;
		if(falgMax){
			index = bookItems.size();
		}
		if(index < 0){
			index = 0;
		}
		bookItems.add(index, book);
		booksAdapter.setItems(bookItems);
		booksList.postDelayed(new Runnable() {
			@Override
			public void run() {
				booksList.setSelection(bookItems.size()-1);
			}
		}, 280);
		
		updateCountTips();
		updateBookCountTip();
	}
	
	public void generateThumbnail(String sourcePath){
		new ThumbnailTask().execute(sourcePath);
	}
	
	/**
	 * Starts from empty attachments and loads the draft stored for this thread and replyId. The
	 * text is applied only if the draft matches both the thread and the current replyToPostId.
	 * Images are thumbnailed again in tasks that execute() runs one at a time, so they appear in
	 * draft order; books are added directly.
	 */
	public void restoreDraft(long replyId){
		// The temp-file deletion is queued on SERIAL_EXECUTOR before the thumbnail tasks below, so
		// it runs first and does not remove their new files.
		resetAttachments();
		LocalThreadDraft draft = AppSharedPrefs.getInstance().getThreadDraft(threadId, replyId);
		if(draft != null){
			if(!TextUtils.isEmpty(draft.threadContent) && draft.threadId == threadId && draft.replyToPostId == replyToPostId){
				contentEditText.setText(draft.threadContent);
				contentEditText.setSelection(draft.threadContent.length());
			}
			List<String> pictures = draft.userChoseImages;
			if(pictures!=null){
				for(int i=0; i<pictures.size(); i++){
					generateThumbnail(pictures.get(i));
				}
			}
			List<ReadBook> books = draft.userChoseBooks;
			if(books!=null){
				for(int i=0; i<books.size(); i++){
					addBook(books.get(i));
				}
			}
		}
	}
	
	public void removeDraft(){
		// The key uses the current threadId and replyToPostId, so callers reach this before
		// replyToPostId is reset.
		String key = String.format("thread_draft_%s_%s", threadId, replyToPostId);
		AppSharedPrefs.getInstance().clearValue(key);
	}
	
	public void deleteThreadTempFiles(){
		// Runs on AsyncTask's serial executor, in line with tasks started by execute(), and
		// deletes each cacheDir file whose name starts with "thread_", covering both thumbnails
		// and compressed uploads.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				FileUtil.deleteFilesWithPerfix(cacheDir, "thread_");
			}
		});
	}
	
	/**
	 * saveDraft reads the current text, lists and replyToPostId, so it runs before they are
	 * cleared below.
	 */
	public void saveDraftAndClear(){
		saveDraft();
		hideKeyboardAndCollapse();
		if(!keyboardListener.isKeyboardShowing()){
			tabsContainer.requestLayout();
		}
		replyToPostId = 0L;
		contentEditText.setText("");
		setInputEditTextHint(null);
		resetAttachments();
	}
	
	public void hideKeyboardAndCollapse(){
		collapseTabs();
		ViewUtil.hideSoftInput(rootView);
	}
	
	/**
	 * The draft gets the live chosenImagePaths and bookItems lists, not copies; bookItems may
	 * still contain the empty add slot.
	 */
	public void saveDraft(){
		LocalThreadDraft draft = new LocalThreadDraft();
		draft.threadId = threadId;
		draft.threadContent = contentEditText.getText().toString();
		draft.userChoseImages = chosenImagePaths;
		draft.replyToPostId = replyToPostId;
		draft.userChoseBooks = bookItems;
		AppSharedPrefs.getInstance().saveThreadDraft(draft);
	}
	
	/**
	 * Switches the reply target, where null means replying to the thread itself, and sets the hint
	 * to the author's nickname. replyToPostId is set before restoreDraft because that method
	 * compares against it; the soft keyboard is toggled last.
	 */
	public void setReplyTarget(ForumPost replyToPost){
		if(!AccountManager.getInstance().isLoggedIn()){
			LoginDialogHelper.showLoginDialog(context);
			return;
		}
		if (!AccountManager.getInstance().canComment()){
			BindPhoneDialogHelper.showUserBindPhoneDialog(context);
			return;
		}
		if(replyToPost == null){
			replyToPostId = 0L;
			setInputEditTextHint(null);
		}else{
			replyToPostId = replyToPost.getId();
			setInputEditTextHint(replyToPost.getAuthorInfo().getNickName());
		}
		restoreDraft(replyToPostId);
		ViewUtil.toggelSoftInputFromWindow(contentEditText);
	}
	
}
