/*
 * Renders the header of a forum thread detail screen: author, time, source board, a title with
 * sticky and essence markers, body text, like and reply counters, and moderator controls chosen by
 * the thread's role bits. bindThread copies a thread into fields and fills the views that
 * initViews inflated. Every click goes through onClick to a toggle method, a confirmation dialog
 * or an action menu. Like, sticky and essence each keep a server-confirmed flag, a pending flag
 * that the UI shows, and a busy flag. An AsyncTask per toggle reconciles them: on success it
 * commits the state and sends a follow-up if the user flipped again meanwhile, and on failure it
 * rolls the pending flag back; the sink, delete and recommend tasks run once and toast the result.
 */
package com.lordalio.module.forum.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.col.shenqi.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.forum.ForumContentAppendix;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.HttpRequestManager;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.forum.ForumPortletFragmentActivity;
import com.lordalio.module.forum.ThreadDetailActivity;
import com.lordalio.module.forum.common.ForumContentParser;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.util.ClipboardUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class HeaderThreadContentView extends ThreadContentView implements View.OnClickListener {
	
	/**
	 * Set only by bindThread. The manage click and RecommendThreadTask read it directly, so they
	 * rely on a thread having been bound first.
	 */
	private OfficialForumThread thread;
	private OfficialBoard board;
	private TagUser author;
	/**
	 * Copied from threadInfo's id in bindThread and sent by every request task.
	 */
	private long threadId;
	/**
	 * Model whose like count and essence, sticky and liked flags the tasks update after a
	 * successful request, so later redraws use confirmed values.
	 */
	private ForumThread threadInfo;
	
	private TextView manageButton, timeView, titleView, contentView, fromBoardView;
	private TextView essentialButton, topButton;
	private TextView likeButton, postCountButton;
	private TextView loveAnimationView;// 点赞时，爱心放大动效
	private ImageView deleteButton;
	private AccountHeadView authorIcon;
	private AccountNameView authorName;
	
	private Animation loveAnimation;
	
	/**
	 * For each toggle, the plain flag is the last state the server confirmed, the Pending flag is
	 * what the user last asked for and the UI shows, and the Busy flag is true from a task's
	 * onPreExecute until its onPostExecute.
	 */
	private boolean essential, essentialPending, essentialBusy;
	private boolean sticky, stickyPending, stickyBusy;
	private boolean liked, likePending, likeBusy;
	
	public HeaderThreadContentView(Context context) {
		super(context);
		// Loaded once and reused by every showLoveAnimation call, which skips the animation if
		// this is null.
		loveAnimation = AnimationUtils.loadAnimation(context, R.anim.applaud_animation);
	}
	
	public OfficialForumThread getData() {
		return this.thread;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Dispatches on view id; only ids whose listeners bindListeners registered reach here.
		switch (v.getId()) {
		case R.id.iv_forum_thread_detail_author_icon:
			
			// Without an author the click is ignored.
			if (author == null) {
				break;
			}
			long userId = author.getId();
			Intent intent = new Intent(context, FriendHomeActivity.class);
			// The user id is passed as a string extra.
			intent.putExtra(FriendHomeActivity.EXTRA_USER_ID, Long.toString(userId));
			
			context.startActivity(intent);
			break;
		case R.id.tv_forum_thread_detail_from_board:
			//点击回到相应的板块
			if (board == null) {
				break;
			}
			int boardId = board.getId();
			// Only a ThreadDetailActivity host can report which board is open; with any other host
			// the board screen is always opened.
			if (context instanceof ThreadDetailActivity
					&& boardId == ((ThreadDetailActivity)context).getBoardId()) {
				ToastUtil.show(context, "您已经在此版块了,点击返回可见");//若与当前所在的版块相同
                // Tracked here because the early return skips the tracking call at the end of the
                // method.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}else{
				Intent boardIntent = new Intent(context, ForumPortletFragmentActivity.class);
				// The board id goes under the literal key "BoardId".
				boardIntent.putExtra("BoardId", boardId);
				context.startActivity(boardIntent);
			}
			break;
		case R.id.btn_thread_like:
			toggleLike();
			break;
		case R.id.iv_forum_delete_thread:
			showDeleteDialog();
			break;
		case R.id.btn_thread_post_count:
			Context c = this.context;
			// Opening the reply input is left to the host and happens only when it is a
			// ThreadDetailActivity.
			if(c instanceof ThreadDetailActivity){
				((ThreadDetailActivity)c).insertNewPost(null);
			}
			break;
		case R.id.tv_set_essential:
			toggleEssential();
			break;
		case R.id.tv_set_top:
			toggleSticky();
			break;
		case R.id.tv_manage:
			// Bit 4 is tested before bit 2, so a role with both, such as 6, gets the recommend
			// menu, which also offers sink and delete; a role with neither bit does nothing.
			if((thread.getRole() & 4) != 0){
				showRecommendMenu();
			}else if((thread.getRole() & 2) != 0){
				showSinkMenu();
			}
			break;
		default:
			break;
		}
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	private void showSinkMenu(){
		// The which checks below assume this item order: 0 is sink, 1 is delete.
		List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
		items.add(new ActionSheetItem(0,"沉帖","#333333"));
		items.add(new ActionSheetItem(0,"删除","#ff0000"));
		ActionMenuPopup sheet = new ActionMenuPopup(TangYuanApp.getContext(), items);
		sheet.setItemClickListener(new ActionMenuPopup.OnItemClickListener() {
			@Override
			public void onClick(int which) {
				if(which == 0){
					showSinkDialog();
				}else if(which == 1){
					showDeleteDialog();
				}
			}
		});
		sheet.showAtBottom(this);
	}
	
	//沉帖
	private void showSinkDialog(){
		ConfirmDialog.Builder confirmBuilder = new ConfirmDialog.Builder(context);
		confirmBuilder.setMessage("沉帖后，帖子将不会再被顶起。\n确定沉帖吗？");
		confirmBuilder.setConfirmButton(null, new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				// Sinking runs only after the user confirms.
				new SinkThreadTask().execute();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		confirmBuilder.create().show();
	}
	
	/**
	 * A null result counts as failure, and the message captured from ErrorMsgException is toasted
	 * instead of the server reply.
	 */
	class SinkThreadTask extends AsyncTask<Integer, Integer, String>{
		private String errorMessage;//异常信息
		@Override
		protected String doInBackground(Integer... params) {
			String result = null;
			try {
				result = HttpRequestManager.getInstance().sinkThread(threadId);
			} catch (ErrorMsgException e) {
				this.errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if(result != null){
				ToastUtil.show(context, result);
			}else{
				ToastUtil.show(context, errorMessage);
			}
		}
	}
	
	private void showLoveAnimation() {
		// Shown, animated, then hidden after 500 ms by a Handler bound to the calling thread's
		// looper, which is the UI thread for click handlers.
		loveAnimationView.setVisibility(VISIBLE);
		if(loveAnimation != null) {
			loveAnimationView.startAnimation(loveAnimation);
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				loveAnimationView.setVisibility(GONE);
			}
		}, 500);
	}
	
	private void toggleSticky() {
		if (!AccountManager.getInstance().isLoggedIn()) {
			//没登录则跳到登录界面
			Intent intent = new Intent(context, AccountLoginActivity.class);
			context.startActivity(intent);
			return;
		}
		
		// Checked before any flag changes, so an offline tap leaves nothing to roll back.
		if(!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.show(context, "网络异常，请稍微再试");
			return;
		}
		
		// target is the state sent to the server: true sets the flag, false cancels it.
		boolean target = true;
		
		// Committed and pending differ while an earlier request is still in flight; then only
		// pending flips, since that task's onPostExecute compares the two and sends one follow-up
		// if needed. Example: sticky false, a tap sets pending true and starts setSticky; a second
		// tap before the reply sets pending false; the reply commits true, sees pending false and
		// sends cancelSticky.
		if (sticky != stickyPending) {
			if (stickyPending) {
				stickyPending = false;
			} else {
				showLoveAnimation();
				stickyPending = true;
			}
		} else {
			if (stickyPending) { // true -> false
				stickyPending = false;
				target = false;
			} else { // false -> true
				stickyPending = true;
			}
			// If a task is still running, none is started; it reconciles with the final pending
			// value when it finishes.
			if(!stickyBusy){
				new StickyThreadTask(target).execute();
			}	
		}
		
		// The title uses the pending sticky flag but the committed essence flag.
		updateTitleSpans(stickyPending, essential);
		if(stickyPending){
			// The label names the action the next tap performs, the opposite of the pending state.
			topButton.setText("取消置顶");
		}else{
			topButton.setText("置顶");
		}
	}
	
	private void showDeleteDialog(){
		ConfirmDialog.Builder confirmBuilder = new ConfirmDialog.Builder(context);
		confirmBuilder.setMessage("本次操作，会同时删除所有回复。\n确定删除吗？");
		confirmBuilder.setConfirmButton(null, new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				// Deletion runs only after the user confirms.
				new DeleteThreadTask().execute();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		confirmBuilder.create().show();
	}
	
	private void toggleLike() {
		if (!AccountManager.getInstance().isLoggedIn()) {
			//没登录则跳到登录界面
			Intent intent = new Intent(context, AccountLoginActivity.class);
			context.startActivity(intent);
			return;
		}
		
		if(!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.show(context, "网络异常，请稍微再试");
			return;
		}
		
		boolean target = true;
		
		// Committed and pending already differ here, so flipping pending makes it equal to the
		// confirmed state and the confirmed count is shown unchanged.
		if (liked != likePending) {
			if (likePending) {
				likePending = false;
				likeButton.setText(String.format("%1s", threadInfo.getLikeCount()));
				Drawable onLove = getLikeIcon(false);
				likeButton.setCompoundDrawables(onLove, null, null, null);
			} else {
				showLoveAnimation();
				likePending = true;
				likeButton.setText(String.format("%1s", threadInfo.getLikeCount()));
				Drawable onLove = getLikeIcon(true);
				likeButton.setCompoundDrawables(onLove, null, null, null);
			}
		} else {
			// They agree here, so the shown count moves one step from the confirmed count: with 10
			// confirmed likes, unliking shows 9 and liking shows 11.
			if (likePending) { // true -> false
				likePending = false;
				target = false;
				likeButton.setText(String.format("%1s", threadInfo.getLikeCount() - 1));
				Drawable onLove = getLikeIcon(false);
				likeButton.setCompoundDrawables(onLove, null, null, null);
			} else { // false -> true
				showLoveAnimation();
				likePending = true;
				likeButton.setText(String.format("%1s", threadInfo.getLikeCount() + 1));
				Drawable onLove = getLikeIcon(true);
				likeButton.setCompoundDrawables(onLove, null, null, null);
			}
			// Same busy rule as the sticky toggle; the thread id goes in as the task parameter.
			if(!likeBusy){
				new LikeThreadTask(target).execute(threadId);
			}	
		}
	}
	
	private void toggleEssential(){
		if (!AccountManager.getInstance().isLoggedIn()) {
			//没登录则跳到登录界面
			Intent intent = new Intent(context, AccountLoginActivity.class);
			context.startActivity(intent);
			return;
		}
		
		if(!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.show(context, "网络异常，请稍微再试");
			return;
		}

		boolean target = true;
		
		// Same pending and committed handling as toggleSticky.
		if (essential != essentialPending) {
			if (essentialPending) {
				essentialPending = false;
			} else {
				showLoveAnimation();
				essentialPending = true;
			}
		} else {
			if (essentialPending) { // true -> false
				essentialPending = false;
				target = false;
			} else { // false -> true
				essentialPending = true;
			}
			if(!essentialBusy){
				new EssenceThreadTask(target).execute();
			}
		}
		
		// The title uses the committed sticky flag but the pending essence flag.
		updateTitleSpans(sticky, essentialPending);
		if(essentialPending){
			essentialButton.setText("取消加精");
		}else{
			essentialButton.setText("加精");
		}
	}
	
	//加精
	class EssenceThreadTask extends AsyncTask<Boolean, Integer, String>{
		private String errorMessage;
		/**
		 * Shadows the outer essential flag, which is why the outer one is written as
		 * HeaderThreadContentView.this.essential.
		 */
		private boolean essential;
		
		public EssenceThreadTask(boolean essential){
			this.essential = essential;
		}
		
		@Override
		protected String doInBackground(Boolean... params) {
			String result = null;
			try {
				if(essential){
					result = HttpRequestManager.getInstance().setEssential(threadId);
				}else if(!essential){
					result = HttpRequestManager.getInstance().cancelEssential(threadId);
				}
			} catch (ErrorMsgException e) {
				this.errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			essentialBusy = true;
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared before a possible follow-up, whose own onPreExecute sets it again.
			essentialBusy = false;
			if(result != null){
				// On success both the model and the committed flag take the state that was sent.
				if(essential){
					threadInfo.setEssential(true);
					HeaderThreadContentView.this.essential = true;
				}else{
					threadInfo.setEssential(false);
					HeaderThreadContentView.this.essential = false;
				}
				// If the user flipped again while this request ran, one more request is sent for
				// the latest pending state; chained this way, the last request always carries the
				// final choice.
				if(essentialPending != HeaderThreadContentView.this.essential){
					//最后一次请求事件处理需要沉下去
					new EssenceThreadTask(essentialPending).execute();
				}
				ToastUtil.show(context, result);
			}else{
				if(essentialPending != HeaderThreadContentView.this.essential){//若请求失败了，界面操作需要回退
					// Pending returns to the confirmed state. Example: confirmed false, pending
					// true, the request fails, so pending becomes false and the button reads 加精
					// again.
					if(HeaderThreadContentView.this.essential){
						//已经加精却请求失败，则回到取消加精状态
						essentialPending = true;
						essentialButton.setText("取消加精");
					}else{
						//已经取消加精却请求失败，则回到加精状态
						essentialPending = false;
						essentialButton.setText("加精");
					}
					// The title is redrawn from the committed flags.
					updateTitleSpans(sticky, HeaderThreadContentView.this.essential);
				}
				ToastUtil.show(context, errorMessage);
			}
		}
	}
	
	//置顶
	class StickyThreadTask extends AsyncTask<Boolean, Integer, String>{
		private String errorMessage;
		private boolean stuck;
		
		public StickyThreadTask(boolean stuck){
			this.stuck = stuck;
		}
		
		@Override
		protected String doInBackground(Boolean... params) {
			String result = null;
			try {
				if(stuck){
					result = HttpRequestManager.getInstance().setSticky(threadId);
				}else if(!stuck){
					result = HttpRequestManager.getInstance().cancelSticky(threadId);
				}
			} catch (ErrorMsgException e) {
				this.errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			stickyBusy = true;
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared before a possible follow-up, whose own onPreExecute sets it again.
			stickyBusy = false;
			if(result != null){
				if(stuck){
					threadInfo.setStuck(true);
					HeaderThreadContentView.this.sticky = true;
				}else{
					threadInfo.setStuck(false);
					HeaderThreadContentView.this.sticky = false;
				}
				// One follow-up carries the latest pending state if the user flipped again during
				// the request.
				if(stickyPending != HeaderThreadContentView.this.sticky){
					//最后一次请求事件处理需要沉下去
					new StickyThreadTask(stickyPending).execute();
				}
				ToastUtil.show(context, result);
			}else{
				// Pending returns to the confirmed sticky state, and the label and title are
				// redrawn from confirmed values.
				if(stickyPending != HeaderThreadContentView.this.sticky){//若请求失败了，界面操作需要回退
					if(HeaderThreadContentView.this.sticky){
						//已经置顶却请求失败，则回到取消置顶状态
						stickyPending = true;
						topButton.setText("取消置顶");
					}else{
						//已经取消置顶却请求失败，则回到置顶状态
						stickyPending = false;
						topButton.setText("置顶");
					}
					updateTitleSpans(sticky, HeaderThreadContentView.this.essential);
				}
				ToastUtil.show(context, errorMessage);
			}
		}
	}
		
	//点赞
	class LikeThreadTask extends AsyncTask<Long, Integer, String>{
		private String errorMessage;
		private boolean liked;
		
		public LikeThreadTask(boolean liked){
			this.liked = liked;
		}

		@Override
		protected String doInBackground(Long... params) {
			String result = null;
			// Takes the id from the execute argument rather than the outer field.
			long threadId = params[0];
			try {
				if(liked){
					result = HttpRequestManager.getInstance().likeThread(threadId);
				}else if(!liked){
					result = HttpRequestManager.getInstance().unlikeThread(threadId);
				}
			} catch (ErrorMsgException e) {
				this.errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			likeBusy = true;
		}
		
		@Override
		protected void onPostExecute(String result) {
			likeBusy = false;
			if(result != null){
				// The stored count is moved by one locally instead of being fetched again, so it
				// stays the confirmed count that toggleLike offsets for display.
				long like = threadInfo.getLikeCount();
				if(liked){
					threadInfo.setLikeCount(like+1);
					threadInfo.setLiked(true);
					HeaderThreadContentView.this.liked = true;
				}else{
					threadInfo.setLikeCount(like-1);
					threadInfo.setLiked(false);
					HeaderThreadContentView.this.liked = false;
				}
				// One follow-up carries the latest pending state if the user flipped again during
				// the request.
				if(HeaderThreadContentView.this.likePending != HeaderThreadContentView.this.liked){
					//最后一次请求事件处理需要沉下去
					new LikeThreadTask(HeaderThreadContentView.this.likePending).execute(HeaderThreadContentView.this.threadId);
				}
			}else{
				if(likePending != HeaderThreadContentView.this.liked){//若请求失败了，界面操作需要回退
					// Rolls back to the confirmed state. Example: confirmed unliked with 10 likes,
					// pending liked shows 11; on failure pending becomes false, the text returns
					// to 10 and the empty heart icon returns.
					likePending = HeaderThreadContentView.this.liked;
					likeButton.setText(String.format("%1s", threadInfo.getLikeCount()));
					likeButton.setCompoundDrawables(getLikeIcon(likePending), null, null, null);
				}
				ToastUtil.show(context, errorMessage);
			}
			
		}
	}
	
	//删除帖子
	class DeleteThreadTask extends AsyncTask<String, Integer, String>{
		private String errorMessage;

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = HttpRequestManager.getInstance().deleteThread(threadId);
			} catch (ErrorMsgException e) {
				this.errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if(result != null){
				ToastUtil.show(context, result);
				// Only a ThreadDetailActivity host is told the thread is gone.
				if(context instanceof ThreadDetailActivity){
					((ThreadDetailActivity)context).deleteThread();
				}
			}else{
				ToastUtil.show(context, errorMessage);
			}
		}
	}
	
	//推荐
	class RecommendThreadTask extends AsyncTask<Boolean, Integer, String>{
		private String errorMessage;

		@Override
		protected String doInBackground(Boolean... params) {
			String result = null;
			try {
				// Chooses recommend or cancel from the current flag at run time, not from the menu
				// label.
				boolean isRecommend = thread.isRecommended();
				if(isRecommend){
					result = HttpRequestManager.getInstance().cancelRecommend(threadId);
				}else{
					result = HttpRequestManager.getInstance().recommendThread(threadId);
				}
			} catch (ErrorMsgException e) {
				this.errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if(result != null){
				// On success the local flag flips, so the next menu offers the opposite action.
				if(thread.isRecommended()){
					//取消推荐
					thread.setRecommended(false);
				}else{
					//推荐至首页
					thread.setRecommended(true);
				}
				ToastUtil.show(context, result);
			}else{
				ToastUtil.show(context, errorMessage);
			}
		}
	}
	
	private void showRecommendMenu(){
		List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
		// The first item's label follows the current recommended flag.
		if(!thread.isRecommended()){
			items.add(new ActionSheetItem(0,"推荐至首页","#333333"));
		}else{
			items.add(new ActionSheetItem(0,"取消推荐","#333333"));
		}
		items.add(new ActionSheetItem(0,"沉帖","#333333"));
		items.add(new ActionSheetItem(0,"删除","#ff0000"));
		ActionMenuPopup sheet = new ActionMenuPopup(TangYuanApp.getContext(), items);
		sheet.setItemClickListener(new ActionMenuPopup.OnItemClickListener() {
			@Override
			public void onClick(int which) {
				// Indices follow the item order: 0 is recommend or cancel, 1 is sink, 2 is delete.
				if(which == 0){
					new RecommendThreadTask().execute();
				}else if(which == 1){
					showSinkDialog();
				}else if(which == 2){
					showDeleteDialog();
				}
			}
		});
		sheet.showAtBottom(this);
	}

	
	@Override
	protected void bindListeners() {
		authorIcon.setOnClickListener(this);
		topButton.setOnClickListener(this);
		essentialButton.setOnClickListener(this);
		manageButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		postCountButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		fromBoardView.setOnClickListener(this);
		
		//复制文字
		contentView.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog,int which){
						switch (which) {
							case 0:
							// Falls through to the default break, which only ends the switch.
							ClipboardUtil.copyText(context, contentView.getText().toString());
							default:
								break;
							}
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
				};
				AlertDialog.Builder build = new AlertDialog.Builder(context);
				build.setItems(new String[]{"复制文字内容"}, listener);
				build.show();
				// Returning false reports the long click as unhandled.
				return false;
			}	
		});
	}
	
	/**
	 * 减评论数
	 */
	public void decreasePostCount(){
		ForumThread thread = this.threadInfo;
		// Both guards make calls before bindThread or initViews do nothing.
		if(thread != null && this.postCountButton != null){
			long postCount = thread.getPostCount();
			// The model count is updated first and the text is read back from it; 0 becomes -1,
			// since there is no lower bound.
			threadInfo.setPostCount(postCount-1);
			postCountButton.setText(String.format("%1s", threadInfo.getPostCount()));	
		}
	}
	
	/**
	 * 加评论数
	 */
	public void increasePostCount(){
		ForumThread thread = this.threadInfo;
		if(thread != null && this.postCountButton != null){
			long postCount = thread.getPostCount();
			// Same guards as decreasePostCount; the count has no upper bound.
			threadInfo.setPostCount(postCount+1);
			postCountButton.setText(String.format("%1s", threadInfo.getPostCount()));
		}
	}

	@Override
	protected void initViews() {
		// Sets inherited fields: images may be at most the screen width minus 30 dp, and the item
		// layout is used for referenced books.
		imageMaxWidth = DisplayUtil.getScreenSize(context)[0] - DisplayUtil.dip2px(context, 30.0F);
		bookItemLayout = R.layout.item_header_forum_thread_detail_reference_book;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent and then added to this view.
		View headerView = inflater.inflate(R.layout.view_forum_thread_content, null);
		authorIcon = (AccountHeadView) headerView
				.findViewById(R.id.iv_forum_thread_detail_author_icon);
		authorName = (AccountNameView) headerView.findViewById(R.id.tv_forum_thread_detail_author_name);
		timeView = (TextView) headerView.findViewById(R.id.tv_forum_thread_detail_time);
		fromBoardView = (TextView) headerView.findViewById(R.id.tv_forum_thread_detail_from_board);
		titleView = (TextView) headerView.findViewById(R.id.tv_forum_thread_detail_title);
		contentView = (TextView) headerView.findViewById(R.id.tv_forum_thread_detail_content);
		imageContainer= (LinearLayout) headerView
				.findViewById(R.id.layout_forum_thread_detail_images_container);
		bookContainer = (ViewGroup) headerView
				.findViewById(R.id.layout_forum_thread_detail_books_container);
		//管理员可见
		topButton = (TextView) headerView.findViewById(R.id.tv_set_top);
		essentialButton = (TextView) headerView.findViewById(R.id.tv_set_essential);
		manageButton = (TextView) headerView.findViewById(R.id.tv_manage);
		likeButton = (TextView) headerView.findViewById(R.id.btn_thread_like);
		loveAnimationView = (TextView) headerView.findViewById(R.id.tv_thread_love_animation);
		postCountButton = (TextView) headerView.findViewById(R.id.btn_thread_post_count);
		deleteButton = (ImageView) headerView.findViewById(R.id.iv_forum_delete_thread);
		addView(headerView);
	}
	
	public void bindThread(OfficialForumThread thread){
		// A null thread leaves the previous binding untouched.
		if(thread == null){
			return;
		}
		this.thread = thread;
		threadId = thread.getThreadInfo().getId();
		board = thread.getOfficialBoardInfo();
		threadInfo = thread.getThreadInfo();
		// Author is read from threadInfo, so it may be null and is checked below.
		author = threadInfo.getAuthorInfo();
		String content = thread.getThreadInfo().getContent();
		ForumContentAppendix contentAppendix = thread.getThreadInfo().getContentAppendix();
		
		authorIcon.setUser(author);
		authorIcon.applySize(32, 32);
		if(author != null){
			//加上楼主标志
			if(!author.getNickName().contains("  【楼主】")){
				author.setNickName(author.getNickName()+"  【楼主】");
			}
			authorName.setUser(author);
		}else{
			// An empty TagUser clears the name view when there is no author.
			authorName.setUser(new TagUser());
		}
		
		timeView.setText(DateFormatUtil.formatUpdateTime(threadInfo.getReleaseTimeValue()));
		fromBoardView.setText(board == null? "" : board.getName());
		
		//初始化加精/置顶
		essentialPending = threadInfo.isEssential();
		essential = essentialPending;
		stickyPending = threadInfo.isStuck();
		sticky = stickyPending;
		
		updateTitleSpans(sticky, essential);
		
		//初始化点赞
		liked = threadInfo.isLiked();
		likePending = liked;
		
		if(liked){
			likeButton.setText(String.format("%1s", threadInfo.getLikeCount()));
			Drawable onLove = getLikeIcon(true);
			likeButton.setCompoundDrawables(onLove, null, null, null);
		}else{
			likeButton.setText(String.format("%1s", threadInfo.getLikeCount()));
			Drawable outLove = getLikeIcon(false);
			likeButton.setCompoundDrawables(outLove, null, null, null);
		}
		//楼层数
		postCountButton.setText(String.format("%1s", threadInfo.getPostCount()));
		//加精
		essentialButton.setText(threadInfo.isEssential()? "取消加精" : "加精");
		//置顶
		topButton.setText(threadInfo.isStuck() ? "取消置顶" : "置顶");
		// Role 0 hides every control. Any role with bit 2 or 4 shows the moderator buttons and
		// hides delete, so role 5 counts as moderator. Bit 1 alone shows only delete. A role
		// matching none, such as 8, leaves visibility unchanged.
		if(thread.getRole() == 0){
			topButton.setVisibility(GONE);
			essentialButton.setVisibility(GONE);
			manageButton.setVisibility(GONE);
			deleteButton.setVisibility(GONE);
		}else if((thread.getRole() & 6) != 0){
			topButton.setVisibility(VISIBLE);
			essentialButton.setVisibility(VISIBLE);
			manageButton.setVisibility(VISIBLE);
			deleteButton.setVisibility(GONE);
		}else if((thread.getRole() & 1) == 1){
			topButton.setVisibility(GONE);
			essentialButton.setVisibility(GONE);
			manageButton.setVisibility(GONE);
			deleteButton.setVisibility(VISIBLE);
		}	
		// Body text and attachments are rendered last, once all fields are set.
		renderContent(content, contentAppendix);	
	}

	@Override
	protected void setContentText(String content) {
		// The parsed spannable may hold clickable spans.
		SpannableString string = ForumContentParser.parse(context, content);
		contentView.setText(string);
		// LinkMovementMethod makes those spans respond to taps.
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * 更新标题精、顶标志
	 */
	private void updateTitleSpans(boolean sticky, boolean essential){
		// Each prefix is three characters, so the span ranges below cover the marker and its dot,
		// not the space.
		String top = "顶. ";
		String essence = "精. ";
		// All three variants are built on every call, though only one is used.
		SpannableString dingjing = new SpannableString(top + essence + threadInfo.getTitle());
		SpannableString jing = new SpannableString(essence + threadInfo.getTitle());
		SpannableString ding = new SpannableString(top + threadInfo.getTitle());
		
		if(sticky && essential){
			//帖子置顶，并且加精
			dingjing.setSpan(new TextAppearanceSpan(getContext(), R.style.ding), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// In the combined title "顶. 精. …", indices 3 to 5 cover "精.".
			dingjing.setSpan(new TextAppearanceSpan(getContext(), R.style.jing), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleView.setText(dingjing);
		}else if(!sticky && !essential){
			//帖子未置顶，并且未加精
			titleView.setText(threadInfo.getTitle());
		}else if(sticky){
			ding.setSpan(new TextAppearanceSpan(getContext(), R.style.ding), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleView.setText(ding);
		}else if(essential){
			jing.setSpan(new TextAppearanceSpan(getContext(), R.style.jing), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleView.setText(jing);
		}
	}
	
	/**
	 * Returns a new drawable sized to its minimum dimensions, because setCompoundDrawables draws
	 * each drawable at the bounds it already has.
	 */
	private Drawable getLikeIcon(boolean isLoved){
		Drawable love = null;
		if(isLoved){
			love = context.getResources().getDrawable(R.drawable.icon_loved);
		}else{
			love = context.getResources().getDrawable(R.drawable.icon_love);
		}

		/// 这一步必须要做,否则不会显示.
		love.setBounds(0, 0, love.getMinimumWidth(), love.getMinimumHeight());
		return love;
	}
}
