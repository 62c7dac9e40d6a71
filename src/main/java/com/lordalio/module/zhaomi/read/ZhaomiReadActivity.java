/*
 * Shows one scene of a story as dialog lines revealed one at a time, alongside a scene page that
 * slides vertically against the dialog page. onCreate reads the story and scene ids from the
 * intent, loads both from the local database, then loads the scene's dialogs from a JSON cache
 * file or, failing that, from the network. A network fetch is followed by a second fetch that
 * stores the returned tick and rewrites the cache. The shared list dialogs and the cursor
 * dialogIndex drive showNextDialog, reached from the next button, delayed programmatic clicks and
 * the auto-play runnable, which repeats through the adapter's animator listener. Favorite messages
 * from EventBus keep the icons in step, and onStop saves the reading position as history.
 */
package com.lordalio.module.zhaomi.read;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ReadDialog;
import com.lordalio.content.db.model.ReadDialogsWithTick;
import com.lordalio.content.db.model.ReadHistory;
import com.lordalio.content.db.model.ReadScene;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.net.request.FavoriteStoryRequest;
import com.lordalio.content.util.BookOutlinePaths;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.zhaomi.UserFavStoryMessage;
import com.lordalio.message.zhaomi.UserUnFavStoryMessage;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.task.FavorStoryTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.ReadDialogContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener so a single onClick switch handles most buttons; list items, the long
 * press and the scene page swipe get their own listeners in setActionListener.
 */
public class ZhaomiReadActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	/**
	 * * page background
	 */
	private ImageView backgroundImage;
	/**
	 * Slid vertically by its own height against scenePage in switchScene.
	 */
	private RelativeLayout dialogPage;
	/** top bar of dialog page */
	private View topBar;
	private ImageButton backButton;
	private TextView sceneNameText;
	private ImageView catalogueIcon;
	private View cataloguesLayout;
	private ListView cataloguesList;
	/** list view for story plot */
	private View listContentLayout;
	private ReadDialogContentListView contentList;
	/**
	 * Scene introduction page; bindScene fills its texts and switchScene moves it opposite to
	 * dialogPage.
	 */
	private RelativeLayout scenePage;
	private View backScenePageButton;
	private ImageView storyFavorIcon;
	private TextView sceneName;
	private TextView sceneAuthor;
	private TextView sceneOrder;
	private TextView sceneSummary;
	private View sceneBottomBar;
	
	/**
	 * Replaces dialogNextText while auto-play runs; resetNextButton swaps them back.
	 */
	private ImageView autoStartIcon;
	private View bottomBar;
	/**
	 * This text, dialogFavorIcon and theEndText are made visible by showEndOfScene and hidden
	 * again by resetNextButton.
	 */
	private TextView sczpText;
	private ImageView dialogFavorIcon;
	private TextView theEndText;
	/** next plot button */
	private View dialogNextFrame;
	/**
	 * Clickable part of the next button: a click advances one dialog or stops auto-play, a long
	 * press starts auto-play.
	 */
	private View dialogNextLayout;
	private TextView dialogNextText;
	/** flag to indicate which read page is visible */
	private boolean dialogPageVisible = true;
	
	private DialogAdapter dialogAdapter;
	private SceneCatalogueAdapter sceneAdapter;
	private NextButtonAnimatorListener animationListener;
	/**
	 * -1 marks a missing extra; onCreate finishes the activity if either id is -1.
	 */
	private long storyId = -1;
	private long sceneId = -1;
	/**
	 * Stays empty if no story row is found; used as the prefix of the dialog page title.
	 */
	private String storyName = "";
	private ReadStory story;
	private ReadScene currentScene;
	/**
	 * Full dialog list of the current scene, replaced by every load task; only the first
	 * dialogIndex entries are in the adapter.
	 */
	private List<ReadDialog> dialogs = new ArrayList<ReadDialog>();
	private int touchSlop;
	/**
	 * Count of dialogs already shown, which is also the index of the next one and the value saved
	 * to history in onStop.
	 */
	private int dialogIndex = 0;
	/** if the story is auto play */
	private boolean autoPlaying;
	
	/**
	 * Position of the last ACTION_DOWN on scenePage, compared with ACTION_UP to detect a swipe.
	 */
	float touchDownX = 0, touchDownY = 0;
	/** timer to auto play the story */
	Runnable autoPlayRunnable = new Runnable(){
		@Override
		public void run() {
			// The flag is checked again because a click may stop auto-play during the 2-second
			// delay while the posted runnable still runs.
			if(autoPlaying)
				showNextDialog();
		}
	};
	/**
	 * Dialogs already read when resuming, from the launch extra; the first load task to apply it
	 * resets it to 0 so it is used once.
	 */
	private int initialDialogIndex;

	/**
	 * 打开故事 storyId 的一幕 sceneId，续读时 dialogOrder 为已读过的对话数
	 */
	public static void launch(Context context, long storyId, long sceneId, long dialogOrder) {
		// onCreate reads these extras back with the same keys; dialogOrder is cast to int there.
		Intent intent = new Intent(context, ZhaomiReadActivity.class);
		intent.putExtra("extra_story_id", storyId);
		intent.putExtra("extra_scene_id", sceneId);
		intent.putExtra("extra_dialog_id", dialogOrder);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_zhaomi);
		storyId = getIntent().getLongExtra("extra_story_id", -1);
		sceneId = getIntent().getLongExtra("extra_scene_id", -1);
		// Default 0 means reading starts at the first dialog.
		initialDialogIndex = (int)getIntent().getLongExtra("extra_dialog_id", 0);
		
		if(storyId == -1){
			ToastUtil.show(ZhaomiReadActivity.this, "当前故事不存在");
			finish();
			return;
		}
		if(sceneId == -1){
			ToastUtil.show(ZhaomiReadActivity.this, "当前场景不存在");
			finish();
			return;
		}
		// Platform slop distance in pixels; scenePage's touch listener ignores moves shorter than
		// this on both axes.
		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		this.initView();
		this.setActionListener();
		
		// Must follow initView because bindScene writes into the views, and precede the cache
		// check because the network path reads currentScene's tick.
		this.loadStoryAndScene();
		File cacheFolder = new File(BookOutlinePaths.getSceneDirectory(storyId, sceneId));
		File cachedDialogFile = new File(cacheFolder, DIALOG_FILENAME);
		// A missing or empty cache file falls back to the network fetch.
		if(cachedDialogFile.exists() && cachedDialogFile.length() > 0){
			new LoadCachedDialogsTask(this, cachedDialogFile).execute();
		} else {
			FetchDialogsTask task = new FetchDialogsTask(this, storyId, sceneId, currentScene.getTick());
			task.execute();
		}
	}
	
	/**
	 * Looks up every view and builds both adapters; the catalogue adapter gets all scenes of the
	 * story from the database once here.
	 */
	private void initView(){
		backgroundImage = (ImageView) findView(R.id.iv_bg_scene);
		dialogPage = (RelativeLayout)findViewById(R.id.layout_read_dialog_page);
		topBar = findViewById(R.id.layout_read_dialog_page_top_bar);
		backButton = (ImageButton)findViewById(R.id.btn_read_index_back);
		sceneNameText = (TextView)findViewById(R.id.tv_read_dialog_page_scene_name);
		catalogueIcon = (ImageView) findViewById(R.id.iv_read_dialog_page_catalogue);
		bottomBar = findViewById(R.id.layout_read_dialog_bottom_bar);
		cataloguesLayout = findViewById(R.id.layout_read_dialog_page_catalogues);
		sczpText = (TextView) findViewById(R.id.tv_read_dialog_sczp);
		dialogFavorIcon = (ImageView) findViewById(R.id.iv_read_dialog_page_favor);
		theEndText = (TextView) findViewById(R.id.tv_read_dialog_the_end);
		dialogNextFrame = findViewById(R.id.fl_dialog_next);
		dialogNextLayout = findViewById(R.id.layout_dialog_next);
		dialogNextText = (TextView) findViewById(R.id.tv_dialog_next);
		this.autoStartIcon = (ImageView) findViewById(R.id.iv_dialog_auto_start);
		listContentLayout = findViewById(R.id.layout_list_content);
		contentList = (ReadDialogContentListView)findViewById(R.id.list_content);
		dialogAdapter = new DialogAdapter(this, null);
		animationListener = new NextButtonAnimatorListener();
		// The adapter reports each dialog's animation to this listener, which gates the next
		// button and chains auto-play.
		dialogAdapter.setAnimatorListener(animationListener);
		contentList.setAdapter(dialogAdapter);
		cataloguesList = (ListView) findViewById(R.id.list_read_dialog_page_catalogues);
		List<ReadScene> scenes = DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getAllReadScenes(storyId);
		sceneAdapter = new SceneCatalogueAdapter(this, scenes);
		cataloguesList.setAdapter(sceneAdapter);
		
		scenePage = (RelativeLayout) findViewById(R.id.layout_read_scene_page);
		backScenePageButton = findViewById(R.id.btn_back_scene_page);
		storyFavorIcon = (ImageView) findViewById(R.id.iv_story_index_favor);
		sceneName = (TextView) findViewById(R.id.tv_read_scene_name);
		sceneAuthor = (TextView) findViewById(R.id.tv_read_scene_author);
		sceneOrder = (TextView) findViewById(R.id.tv_read_scene_order);
		sceneSummary = (TextView) findViewById(R.id.tv_read_scene_summary);
		sceneBottomBar = findViewById(R.id.layout_read_scene_bottom_bar);
	}
	
	/**
	 * Fills both favorite icons and the scene page from story and scene; a null scene leaves
	 * everything, including currentScene, unchanged.
	 */
	private void bindScene(ReadScene scene){
		if(scene == null) return;
		currentScene = scene;
		if(story.isFavored()){
			storyFavorIcon.setImageResource(R.drawable.icon_favored_story_index);
			dialogFavorIcon.setImageResource(R.drawable.icon_favored_story_dialog_page);
		} else {
			storyFavorIcon.setImageResource(R.drawable.icon_unfavor_story_index);
			dialogFavorIcon.setImageResource(R.drawable.icon_unfavor_story_dialog_page);
		}
		
		// Background source: the scene cover if set, else the story cover, else the default
		// drawable; a scene without cover in a story with one shows the story cover.
		String bgImageUrl = null;
		if (currentScene.getCover_url() != null){
			bgImageUrl = currentScene.getCover_url();
		} else if(story.getCover_url() != null){
			bgImageUrl = story.getCover_url();
		}
		if(bgImageUrl != null){
			ImageLoadUtil.displayBackgroundImage(backgroundImage, bgImageUrl, R.drawable.defaultbookcover_300_400);
		} else {
			backgroundImage.setBackgroundResource(R.drawable.defaultbookcover_300_400);
		}
		sceneName.setText(story.getName());
		sceneAuthor.setText(story.getOwner_nickname());
		DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getIndexOfScene(storyId, currentScene.getId());
		sceneOrder.setText(currentScene.getTitle());
		sceneSummary.setText(currentScene.getSummary());
	}
	
	private void loadStoryAndScene(){
		story = DatabaseHelper.getInstance().getTangYuanDatabase().getReadStoryDao().getStoryByID(storyId);
		if(story != null){
			// storyName keeps its empty value when the story row is missing.
			storyName = story.getName();
		}
		ReadScene scene = DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getSceneByID(storyId, sceneId);
		bindScene(scene);
	}
	
	private void setActionListener(){
		dialogNextLayout.setOnClickListener(this);
		dialogNextLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press so no click follows it, and a second long
				// press while auto-playing changes nothing.
				if(autoPlaying) return true;
				autoPlaying = true;
				dialogNextText.setVisibility(View.GONE);
				autoStartIcon.setVisibility(View.VISIBLE);
				// The first auto step comes 2 seconds later; later steps are scheduled when each
				// added dialog's animation ends.
				scheduleAutoNext();
				return true;
			}
		});
		bottomBar.setOnClickListener(this);
		this.sceneBottomBar.setOnClickListener(this);
		this.backScenePageButton.setOnClickListener(this);
		this.storyFavorIcon.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
		this.catalogueIcon.setOnClickListener(this);
		this.dialogFavorIcon.setOnClickListener(this);
		this.dialogPage.setOnClickListener(this);
		this.listContentLayout.setOnClickListener(this);
		this.contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping any dialog line closes the catalogue if open, otherwise shows or hides
				// the top bar.
				toggleBars();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		this.cataloguesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ReadScene scene = sceneAdapter.getItem(position);
				// Another scene closes the catalogue and top bar and switches to it; the current
				// scene only closes the catalogue.
				if (scene.getId() != currentScene.getId()){
					cataloguesLayout.setVisibility(View.GONE);
					topBar.setVisibility(View.GONE);
					switchScene(scene);
				}else{
					toggleCatalogues();
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		this.scenePage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only an upward swipe counts. With touchSlop 16, down at y=800 and up at y=500
				// with an x change of 20 gives absYMove 300, larger than absXMove and the slop,
				// and upward, so toggleScenePage runs.
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					touchDownX = event.getX();
					touchDownY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					float touchUpX = event.getX();
					float touchUpY = event.getY();
					float absXMove = Math.abs(touchUpX-touchDownX);
					float absYMove = Math.abs(touchUpY-touchDownY);
					// A tap within the slop on both axes is consumed and ignored.
					if(absXMove < touchSlop && absYMove < touchSlop)
						return true;
					// Mostly horizontal moves are ignored, and so are downward swipes below.
					if(absXMove > absYMove){
						return true;
					}else if(absYMove > touchSlop){
						if(touchUpY < touchDownY){
							toggleScenePage();
						}
					}
					break;
				}
				// Returning true for ACTION_DOWN is what keeps the later events of the gesture,
				// including ACTION_UP, coming to this listener.
				return true;
			}
		});
	}
	
	private void toggleCatalogues(){
		// An INVISIBLE catalogue matches neither branch and is left as it is.
		if(this.cataloguesLayout.getVisibility() == View.VISIBLE)
			hideCatalogues();
		else if(this.cataloguesLayout.getVisibility() == View.GONE)
			showCatalogues();
	}
	
	/**
	 * closes the catalogues if open, otherwise toggles the top bar
	 */
	private void toggleBars(){
		if(cataloguesLayout.getVisibility() == View.VISIBLE){
			toggleCatalogues();
			return;
		}
		// As with the catalogue, only VISIBLE and GONE are toggled.
		if(this.topBar.getVisibility() == View.VISIBLE)
			hideTopBar();
		else if(topBar.getVisibility() == View.GONE)
			showTopBar();
	}
	
	private void hideTopBar(){
		if(this.topBar.getVisibility() == View.GONE) return;
		// Slides the bar up by its own height over 350 ms; it is set GONE only when the animation
		// ends, so it stays drawn while moving.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		animation.setDuration(350);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				topBar.setVisibility(View.GONE);
			}
		});
		topBar.startAnimation(animation);
	}
	
	private void showTopBar(){
		if(topBar.getVisibility() == View.VISIBLE) return;
		// Made visible first so the bar is drawn while it slides down from one height above.
		topBar.setVisibility(View.VISIBLE);
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(350);
		topBar.startAnimation(translateAnimation);
	}
	
	private void hideCatalogues(){
		if(cataloguesLayout.getVisibility() == View.GONE) return;
		// Slides right by its own width and becomes GONE only at the end of the 350 ms animation.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(350);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				cataloguesLayout.setVisibility(View.GONE);
			}
		});
		cataloguesLayout.startAnimation(animation);
	}
	
	private void showCatalogues(){
		if(cataloguesLayout.getVisibility() == View.VISIBLE) return;
		// Made visible before sliding in from one width to the right.
		cataloguesLayout.setVisibility(View.VISIBLE);
		final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(350);
		cataloguesLayout.startAnimation(translateAnimation);
	}
	
	private void showNextDialog(){
		// With 3 dialogs, calls one to three add dialogs 0 to 2 and scroll to each; the fourth
		// finds 3 < 3 false and shows the end of the scene instead.
		if(dialogIndex < dialogs.size()){
			dialogAdapter.addDialog(dialogs.get(dialogIndex));
			dialogIndex = dialogIndex + 1;
			contentList.smoothScrollToPosition(dialogAdapter.getCount() - 1);
		} else {
			showEndOfScene();
		}
	}
	
	/**
	 * ThreadMode.MAIN delivers on the main thread, where view changes are allowed; both icons and
	 * the story's flag are updated together.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserFavStoryMessage message){
		storyFavorIcon.setImageResource(R.drawable.icon_favored_story_index);
		dialogFavorIcon.setImageResource(R.drawable.icon_favored_story_dialog_page);
		this.story.setFavored(true);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserUnFavStoryMessage message){
		storyFavorIcon.setImageResource(R.drawable.icon_unfavor_story_index);
		dialogFavorIcon.setImageResource(R.drawable.icon_unfavor_story_dialog_page);
		this.story.setFavored(false);
	}
	
	private void showEndOfScene(){
		// Stops auto-play so the chained animator listener schedules no further step.
		this.autoPlaying = false;
		this.dialogNextFrame.setVisibility(View.GONE);
		this.sczpText.setVisibility(View.VISIBLE);
		this.dialogFavorIcon.setVisibility(View.VISIBLE);
		this.theEndText.setVisibility(View.VISIBLE);
		// The bottom bar leading on is shown only when the database has a scene after the current
		// one.
		ReadScene scene = DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getNextScene(storyId, currentScene.getId());
		if(scene == null){
			this.bottomBar.setVisibility(View.GONE);
		} else {
			this.bottomBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Puts the dialog page back in reading state; used when a click stops auto-play and when a
	 * slide brings dialogPage into place.
	 */
	private void resetNextButton(){
		this.dialogNextFrame.setVisibility(View.VISIBLE);
		this.dialogNextText.setVisibility(View.VISIBLE);
		this.autoStartIcon.setVisibility(View.GONE);
		this.sczpText.setVisibility(View.GONE);
		this.dialogFavorIcon.setVisibility(View.GONE);
		this.theEndText.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
	}
	
	private void scheduleAutoNext(){
		// Posted on the list view so the runnable runs on the main thread after 2000 ms.
		contentList.postDelayed(autoPlayRunnable, 2000);
	}
	
	/**
	 * Cache file name inside each scene directory; FetchAndCacheDialogsTask writes it and
	 * LoadCachedDialogsTask and onCreate read it.
	 */
	private static final String DIALOG_FILENAME = "dialog.txt";

	@Override
	protected void onStop() {
		super.onStop();
		if(story != null){
			ReadHistory history = new ReadHistory(story, (int) currentScene.getId(), dialogIndex);
			DatabaseHelper.getInstance().getTangYuanDatabase().getReadHistoryDao().createOrUpdateReadHistory(history);
		}
	}
	
	/**
	 * async task to fetch dialogs
	 *
	 */
	class FetchDialogsTask extends ContextAsyncTask<Long, Integer, List<ReadDialog>> {
		private long storyId;
		private long sceneId;
		private long tick;
		/**
		 * Kept because tick is overwritten with next_tick during the fetch, and the follow-up
		 * cache task must request the same page from the original tick.
		 */
		private long startTick;
		private String errorMessage;
		public FetchDialogsTask(Context context, long storyId, long sceneId, long tick) {
			super(context);
			this.storyId = storyId;
			this.sceneId = sceneId;
			this.tick = tick;
			this.startTick = tick;
		}

		@Override
		protected List<ReadDialog> doInBackground(Long... params) {
			try {
				List<ReadDialog> fetchedDialogs = new ArrayList<ReadDialog>();
				// only a single page is fetched
				for(int i=0;i<1;i++){
					// Runs on the background thread; tick advances to the server's next_tick.
					ReadDialogsWithTick dialogsWithTick = FavoriteStoryRequest.getInstance().fetchSceneDialogs(storyId, sceneId, tick);
					fetchedDialogs.addAll(dialogsWithTick.getDialogs());
					tick = dialogsWithTick.getNext_tick();
					if(dialogsWithTick.isHas_more() == false)
						break;
				}
				// Sorted by ReadDialog's natural ordering before it reaches the UI.
				Collections.sort(fetchedDialogs);
				return fetchedDialogs;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// The null return below makes onPostExecute show this message as a toast.
				errorMessage = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ReadDialog> result) {
			super.onPostExecute(result);
			if(result != null){
				// Replaces the list and restarts at index 0; nothing is added to the adapter here.
				dialogs.clear();
				dialogs.addAll(result);
				dialogIndex = 0;
				// After one second the next button is clicked in code, which shows the first
				// dialog, or stops auto-play if it is running.
				dialogNextText.postDelayed(new Runnable(){
					@Override
					public void run() {
						dialogNextLayout.performClick();
					}
				}, 1000);
				// This task's ids and starting tick are passed on, so the follow-up fetches the
				// same scene.
				FetchAndCacheDialogsTask task = new FetchAndCacheDialogsTask(ZhaomiReadActivity.this, storyId, sceneId, startTick);
				task.execute();
			} else {
				ToastUtil.show(ZhaomiReadActivity.this, errorMessage);
			}
		}
	}
	
	/**
	 * Fetches the same scene again, stores the resulting tick in the scene table, rebuilds the
	 * adapter from the fetched list and writes that list to the cache file.
	 */
	class FetchAndCacheDialogsTask extends ContextAsyncTask<Long, Integer, List<ReadDialog>> {
		private long storyId;
		private long sceneId;
		private long tick;
		private String errorMessage;
		public FetchAndCacheDialogsTask(Context context, long storyId, long sceneId, long tick) {
			super(context);
			this.storyId = storyId;
			this.sceneId = sceneId;
			this.tick = tick;
		}

		@Override
		protected List<ReadDialog> doInBackground(Long... params) {
			try {
				List<ReadDialog> fetchedDialogs = new ArrayList<ReadDialog>();
				// only a single page is fetched
				for(int i=0;i<1;i++){
					ReadDialogsWithTick dialogsWithTick = FavoriteStoryRequest.getInstance().fetchSceneDialogs(storyId, sceneId, tick);
					fetchedDialogs.addAll(dialogsWithTick.getDialogs());
					tick = dialogsWithTick.getNext_tick();
					if(dialogsWithTick.isHas_more() == false)
						break;
				}
				// Stores the last next_tick for this scene so later opens start the fetch from it.
				DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().updateTick(storyId, sceneId, tick);
				Collections.sort(fetchedDialogs);
				return fetchedDialogs;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ReadDialog> result) {
			super.onPostExecute(result);
			if(result != null){
				dialogs.clear();
				dialogs.addAll(result);
				// Resume case: with initialDialogIndex 5 and 20 dialogs, the first 5 appear at
				// once and reading continues at index 5. An index of 0, or one not below the list
				// size, is dropped and the adapter is rebuilt from dialogIndex.
				if(initialDialogIndex != 0 && initialDialogIndex < dialogs.size()){
					contentList.setMyChildCount(initialDialogIndex);
					dialogAdapter.setDialogs(dialogs.subList(0, initialDialogIndex));
					contentList.smoothScrollToPosition(dialogAdapter.getCount() - 1);
					dialogIndex = initialDialogIndex;
					initialDialogIndex = 0;
				} else {
					initialDialogIndex = 0;
					// subList(0, dialogIndex) holds exactly the dialogs revealed so far, including
					// any shown by the delayed click of the first fetch.
					dialogAdapter.setDialogs(dialogs.subList(0, dialogIndex));
					contentList.smoothScrollToPosition(dialogAdapter.getCount() - 1);
				}
				// Copied so the writer thread serializes a snapshot that later changes to dialogs
				// cannot reach.
				final List<ReadDialog> dialogsToCache = new ArrayList<ReadDialog>(dialogs);
				// The file write runs on its own thread so the main thread does not wait for the
				// disk.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Gson gson = new Gson();
						String json = gson.toJson(dialogsToCache);
						FileUtil.writeFromText(BookOutlinePaths.getSceneDirectory(storyId, sceneId), DIALOG_FILENAME, json);
					}
				}).start();
			} else {
				ToastUtil.show(ZhaomiReadActivity.this, errorMessage);
			}
		}
	}
	
	/**
	 * Reads the JSON cache in the background and rebuilds the dialog list; the optional scene is
	 * the one being switched to and only matters if the cache cannot be read.
	 */
	class LoadCachedDialogsTask extends ContextAsyncTask<String, Integer, List<ReadDialog>>{
		private File cacheFile;
		private ReadScene scene;
		private String errorMessage;
		public LoadCachedDialogsTask(Context context, File cacheFile) {
			super(context);
			this.cacheFile = cacheFile;
		}
		public LoadCachedDialogsTask(Context context, File cacheFile, ReadScene scene) {
			this(context, cacheFile);
			this.scene = scene;
		}

		@Override
		protected List<ReadDialog> doInBackground(String... params) {
			try {
				String json = FileUtil.readTextFile(cacheFile);
				Gson gson = new Gson();
				// TypeToken carries the generic ArrayList<ReadDialog> type so Gson builds
				// ReadDialog objects rather than plain maps.
				return gson.fromJson(json, new TypeToken<ArrayList<ReadDialog>>(){}.getType());
			} catch (IOException e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ReadDialog> result) {
			super.onPostExecute(result);
			if(result != null){
				dialogs.clear();
				dialogs.addAll(result);
				// Resume shows the first initialDialogIndex dialogs and continues from there;
				// otherwise the adapter is emptied by subList(0, 0) and the delayed click reveals
				// the first dialog after one second.
				if(initialDialogIndex != 0){
					contentList.setMyChildCount(initialDialogIndex);
					dialogAdapter.setDialogs(result.subList(0, initialDialogIndex));
					contentList.smoothScrollToPosition(dialogAdapter.getCount() - 1);
					dialogIndex = initialDialogIndex;
					initialDialogIndex = 0;
				} else {
					initialDialogIndex = 0;
					dialogIndex = 0;
					dialogAdapter.setDialogs(dialogs.subList(0, dialogIndex));
					contentList.smoothScrollToPosition(dialogAdapter.getCount() - 1);
					dialogNextText.postDelayed(new Runnable(){
						@Override
						public void run() {
							dialogNextLayout.performClick();
						}
					}, 1000);
				}
			} else {
				// A blank message gives no toast; the network fetch below starts either way.
				if(StringUtil.isNotBlank(errorMessage))
					ToastUtil.show(ZhaomiReadActivity.this, errorMessage);
				// If the cache cannot be read, the dialogs are fetched from the network using the
				// loading scene's tick.
				if(scene != null)
					new FetchDialogsTask(ZhaomiReadActivity.this, storyId, scene.getId(), scene.getTick()).execute();
				else
					new FetchDialogsTask(ZhaomiReadActivity.this, storyId, sceneId, currentScene.getTick()).execute();
			}
		}
	}
	
	/**
	 * animation listener that disables the next button while a dialog animates
	 *
	 */
	class NextButtonAnimatorListener implements Animator.AnimatorListener{
		@Override
		public void onAnimationCancel(Animator animation) {
		}
		@Override
		public void onAnimationEnd(Animator paramAnimator) {
			// Re-enables the button when a dialog finishes animating and, while auto-playing,
			// schedules the next step, so each step takes one animation plus 2 seconds.
			dialogNextLayout.setEnabled(true);
			if(autoPlaying)
				scheduleAutoNext();
		}
		@Override
		public void onAnimationRepeat(Animator animation) {
		}
		@Override
		public void onAnimationStart(Animator arg0) {
			// Left enabled during auto-play so a click can stop it mid-animation.
			if(!autoPlaying)
				dialogNextLayout.setEnabled(false);
		}
	}
	
	private void toggleScenePage(){
		// Null lets switchScene pick the scene after currentScene when it needs a target.
		this.switchScene(null);
	}
	
	/**
	 * Slides the two pages over 500 ms. With dialogPageVisible false it first starts loading the
	 * target scene's dialogs, from cache or network, and stops with a toast if there is no target;
	 * on ending it binds that scene to the scene page.
	 */
	private void switchScene(ReadScene nextScene){
		if(!dialogPageVisible){
			// A null argument means the scene after currentScene in the database.
			nextScene = nextScene == null ? DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getNextScene(storyId, currentScene.getId()) : nextScene;
			if(nextScene != null){
				// switch scene in dialog page, should fetch dialogs again
				File cacheFolder = new File(BookOutlinePaths.getSceneDirectory(storyId, nextScene.getId()));
				File cachedDialogFile = new File(cacheFolder, DIALOG_FILENAME);
				if(cachedDialogFile.exists() && cachedDialogFile.length() > 0){
					new LoadCachedDialogsTask(this, cachedDialogFile, nextScene).execute();
				} else {
					FetchDialogsTask task = new FetchDialogsTask(this, storyId, nextScene.getId(), nextScene.getTick());
					task.execute();
				}
			} else {
				ToastUtil.show(ZhaomiReadActivity.this, "下一场景的内容不存在，请退出重试");
				return;
			}
		}
		ObjectAnimator animator1 = null;
		ObjectAnimator animator2 = null;
		if(dialogPageVisible){
			// dialogPage enters from one height below while scenePage leaves upward by the same
			// height.
			animator1 = ObjectAnimator.ofFloat(dialogPage, "translationY", dialogPage.getHeight(), 0);
			animator2 = ObjectAnimator.ofFloat(scenePage, "translationY", 0, -dialogPage.getHeight());
		} else {
			// The reverse: dialogPage leaves upward while scenePage enters from below.
			animator1 = ObjectAnimator.ofFloat(dialogPage, "translationY", 0, -dialogPage.getHeight());
			animator2 = ObjectAnimator.ofFloat(scenePage, "translationY", dialogPage.getHeight(), 0);
		}
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animator1, animator2);
		animatorSet.setDuration(500);
		// Final copy so the anonymous listener can read the chosen scene.
		final ReadScene targetScene = nextScene;
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
			@Override
			public void onAnimationEnd(Animator arg0) {
				// The flag still holds its pre-slide value here and is flipped only after this
				// branch.
				if(dialogPageVisible){
					resetNextButton();
					// storyName "A" and scene title "B" give the title "A-B".
					sceneNameText.setText(storyName + "-" + currentScene.getTitle());
				} else {
					// bindScene makes targetScene current, so history and the next-scene lookup
					// follow it from now on.
					bindScene(targetScene);
				}
				dialogPageVisible = !dialogPageVisible;
			}
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			@Override
			public void onAnimationStart(Animator arg0) {
			}
		});
		animatorSet.start();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// Ids not listed below fall through to the tracking call only.
		switch (view.getId()) {
		case R.id.btn_read_index_back:
			onBackPressed();
			break;
		case R.id.layout_dialog_next:
			// A click during auto-play stops it and restores the button instead of advancing.
			if(autoPlaying){
				autoPlaying = false;
				resetNextButton();
			} else {
				showNextDialog();
			}
			break;
		// This icon and the scene page icon both start a FavorStoryTask with the current story.
		case R.id.iv_read_dialog_page_favor:
			FavorStoryTask favorStoryTask = new FavorStoryTask(this, story);
			favorStoryTask.execute();
			break;
		case R.id.iv_read_dialog_page_catalogue:
			toggleCatalogues();
			break;
		case R.id.btn_back_scene_page:
			onBackPressed();
			break;
		case R.id.iv_story_index_favor:
			FavorStoryTask task = new FavorStoryTask(this, story);
			task.execute();
			break;
			// when user click the bottom bar
		case R.id.layout_read_scene_bottom_bar:
		case R.id.layout_read_dialog_bottom_bar:
		
			toggleScenePage();
			break;
		case R.id.layout_read_dialog_page:
			toggleBars();
			break;
		case R.id.layout_list_content:
			toggleBars();
			break;
		}
		// Every click is tracked after its action has run.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
}
