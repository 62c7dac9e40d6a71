/*
 * Runs the chapter editor: it either creates a new local chapter row or loads an existing one, and
 * edits it in a draft folder kept apart from the chapter's content folder. On start, onCreate
 * calls initView, bindListeners, initData and initChapterData in that order, and each step relies
 * on the fields the earlier ones filled in. An existing chapter is copied, downloaded or loaded
 * from its draft into the draft folder, and LoadLocalChapterTask then fills the editor. While the
 * user types, AutoSaveDraftThread writes the draft every five seconds. An explicit save goes
 * through SaveChapterTask into saveChapterContent, which rewrites the content folder, updates the
 * database row and queues the chapter for upload. The same activity also handles image insertion,
 * speech dictation, skins, the creation date and time, and daily writing statistics.
 */
package com.lordalio.module.write.draft;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.QETag;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout;
import com.col.shenqi.R;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.lordalio.ad.CameraHelper;
import com.lordalio.ad.KeyboardUtil;
import com.lordalio.ad.ReadSettingHelper;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.application.TangYuanApp;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.WriteQueueManager;
import com.lordalio.content.net.request.BookApiClient;
import com.lordalio.content.net.request.WriteChapterSyncer;
import com.lordalio.content.network.NetworkManager;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.message.lucene.LucenerActionMessage;
import com.lordalio.message.write.WriteBookChaptersRefreshMessage;
import com.lordalio.message.write.WriteBookDeleteMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.message.write.WriteChapterAddMessage;
import com.lordalio.message.write.WriteChapterDeleteMessage;
import com.lordalio.message.write.WriteChapterUpdateMessage;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.module.common.ProgressDialogTask;
import com.lordalio.module.common.album.AlbumFoldersActivity;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.common.queue.SyncQueueTask;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.searchwords.SearchAllWordsActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.VipGradeActivity;
import com.lordalio.module.write.AuthorPostscriptActivity;
import com.lordalio.module.write.SimpleWriteProtocalActivity;
import com.lordalio.module.write.chapter.ChapterHistoryFiles;
import com.lordalio.module.write.chapter.WriteBookChaptersActivity;
import com.lordalio.module.write.editor.ImageAttachment;
import com.lordalio.module.write.editor.TangyWriteEditTextView;
import com.lordalio.module.write.skins.DarkNightSkin;
import com.lordalio.module.write.skins.EditorSkin;
import com.lordalio.module.write.skins.EditorSkinsGrade;
import com.lordalio.module.write.skins.FreshGreenSkin;
import com.lordalio.module.write.skins.GoldenCountrySkin;
import com.lordalio.module.write.skins.HotRedSkin;
import com.lordalio.module.write.skins.IcyCastleSkin;
import com.lordalio.module.write.skins.PeachBlossomSkin;
import com.lordalio.module.write.skins.PinkHeartbeatSkin;
import com.lordalio.module.write.skins.SummerColorsSkin;
import com.lordalio.module.write.skins.ZvipLevel3Skin;
import com.lordalio.module.write.skins.ZvipLevel5Skin;
import com.lordalio.module.write.speech.SpeechResultParser;
import com.lordalio.module.write.view.NewFunctionGuideView;
import com.lordalio.module.write.vip.PreviewWriteBackgroundActivity;
import com.lordalio.module.write.vip.SelectWriteBackgroundActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.util.PermissionRequester;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import hirondelle.date4j.DateTime;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteDraftEditActivity extends AnalyticsSupportActivity 
	implements View.OnClickListener ,
		KeyboardListenLinearLayout.IOnKeyboardStateChangedListener,KeyboardListenLinearLayout.IOnGetKeyboardHeightListener, ScreenAutoTracker{
	
	/**
	 * Request code passed back when an image annotation screen returns its edited attachment data.
	 */
	public static int REQUEST_ANNOTATION = 0x102;
	/**
	 * The "chapterEditMode" intent extra takes one of these two values. MODE_NEW creates a fresh
	 * chapter row, and MODE_EDIT reloads an existing one by its local id.
	 */
	public static int MODE_NEW = 0x0;
	public static int MODE_EDIT = 0x1;
	
	/**
	 * Created eagerly, but its timer only runs once initNewChapter or a successful
	 * LoadLocalChapterTask calls startThread.
	 */
	private AutoSaveDraftThread autoSaveThread = new AutoSaveDraftThread();
	private KeyboardListenLinearLayout rootLayout;
	private TangyWriteEditTextView contentEditor = null;
	private EditText chapterNameEdit;
	/**
	 * Working folder for the draft, derived from chapterId and localBookId in initChapterData. It
	 * is deleted after a successful save unless a preview is being opened.
	 */
	private String draftDir;
	/**
	 * Becomes true only after the chapter content has been placed in the editor. Until then, the
	 * title and body listeners in bindListeners do not re-enable the save button.
	 */
	private boolean chapterLoaded;
	/**
	 * Word count right after loading. applyWordCountDelta compares it with currentWordCount to
	 * credit today's written words.
	 */
	private int initialWordCount;
	private int currentWordCount;
	private TextView wordCountText;
	private TextView saveButton;
	private TextView dateText;
	private TextView timeText;
	private View topBarView;
	private View titleBarView;//带时间的标题部分
	private FastPunctuationBarView fastPunctuationBar;//快捷符号
	private ImageView retreatLeftButton;//向左撤退
    private ImageView retreatRightButton;
	private ScrollView contentScrollView;
	
	
	private ImageView onekeyButton;
	private ImageView addPicButton;
	private ImageView previewButton;
	
	private ImageView backButton;
	private WriteBook bookAuthor;
	private WriteChapter chapterAuthor;
	private ChapterContentSaver chapterContentSaver;
	private WriteBookDao<WriteBook, Integer> bookDao;
	private WriteChapterDao<WriteChapter, Integer> chapterDao;
	private String draftRootDir = StoragePaths.DRAFT_IMAGE_DIR;
	private WritePickImageMenu imageChooserPopup;
	private String cameraImagePath;
	/**
	 * Read from the intent in initData and compared against MODE_NEW and MODE_EDIT throughout. Any
	 * other value matches neither branch.
	 */
	private int editMode;
	private boolean showTimeStamp;
	/**
	 * Epoch value produced by updateDateText from the calendar fields. It is written into the
	 * chapter row and the built content on save.
	 */
	private long chapterTimestamp = 0;
	/**
	 * Creation time in seconds, fixed when the activity is constructed. A new chapter uses it as
	 * its initial date, its order value and its first update time.
	 */
	private long createTimeSeconds = System.currentTimeMillis()/1000;
	private String contentDir;
	/**
	 * Together with titleChanged and contentChanged, this decides whether leaving or saving must
	 * write anything. When all three are false, saveChapterContent only clears the editing flag.
	 */
	private boolean chapterChanged;
	private boolean titleChanged;
	private boolean contentChanged;
	/**
	 * True when the chapter is already published. The save button then starts disabled.
	 */
	private boolean isPublished;
	/**
	 * Defaults to true. When false, the save button stays disabled, and the text listeners never
	 * re-enable it.
	 */
	private boolean isPubliced;
	private boolean signed;
	private boolean fastPunctuationUsed=false;//用户是否点击过快捷输入符号
	private boolean ownershipFixed = false;//是否固定所属作品
	private boolean isFromFirstGuide = false;//是否从新手指导过来的
	private String authorPostscript;
	private int chooseBookRequestCode = 123;//界面间跳转请求的requestCode
	/**
	 * Server-side book id. It comes from the intent's book and, for a new chapter, is refreshed
	 * from the chosen book at save time.
	 */
	private long serverBookId;
	/**
	 * Book the new chapter was opened with. saveChapterContent compares it with localBookId to
	 * detect that the user picked another book.
	 */
	private long originalBookId;
	private long localBookId;
	private long chapterId;
	/**
	 * While true, the next picked or photographed image replaces pendingAttachment instead of
	 * being inserted. The image chooser limit and pick count change to match.
	 */
	private boolean replacingImage=false;
	private ImageAttachment pendingAttachment=null;
	private ChapterHistoryFiles chapterCache;
	private TextView authorSayText;
	private PopupWindow speechPopup;
	/**
	 * Collects recognized speech text for one result callback. It is emptied after the text is
	 * inserted.
	 */
	private StringBuilder speechResultBuffer;
	private ImageView speechVolumeImage;
	private TextView speechLanguageText;
	private TextView speechTimeText;
	private TextView speechStartText;
	private int keyboardHeight;//键盘弹起的高度
	
	
	private View nightToggleLayout;
	private ImageView nightIcon;
	private TextView nightText;
	private View bottomToolbar;
	private ImageView settingIcon;
	private TextView settingText;
	private ImageView catalogIcon;
	private TextView catalogText;
	private ImageView searchIcon;
	private TextView searchText;
	
	private View protocolNoticeView;
	private TextView protocolNoticeText;
	private ImageView protocolCloseButton;
	private NewFunctionGuideView newFunctionGuideView;


	private AppSharedPrefs settings;
    private String skinCode;
	private String previousSkinCode;//切换夜间模式前的皮肤
	private WriteSettingMenu settingsPopup;
	private int screenBrightness;
	private int editorFontSize;
	private boolean fastPunctuationEnabled;
	/**
	 * Session statistics: resume and pause times in seconds, and word counts. saveReadingStats
	 * turns them into one record per pause.
	 */
	long resumeTimeSeconds;
	long pauseTimeSeconds;
	long baseWordCount;
	long pauseWordCount;

	public WriteDraftEditActivity(){
		new Runnable() {
			
			@Override
			public void run() {
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are dispatched by request code. The author postscript screen
		// signals with its own result code, so it is checked separately below.
		if(resultCode==Activity.RESULT_OK){
			// 256 is the request code takePhoto passes to the camera. The photo is inserted only
			// if the file really exists at cameraImagePath.
			if(requestCode==256){//照相
				if(StringUtil.isNotBlank(cameraImagePath) && FileUtil.isFileExist(cameraImagePath)){
					ArrayList<String> imgArrayList = new ArrayList<String>();
					imgArrayList.add(cameraImagePath);
					insertImages(imgArrayList);
				}
			}else if (requestCode==257) {//选择图片
				if(data != null){
					ArrayList<String> imgArrayList = data.getStringArrayListExtra("ResultSelectedImages");
					insertImages(imgArrayList);
				}
			}else if(REQUEST_ANNOTATION==requestCode){
				WriteImageAnnoationEditActivity.EditAnnationData attachmentData = (WriteImageAnnoationEditActivity.EditAnnationData) data.getSerializableExtra("attachment_data");
				contentEditor.updateAttachment(attachmentData);
			}else if(chooseBookRequestCode == requestCode){//选择所属作品
				long bookId = data.getLongExtra("BookId", 0L);
				String bookName = data.getStringExtra("BookName");
				localBookId = bookId;
				belongBookText.setText(bookName);
			}
		}else if(resultCode == AuthorPostscriptActivity.RESULT_POSTSCRIPT){//设置作者的话
			authorPostscript = data.getStringExtra("extra_author_postscript_content");
			// A changed postscript counts as a content change, so the next save or back press
			// writes it.
			contentChanged = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private TextView belongBookText;

	/**
	 * Runs on the main thread. what 1 carries an ImageAttachment prepared by InsertImagesTask.
	 * what 101 drives the one-second dictation timer.
	 */
	private Handler uiHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ImageAttachment attachment = (ImageAttachment) msg.obj;
				if(null != attachment){
					// The replace flag is cleared right after one replacement, so later images are
					// inserted normally.
					if(replacingImage){
						contentEditor.replaceImage(attachment);
						replacingImage=false;
					}else{
						contentEditor.insertImage(attachment);
					}
				}
				break;
			case 101:
				if(speechTimeText!=null){
					if(msg.obj instanceof Integer){
						int time=(Integer) msg.obj;
						String numStr=String.valueOf(time);
						// The prefix before the number is seven characters long, so index 7 is the
						// first digit.
						String str="语音录入中 ("+numStr+"s) ...";

						SpannableStringBuilder sBuilder=new SpannableStringBuilder(str);
						ForegroundColorSpan  colorSpan = new ForegroundColorSpan(Color.parseColor("#EA3C43"));//修改为亮色
						// The colored span covers the digits plus the trailing "s". For time 12,
						// numStr is "12", end is 7+2+1=10, and "12s" is colored.
						int end=7+numStr.length()+1;
						sBuilder.setSpan(colorSpan, 7, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						speechTimeText.setText(sBuilder);
						int mes=time+1;
						// Reposts itself with the next second. The count keeps rising until some
						// caller removes message 101.
						uiHandler.sendMessageDelayed(uiHandler.obtainMessage(101, mes),1000 );
					}
				}
				
				break;
			}
		};
	};
	
	private void initView(){
		ImageLoadUtil.forceDisplayCircleImage((ImageView)findView(R.id.iv_write_chapter_user_header),
                AccountManager.getInstance().getAvatar(), R.drawable.guest);
		titleBar.setVisibility(View.GONE);
		
		previewButton = (ImageView) findView(R.id.iv_write_edit_preview);
		contentScrollView=(ScrollView)findView(R.id.elasticity_scrollview);
		
		onekeyButton = (ImageView) findView(R.id.write_editor_onekey);
		addPicButton = (ImageView) findView(R.id.write_add_pic_btn);
        retreatLeftButton = (ImageView) findView(R.id.iv_write_edit_retreat_left);
        retreatRightButton = (ImageView) findView(R.id.iv_write_edit_retreat_right);
		
		settings = AppSharedPrefs.getInstance();
        // Skin code, previous-day skin and editor settings come from shared preferences, with "01"
        // and 16 dip as defaults.
        skinCode = settings.getWriteEditorSkinCode("01");
        previousSkinCode = settings.getWriteEditorSkinCodeBeforeNight("01");
		screenBrightness = settings.getAppBright(WriteSettingMenu.getScreenBrightness(this));
		editorFontSize = settings.getWriteEditorFontSize(16);
		fastPunctuationEnabled = settings.isWriteEditorFastPunctuationBar();
		
		rootLayout = (KeyboardListenLinearLayout)findViewById(R.id.v_root);
		
		topBarView = findViewById(R.id.v_top_bar);
		setTitleBar(topBarView);
		titleBarView = findViewById(R.id.v_title_bar);
		chapterNameEdit = (EditText) findViewById(R.id.txt_chapter_name);
		belongBookText=(TextView)findViewById(R.id.tv_write_chapter_belong_book);
		dateText = (TextView) findViewById(R.id.tvDate);
		timeText = (TextView) findViewById(R.id.tvTime);
		protocolNoticeView=findViewById(R.id.layout_write_chapter_protocal_notice);
		protocolNoticeText=(TextView)findViewById(R.id.tv_write_chapter_protocal_notice);
		protocolCloseButton=(ImageView)findViewById(R.id.iv_write_chapter_protocal_close);
		backButton = (ImageView) findViewById(R.id.btn_back);
		saveButton = (TextView) findViewById(R.id.write_save_btn);
		contentEditor = (TangyWriteEditTextView) findViewById(R.id.iv_edit);
        contentEditor.setContext(this);

		wordCountText = (TextView) findViewById(R.id.write_editor_word_img_statistic);
        fastPunctuationBar = (FastPunctuationBarView) findViewById(R.id.v_fast_punctuation_bar);

		contentEditor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, editorFontSize);
		bottomToolbar = findView(R.id.v_write_chapter_bottom_toolbar);
		authorSayText=(TextView)findView(R.id.tv_write_chapter_author_say);
		nightToggleLayout = bottomToolbar.findViewById(R.id.layout_write_chapter_changed_night_or_day);
		nightIcon = (ImageView) bottomToolbar.findViewById(R.id.iv_write_chapter_night);
		nightText = (TextView) bottomToolbar.findViewById(R.id.tv_write_chapter_night);
		settingIcon = (ImageView) bottomToolbar.findViewById(R.id.iv_write_chapter_setting);
		settingText = (TextView) bottomToolbar.findViewById(R.id.tv_write_chapter_setting);
		catalogIcon = (ImageView) bottomToolbar.findViewById(R.id.iv_write_chapter_catalog);
		catalogText = (TextView) bottomToolbar.findViewById(R.id.tv_write_chapter_catalog);
		searchIcon = (ImageView) bottomToolbar.findViewById(R.id.iv_write_chapter_search);
		searchText = (TextView) bottomToolbar.findViewById(R.id.tv_write_chapter_search);
		
		// applySkin touches views found above, so it must run after all of them are looked up.
		applySkin(skinCode);
		// The guide view is laid over the screen by adding it to the frame layout two levels above
		// the root. The author-say guide appears only while that guide has not been marked as
		// seen.
		if(!settings.isWriteDraftEditGuide() || !settings.isWriteDraftEditAuthorSay()){
			newFunctionGuideView=new NewFunctionGuideView(this);
			((FrameLayout)rootLayout.getParent().getParent()).addView(newFunctionGuideView);
			if(!settings.isWriteDraftEditAuthorSay()){
				newFunctionGuideView.showAuthorSayGuide();
			}
		}
		// Tapping the top bar scrolls the editor back to the top.
		ClickUtil.setViewClickListener(topBarView, v -> {
			contentScrollView.smoothScrollTo(0, 0);
		});

	}

	@Override
	public Map<String, Object> getPageInfo(Map<String, Object> params) {
		params.put("ChapterEditMode",editMode);
		params.put("bookAuthor",bookAuthor);
		params.put("ownershipFixed",ownershipFixed);
		params.put("isPublished",isPublished);
		params.put("chapterAuthor",chapterAuthor);

		AppSharedPrefs appSharedPrefs = AppSharedPrefs.getInstance();

		appSharedPrefs.setLastPage(params);
		return params;
	}

	@Override
	public String getScreenUrl() {
		return WriteDraftEditActivity.class.getSimpleName();
	}

	@Override
	public JSONObject getTrackProperties() throws JSONException {
		JSONObject cDJsonObject = new JSONObject();
		if (AccountManager.getInstance().isLoggedIn()){
			cDJsonObject.put("$title", "章节编辑");
			cDJsonObject.put("$screen_name", WriteDraftEditActivity.class.getSimpleName());
		}
		return cDJsonObject;
	}

	private void initData(){
		editMode = getIntent().getIntExtra("chapterEditMode", MODE_NEW);
		if(editMode == MODE_NEW){
			String[] noticeArr = getResources().getStringArray(R.array.protocal_notice);
			Random rd = new Random();
			int index = rd.nextInt(noticeArr.length);
			protocolNoticeText.setText("版权小知识："+noticeArr[index]);
			protocolNoticeView.setVisibility(View.VISIBLE);
		}
		chapterDao=DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
		bookDao=DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();

		this.chapterContentSaver = new ChapterContentSaver(this);
		bookAuthor = (WriteBook) getIntent().getSerializableExtra("bookAuthor");
		chapterAuthor = (WriteChapter) getIntent().getSerializableExtra("chapterAuthor");
		// An edit request without a chapter object ends the screen at once. initChapterData
		// repeats this null check.
		if(editMode==MODE_EDIT && chapterAuthor==null){
			ToastUtil.show(this, "章节已被删除！");
			finish();
			return;
		}
		
		showTimeStamp = getIntent().getBooleanExtra("showTimeStamp", true);
		isPublished = getIntent().getBooleanExtra("isPublished", false);
		isPubliced=getIntent().getBooleanExtra("isPubliced", true);
		ownershipFixed=getIntent().getBooleanExtra("ownershipFixed", false);
		isFromFirstGuide=getIntent().getBooleanExtra("isFromFirstGuide", false);
		if(null != bookAuthor){
			this.serverBookId = bookAuthor.getBook_id();
			this.signed = bookAuthor.getSigned() == 0 ? false : true;
		}
		if(editMode==MODE_NEW){
			// A new chapter starts in the intent's book, or in book 0 if none was passed.
			// originalBookId keeps that starting value.
			localBookId = (null==bookAuthor) ? 0L : bookAuthor.getId();
			this.originalBookId=localBookId;
			this.chapterId = 0L;
			if(!ownershipFixed){
				// When ownership is not fixed, the most recently updated book becomes the default
				// target. Tapping its name opens the book chooser with that id preselected.
				List<WriteBook> list=bookDao.findRecentlyUpdatedBooks(1L);
				if(list!=null && list.size()>0){
					WriteBook book=list.get(0);
					if(book!=null){
						belongBookText.setText(book.getName());
						localBookId=book.getId();
						belongBookText.setOnClickListener(new View.OnClickListener() {

							@Override
							@SensorsDataInstrumented
							public void onClick(View arg0) {
								Intent intent=new Intent(WriteDraftEditActivity.this, WriteChooseBelongBookActivity.class);
								intent.putExtra("DefaultBookId", localBookId);
								startActivityForResult(intent, chooseBookRequestCode);
								SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
							}
						});
					}
				}
			}else{
				belongBookText.setVisibility(View.GONE);
			}
			
			
			
		}
		if(editMode==MODE_EDIT){
			if(null!=chapterAuthor){
				// Reloads the chapter from the database by local id. The row may have changed or
				// been deleted since the intent was built.
				chapterAuthor=chapterDao.findByLocalChapterId(chapterAuthor.getId());
			}
			if(chapterAuthor==null){
				ToastUtil.show(this, "章节已被删除！");
				finish();
				return;
			}
			localBookId=chapterAuthor.getLocal_book_id();
			chapterId=chapterAuthor.getId();
			belongBookText.setVisibility(View.GONE);
		}
		contentChanged=false;
		titleChanged=false;
		chapterChanged=false;
		View dateView = findViewById(R.id.v_date);
		dateView.setVisibility(showTimeStamp ? View.VISIBLE : View.GONE);
		String timeStampStr = "";
		// A new chapter shows its creation time, and an edited chapter shows its stored timestamp.
		if(editMode==MODE_NEW){
			timeStampStr = DateFormatUtil.formatDateInSS(createTimeSeconds);
		}else if(editMode==MODE_EDIT){
			timeStampStr = DateFormatUtil.formatDateInSS(chapterAuthor.getTimestamp());
		}
		if(null!=timeStampStr & timeStampStr.length()>0){
			// The substrings assume a "yyyy-MM-dd HH:mm:ss" layout: year at 0-4, month at 5-7, day
			// at 8-10, hour at 11-13, minute at 14-16 and second at 17-19. The month is reduced by
			// one because Calendar months start at 0.
			dateTimeCalendar.set(Calendar.YEAR, Integer.parseInt(timeStampStr.substring(0,4)));
			dateTimeCalendar.set(Calendar.MONTH, Integer.parseInt(timeStampStr.substring(5,7))-1);
			dateTimeCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(timeStampStr.substring(8,10)));
			dateTimeCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStampStr.substring(11,13)));
			dateTimeCalendar.set(Calendar.MINUTE, Integer.parseInt(timeStampStr.substring(14,16)));
			dateTimeCalendar.set(Calendar.SECOND, Integer.parseInt(timeStampStr.substring(17,19)));
			updateDateText();
		}
		// The save button starts disabled for unpubliced or already published chapters, and
		// enabled otherwise.
		if(!isPubliced){
			setSaveButtonEnabled(false);
		}else if(isPublished){
			setSaveButtonEnabled(false);//如果是已发布章节，则禁用保存按钮，修改后发布即可
		}else{
			setSaveButtonEnabled(true);			
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A dummy item is added so the options menu can open. onMenuOpened then shows the settings
		// popup instead and returns false, so the real menu is not shown.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		showSettingsPopup();
		return false;
	}
	
	private void showSpeechLanguageMenu() {
		
		List<ActionSheetItem> menuItems = new ArrayList<ActionSheetItem>();
		menuItems.add(new ActionSheetItem(0,"普通话", "#1899E5"));
		menuItems.add(new ActionSheetItem(0,"粤语", "#1899E5"));
		menuItems.add(new ActionSheetItem(0,"英语", "#1899E5"));
		menuItems.add(new ActionSheetItem(0,"四川话", "#1899E5"));
		ActionMenuPopup actionSheetDialog = new ActionMenuPopup(this,menuItems);
		actionSheetDialog.setItemClickListener(new ActionMenuPopup.OnItemClickListener() {
			@Override
			public void onClick(int pId) {
				// Item positions 0-3 map to the stored dictation language codes.
				// configureSpeechParams reads these codes on the next start.
				if(pId==0){
					settings.setIatLanguagePreference("mandarin");
					speechLanguageText.setText("普通话");
				}else if(pId==1){
					settings.setIatLanguagePreference("cantonese");
					speechLanguageText.setText("粤语");
				}else if(pId==2){
					settings.setIatLanguagePreference("en_us");
					speechLanguageText.setText("英语");
				}else if(pId==3){
					settings.setIatLanguagePreference("lmz");
					speechLanguageText.setText("四川话");
				}
			}
		});
		actionSheetDialog.setFocusable(false);
		// The editor is given the sheet, presumably so its own handling can see it.
		contentEditor.actionSheet=actionSheetDialog;
		actionSheetDialog.showAtBottom(rootLayout);
	}
	
	private void showSettingsPopup(){

		// The popup and its listeners are built once and reused. Later calls only show it again.
		if(settingsPopup==null){
			settingsPopup = new WriteSettingMenu(this);
			settingsPopup.selectSkin(skinCode);
			settingsPopup.setSkinListener(new WriteSettingMenu.SkinListener() {				
				@Override
				public void onSkinSelected(String skinCode) {
					// "more" opens the full background list with the skin in use, and any other
					// code opens a preview of that skin. A changed skin is picked up in onResume.
					if("more".equals(skinCode)){
						SelectWriteBackgroundActivity.actionStart(WriteDraftEditActivity.this, WriteDraftEditActivity.this.skinCode);
					}else{
						PreviewWriteBackgroundActivity.actionStart(WriteDraftEditActivity.this, skinCode);
					}					
				}
			});
			settingsPopup.setBrightnessListener(new WriteSettingMenu.BrightnessListener() {
				@Override
				public void onBrightnessChanged(int brightness) {
					screenBrightness = brightness;
					saveScreenBrightness(brightness);
				}
			});
			settingsPopup.setTextSizeListener(new WriteSettingMenu.TextSizeListener() {
				@Override
				public void onTextSizeChanged(int textSize) {
					editorFontSize=textSize;
					contentEditor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				}
			});
			settingsPopup.setFastPunctuationListener(new WriteSettingMenu.FastPunctuationListener() {
				@Override
				public void onFastPunctuationChanged(boolean enable) {
					fastPunctuationEnabled = enable;
				}
			});
			settingsPopup.setNightModeListener(new WriteSettingMenu.NightModeListener() {
				@Override
				public void onNightModeChanged(boolean checked) {
					// Turning night mode on applies the stored app brightness, and turning it off
					// falls back to the system brightness.
					if(checked){
						setScreenBrightness(settings.getAppBright(WriteSettingMenu.getScreenBrightness(WriteDraftEditActivity.this)));
					}else{
						setScreenBrightness(WriteSettingMenu.getScreenBrightness(WriteDraftEditActivity.this));
					}
				}
			});
		}
		settingsPopup.showAtLocation((View) findViewById(R.id.v_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Writes two files into the draft directory. First, fileName is produced from the source via
	 * getThumbnail(1024, 6000) at quality 70. Then h_fileName is produced from that first output
	 * via getThumbnail(520, 649). The second step reads the first file, so the order is fixed.
	 * Returns false when a decode yields null or an ErrorMsgException is caught; a missing source
	 * still returns true. Synchronized on the activity, so two inserts do not write at once.
	 */
	private synchronized boolean compressImage(String filePath,String fileName){
		boolean isSuccess=true;
		try{
			// A missing source file skips this block without setting failure. The second block
			// then works on whatever file already exists under that name.
			File f=new File(filePath);
			if(f.exists()){
				Bitmap bitmap=BitmapUtil.getThumbnail(filePath, 1024, 6000);
				if(null!=bitmap){
					int quality=70;
					byte[] bMapArray=BitmapUtil.compressImage(bitmap, quality);
					FileUtil.writeFromBuffer(draftDir+"/"+fileName, bMapArray);
					if(!bitmap.isRecycled()){bitmap.recycle();bitmap=null;}
					System.gc();
					
				}else{
					isSuccess=false;
				}		
			}
			
		}catch(ErrorMsgException e){
			e.printStackTrace();
			isSuccess=false;
		}
		// Starts from the larger image written above, not from the source. The "h_" file is the
		// smaller version that InsertImagesTask decodes as the on-screen thumbnail.
		try{
			File f = new File(draftDir+"/"+fileName);
			if(f.exists()){
				Bitmap bitmap= BitmapUtil.getThumbnail(draftDir+"/"+fileName, 520, 649);
				if(null!=bitmap){
					byte[] bMapArray= BitmapUtil.compressImage(bitmap, 70);
					FileUtil.writeFromBuffer(draftDir+"/h_"+fileName, bMapArray);
					if(!bitmap.isRecycled()){bitmap.recycle();bitmap=null;}
					System.gc();
				}else{
					isSuccess=false;
				}			
			}
			
		}catch(ErrorMsgException e){
			e.printStackTrace();
			isSuccess=false;
		}		
		return isSuccess;
	}

	private void setScreenBrightness(int newBright){
		// Brightness is on a 0-255 scale and never below 5, so the window value ranges from about
		// 0.02 to 1.0. For example, 128 becomes 128/255 ≈ 0.50.
		if(newBright < 5){
			newBright = 5;
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = (float) (newBright / 255.0);
		getWindow().setAttributes(lp);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 4097 asks whether to keep changes. Saving proceeds only after
		// checkContentNotEmpty confirms the built content is not blank, and it closes the screen
		// afterwards.
		if(id==4097){
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(which == DialogInterface.BUTTON_POSITIVE && checkContentNotEmpty()){
                        new SaveChapterTask(true,false).execute("");
					}
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			};
			return new AlertDialog.Builder(this).setTitle("提示").setIcon(android.R.drawable.ic_dialog_alert).setMessage("章节内容已修改，是否保存?").setPositiveButton("保存", listener).setNegativeButton("不保存", listener).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onBackPressed() {
		// Both buttons are disabled first so a second tap cannot start another save or delete.
		// Each early exit below enables them again.
		backButton.setEnabled(false);
		saveButton.setEnabled(false);
		// With nothing changed, the draft folder is thrown away and only today's word credit is
		// applied.
		if(!contentChanged && !titleChanged && !chapterChanged){
			applyWordCountDelta();
			FileUtil.deleteFiles(new File(draftDir));
			if(editMode==MODE_EDIT){
				updateEditingFlag(0);
			}else if(editMode==MODE_NEW){
				// A new chapter that was left empty still has a database row from initChapterData,
				// so the row is deleted and listeners are told.
				if(StringUtil.isBlank(contentEditor.getText().toString())){//新增没有内容的章节,需要删除
					FileUtil.deleteFiles(new File(draftDir));
					try {
						chapterDao.deleteById((int) chapterId);
						EventBus.getDefault().post(new WriteChapterDeleteMessage(chapterAuthor.getLocal_book_id(), chapterAuthor.getId()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Leaving a first-time-guide session without changes also removes the book that
				// was created for it, locally and through the delete queue.
				if(isFromFirstGuide){//从新手指导进入时删除该作品
					EventBus.getDefault().post(new WriteBookDeleteMessage(bookAuthor.getId()));
					bookDao.deleteBook(bookAuthor.getId(),false);
					WriteQueueManager.getInstance().pushDeleteBook(bookAuthor.getId());
				}
			}
			backButton.setEnabled(true);
			saveButton.setEnabled(true);
			finish();
		}else{
			if(StringUtil.isBlank(contentEditor.getText().toString())){//内容为空
				//如果是签约作品则不允许保存空的章节
				if(signed){
					ToastUtil.show(this, "签约作品章节内容不能为空!");
					backButton.setEnabled(true);
					saveButton.setEnabled(true);
					return;
				}else{//给出警告，允许不保存空的章节
					AlertDialog.Builder builder =new AlertDialog.Builder(this).setTitle("提示");
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setMessage("内容为空，不保留本章节？");
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							backButton.setEnabled(true);
							saveButton.setEnabled(true);
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					});
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							FileUtil.deleteFiles(new File(draftDir));
							if(null!=chapterAuthor && !signed){
								// A chapter that already has a server id is only marked
								// local_delete and queued for server deletion. A purely local
								// chapter is removed outright, and the search index is told.
								if(chapterAuthor.getChapter_id()>0){
									Map<String,Object> fields=new HashMap<String, Object>();
									fields.put("local_delete", 1);
									String where="id= "+chapterAuthor.getId();
									chapterDao.updateData(fields, where);
									WriteQueueManager.getInstance().pushDeleteChapter(chapterAuthor.getId());
									TaskQueue.start();
								}else{
									chapterDao.deleteLocalChapterId(chapterAuthor.getId());
									EventBus.getDefault().post(LucenerActionMessage.createDeleteChapterMessage(chapterAuthor.getId()));
								}
								EventBus.getDefault().post(new WriteChapterDeleteMessage(chapterAuthor.getLocal_book_id(), chapterAuthor.getId()));
							}							
							if(isFromFirstGuide && null!=bookAuthor){//从新手指导进入时删除本地作品
								EventBus.getDefault().post(new WriteBookDeleteMessage(bookAuthor.getId()));
								bookDao.deleteBook(bookAuthor.getId(),false);
								if(bookAuthor.getBook_id()>0){
									WriteQueueManager.getInstance().pushDeleteBook(bookAuthor.getId());
									TaskQueue.start();									
								}
								
							}
							backButton.setEnabled(true);
							saveButton.setEnabled(true);
							finish();
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					});
					AlertDialog dialog=builder.create();
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
				return;
			}
			// Chapters above 20000 words are refused here and on the save button.
			if(contentEditor.getWordCount()>20000){//不能保存超过两万字的
				ToastUtil.show(this, "章节不能超过2万字。");
				backButton.setEnabled(true);
				saveButton.setEnabled(true);
				return;
			}
			new SaveChapterTask(true,false).execute("");
		}
	}

	@SensorsDataInstrumented
    @Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			hideSoftKeyboard();
			onBackPressed();
			break;
		case R.id.write_editor_onekey:
			hideSoftKeyboard();
			// One-key layout formats the body in place through the editor's autoLayout.
			contentEditor.autoLayout();
			ToastUtil.show(this, "一键排版完成!");
			UmengEventTracker.onEvent(this, "write_draft_edit_onekey");
			break;
		case R.id.write_add_pic_btn:
			hideSoftKeyboard();
			// Resets any pending replacement so the chooser works in insert mode.
			replacingImage=false;
			pendingAttachment=null;
			showImageChooser();
			UmengEventTracker.onEvent(this, "write_draft_edit_add_pic");
			break;
		case R.id.iv_write_edit_preview://预览
			hideFastPunctuationBar();
			if(StringUtil.isBlank(contentEditor.getText().toString())){//内容为空
				ToastUtil.show(this, "内容为空，请编辑点内容再预览吧");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// Saves without finishing or uploading, then opens the reader in preview mode. The
			// draft folder is kept for further editing.
			new SaveChapterTask(false,false,true).execute("");
			UmengEventTracker.onEvent(this, "write_draft_edit_preview");
			break;
		case R.id.iv_write_edit_retreat_left://向左撤退
			// The undo button is disabled for 500 ms after each tap, which limits undo to about
			// two steps per second. Redo below works the same way.
			this.retreatLeftButton.setEnabled(false);
			this.contentEditor.undo();
			this.retreatLeftButton.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					retreatLeftButton.setEnabled(true);
				}
			}, 500);
			UmengEventTracker.onEvent(this, "write_draft_edit_undo");
			break;
		case R.id.iv_write_edit_retreat_right://向右撤退
			this.retreatRightButton.setEnabled(false);
			this.contentEditor.redo();
			this.retreatRightButton.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					retreatRightButton.setEnabled(true);
				}
			}, 500);
			UmengEventTracker.onEvent(this, "write_draft_edit_redo");
			break;
		case R.id.layout_write_chapter_changed_night_or_day:
			UmengEventTracker.onEvent(this, "write_draft_edit_change_night_or_day");
			// Skin "05" is the night skin. Leaving night restores previousSkinCode, but premium
			// skins first need a login, a VIP account and a high enough grade.
			if (this.skinCode.equals("05")) {
                EditorSkinsGrade previousSkin5Grade;
                try {
                    // The grade enum name is "SKIN" plus the stored code, for example "SKINz3" for
                    // code "z3". An unknown code falls back to SKINz5.
                    previousSkin5Grade = EditorSkinsGrade.valueOf("SKIN" + previousSkinCode);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                    previousSkin5Grade = EditorSkinsGrade.SKINz5;
                }

                int grade = previousSkin5Grade.getLevel();
                // A level of 0 means the skin is free and skips all account checks.
                if (grade > 0){
                    if(!AccountManager.getInstance().isLoggedIn()) {
						LoginDialogHelper.showLoginDialog(WriteDraftEditActivity.this);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
                    if(!AccountManager.getInstance().getCurrentAccount().getVip_writer_info().isVip()) {
                        ConfirmDialog.Builder confirmDialog = new ConfirmDialog.Builder(this);
                        confirmDialog.setMessage("成为会员可享受该特权哦");
                        confirmDialog.setConfirmButton("开通会员", new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which){
                                MyVipActivityNew.actionStart(WriteDraftEditActivity.this);
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                        confirmDialog.create().show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
                    if (AccountManager.getInstance().getCurrentAccount().getVip_writer_info().getGrade() < previousSkin5Grade.getLevel()) {
                        ConfirmDialog.Builder confirmDialog = new ConfirmDialog.Builder(this);
                        confirmDialog.setMessage("成为会员等级"+previousSkin5Grade.getLevel()+"可享受该特权哦");
                            confirmDialog.setConfirmButton("如何提升等级", new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which){
                                    VipGradeActivity.start(WriteDraftEditActivity.this, false);
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            });

                        confirmDialog.create().show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;

                    }
                }

                skinCode = previousSkinCode;
                applySkin(skinCode);
			} else {
				// Entering night remembers the skin in use, so the next toggle can return to it.
				previousSkinCode = this.skinCode;
				skinCode = "05";
				applySkin(skinCode);
			}
			// The night flag is written to the read settings, so it follows the skin in use after
			// either toggle.
			ReadSettingHelper.applyNightMode(this.settings, skinCode.equals("05"));
			changeTheme();
			break;
		case R.id.v_write_chapter_setting://设置
			UmengEventTracker.onEvent(this, "write_draft_edit_setting");
			hideSoftKeyboard();
			showSettingsPopup();
			break;
		case R.id.v_write_chapter_catalog:
			UmengEventTracker.onEvent(this, "write_draft_edit_catalog");
			// Word and image counts and the current title are written to the database before the
			// chapter list opens, so that list shows fresh values.
			updateChapterWordCount();
			if(null!=chapterAuthor){
				chapterDao.updateChpaterTitle(chapterAuthor.getId(), this.chapterNameEdit.getText().toString());	
			}
			if(null!=bookAuthor){
				Intent intent=new Intent(this,WriteBookChaptersActivity.class);
				intent.putExtra("BookId", this.bookAuthor.getId());
				intent.putExtra("is_from_edit", true);
				startActivity(intent);
			}
			break;
		case R.id.v_write_chapter_search:
			UmengEventTracker.onEvent(this, "write_draft_edit_search");
			Intent intent = new Intent(this,SearchAllWordsActivity.class);
			intent.putExtra("localBookId", localBookId);
			startActivity(intent);
			break;
		case R.id.layout_write_chapter_author_say://作者的话
			UmengEventTracker.onEvent(this, "write_draft_edit_author_postscript");
			Intent nintent=new Intent(this,AuthorPostscriptActivity.class);
			nintent.putExtra("write_editor_skin_code", this.skinCode);
			nintent.putExtra("extra_author_postscript_content", authorPostscript);
			// 259 is the postscript request. Its result is recognized by RESULT_POSTSCRIPT in
			// onActivityResult rather than by this code.
			startActivityForResult(nintent, 259);			
			break;
		case R.id.write_save_btn://保存并上传
			UmengEventTracker.onEvent(this, "write_draft_edit_publish");
			// Same order as the back path: disable both buttons, refuse blank or over-long
			// content, then require a login. SaveChapterTask(false, true) saves and then uploads.
			backButton.setEnabled(false);
			saveButton.setEnabled(false);
			hideSoftKeyboard();
			if(StringUtil.isBlank(contentEditor.getText().toString())){//内容为空
				ToastUtil.show(this, "章节内容不能为空!");
				backButton.setEnabled(true);
				saveButton.setEnabled(true);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if(contentEditor.getWordCount()>20000){//不能保存超过两万字的
				ToastUtil.show(this, "章节不能超过2万字。");
				backButton.setEnabled(true);
				saveButton.setEnabled(true);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if(AccountManager.getInstance().isLoggedIn()){
				new SaveChapterTask(false,true).execute(new String[]{null});
			}else{
				backButton.setEnabled(true);
				saveButton.setEnabled(true);
				LoginDialogHelper.showLoginDialog(this);
			}
			break;
		case R.id.v_date:
			showDateTimeDialog();
			break;
		case R.id.layout_write_chapter_protocal_notice:
			SimpleWriteProtocalActivity.actionStartWithVote(this,false);
			break;
		case R.id.iv_write_chapter_protocal_close:
			protocolNoticeView.setVisibility(View.GONE);
			break;
		case R.id.iv_close_speech_popwin:
		case R.id.iv_close_speech_popwin2:
			speechPopup.dismiss();
			break;
		case R.id.layout_start_speech:
			// The start area toggles: if the recognizer is listening it stops and the timer halts,
			// otherwise a new dictation session starts.
			if(null!=speechRecognizer && speechRecognizer.isListening()){
				speechRecognizer.stopListening();
				uiHandler.removeMessages(101);
				speechTimeText.setText("语音录入暂停");
				speechStartText.setText("点击开始");
			}else{
				startSpeechRecognition();
			}
			break;
		case R.id.tv_select_speech_language://说话语言
			// Listening is paused before the language sheet opens, so the new language applies on
			// the next start.
			if(null!=speechRecognizer && speechRecognizer.isListening()){
				speechRecognizer.stopListening();
				uiHandler.removeMessages(101);
				speechTimeText.setText("语音录入暂停");
				speechStartText.setText("点击开始");
			}
			showSpeechLanguageMenu();
			break;

		default:
			break;
		}
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

	private void showDateTimeDialog(){
		DialogInterface.OnClickListener dateTimeMenuItemOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 opens a date picker and item 1 a 24-hour time picker. Both start from
				// dateTimeCalendar and write back into it through the listeners below.
				if(which==0){//设置日期
					new DatePickerDialog(WriteDraftEditActivity.this,
						onDateSetListener , 
						dateTimeCalendar.get(Calendar.YEAR), 
						dateTimeCalendar.get(Calendar.MONTH), 
						dateTimeCalendar.get(Calendar.DAY_OF_MONTH)).show();
				}else if(which==1){//设置时间
					new TimePickerDialog(WriteDraftEditActivity.this, 
						onTimeSetListener , 
						dateTimeCalendar.get(Calendar.HOUR_OF_DAY), 
						dateTimeCalendar.get(Calendar.MINUTE), 
						true).show();
				}
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		};
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle("设定创作时间");
		dlg.setItems(new String[]{"设定日期" , "设定时间"}, dateTimeMenuItemOnClickListener);
		dlg.show();
	}

	// 日期监听
	Calendar dateTimeCalendar = Calendar.getInstance( Locale.CHINA );
	/**
	 * Only year, month and day change here, and the time fields are kept. updateDateText then
	 * recomputes chapterTimestamp.
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dateTimeCalendar.set(Calendar.YEAR, year);
			dateTimeCalendar.set(Calendar.MONTH , monthOfYear);
			dateTimeCalendar.set(Calendar.DAY_OF_MONTH , dayOfMonth);
			updateDateText();
		}
	};
	// 时间监听
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			dateTimeCalendar.set(Calendar.HOUR_OF_DAY , hourOfDay);
			dateTimeCalendar.set(Calendar.MINUTE , minute);
			updateDateText();
		}
	};
	
	/**
	 * Refreshes both labels and derives chapterTimestamp from the calendar. Month, day, hour and
	 * minute below 10 get a leading zero, so month 9 becomes "09".
	 */
	private void updateDateText(){
		int year = dateTimeCalendar.get(Calendar.YEAR);
		int month = dateTimeCalendar.get(Calendar.MONTH) + 1;
		int day = dateTimeCalendar.get(Calendar.DAY_OF_MONTH);
		int hour = dateTimeCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = dateTimeCalendar.get(Calendar.MINUTE);
		int second = dateTimeCalendar.get(Calendar.SECOND);
		String monthStr = "" + month;
		String dayStr = "" + day;
		String hourStr = "" + hour;
		String minuteStr = "" + minute;
		String secondStr = "" + second;
		if(month <= 9){
			monthStr = "0" + monthStr;
		}
		if(day <= 9){
			dayStr = "0" + dayStr;
		}
		if(hour <= 9){
			hourStr = "0" + hourStr;
		}
		if(minute <= 9){
			minuteStr = "0" + minuteStr;
		}
		if(second <= 0){
			secondStr = "0" + secondStr;
		}
		dateText.setText(year + "年" + monthStr + "月" + dayStr + "日");
		timeText.setText(hourStr + ":" + minuteStr);
		// The timestamp string uses the same "yyyy-MM-dd HH:mm:ss" shape that initData parses.
		chapterTimestamp = DateFormatUtil.date2Long(year + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr + ":" + secondStr);
	}

	/**
	 * Appends an already prepared attachment at the end of the editor content.
	 */
	public void insertAttachment(ImageAttachment attachment){
		contentEditor.appendImage(attachment);
	}

	/**
	 * Compresses each selected image in the background and hands the result to uiHandler (what 1).
	 * The editor is therefore changed only on the main thread, while the progress dialog blocks
	 * other input.
	 */
	class InsertImagesTask extends AsyncTask<String, Void, Void>{
		private Context context;
		private ArrayList<String> imagePaths;
		private ProgressDialog progressDialog;
		private ImageAttachment attachment=null;
		public InsertImagesTask(Context context,ArrayList<String> imgPaths){
			this.context = context;
			this.imagePaths = imgPaths;
		}


		@Override
		protected Void doInBackground(String... params) {
		    // New images are numbered after those already present. With 3 existing images and 2
		    // picks, the files are a3.jpg and a4.jpg, written as a3.t, h_a3.t, a4.t and h_a4.t.
		    int baseIndex = ChapterContentSaver.countImages(contentEditor.getAllImageAttachments());
            int imageCount = imagePaths == null ? 0 : imagePaths.size();
			for(int i=0; i<imageCount; i++){
				String imgPath = imagePaths.get(i);
				// In replace mode the pending attachment gets the new file and an empty
				// annotation. If compression fails, nothing is posted and the pending attachment
				// is dropped.
				if(replacingImage){
					attachment=pendingAttachment;
					if(null!=attachment && compressImage(imgPath, "a" + (baseIndex+i) + ".t")){
						attachment.setIndex(baseIndex+i);
						attachment.setFileName("a" + attachment.getIndex() + ".jpg");
						attachment.setAnnotation("");
					}else{
						attachment=null;
					}
					pendingAttachment=null;
				}else{
					attachment = new ImageAttachment(null, draftDir, contentEditor.getInDeistinctWidth());
					attachment.setIndex(baseIndex+i);
					attachment.setFileName("a" + attachment.getIndex() + ".jpg");
					attachment.setAnnotation("");
						
					if(null != attachment){
						String thumbFile =  attachment.getFileName().replace(".jpg", ".t");
						// An image that fails to compress is skipped, and the remaining picks are
						// still processed.
						if(!compressImage(imgPath, thumbFile)){
							continue;
						}
						String h_thumbFile = attachment.getDirectory()+"/h_"+thumbFile;
						// The smaller "h_" file becomes the bitmap shown inline in the editor.
						ChapterContentSaver.prepareImage(h_thumbFile);
						com.lordalio.verdor.fbreader.BitmapImage thumbBitmap=ChapterContentSaver.decodeImage(h_thumbFile);
						attachment.setThumbnail(thumbBitmap);
					}	
				}
				if(null!=attachment){
					uiHandler.sendMessage(uiHandler.obtainMessage(1, attachment));
				}	
				
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("插入图片中");
			progressDialog.setCancelable(false);
			progressDialog.show();
		};
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissal is wrapped in a try block because the dialog's window may already be gone
			// when the task ends.
			try {
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			} catch (Exception e) {
			}
		};
	}
	
	private void insertImages(ArrayList<String> imagePaths) {
		new InsertImagesTask(this, imagePaths).execute("");
	}
	
	private void takePhoto() {
		// Creates the draft image folder and removes any earlier capture first, so the camera
		// writes a fresh file that onActivityResult can check.
		if (FileUtil.sdcardReady(getApplicationContext())) {
			// 先创建对应文件夹
			FileUtil.creatDirs(draftRootDir + File.separatorChar);
			// 如果已经存在过再次拍摄图片，则先删除
			FileUtil.deleteFile(cameraImagePath);
			CameraHelper.takePhoto(this, CameraHelper.getCaptureFile(), cameraImagePath, 256);
		}else{
			ToastUtil.show(this, "扩展卡不可用!");
		}
	}
	
	
	/**
	 * Prepares an empty editor and only then attaches the change watchers, so the reset does not
	 * count as an edit. It also starts autosave and a history cache with a base word count of 0.
	 */
	private void initNewChapter(){
		SpannableString str = new SpannableString("");
		contentEditor.setContent(str);
		chapterNameEdit.setText("");

		contentEditor.clearContent();		
		addTextWatchers();
		autoSaveThread.startThread();
		chapterCache=ChapterHistoryFiles.create(0L, localBookId, chapterId);
	}

	/**
	 * Uses the local content folder only when the row says it was downloaded and content.xml
	 * exists. Otherwise the chapter is fetched from its content URL.
	 */
	private void loadChapterContent() {
		try{
			File contentF = new File(contentDir + "/content.xml");
			if(chapterAuthor.getLocal_download_flag()==1 && contentF.exists()){//章节内容已经存在
				FileUtil.copyDirectory(new File(contentDir), new File(draftDir));
				loadLocalChapter(draftDir);
			}else{
				downloadChapter(chapterAuthor);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			ToastUtil.show(this, "加载章节失败");
		}
	}
	
	private void loadLocalOrRemoteChapter(){
		try{
			// Editing flag 1 means an unsaved draft may exist. Loading it marks the content as
			// changed, so leaving prompts a save.
			if(chapterAuthor.getLocal_editing_flag() == 1){//已存在草稿
				File draftContentFile = new File(draftDir + "/content.xml");
				if(draftContentFile.exists()){//草稿存在则直接解析加载
					startLoadLocalChapter(draftDir, true);
				}else{//草稿不存在，将章节的编辑状态修改为未编辑
					// A stale flag is reset to 0 and the method re-runs. updateEditingFlag also
					// updates the in-memory flag, so the second pass takes the flag-0 branch.
					updateEditingFlag(0);
					loadLocalOrRemoteChapter();
				}
			}else if(chapterAuthor.getLocal_editing_flag() == 0){//未存在草稿拉取线上章节内容
				// When online, chapter metadata is refreshed first. Both outcomes of
				// FetchChapterTask then continue with loadChapterContent.
				if(NetworkManager.getInstance().isNetworkAvailable()){
					String[] noticeArr = getResources().getStringArray(R.array.protocal_notice);
					int index = new Random().nextInt(noticeArr.length);
					new FetchChapterTask(StringUtil.isBlank(noticeArr[index]) ? "正在检查章节信息.." : noticeArr[index]).execute();
				}else{
					loadChapterContent();
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			ToastUtil.show(this, "加载章节失败");
		}
	}

	private void loadLocalChapter(String contentDir){
		startLoadLocalChapter(contentDir,false);
	}

	private void startLoadLocalChapter(String contentDir,boolean contentChanged){
		new LoadLocalChapterTask(contentChanged).execute(contentDir);
	}
	
	/**
	 * Checks the fully built content, title and postscript included. It shows a toast and returns
	 * false when that is blank.
	 */
	private boolean checkContentNotEmpty(){
		String content = contentEditor.buildContent(chapterNameEdit.getText().toString(), chapterTimestamp, authorPostscript);
		if(StringUtil.isBlank(content)){
			ToastUtil.show(this, "章节内容不能为空!");
			return false;
		}
		return true;
	}
	
	/**
	 * A chapter holds at most 10 images. At 10 or more, inserting is refused.
	 */
	private boolean canAddMoreImages(){
		if(contentEditor.getAllImageAttachments().size()>=10){
			return false;
		}
		return true;
	}
	/**
	 * Writes the flag and a fresh update time in seconds to the row, and mirrors the flag on
	 * chapterAuthor so later branches see it without a reload.
	 */
	private void updateEditingFlag(int flag){
		long currentSeconds = System.currentTimeMillis()/1000;
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("local_editing_flag", flag);
		fields.put("local_update_time", currentSeconds);//修改更新时间
		String where = "id= " + chapterAuthor.getId();
		chapterDao.updateData(fields , where);
		chapterAuthor.setLocal_editing_flag(flag);
	}

	// 把目录中的 .jpg 图片改名为 .t
	private void renameImagesToThumbnails(String dir){
		File folder = new File(dir);
		if(folder.exists() && folder.isDirectory()){
			File[] files = folder.listFiles();
			int count = files == null ? 0 : files.length;
			for(int i=0; i<count; i++){
				File file = files[i];
				// For example, a0.jpg becomes a0.t. Files with other names stay as they are.
				if(file.getName().endsWith(".jpg")){
					file.renameTo(new File(dir + "/" + file.getName().replace(".jpg", ".t")));
				}
			}
		}
	}
	
	/**
	 * Writes the edited chapter into its content folder and database row, then queues creation or
	 * upload. Any failure is rethrown as an ErrorMsgException whose message SaveChapterTask shows
	 * to the user.
	 */
	private void saveChapterContent(boolean uploadAfter, boolean openPreview)	throws ErrorMsgException {
		try{
			if(!contentChanged && !titleChanged && !chapterChanged ){//内容没有修改过
				updateEditingFlag(0);
				return;
			}
			// Today's word credit is applied only when something actually changed.
			applyWordCountDelta();
			
			if(editMode == MODE_NEW){
				UmengEventTracker.onEvent(this, "create_chapter");
				// A new chapter has no content folder until its first save, so it is derived here
				// from the chapter id and the chosen book.
				this.contentDir = com.lordalio.content.util.BookOutlinePaths.getContentDir(chapterAuthor.getId(),localBookId);
				WriteBook chosenBook = bookDao.findByLocalBookId(localBookId);
				if(chosenBook != null){
					this.serverBookId = chosenBook.getBook_id();
				}
				EventBus.getDefault().post(new WriteBookChaptersRefreshMessage(localBookId));
				if(isFromFirstGuide){//如果是从新手指导过来的，后期创建了新的作品，将删除原创造的新手指导的作品
					// When a first-time-guide user moved the chapter to another book, the guide
					// book created for them is deleted.
					if(originalBookId!=localBookId){//原来的作品
						EventBus.getDefault().post(new WriteBookDeleteMessage(bookAuthor.getId()));
						bookDao.deleteBook(bookAuthor.getId(),false);
						WriteQueueManager.getInstance().pushDeleteBook(bookAuthor.getId());
					}
				}
			}
			
			// The content folder is emptied and rebuilt from the editor, with images taken from
			// the draft folder. The history cache then records the saved text and word count.
			if(FileUtil.creatDirs(this.contentDir).exists()){		    
				FileUtil.deleteFiles(new File(this.contentDir));
				String content = contentEditor.buildContent(chapterNameEdit.getText().toString(), chapterTimestamp, authorPostscript);
                this.chapterContentSaver.saveContent(content,this.contentDir, contentEditor.getAllImageAttachments(), draftDir);
                if (this.chapterCache != null) {
                    this.chapterCache.saveSnapshot(content, currentWordCount);
                }
			}

			String contentPath = contentDir + "/content.xml";
            // The ETag of the new content.xml is stored with the row, alongside the row's modify
            // time as the sync time.
            String eTag = new QETag().calcETag(contentPath);
			
			
			//以下是关于章节内容中附件部分以及更新表字段的代码
			List<String> changeAttach=contentEditor.getChangeImageAttachments();//变更过的附件
			List<ImageAttachment> ImageAttachments=contentEditor.getAllImageAttachments();
			List<String> changeeAttach=new ArrayList<String>();
			// Only changed attachment names still present in the editor are kept. For changes
			// [a1.jpg, a2.jpg] with only a1.jpg remaining, the stored list is "a1.jpg". The
			// analytics count uses the unfiltered size, 2.
			int num=changeAttach.size();
			if(num>0){
				for(int i=0;i<num;i++){
					for(int j=0;j<ImageAttachments.size();j++){
						if(ImageAttachments.get(j).getFileName().equalsIgnoreCase(changeAttach.get(i))){
							changeeAttach.add(changeAttach.get(i));
						}
					}
				}
				notifyImageCount(num);
			}
			String imgString=StringUtil.stringListToString(changeeAttach, ",");
			
			// The in-memory chapter is updated to match the fields written below, so the upload
			// parameters built from it agree with the row.
			chapterAuthor.setLocal_book_id(localBookId);
			chapterAuthor.setLocal_editing_flag(0);
			chapterAuthor.setLocal_upload_flag(0);
			chapterAuthor.setLocal_download_flag(1);
			chapterAuthor.setLocal_publish_status(1);
			chapterAuthor.setConflict_status(WriteChapter.CONFLICT_NONE);
			chapterAuthor.setTitle(chapterNameEdit.getText().toString().trim());
			chapterAuthor.setTimestamp(chapterTimestamp);
            chapterAuthor.setSync_chapter_time(chapterDao.findByLocalChapterId(chapterAuthor.getId()).getModify_time());
            chapterAuthor.setEtag(eTag);
			
			Map<String, Object> fields = new HashMap<String, Object>();
			fields.put("local_book_id" , localBookId);
			fields.put("book_id", serverBookId);
			fields.put("local_editing_flag", 0);
			fields.put("local_upload_flag", 0);
			fields.put("local_download_flag", 1);
			fields.put("local_publish_status", 1);
			fields.put("title", chapterNameEdit.getText().toString());
			fields.put("timestamp", chapterTimestamp);
			fields.put("local_update_time" , System.currentTimeMillis()/1000);//修改更新时间
            fields.put("sync_chapter_time", chapterDao.findByLocalChapterId(chapterAuthor.getId()).getModify_time());
            fields.put("conflict_status", WriteChapter.CONFLICT_NONE);
            fields.put("etag", eTag);
			if(StringUtil.isNotEmpty(imgString)){
				fields.put("attachments", imgString);
			}
			String where = "id= " + chapterAuthor.getId();
			bookDao.updateLocalUpdateTime(chapterAuthor.getLocal_book_id(), System.currentTimeMillis()/1000);
			updateChapterWordCount();
			int affected=DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().updateData(fields , where);
			if(editMode == MODE_NEW){
				EventBus.getDefault().post(new WriteChapterAddMessage(chapterAuthor.getLocal_book_id(), chapterAuthor.getId()));
			}
			EventBus.getDefault().post(new WriteChapterUpdateMessage(chapterAuthor.getId()));
			EventBus.getDefault().post(new WriteBookUpdateMessage(chapterAuthor.getLocal_book_id()));
			// The draft folder is removed and the creation is queued only when the row update
			// touched at least one row.
			if(affected>0){
				if(!openPreview){//预览时保留草稿文件夹
		        	FileUtil.deleteFiles(new File(draftDir));
		        }
				bookDao.updateBookDraftCount(localBookId);
				WriteQueueManager.getInstance().pushCreateChapter(chapterAuthor.getId(), chapterAuthor.paramUpload());
			}	
		}catch(Exception ex){
			String errMsg = "SaveChapterContent 10.保存章节数据出错" + ex.getMessage();
			ex.printStackTrace();
			throw new ErrorMsgException("保存章节数据出错："+ex.getLocalizedMessage());
		}
	}



	/**
	 * Runs saveChapterContent in the background behind a progress dialog. The flags choose what
	 * follows a successful save: closing the screen, uploading, or opening a preview.
	 */
	class SaveChapterTask extends ProgressDialogTask<String>{
		
		private boolean finishAfter = false;
		private boolean uploadAfter = false;
		private boolean openPreview=false;
		public SaveChapterTask(boolean finishAfter, boolean uploadAfter){
			super(WriteDraftEditActivity.this,"正在保存中...",false,true);
			this.finishAfter = finishAfter;
			this.uploadAfter = uploadAfter;
			// Only this constructor hides the keyboard. The three-argument one is used for
			// preview.
			hideSoftKeyboard();
		}
		public SaveChapterTask(boolean finishAfter, boolean uploadAfter,boolean openPreview){
			super(WriteDraftEditActivity.this,"正在保存中...",false,true);
			this.finishAfter = finishAfter;
			this.uploadAfter = uploadAfter;
			this.openPreview=openPreview;
		}
		private String errorMessage;
		@Override
		public void onFailure() {
			backButton.setEnabled(true);
			saveButton.setEnabled(true);
			if(StringUtil.isEmpty(errorMessage)){
				errorMessage = "保存失败,请检查手机扩展卡是否正常";
			}
			ToastUtil.show(WriteDraftEditActivity.this, errorMessage);
		}

		@Override
		public void onSuccess() {
		    // The search index is told about the saved chapter before any follow-up action.
		    EventBus.getDefault().post(LucenerActionMessage.createUpdateMessage(localBookId, chapterId));
			if(finishAfter){
				backButton.setEnabled(true);
				saveButton.setEnabled(true);
				WriteDraftEditActivity.this.finish();
			}
			// Without an upload, the shared queue is started so the queued creation can run.
			if(uploadAfter){
				uploadChapter();
			}else{
				TaskQueue.start();
			}
			if(openPreview){
				if(chapterAuthor!=null){
					Intent intent=new Intent(WriteDraftEditActivity.this, ReadMainActivity.class);
					intent.putExtra("IsPreview", true);
					intent.putExtra("BookId", ""+chapterAuthor.getLocal_book_id());
					intent.putExtra("ChapterId", ""+chapterAuthor.getId());
					startActivity(intent);
				}
			}
			
		}

		@Override
		public boolean runInBackground(String... params) {
			try{
				// Saving needs external storage, so a missing card fails early with its own
				// message.
				if(!FileUtil.sdcardReady(WriteDraftEditActivity.this)){
					errorMessage = "无法检测到手机扩展卡，章节内容无法保存！";
					return false;
				}
				saveChapterContent(uploadAfter,openPreview);
				return true;
			}catch(Exception ex){
				this.errorMessage = ex.getLocalizedMessage();
				return false;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        CameraHelper.prepare();
		UmengEventTracker.onEvent(this, "chapter_edit_event");
		setContentView(R.layout.activity_write_chapter_draft_edit);
		// The speech engine must be initialized before startSpeechRecognition creates a
		// recognizer.
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID,force_login=true");
		initView();
		bindListeners();
		initData();
		initChapterData();
		// Stored session records are uploaded on a plain thread when online and logged in.
		String stats = settings.getWriteStatistics();
		if (NetworkUtil.isNetworkAvailable(this) && AccountManager.getInstance().isLoggedIn()
				&& stats.length() > 0)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{

					try
					{
						BookApiClient.getInstance().uploadStatistics(stats);
					} catch (ErrorMsgException e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		}
		// The daily word counter resets when the stored day is not today in the device time zone.
		DateTime dd = DateTime.forInstant(settings.getStatisticEditWordDate(), TimeZone.getDefault());
		DateTime today = DateTime.today(TimeZone.getDefault());
		if (!dd.isSameDayAs(today))
		{
			settings.setStatisticEditWordDate(System.currentTimeMillis());
			settings.setTodayEditWordCount(0);
		}
		setCtrlBrightness(true);

		tintManager.setStatusBarTintColor(R.color.tangyuan_main_orange);
	}

	@Override
	protected void onDestroy() {
		// The autosave thread is stopped first so no save runs while the activity is torn down.
		// The dictation timer and recognizer are released too.
		if(autoSaveThread != null){
			autoSaveThread.stopThread();
		}
		uiHandler.removeMessages(101);
		super.onDestroy();
		if(speechRecognizer != null){
			speechRecognizer.cancel();
			speechRecognizer.destroy();
		}
	}

	private void bindListeners(){
		rootLayout.setOnKeyboardStateChangedListener(this);
		rootLayout.setOnGetKeyboardHeightListener(this);
		findViewById(R.id.v_date).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		onekeyButton.setOnClickListener(this);
		previewButton.setOnClickListener(this);
		addPicButton.setOnClickListener(this);
        retreatLeftButton.setOnClickListener(this);
        retreatRightButton.setOnClickListener(this);
		nightToggleLayout.setOnClickListener(this);
		findViewById(R.id.v_write_chapter_setting).setOnClickListener(this);
		findViewById(R.id.v_write_chapter_catalog).setOnClickListener(this);
		findViewById(R.id.v_write_chapter_search).setOnClickListener(this);
		findViewById(R.id.write_save_btn).setOnClickListener(this);
		findViewById(R.id.layout_write_chapter_author_say).setOnClickListener(this);
		protocolNoticeView.setOnClickListener(this);
		protocolCloseButton.setOnClickListener(this);
		chapterNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {//只有已经加载了章节之后才进行标题变化的监听
				// Typing re-enables the save button only after loading and for publiced chapters.
				// Before loading, filling the fields programmatically has no effect on it.
				if(chapterLoaded && isPubliced){
					setSaveButtonEnabled(true);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
				
		contentEditor.setOnEditorTextChangedListener(new OnEditorTextChangedListener() {
			@Override
			public void onTextChanged(int wordCount, int imageCount) {
				updateWordCountText(wordCount, imageCount);
				if(chapterLoaded && isPubliced){
					setSaveButtonEnabled(true);
				}
			}
		});
		
		// Scrolling the body moves focus from the title to the body.
		contentEditor.setContentEditAreaScrollListener(new OnContentEditAreaScrollListener() {
			@Override
			public void onScroll() {
				chapterNameEdit.clearFocus();
				contentEditor.requestFocus();				
			}
		});		
		contentEditor.setContentFillContentListener(new TangyWriteEditTextView.OnContentFillListener() {

			@Override
			public void onContentFill() {
				contentScrollView.smoothScrollTo(0, 0);
				KeyboardUtil.hideKeyboard(mContext, chapterNameEdit);
				KeyboardUtil.hideKeyboard(mContext, contentEditor);

			}
		});
		ClickUtil.setViewClickListener(contentEditor, v -> {
			KeyboardUtil.hideKeyboard(mContext, chapterNameEdit);
			KeyboardUtil.showKeyboard(mContext, contentEditor);
		});
		ClickUtil.setViewClickListener(chapterNameEdit, v -> {
			KeyboardUtil.hideKeyboard(mContext, contentEditor);
			KeyboardUtil.showKeyboard(mContext, chapterNameEdit);
		});
		fastPunctuationBar.setOnFastPunctuationClickListener(new FastPunctuationBarView.OnFastPunctuationListener() {
			@Override
			public void onAction(FastPunctuationBarView.BarAction action) {
				WriteDraftEditActivity.this.fastPunctuationUsed=true;
				FastPunctuationBarView.BarActionType actionType = action.getType();
				if(FastPunctuationBarView.BarActionType.Symbol.equals(actionType)){
					String symbolText = action.getSymbol();
					if(chapterNameEdit.hasFocus()){
						chapterNameEdit.getEditableText().insert(chapterNameEdit.getSelectionStart(), symbolText);
						// The paired quotes symbol is inserted whole, and the cursor then steps
						// back one place to land between the quotes. Inserting at position 5
						// leaves the cursor at 7, which becomes 6.
						if("“”".equals(symbolText)){
							int selIdx = chapterNameEdit.getSelectionStart() - 1;
							if(selIdx < 0){
								selIdx = 0;
							}
							chapterNameEdit.setSelection(selIdx);
						}	
					}else{
						contentEditor.insertText(symbolText);
						if("“”".equals(symbolText)){
							int selIdx = contentEditor.getSelectionStart() - 1;
							if(selIdx < 0){
								selIdx = 0;
							}
							contentEditor.setSelection(selIdx);	
						}
					}
					
				}else if(FastPunctuationBarView.BarActionType.Close.equals(actionType)){
					hideSoftKeyboard();
				}else if(FastPunctuationBarView.BarActionType.Speech.equals(actionType)) {
					if (!NetworkManager.getInstance().isNetworkAvailable()) {
						ToastUtil.show(WriteDraftEditActivity.this, "网络异常，正常后再试");
						return;
					}

					if (!AccountManager.getInstance().isLoggedIn()) {
						LoginDialogHelper.showLoginDialog(WriteDraftEditActivity.this);
						return;
					}

					if(!AccountManager.getInstance().getCurrentAccount().getVip_writer_info().isVip()) {
                        WriteDraftEditActivity.this.hideSoftKeyboard();
                        ConfirmDialog.Builder confirmDialog = new ConfirmDialog.Builder(WriteDraftEditActivity.this);
                        confirmDialog.setMessage("成为会员可享受该特权哦");
                        confirmDialog.setConfirmButton("开通会员", new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                MyVipActivityNew.actionStart(WriteDraftEditActivity.this);
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });

                        confirmDialog.create().show();
                        return;
                    }

					WriteDraftEditActivity.this.hideSoftKeyboard();

					PermissionRequester.request((FragmentActivity) mContext, new MyObserver<Boolean>() {
						@Override
						public void onNext(Boolean aBoolean) {
							if(aBoolean) {
								showSpeechPopup();
							} else {
								DialogHelper.showPermissionDialog(mContext,getResources().getString(R.string.no_recordaudio_permission));
							}
						}
					},Manifest.permission.RECORD_AUDIO);
				}
			}
		});
	}
	
	/**
	 * These watchers only set the changed flags. They are attached after content is loaded, so
	 * programmatic filling does not count as an edit.
	 */
	private void addTextWatchers(){
		chapterNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				titleChanged=true;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		contentEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				contentChanged=true;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	private void uploadChapter(){
		// Submits the chapter to the sync queue with a progress message. An empty result message
		// means success.
		TaskQueue.submit(this, SyncQueueTask.TYPE_CHAPTER, chapterAuthor.getId(), new SyncQueueTask.QueueCallback() {
			@Override
			public void onResult(String message) {
				if(StringUtil.isEmpty(message)){
					WriteBook book = bookDao.findByLocalBookId(localBookId);
					// A successful upload to an unpubliced book only shows a toast. Otherwise the
					// publish screen opens. Either way, the editor closes.
					if(null!=book && book.getPubliced() == 0){
						ToastUtil.show(WriteDraftEditActivity.this, "章节保存成功！");
						backButton.setEnabled(true);
						saveButton.setEnabled(true);
					}else{
						PublishChapterActivity.start(WriteDraftEditActivity.this, localBookId, chapterAuthor.getId());
					}
					finish();
				}else{
					backButton.setEnabled(true);
					saveButton.setEnabled(true);
					ToastUtil.show(WriteDraftEditActivity.this, message);
					finish();
				}
			}
		}, "正在上传章节", true);
	}
	
	/**
	 * Stores the count for later statistics and history snapshots. The image count is not shown.
	 */
	private void updateWordCountText(int wordCount, int imageCount){
		String format = String.format("%1S字", wordCount);
		wordCountText.setText(format);
		currentWordCount=wordCount;
	}
	
	private void showImageChooser(){
        // The camera permission is required before the chooser opens, even for the album. When it
        // is missing, the permission is requested and the user must tap again.
        if(!PermissionRequester.hasPermission(this, Manifest.permission.CAMERA)){
            PermissionRequester.requestPermission(this,Manifest.permission.CAMERA);
            return;
        }
        // From API 24 the capture path comes from CameraHelper's capture file. Older versions use
        // a fixed file in the draft image folder.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            cameraImagePath = CameraHelper.getCaptureFile().getAbsolutePath();
        } else {
            cameraImagePath = draftRootDir + File.separatorChar + "draft_img.jpg";
        }
		if(imageChooserPopup==null){
			imageChooserPopup = new WritePickImageMenu(this);
			imageChooserPopup.setChooseListener(new WritePickImageMenu.OnImageChooseListener() {
				@Override
				public void onChoose(int command) {
					imageChooserPopup.dismiss();
					if(1 == command){
						if(replacingImage || canAddMoreImages()){
							takePhoto();
						}else{
							ToastUtil.show(WriteDraftEditActivity.this, "一个章节最多添加10张图片哦");
						}
					}else if(2 == command){
						if(replacingImage || canAddMoreImages()){
							Intent intent = new Intent(WriteDraftEditActivity.this, AlbumFoldersActivity.class);
							if(replacingImage){
								intent.putExtra("MaxPickCount", 1);
							}else{
								// The album is limited to the remaining room. With 7 images, up to
								// 3 can be picked. A replacement picks exactly 1, regardless of
								// the limit.
								intent.putExtra("MaxPickCount", 10 - contentEditor.getAllImageAttachments().size());
							}
							startActivityForResult(intent, 257);
						}else{
							ToastUtil.show(WriteDraftEditActivity.this, "一个章节最多添加10张图片哦");
						}
					}
				}
			});
		}
		imageChooserPopup.showAtLocation((View) findViewById(R.id.v_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private void showTitleBar(){
		titleBarView.setVisibility(View.VISIBLE);
	}
	
	private void hideTitleBar(){
		titleBarView.setVisibility(View.GONE);
	}
	
	
	
	private void downloadChapter(WriteChapter chapterAuthor){
		DownloadChapterTask downloadChapterTask = new DownloadChapterTask();
		downloadChapterTask.execute(chapterAuthor.getContent_url(),chapterAuthor.getAttachments());
	}
	
	
	
	/**
	 * Downloads the chapter into the content folder. On success, it marks the row as downloaded
	 * and uploaded, copies the folder into the draft and loads it.
	 */
	private class DownloadChapterTask extends ProgressDialogTask<Object>{
		public DownloadChapterTask(){
			super(WriteDraftEditActivity.this,"正在从服务器下载章节..",false,true);
		}
		@Override
		public boolean runInBackground(Object... params) {
			String contentUrl = (String) params[0];
			boolean isSuccess = false;
			try{
				isSuccess = WriteChapterSyncer.getInstance().downloadBookResources(contentUrl, contentDir);
			}catch(ErrorMsgException ex){
			}
			return isSuccess;
		}
		@Override
		public void onFailure() {
			showDownloadFailed();
		}
		@Override
		public void onSuccess() {
			try{
				Map<String, Object> fields = new HashMap<String, Object>();
				fields.put("local_download_flag", 1);
				// The etag and lastetag are set to the same value because the local file now
				// equals the server copy.
				fields.put("local_upload_flag", 1);
				fields.put("sync_chapter_time", chapterAuthor.getModify_time());
				String fileName = contentDir + "/content.xml";
				if(FileUtil.isFileExist(fileName)){
					String eTag = new QETag().calcETag(fileName);
					fields.put("etag", eTag);
					fields.put("lastetag", eTag);
				}

				String where = "id= " + chapterAuthor.getId();
				chapterDao.updateData(fields , where);
				FileUtil.copyDirectory(new File(contentDir), new File(draftDir));
                loadLocalChapter(draftDir);
				EventBus.getDefault().post(LucenerActionMessage.createUpdateMessage(localBookId, chapterId));			
				ToastUtil.show(WriteDraftEditActivity.this, "下载章节成功！");
			}catch(Exception ex){
				ex.printStackTrace();
				ToastUtil.show(WriteDraftEditActivity.this, ex.getLocalizedMessage());
				showDownloadFailed();
			}
		}
	}
	
	/**
	 * Parses a chapter folder into DraftContent in the background. The editor is then filled on
	 * the main thread, the editing flag is set to 1, and autosave starts.
	 */
	private class LoadLocalChapterTask extends ProgressDialogTask<String>{
		private DraftContent draftContent = null;
		private boolean contentChanged;
		public LoadLocalChapterTask(boolean contentChanged){
			super(WriteDraftEditActivity.this,"正在加载本地章节..",false,true);
			this.contentChanged = contentChanged;
		}
		@Override
		public void onFailure() {
			showDownloadFailed();
		}
		@Override
		public void onSuccess() {
			if(contentChanged){
				WriteDraftEditActivity.this.contentChanged = true;
			}
			updateEditingFlag(1);
			if(draftContent != null){
				// Attachments are registered before setContent, presumably so the content's image
				// references can resolve against them.
				contentEditor.getAllImageAttachments().addAll(draftContent.getElements());				
				contentEditor.setContent(draftContent.getContentText());
				contentEditor.requestFocus();
				
				showTitleBar();
				
				chapterNameEdit.setVisibility(View.VISIBLE);
				if(StringUtil.isNotBlank(draftContent.getName())){
					chapterNameEdit.setText(draftContent.getName());
				}
				if(StringUtil.isNotBlank(draftContent.getDescription())){
					authorPostscript=draftContent.getDescription();
				}
				addTextWatchers();
				if(chapterAuthor!=null){
					updateChapterWordCount();
					// The loaded count becomes the statistics base, so only words added in this
					// session are reported.
					baseWordCount=contentEditor.getWordCount();
					EventBus.getDefault().post(new WriteChapterUpdateMessage(chapterAuthor.getId()));
				}					
				autoSaveThread.startThread();	
				chapterCache=ChapterHistoryFiles.create(baseWordCount, localBookId, chapterId);
			}else{
				initNewChapter();
			}

			chapterLoaded = true;
			initialWordCount = contentEditor.getWordCount();
			int imageCount=contentEditor.getAllImageAttachments().size();
			updateWordCountText(initialWordCount,imageCount);
		}
		@Override
		public boolean runInBackground(String... params) {
			boolean isSuccess = false;
			String contentDir = params[0];
			boolean success = true;
			// Polls every 20 ms until the editor reports a measured width other than -1, because
			// images are laid out to that width. An interrupt is recorded as failure.
			while(contentEditor.getInDeistinctWidth() == -1){
				try{
					Thread.sleep(20);
				}catch(InterruptedException e){
					e.getLocalizedMessage();
					success = false;
				}
			}
			chapterContentSaver.setContentWidth(contentEditor.getInDeistinctWidth());
			try {
				File f = new File(contentDir+"/content.xml");
				// Without a local content.xml, the chapter is downloaded into its content folder
				// and copied into the draft before parsing.
				if(!f.exists()){
					DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
					String remoteContentDir = com.lordalio.content.util.BookOutlinePaths.getContentDir(chapterAuthor.getId(),chapterAuthor.getLocal_book_id());
					WriteChapterSyncer.getInstance().downloadBookResources(chapterAuthor.getContent_url(), remoteContentDir);
					FileUtil.copyDirectory(new File(remoteContentDir), new File(draftDir));
					draftContent = chapterContentSaver.loadDraft(draftDir);
				}else{
					draftContent = chapterContentSaver.loadDraft(contentDir);
				}
				isSuccess = success;
			} catch (ErrorMsgException | IOException e) {
			}
			return isSuccess;
		}
	}

    private void applyWordCountDelta() {
        // Only growth is credited. Going from 1200 to 1500 words adds 300 to today's count, while
        // a drop changes nothing.
        if (this.currentWordCount - this.initialWordCount > 0) {
            int todayEditWordCount = settings.getTodayEditWordCount();
            settings.setTodayEditWordCount(todayEditWordCount + this.currentWordCount - this.initialWordCount);
        }
    }

    private void updateChapterWordCount() {
        if (chapterAuthor != null && chapterDao != null) {
            int imageCount = contentEditor.getAllImageAttachments().size();
            int wordCount = contentEditor.getWordCount();
            chapterAuthor.setWord_count(wordCount);
            chapterAuthor.setImage_count(imageCount);
            chapterDao.updateChapterWord(chapterAuthor.getId(), wordCount, imageCount);
        }
    }

    private void recordResumeTime() {
        this.resumeTimeSeconds = System.currentTimeMillis() / 1000;
    }

    private void recordPauseStats() {
        this.pauseTimeSeconds = System.currentTimeMillis() / 1000;
        this.pauseWordCount = contentEditor.getWordCount();
    }

    /**
     * Prepends one ",resume|pause|words" record to the stored statistics string. For resume 1000,
     * pause 1600 and words 900 against a base of 600, it adds ",1000|1600|300". A negative word
     * difference is stored as 0.
     */
    private void saveReadingStats() {
        long wordCount = this.pauseWordCount - this.baseWordCount;
        if (wordCount < 0) {
            wordCount = 0;
        }
        StringBuffer buffer = new StringBuffer("," + this.resumeTimeSeconds + "|" + this.pauseTimeSeconds + "|" + wordCount);
        buffer.append(settings.getWriteStatistics());
        settings.setWriteStatistics(buffer.toString());
        // The next session counts from the word total at this pause.
        this.baseWordCount = this.pauseWordCount;
        this.resumeTimeSeconds = 0;
        this.pauseTimeSeconds = 0;
    }
	
	private void showDownloadFailed(){
		// A failed load in edit mode clears the editing flag so the next open does not look for a
		// draft. Confirming the dialog closes the screen.
		if(editMode == MODE_EDIT){
			updateEditingFlag(0);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("下载章节失败");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				finish();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		// Once the activity is destroyed, the dialog is skipped.
		if(isActivityDestroyed){
			return;
		}else{
			builder.show();
		}
	}
	

	private void hideFastPunctuationBar(){
		fastPunctuationBar.setVisibility(View.GONE);
	}
	
	private void initChapterData(){
		// A new chapter is inserted into the database at once, with a random client id and
		// editing, download and upload flags set to 1. The generated local id names the draft
		// folder.
		if(editMode == MODE_NEW){
			try{
				chapterAuthor = new WriteChapter();
				chapterAuthor.setLocal_book_id(localBookId);
				chapterAuthor.setTimestamp(chapterTimestamp);
				chapterAuthor.setOrder_value(createTimeSeconds);//按创建时间排序
				chapterAuthor.setCreate_time(System.currentTimeMillis());
				chapterAuthor.setLocal_update_time(createTimeSeconds);//一开始修改时间=创建时间
				chapterAuthor.setLocal_editing_flag(1);
				chapterAuthor.setLocal_download_flag(1);
				chapterAuthor.setLocal_upload_flag(1);
				chapterAuthor.setLocal_publish_status(0);
				chapterAuthor.setClient_id(UUID.randomUUID().toString());//分配client_id
				int chapter_id=chapterDao.create(chapterAuthor);
				if(chapter_id>0){
					chapterId = chapterAuthor.getId();
				}else{
					ToastUtil.show(this, "新建章节出错！");
					finish();
				}
			}catch(Exception ex){
				ToastUtil.show(this, ex.getLocalizedMessage());
				finish();
			}
			draftDir = com.lordalio.content.util.BookOutlinePaths.getDraftDir(chapterId,localBookId);
			if(!FileUtil.creatDirs(draftDir).exists()){
				ToastUtil.show(this, "创建草稿编辑文件夹出错！SD卡可能存在问题，请重启手机后再尝试");
				finish();
			}else{
				initNewChapter();
			}
		}else{		
			if(chapterAuthor == null){
				ToastUtil.show(this, "章节已被删除！");
				finish();
			}else{
				// Images in the content folder are renamed to the .t form before loading.
				renameImagesToThumbnails(com.lordalio.content.util.BookOutlinePaths.getContentDir(chapterId,localBookId));
				draftDir = com.lordalio.content.util.BookOutlinePaths.getDraftDir(chapterId,localBookId);
				if(!FileUtil.creatDirs(draftDir).exists()){
					ToastUtil.show(this, "创建编辑章节草稿文件夹失败！SD卡可能存在问题，请重启手机后再尝试");
					finish();
				}
				this.contentDir = com.lordalio.content.util.BookOutlinePaths.getContentDir(chapterId,localBookId);
				if(!FileUtil.creatDirs(this.contentDir).exists()){
					ToastUtil.show(this, "创建编辑章节文件夹失败！SD卡可能存在问题，请重启手机后再尝试");
					finish();
				}
				if(StringUtil.isNotBlank(chapterAuthor.getTitle())){
					chapterNameEdit.setText(chapterAuthor.getTitle());
				}else{
					chapterNameEdit.setText("");
				}
				loadLocalOrRemoteChapter();
			}
		}
	}
	
	/**
	 * Refreshes the chapter's metadata from the server. Success reloads the row and title, and
	 * both outcomes continue with loadChapterContent.
	 */
	private class FetchChapterTask extends ProgressDialogTask<String>{
		
		public FetchChapterTask(String text){
			super(WriteDraftEditActivity.this,text,false,true);
		}
		@Override
		public void onFailure() {
			loadChapterContent();
		}
		
		@Override
		public void onSuccess() {
			chapterAuthor=chapterDao.findByLocalChapterId(chapterAuthor.getId());
			if(StringUtil.isNotBlank(chapterAuthor.getTitle())){
				chapterNameEdit.setText(chapterAuthor.getTitle());
			}else{
				chapterNameEdit.setText("");
			}
			loadChapterContent();
		}
		@Override
		public boolean runInBackground(String... params) {
			boolean isSuccess = false;
			try{
				isSuccess = WriteChapterSyncer.getInstance().refreshChapterInfo(chapterAuthor);
			}catch(Exception ex){
			}
			return isSuccess;
		}
	}
	
	private void setSaveButtonEnabled(boolean enabled){
		findViewById(R.id.write_save_btn).setEnabled(enabled);
	}
	
	/**
	 * Entry point for replacing an existing image: it stores the target and opens the chooser in
	 * replace mode.
	 */
	public void replaceAttachment(ImageAttachment attachment){
		this.pendingAttachment=attachment;
		replacingImage=true;
		showImageChooser();
	}

	private void notifyImageCount(int num){
		try {
			JSONObject json=new JSONObject();
			json.put("imageCount", num);
			AnalyticsManager.getInstance().trackWithUser("writeEditorInsertImage", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * 保存内容
     */
    public void autoSaveDraft() {
        // Writes into the draft directory, which serves as both target and image source. The
        // history snapshot is recorded only while the app is in the foreground. Errors are only
        // logged, so the timer keeps running. The text and image list are read on the main thread.
        try {
            if (FileUtil.creatDirs(this.draftDir).exists()) {
                // The editor text and image list are read inside a FutureTask. Off the main thread
                // it is posted to uiHandler, and get() blocks until the main thread has run it.
                // The list is copied so saving works on a fixed snapshot.
                FutureTask<Object[]> snapshot = new FutureTask<Object[]>(new Callable<Object[]>() {
                    @Override
                    public Object[] call() {
                        String text = contentEditor.buildContent(chapterNameEdit.getText().toString(), chapterTimestamp, authorPostscript);
                        return new Object[]{text, new ArrayList<ImageAttachment>(contentEditor.getAllImageAttachments())};
                    }
                });
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    snapshot.run();
                } else {
                    uiHandler.post(snapshot);
                }
                Object[] data = snapshot.get();
                String content = (String) data[0];
                @SuppressWarnings("unchecked")
                ArrayList<ImageAttachment> attachments = (ArrayList<ImageAttachment>) data[1];
                this.chapterContentSaver.saveContent(content, this.draftDir, attachments, draftDir);
                if (!DeviceUtil.isApplicationBroughtToBackground(this) && this.chapterCache != null) {
                    this.chapterCache.recordAutoSave(content, this.currentWordCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A HandlerThread timer. Message 1000 first fires 5 s after startThread, and after each
     * autosave the handler schedules the next one 5 s later, for as long as handler is not null.
     */
    private class AutoSaveDraftThread{

		private HandlerThread thread;
		private Handler handler =  null;
		
		/**
		 * 停止线程
		 */
		protected void stopThread(){
			// Quitting the looper and clearing handler ends the cycle. A message still running
			// will not reschedule itself because it checks handler first.
			if(thread != null){
				thread.quit();
			}
			handler = null;
			thread = null;
		}
		
		protected void startThread(){
			thread = new HandlerThread("auto_save_draft_thread");
			thread.start();
			// getLooper waits for the thread to start and returns null if it is no longer alive.
			// In that case no timer is scheduled.
			if(thread.getLooper()!=null){
				handler = new Handler(thread.getLooper()){
					@Override
					public void handleMessage(Message msg) {
						if(msg.what == 1000){
							try{
								//保存内容
								autoSaveDraft();
								if(handler!=null){
									super.sendMessageDelayed(handler.obtainMessage(1000),  5000);//自动保存间隔时间
								}
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
					}
				};
			}
			if(handler!=null){
				handler.sendEmptyMessageDelayed(1000,5000);
			}
		}
	}
	
	/**
	 * Maps a skin code to its EditorSkin and recolors every toolbar, text and icon view. An
	 * unknown code falls back to HotRedSkin, the same as "01".
	 */
	private void applySkin(String skin) {
		protocolNoticeView.setBackgroundResource(R.color.tangyuan_bg_color);
		protocolNoticeText.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
		protocolCloseButton.setImageResource(R.drawable.icon_close_orane);
		float alpha = 1.0F;
		EditorSkin editorSkin;
		
		if ("01".equals(skin)) {
			editorSkin = new HotRedSkin();
		} else if ("02".equals(skin)) {
			editorSkin = new GoldenCountrySkin();
		} else if ("03".equals(skin)) {
			editorSkin = new FreshGreenSkin();
		} else if ("04".equals(skin)) {
			editorSkin = new PinkHeartbeatSkin();
		} else if ("05".equals(skin)) {
			// The night skin also dims the toolbars to half opacity and the divider lines to 0.1,
			// and gives the protocol notice dark colors.
			editorSkin = new DarkNightSkin();
			alpha = 0.5F;
			protocolNoticeView.setBackgroundColor(Color.parseColor("#3F3F3F"));
			protocolNoticeText.setTextColor(Color.parseColor("#E4E4E4"));
			protocolCloseButton.setImageResource(R.drawable.icon_close_gray);
		}else if("z1".equals(skin)){
			editorSkin = new PeachBlossomSkin();
		}else if("z2".equals(skin)){
			editorSkin = new SummerColorsSkin();
		}else if("z3".equals(skin)){
			editorSkin = new IcyCastleSkin();
		} else if ("z4".equals(skin)) {
            editorSkin = new ZvipLevel3Skin();
        } else if ("z5".equals(skin)) {
            editorSkin = new ZvipLevel5Skin();
        }else{
			editorSkin = new HotRedSkin();
		}
		topBarView.setBackgroundResource(editorSkin.getTopBarBackground());
		backButton.setImageResource(editorSkin.getBackButtonIcon());
		wordCountText.setTextColor(getResources().getColor(editorSkin.getTopBarTextColor()));
		onekeyButton.setImageResource(editorSkin.getOnKeyIcon());
		previewButton.setImageResource(editorSkin.getPreviewIcon());
		saveButton.setTextColor(getResources().getColor(editorSkin.getTopBarTextColor()));
		addPicButton.setImageResource(editorSkin.getPicIcon());
		retreatLeftButton.setImageResource(editorSkin.getRetreatLeftSelector());
		retreatRightButton.setImageResource(editorSkin.getRetreatRightSelector());
		dateText.setTextColor(getResources().getColor(editorSkin.getDateTimeColor()));
		timeText.setTextColor(getResources().getColor(editorSkin.getDateTimeColor()));
		chapterNameEdit.setTextColor(getResources().getColor(editorSkin.getEditorTextColor()));
		contentEditor.setTextColor(getResources().getColor(editorSkin.getEditorTextColor()));
		bottomToolbar.setBackgroundResource(editorSkin.getBottomBarBackground());
		authorSayText.setBackgroundResource(editorSkin.getAuthorSayBackground());
		nightIcon.setImageResource(editorSkin.getNightModeIcon());
		nightText.setTextColor(getResources().getColor(editorSkin.getEditorTextColor()));
		settingIcon.setImageResource(editorSkin.getSettingIcon());
		settingText.setTextColor(getResources().getColor(editorSkin.getEditorTextColor()));
		catalogIcon.setImageResource(editorSkin.getCatalogIcon());
		catalogText.setTextColor(getResources().getColor(editorSkin.getEditorTextColor()));
		searchIcon.setImageResource(editorSkin.getSearchIcon());
		searchText.setTextColor(getResources().getColor(editorSkin.getEditorTextColor()));
		fastPunctuationBar.setPunctuationsBg(editorSkin.getWhiteColor());
		fastPunctuationBar.setPunctuationCloseActionImg(editorSkin.getKeyboardCloseIcon());
		// Night-mode skins use a background image for the root layout, and the others use a
		// background color.
		if(editorSkin.isNightMode){
			rootLayout.setBackgroundResource(editorSkin.getEditorBackgroundImage());
		}else{
			rootLayout.setBackgroundResource(editorSkin.getEditorBackgroundColor());
		}
		bottomToolbar.setAlpha(alpha);
		findViewById(R.id.v_write_chapter_bottom_toolbar_line).setAlpha(alpha==1.0F ? 1.0F : 0.1F);
		findViewById(R.id.v_write_draft_line).setAlpha(alpha==1.0F ? 1.0F : 0.1F);
		topBarView.setAlpha(alpha);
		if(null!=settingsPopup){
			settingsPopup.updateSkinSelection(skin);
		}
		// The night toggle always shows the opposite mode: "白天" (day) while in night skin, "黑夜"
		// (night) otherwise.
		if ("05".equals(skin)) {
			nightIcon.setImageResource(R.drawable.daytime);
			nightText.setText("白天");
		} else {
			nightText.setText("黑夜");
		}
	}

	public void showSpeechPopup(){
		int inputMethodHeight=0;
		// The popup height is the larger of the value stored for the current input method and the
		// measured keyboard height, so it covers the keyboard area.
		int minutesByKey=settings.getMinutesByKey(Settings.Secure.getString(TangYuanApp.getContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
		inputMethodHeight=Math.max(minutesByKey, keyboardHeight);
		
		
		int[] screenInfo=DisplayUtil.getScreenSize(this);
		int width=screenInfo[0];
		// The popup is built once. Later calls toggle it: showing hides the punctuation bar, and
		// dismissing stops listening and restores the bar.
		if(speechPopup==null){
			LayoutInflater inflater=LayoutInflater.from(this);
			View popupView=inflater.inflate(R.layout.popwin_speech, null);
			View rootView=popupView.findViewById(R.id.layout_speech_root);
			rootView.getLayoutParams().height=inputMethodHeight;
			popupView.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View arg0) {
					speechPopup.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				}
			});
			rootView.setOnClickListener(this);
			popupView.findViewById(R.id.iv_close_speech_popwin).setOnClickListener(this);
			popupView.findViewById(R.id.iv_close_speech_popwin2).setOnClickListener(this);
			popupView.findViewById(R.id.layout_start_speech).setOnClickListener(this);
			speechVolumeImage=(ImageView)popupView.findViewById(R.id.iv_speech_volume);
			speechStartText=(TextView)popupView.findViewById(R.id.tv_start_speech);
			speechLanguageText=(TextView)popupView.findViewById(R.id.tv_select_speech_language);
			speechLanguageText.setOnClickListener(this);
			speechTimeText=(TextView)popupView.findViewById(R.id.tv_speech_time);
			String language=settings.getIatLanguagePreference();
			// Shows the stored dictation language. A code other than these four leaves the label
			// unchanged.
			if(language.equals("en_us")){
				speechLanguageText.setText("英语");
			}else if(language.equals("mandarin")){
				speechLanguageText.setText("普通话");
			}else if(language.equals("cantonese")){
				speechLanguageText.setText("粤语");
			}else if(language.equals("lmz")){
				speechLanguageText.setText("四川话");
			}
			speechPopup = new PopupWindow(popupView, width, ViewGroup.LayoutParams.MATCH_PARENT);
            speechPopup.setBackgroundDrawable(new ColorDrawable(0));
            speechPopup.setOutsideTouchable(true);
            speechPopup.setFocusable(false);
            speechPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if(null!=speechRecognizer && speechRecognizer.isListening()){
						speechRecognizer.stopListening();
						uiHandler.removeMessages(101);
						speechTimeText.setText("语音录入暂停");
						speechStartText.setText("点击开始");
					}
					showFastPunctuationBar();
				}
			});
            contentEditor.speechPopupWindow=speechPopup;
		}
		if(speechPopup.isShowing()){
			speechPopup.dismiss();
		}else{
			hideFastPunctuationBar();
			speechPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
		}
	}
	
	private void showFastPunctuationBar(){
		if(fastPunctuationEnabled){
			fastPunctuationBar.setVisibility(View.VISIBLE);
		}
	}
	
	private RecognizerListener speechListener=new RecognizerListener() {
		
		@Override
		public void onVolumeChanged(int arg0, byte[] arg1) {
			// Volume below 5 shows level 1, 5-9 level 2, 10-14 level 3, and 15 or more level 4. A
			// volume of 12 shows level 3.
			if(arg0<5){
				speechVolumeImage.setImageResource(R.drawable.icon_speech_volume1);
			}else if(arg0<10){
				speechVolumeImage.setImageResource(R.drawable.icon_speech_volume2);
			}else if(arg0<15){
				speechVolumeImage.setImageResource(R.drawable.icon_speech_volume3);
			}else{
				speechVolumeImage.setImageResource(R.drawable.icon_speech_volume4);
			}
		}
		
		@Override
		public void onResult(RecognizerResult arg0, boolean arg1) {
			System.out.println("内容=============="+SpeechResultParser.parse(arg0.getResultString()));
			speechResultBuffer.append(SpeechResultParser.parse(arg0.getResultString()));
			// Recognized text goes into the title at its cursor when the title has focus, and into
			// the body otherwise.
			if(chapterNameEdit.hasFocus()){
				chapterNameEdit.getEditableText().insert(chapterNameEdit.getSelectionStart(), speechResultBuffer.toString());
			}else{
				contentEditor.insertText(speechResultBuffer.toString());
			}
			speechResultBuffer.delete(0, speechResultBuffer.length());
		}
		
		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}
		
		@Override
		public void onError(SpeechError arg0) {
			// Error code 10118 gets no toast, but the timer and labels are still reset like any
			// other error.
			if(arg0.getErrorCode() != 10118){
				ToastUtil.show(WriteDraftEditActivity.this, arg0.getPlainDescription(true));
			}
			uiHandler.removeMessages(101);
			speechTimeText.setText("语音录入暂停");
			speechStartText.setText("点击开始");
		}
		
		@Override
		public void onEndOfSpeech() {
			uiHandler.removeMessages(101);
			speechTimeText.setText("语音录入暂停");
			speechStartText.setText("点击开始");
		}
		
		@Override
		public void onBeginOfSpeech() {
			System.out.println("开始说话");
		}
	};
	
	private SpeechRecognizer speechRecognizer;

	/**
	 * Creates the recognizer on first use and applies the current language on every start. A
	 * non-zero start result is shown with its code. Otherwise the timer starts at 1 second.
	 */
	public void startSpeechRecognition(){
		if(speechRecognizer==null){
			speechRecognizer=SpeechRecognizer.createRecognizer(this, null);
		}
		//配置语音识别参数
		configureSpeechParams();
		speechResultBuffer=new StringBuilder();
		int result=speechRecognizer.startListening(speechListener);
		if(result!=0){
			ToastUtil.show(this, "听写失败,错误码："+result);
		}else{
			ToastUtil.show(this, "请开始说话");
			uiHandler.removeMessages(101);
			speechTimeText.setText("语音录入中...");
			speechStartText.setText("点击中断");
			uiHandler.sendMessageDelayed(uiHandler.obtainMessage(101, 1),1000 );
		}
	}

    public void configureSpeechParams() {
        if (speechRecognizer == null) {
            return;
        }
        speechRecognizer.setParameter("params", null);
        //设置听写引擎
        speechRecognizer.setParameter("engine_type", "cloud");
        //设置返回结果格式
        speechRecognizer.setParameter("result_type", "json");

        String language = settings.getIatLanguagePreference();

        // English sets the language alone. Every other stored code is sent as the accent under
        // Chinese.
        if (language.equals("en_us")) {
            //设置语言
            speechRecognizer.setParameter("language", "en_us");
        } else {
            //设置语言
            speechRecognizer.setParameter("language", "zh_cn");
            //设置语言区域
            speechRecognizer.setParameter("accent", language);
        }

        //设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter("vad_bos", "4000");
        //设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter("vad_eos", "10000");
        //设置标点符号,设置为"1"返回结果有标点
        speechRecognizer.setParameter("asr_ptt", "1");
    }
	
	/**
	 * Applies the brightness to the window and stores it as the app brightness.
	 */
	private void saveScreenBrightness(int brightness){
		setScreenBrightness(brightness);
		settings.setAppBright(screenBrightness);
	}

	@Override
	public void onPause() {
		super.onPause();
        // The pause sample is taken first, because saveReadingStats needs both the pause time and
        // the word count.
        recordPauseStats();
        saveReadingStats();
	}

	@Override
	public void onResume() {
		super.onResume();
        recordResumeTime();
		screenBrightness = settings.getAppBright(WriteSettingMenu.getScreenBrightness(this));
		// onStop stores the skin code, so a code stored by another screen in the meantime is
		// detected here and applied.
		if (!skinCode.equals(settings.getWriteEditorSkinCode("01"))) {
			skinCode = settings.getWriteEditorSkinCode("01");
			applySkin(skinCode);
		}
	}
	
	@Override
	protected void onStop() {
		settings.setWriteEditorSkinCode(skinCode);
		settings.setWriteEditorSkinCodeBeforeNight(previousSkinCode);
		settings.setWriteEditorFontSize(editorFontSize);
		settings.setWriteEditorFastPunctuationBar(fastPunctuationEnabled);
		
		// The fast-punctuation event is sent only for the "com.lordalio" package and only if the
		// bar was used.
		if("com.lordalio".equals(getPackageName()) && fastPunctuationUsed){
			UmengEventTracker.onEvent(getApplicationContext(), "editor_fast_punctuation_clicked");
		}
		hideSoftKeyboard();
		super.onStop();
	}


	@Override
	public void onKeyboardStateChanged(KeyboardListenLinearLayout.KeyBoardState state) {
		// With the keyboard hidden, the bottom toolbar, one-key and preview buttons return, while
		// image, undo, redo and the punctuation bar are hidden.
		if(KeyboardListenLinearLayout.KeyBoardState.KEYBOARD_STATE_HIDE == state){//状态处于键盘隐藏状态,处理界面上元素显示和隐藏
			KeyboardUtil.hideKeyboard(mContext, contentEditor);
			KeyboardUtil.hideKeyboard(mContext, chapterNameEdit);
			Handler handler = new Handler(Looper.getMainLooper());
    		handler.post(new Runnable() {
				@Override
				public void run() {
					bottomToolbar.setVisibility(View.VISIBLE);
					onekeyButton.setVisibility(View.VISIBLE);
					previewButton.setVisibility(View.VISIBLE);
					addPicButton.setVisibility(View.GONE);
					retreatLeftButton.setVisibility(View.GONE);
                    retreatRightButton.setVisibility(View.GONE);
					hideFastPunctuationBar();
					showTitleBar();
				}
			});

		}else if(KeyboardListenLinearLayout.KeyBoardState.KEYBOARD_STATE_SHOW == state){//状态处于键盘显示状态
			rootLayout.post(new Runnable() {
				@Override
				public void run() {
					// 键盘弹出时显示撤销/重做按钮，隐藏底部工具栏
					if(newFunctionGuideView!=null && !settings.isWriteDraftEditGuide() ){
						newFunctionGuideView.showRevokeGuide();
						newFunctionGuideView=null;
					}
					bottomToolbar.setVisibility(View.GONE);
					protocolNoticeView.setVisibility(View.GONE);
					onekeyButton.setVisibility(View.GONE);
					previewButton.setVisibility(View.GONE);
					addPicButton.setVisibility(View.VISIBLE);
					retreatLeftButton.setVisibility(View.VISIBLE);
                    retreatRightButton.setVisibility(View.VISIBLE);
					// The punctuation bar stays hidden while the dictation popup covers the
					// keyboard area.
					if(speechPopup==null || !speechPopup.isShowing()){
						showFastPunctuationBar();
					}
					// The title bar is hidden while typing in the body to give it more room, and
					// stays visible while the title is edited.
					if(contentEditor.hasFocus()){
						hideTitleBar();
					}else{
						showTitleBar();
					}
				}
			});
		}
	}

	@Override
	public void onGetKeyboardHeight(int kbHeight) {
		System.out.println("height == " + kbHeight);
		// The measured height is later used to size the dictation popup.
		this.keyboardHeight = kbHeight;
	}

	/**
	 * Callback the editor view uses to report word and image counts after each text change.
	 */
	public interface OnEditorTextChangedListener {
		void onTextChanged(int wordCount,int imageCount);
	}


    /**
     * Callback the editor view fires when its content area scrolls.
     */
    public interface OnContentEditAreaScrollListener{
		void onScroll();
	}
}
