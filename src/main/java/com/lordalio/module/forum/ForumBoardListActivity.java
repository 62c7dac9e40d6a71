/*
 * Shows the thread list of one forum board. The board id, fragment id and title arrive as intent
 * extras written by start, and initViews reads them and closes the screen when no board id was
 * passed. initData puts a ForumBoardFragment built from those ids into the fragment container. The
 * toolbar title also works as a sort switch: tapping it opens a popup whose two options change the
 * title text and pass a category string to the fragment. The right toolbar image opens the thread
 * editor preset to this board, or shows a login dialog when no one is signed in.
 */
package com.lordalio.module.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.forum.board.ForumBoardFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ForumBoardListActivity extends BaseActivity {

	private ForumBoardFragment threadListFragment;
	
	private int boardId;
	private int fragmentId;
	private String boardName;
	
	/**
	 * Built lazily on the first showSortMenu call and then reused, so the option listeners and the
	 * dismiss listener are attached only once.
	 */
	private PopupWindow sortMenu = null;
	TextView newRevertOption;
	TextView onlyEssenceOption;
	
	/**
	 * Last category picked in the popup, either "all" or "essential"; it stays null until an
	 * option is tapped.
	 */
	private String sortType;
	
	/**
	 * Guarded so it does nothing when the popup was never built or is already closed.
	 */
	private void dismissSortMenu() {
		if (sortMenu != null && sortMenu.isShowing()) {
			sortMenu.dismiss();
		}
	}
	
	private void showSortMenu() {
		if (sortMenu == null) {
			//use the same layout as portlet for sorting.
			View popView = LayoutInflater.from(context).inflate(R.layout.popwin_forum_thread_sort_menu, null);
			newRevertOption = (TextView) popView.findViewById(R.id.btn_forum_new_revert);
			onlyEssenceOption = (TextView) popView.findViewById(R.id.btn_forum_only_essence);
			
			// A third of the screen width, e.g. 360 px on a screen 1080 px wide.
			int width = DisplayUtil.getScreenSize(context)[0] / 3;
			sortMenu = new PopupWindow(popView, width,
					WindowManager.LayoutParams.WRAP_CONTENT);
			// On older platform versions a PopupWindow closes on outside touches and the back key
			// only when it has a background drawable, so an empty one is set.
			sortMenu.setBackgroundDrawable(new BitmapDrawable());
			sortMenu.setOutsideTouchable(true);
			sortMenu.setFocusable(true);

			newRevertOption.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					dismissSortMenu();
					toolbarTitleView.setText("最新回复");
					sortType = "all";
					// The fragment gets the category, and the title text set just above is what
					// showSortMenu later compares to mark the active option.
					threadListFragment.setCategory(sortType);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			onlyEssenceOption.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					dismissSortMenu();
					toolbarTitleView.setText("只看精华");
					sortType = "essential";
					threadListFragment.setCategory(sortType);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			sortMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Puts back the full window opacity that showSortMenu lowers to 0.5, for every
					// way the popup can close, including outside touches.
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			});
		}
		
		// The active option is taken from the toolbar title text rather than from sortType, so it
		// is marked correctly before any option has been picked.
		if (toolbarTitleView.getText().toString().equals(newRevertOption.getText().toString())) {
			newRevertOption.setTextColor(Color.parseColor("#FF6505"));
			onlyEssenceOption.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
		} else {
			newRevertOption.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
			onlyEssenceOption.setTextColor(Color.parseColor("#FF6505"));
		}
				
		// Anchored under the title and shifted 20 dp to the left; the window behind is then dimmed
		// until the dismiss listener restores it.
		sortMenu.showAsDropDown(toolbarTitleView,
				DisplayUtil.dip2px(this, -20), 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
	}
	
	@Override
	protected void initViews() {
		boardName = getIntent().getStringExtra("title");
		// Each extra has a default when absent, but only a missing board id (-1) ends the screen,
		// after a toast.
		fragmentId = getIntent().getIntExtra("fragmentId", -1);
		boardId = getIntent().getIntExtra("boardId", -1);
		if(boardId == -1){
			ToastUtil.show(context, "模块不存在了呢~~");
			finish();
		}
	}

	@Override
	protected void initToolbar() {
		// Starts on the same text as the first popup option, so that option shows as active until
		// the user picks another.
		toolbarTitleView.setText("最新回复");
		//show sort menu.
		Drawable drawable = getResources().getDrawable(R.drawable.icon_forum_arrow_down);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		toolbarTitleView.setCompoundDrawables(null, null, drawable, null);
		toolbarTitleView.setCompoundDrawablePadding(DisplayUtil.dip2px(this, 5));
		
		ClickUtil.setViewClickListener(toolbarTitleView, v -> showSortMenu());
	}
	
	@Override
	protected void initData() {
		// Uses the ids read in initViews, so those fields must be set before this runs.
		threadListFragment = ForumBoardFragment.newInstance(fragmentId, boardId);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fragment_container, threadListFragment);
		transaction.commit();
		
		toolbarRightImageView.setVisibility(View.VISIBLE);
		toolbarRightImageView.setImageResource(R.drawable.icon_forum_thread_edit);
		ClickUtil.setViewClickListener(toolbarRightImageView, v -> {
			// Signed-out users get the login dialog instead of the editor; signed-in users reach
			// the editor with this board preselected.
			if(!AccountManager.getInstance().isLoggedIn()){
				LoginDialogHelper.showLoginDialog(this);
			} else {
				Intent intent = new Intent(this, ThreadEditActivity.class);
				intent.putExtra("DefaultBoardId", boardId);
				intent.putExtra("DefaultBoardName", boardName);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void applyReaderStyle(ActivityInjector injector) {
		//do nothing now.
	}
	
	/**
	 * Writes the same extra keys that initViews reads; passing -1 as boardId makes the screen
	 * close at once.
	 */
	public static void start(Context context, String title, int fragmentId, int boardId){
		Intent intent = new Intent(context, ForumBoardListActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("fragmentId", fragmentId);
		intent.putExtra("boardId", boardId);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forum_board_list;
	}
}
