/*
 * Shows the cover page of one scene in a story: it reads a story ID and a scene ID from the
 * launching intent, loads both records from the local database and fills in the background image,
 * story name, author, scene label and summary. Tapping the bottom bar or swiping up on the page
 * moves on to ZhaomiReadActivity, resuming at the saved dialog position when the read history
 * points at this scene, and this page then finishes. The favor icon starts a FavorStoryTask, while
 * the icon and the story's favored flag are switched by the two event handlers for fav and unfav
 * messages.
 */
package com.lordalio.module.zhaomi.read;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ReadHistory;
import com.lordalio.content.db.model.ReadScene;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.zhaomi.UserFavStoryMessage;
import com.lordalio.message.zhaomi.UserUnFavStoryMessage;
import com.lordalio.module.common.task.FavorStoryTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 阅读小说 - 场景页面
 */
public class ReadSceneActivity  extends AnalyticsSupportActivity implements View.OnClickListener {
	
	private RelativeLayout pageLayout;
	private View backButton;
	private ImageView favorIcon;
	private ImageView bgImage;
	private TextView nameText;
	private TextView authorText;
	private TextView orderText;
	private TextView summaryText;
	private View bottomBar;
	/**
	 * Minimum movement in pixels, from ViewConfiguration, that turns a touch on pageLayout into a
	 * swipe rather than a tap.
	 */
	private int touchSlop;
	
	private ReadStory story;
	private ReadScene scene;
	
	
	/**
	 * Where the last ACTION_DOWN landed; compared with ACTION_UP to tell a tap from an upward
	 * swipe.
	 */
	float downX = 0, downY = 0;

	/**
	 * -1 means the intent carried no such extra; onCreate then finishes the activity.
	 */
	private long storyId  = -1;
	private long sceneId =-1;

	/**
	 * @param storyId  故事ID
	 * @param sceneId  场景ID
	 * @param needAnim 为 false 时使用自下而上的切换动画
	 */
	public static void launch(Activity fromActivity,long storyId,long sceneId,boolean needAnim){
		Intent intent = new Intent(fromActivity, ReadSceneActivity.class);
		intent.putExtra("extra_story_id", storyId);
		intent.putExtra("extra_scene_id", sceneId);
		fromActivity.startActivity(intent);
		// overridePendingTransition applies to the transition just started, so it has to follow
		// startActivity.
		if (!needAnim)
			fromActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
	}
	
	private void initView(){
		bgImage = (ImageView) findView(R.id.iv_bg_scene);
		pageLayout = (RelativeLayout) findViewById(R.id.layout_read_scene_page);
		backButton = findViewById(R.id.btn_back_scene_page);
		favorIcon = (ImageView) findViewById(R.id.iv_story_index_favor);
		nameText = (TextView) findViewById(R.id.tv_read_scene_name);
		authorText = (TextView) findViewById(R.id.tv_read_scene_author);
		orderText = (TextView) findViewById(R.id.tv_read_scene_order);
		summaryText = (TextView) findViewById(R.id.tv_read_scene_summary);
		bottomBar = findViewById(R.id.layout_read_scene_bottom_bar);
	}
	
	private void setActionListener(){
		bottomBar.setOnClickListener(this);
		backButton.setOnClickListener(this);
		favorIcon.setOnClickListener(this);
		pageLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event returns true so pageLayout keeps receiving the gesture through to
				// ACTION_UP.
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						downX = event.getX();
						downY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						float curX = event.getX(), curY = event.getY();
						float dX = Math.abs(curX - downX),dY = Math.abs(curY - downY);

						// 当作点击事件，不处理
						if (dX < touchSlop && dY < touchSlop) {
							return true;
						}

						// 纵向向上滑动时进入对话
						if (!(dX > dY) && dY > touchSlop && curY < downY) {
							openDialog();
						}
						break;
				}
				return true;
			}
		});

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_scene_page:
			onBackPressed();
			break;
		case R.id.iv_story_index_favor:
			// The icon is not changed here; it changes when the matching fav or unfav message
			// arrives.
			new FavorStoryTask(this, this.story).execute();
			break;
		case R.id.layout_read_scene_bottom_bar:
			openDialog();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_scene);
		storyId = getIntent().getLongExtra("extra_story_id", -1);
		sceneId = getIntent().getLongExtra("extra_scene_id", -1);
		if(storyId == -1){
			ToastUtil.show(this, "当前故事不存在");
			finish();
			return;
		}
		if(sceneId == -1){
			ToastUtil.show(this, "当前场景不存在");
			finish();
			return;
		}
		
		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		initView();
		setActionListener();
		// Listeners are already attached, but a missing story or scene finishes the activity
		// before updateViews touches either record.
		this.story = DatabaseHelper.getInstance().getTangYuanDatabase().getReadStoryDao().getStoryByID(storyId);
		this.scene = DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getSceneByID(storyId, this.sceneId);
		if(this.story == null || this.scene == null){
			//数据库中找不到故事或场景
			ToastUtil.show(this, "当前故事信息错误，请退出重试");
    		finish();
    		return;
		}
		updateViews();
	}
	
	private void updateViews(){
		if(this.scene == null)
			return;
		
		// story is non-null here because onCreate finishes without calling this when either record
		// is missing.
		if(this.story.isFavored()){
			favorIcon.setImageResource(R.drawable.icon_favored_story_index);
		}else{
			favorIcon.setImageResource(R.drawable.icon_unfavor_story_index);
		}
		
		// Cover precedence is the scene cover, then the story cover, then the default drawable set
		// as background.
		String coverSrc = null;
		if(this.scene.getCover_url() != null){
			coverSrc = this.scene.getCover_url();
		}else if(this.story.getCover_url() != null){
			coverSrc = this.story.getCover_url();
		}
		
		if(coverSrc != null){
			ImageLoadUtil.displayBackgroundImage(bgImage, coverSrc,
					R.drawable.defaultbookcover_300_400);
		}else{
			bgImage.setBackgroundResource(R.drawable.defaultbookcover_300_400);
		}
		
		nameText.setText(this.story.getName());
		authorText.setText(this.story.getOwner_nickname());
		// An untitled scene is labelled by its zero-based position in the story, so index 2 shows
		// 第3幕.
		if(StringUtil.isBlank(this.scene.getTitle())){
			int sceneIndex = DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getIndexOfScene(this.storyId, this.scene.getId());
			orderText.setText("第" + (sceneIndex + 1)+"幕");
		}else{
			orderText.setText(this.scene.getTitle());
		}
		
		summaryText.setText(this.scene.getSummary());
	}
	
	private void openDialog(){
		ReadHistory readHistory = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getReadHistoryDao().getReadHistoryByStoryId(storyId);
		// 还未打开过场景
		if (readHistory == null ||  readHistory.getLast_read_scene_id() != this.scene.getId()) {
			ZhaomiReadActivity.launch(this, this.storyId, this.sceneId, 0);
			finish();
		} else {
			ZhaomiReadActivity.launch(this, this.storyId, readHistory.getLast_read_scene_id(),
					readHistory.getLast_read_dialog_order());
			finish();
		}
	}
	
	
	
	/**
	 * Updates favorIcon on the main thread and keeps story's flag in step, so a later updateViews
	 * shows the same icon.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserFavStoryMessage message) {
		this.favorIcon.setImageResource(R.drawable.icon_favored_story_index);
		this.story.setFavored(true);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserUnFavStoryMessage message) {
		this.favorIcon.setImageResource(R.drawable.icon_unfavor_story_index);
		this.story.setFavored(false);
	}

}
