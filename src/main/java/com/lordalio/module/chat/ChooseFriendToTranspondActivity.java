/*
 * Lets a logged-in user pick one of the users they follow, or a user found by keyword search, and
 * forward an image to that user over LeanCloud IM. onCreate reads the image URL extra and loads
 * the first page of the follow list with LoadChatFollowedFriendsTask; pull-up loads more pages
 * through the shared offset and count fields. Typing in the search layer runs SearchTask into a
 * second adapter. Tapping a row opens ChatTranspondDialog, whose confirm button calls
 * transpondMessage. That method finds or creates a conversation holding both users, and sendImage
 * then copies the cached image to external storage, sends it as an image message and finishes the
 * activity.
 */
package com.lordalio.module.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;

import cn.leancloud.AVQuery;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMConversationsQuery;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback;
import cn.leancloud.im.v2.callback.AVIMConversationQueryCallback;
import cn.leancloud.im.v2.messages.AVIMAudioMessage;
import cn.leancloud.im.v2.messages.AVIMFileMessage;
import cn.leancloud.im.v2.messages.AVIMImageMessage;
import cn.leancloud.im.v2.messages.AVIMTextMessage;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.chatkit.LCChatKit;
import com.lordalio.chatkit.cache.LCIMConversationItemCache;
import com.lordalio.chatkit.utils.LCIMLogUtils;
import com.lordalio.chatkit.view.ChatTranspondDialog;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.content.net.request.UserSearchApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so that one onClick handles the back button, opening and cancelling
 * search, and clearing the keyword.
 */
public class ChooseFriendToTranspondActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	private ImageButton btn_back;
	private InputMethodManager imm;
	private EditText editMemberSearch;
	private TextView tvSearchMember,tvCancelSearch;
	private ImageView ivClearKey;
	private View layoutWithoutSearchLayer,layoutTitleBar,layoutWithSearchLayer,layoutEmptyView;
	private PullToRefreshListView list_friends;
	private ChatChooseFriendAdapter chatChooseFriendAdapter;
	private ChatChooseFriendAdapter searchChatChooseFriendAdapter;
	private ListView listSearchMemberResult;
	/**
	 * Either a remote URL or an absolute local path starting with "/"; it is shown in the confirm
	 * dialog and is what sendImage forwards.
	 */
	private String imageUrl;
	/**
	 * Scroll distance for both search animations, measured on the first openSearchView; it stays 0
	 * until then, so a close before any open animates from 0 to 0.
	 */
	private int titleBarHeight;
	private String keyWord = "";
	
	private final int PAGE_SIZE = 20;
	/**
	 * Start index of the next follow-list page. Pull-down resets it to 0, and onPostExecute
	 * advances it; a value of 0 also makes onPostExecute replace the list instead of appending to
	 * it.
	 */
	private int offset = 0;
	/**
	 * Page size sent with every follow-list request; only pull-down writes it, and it is always
	 * reset to PAGE_SIZE.
	 */
	private int count = PAGE_SIZE;
	
	/**
	 * Entry point for other screens: a logged-in user gets the activity with the image URL as an
	 * extra, anyone else gets the login dialog instead.
	 */
	public static void actionStart(Context context,String imageUrl){
		
		if(AccountManager.getInstance().isLoggedIn()){
			Intent intent = new Intent(context,ChooseFriendToTranspondActivity.class);
			intent.putExtra("extra_imageurl", imageUrl);
			context.startActivity(intent);
		}else if(!AccountManager.getInstance().isLoggedIn()){//未登录
			LoginDialogHelper.showLoginDialog(context);
		}
	}

	/**
	 * Scrolls layoutWithoutSearchLayer from titleBarHeight back to 0 over 250 ms. The keyboard is
	 * hidden and the search layer made INVISIBLE as soon as the animation starts, and it becomes
	 * GONE at the end; onBackPressed relies on it no longer being VISIBLE.
	 */
	private void closeSearchView() {
		ObjectAnimator closeSearchAnimator = ObjectAnimator.ofInt(layoutWithoutSearchLayer,
				"scrollY", titleBarHeight,0);
		closeSearchAnimator.setDuration(250L);
		closeSearchAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
				imm.hideSoftInputFromWindow(editMemberSearch.getWindowToken(), 0);// 隐藏键盘
				layoutWithSearchLayer.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				layoutWithSearchLayer.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
				
			}
		});
		closeSearchAnimator.start();
	}

	/**
	 * Must run after setContentView. The follow list and the search results each get their own
	 * adapter instance, so search results never replace the follow list.
	 */
	private void initView() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		layoutWithoutSearchLayer = findViewById(R.id.layout_without_search_layer);
		layoutTitleBar = findViewById(R.id.layout_title_bar);
		tvSearchMember = (TextView) findViewById(R.id.tv_search_member);
		list_friends = (PullToRefreshListView) findViewById(R.id.list_friends_to_chat);
		
		layoutWithSearchLayer = findViewById(R.id.layout_with_search_layer);
		editMemberSearch = (EditText) findViewById(R.id.edit_member_search);
		tvCancelSearch = (TextView) findViewById(R.id.tv_cancel_search);
		listSearchMemberResult = (ListView) findViewById(R.id.list_search_member_result);
		ivClearKey = (ImageView) findViewById(R.id.iv_clear_key);
		layoutEmptyView = findViewById(R.id.layout_empty_view);
		
		//给上拉加载更多设置提示语
		list_friends.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		list_friends.getLoadingLayoutProxy(false,true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		list_friends.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		list_friends.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
		
		chatChooseFriendAdapter = new ChatChooseFriendAdapter(this,null);
		list_friends.setAdapter(chatChooseFriendAdapter);
		searchChatChooseFriendAdapter = new ChatChooseFriendAdapter(this,null);
		listSearchMemberResult.setAdapter(searchChatChooseFriendAdapter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_friend_to_transpond);
		// The key must match the one actionStart writes; without the extra, imageUrl stays null.
		imageUrl = getIntent().getStringExtra("extra_imageurl");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		setActionListener();
		
		// The first load runs with offset 0 and count 20, so onPostExecute replaces the adapter
		// data rather than appending to it.
		new LoadChatFollowedFriendsTask(ChooseFriendToTranspondActivity.this,String.valueOf(AccountManager.getInstance().getUserId())).execute(offset,count);
		
	}

	/**
	 * Fetches one page of the user's follow list off the UI thread. On failure it returns null and
	 * keeps the server message in errorMsg for onPostExecute.
	 */
	class LoadChatFollowedFriendsTask extends ContextAsyncTask<Integer, Integer, Pagination<User>>{

		private String userId;
		private String errorMsg;
		
		public LoadChatFollowedFriendsTask(Context context, String userId) {
			super(context);
			this.userId = userId;
		}

		@Override
		protected Pagination<User> doInBackground(Integer... params) {
			// Parameters arrive as offset then count, matching every execute(offset, count) call
			// in this class.
			int offset = params[0];
			int count = params[1];
			try {
				return UserRelationRequest.getInstance().getFollowList(userId, offset, count);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Pagination<User> result) {
			super.onPostExecute(result);
			
			// Runs on success and on failure alike, so the pull indicator always stops.
			list_friends.onRefreshComplete();
			if(result != null){
				Collection<User> users = result.getDataset();
				// Reads the activity's offset field, not the doInBackground parameter. After a
				// pull-down it is 0 and the page replaces the list; after earlier pages it is
				// non-zero and the page is appended.
				if ( offset == 0) {
					chatChooseFriendAdapter.updateData((List<User>)users);
				} else {
					chatChooseFriendAdapter.addData((List<User>)users);
				}
				// Example: a page reported at offset 20 with 20 users moves the next request to
				// offset 40.
				offset = result.getOffset() + users.size();
				// BOTH keeps pull-up loading available while the server reports more pages;
				// PULL_FROM_START leaves only pull-down refresh.
				list_friends.setMode(result.isHasMore()?PullToRefreshBase.Mode.BOTH:PullToRefreshBase.Mode.PULL_FROM_START);
			} else{
				if(StringUtil.isNotBlank(errorMsg)){
					ToastUtil.show(ChooseFriendToTranspondActivity.this, errorMsg);
				}
			}
			
		}
	}
	
	public class ChatChooseFriendAdapter extends BaseListAdapter<User>{

		public ChatChooseFriendAdapter(Context context, List<User> mDatas,int layoutId) {
			super(context, mDatas,layoutId);
		}

		public ChatChooseFriendAdapter(Context context, List<User> mDatas) {
			this(context, mDatas,R.layout.item_chat_choose_friend);
		}

		@Override
		public void convert(ViewHolder holder, final User itemData) {
			// Hides the divider under the last row only. With 5 rows, position 4 hides it and
			// positions 0 to 3 show it; the else branch is needed because recycled views may carry
			// a hidden divider.
			if(holder.getPosition() == getCount() - 1){
				holder.getView(R.id.view_divide_line).setVisibility(View.GONE);
			}else{
				holder.getView(R.id.view_divide_line).setVisibility(View.VISIBLE);
			}
			
			ImageLoadUtil.displayCircleImage(
					(ImageView)holder.getView(R.id.iv_author),
					itemData.getAvatar(),
					R.drawable.guest);
			
			AccountNameView tvAuthorName=(AccountNameView)holder.getView(R.id.tvAuthorName);
			tvAuthorName.setUser(itemData);
			
			// Shows the user's representative work wrapped in title marks, or a fixed placeholder
			// when it is blank.
			holder.setText(R.id.tv_represent_book, StringUtil.isNotBlank(itemData.getMagnumOpus())?"代表作:《"+itemData.getMagnumOpus()+"》":"暂无作品");
			
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// The chat uid, not the profile id, is what transpondMessage uses to look up
					// the conversation; the avatar and nickname only feed the dialog preview.
					showTranspondDialog(imageUrl,itemData.getAvatar(),itemData.getNickName(),itemData.getChat_uid());
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		
		@Override
		public void updateData(List<User> list) {
			mDatas.clear();
			mDatas.addAll(list == null?new ArrayList<User>():list);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void onBackPressed() {
		// While the search layer is showing, back closes search instead of leaving the activity.
		if(layoutWithSearchLayer.getVisibility() == View.VISIBLE){
			closeSearchView();
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * The friend's chat uid is final so that the confirm button's listener can pass it to
	 * transpondMessage.
	 */
	private void showTranspondDialog(String imageurl,String avatar,String nickname,final String friend_chatId) {
		ChatTranspondDialog.Builder builder = new ChatTranspondDialog.Builder(this);
		builder.setTranspondData(imageurl, avatar, nickname);
		builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				transpondMessage(friend_chatId);
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		
		ChatTranspondDialog dialog = builder.create();
		dialog.show();
	}
	
	private void openSearchView() {
		// The height is read lazily because the view has no measured height until layout has run;
		// later opens reuse the stored value.
		if(titleBarHeight == 0){
			titleBarHeight = layoutTitleBar.getMeasuredHeight();
		}
		ObjectAnimator openSearchAnimator = ObjectAnimator.ofInt(layoutWithoutSearchLayer,
				"scrollY", 0,titleBarHeight);
		openSearchAnimator.setDuration(250L);
		openSearchAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
				
			}
			
			// The search layer appears only after the list has scrolled up by the title bar's
			// height; then the field gets focus and the keyboard is shown.
			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				layoutWithSearchLayer.setVisibility(View.VISIBLE);
				editMemberSearch.setFocusableInTouchMode(true);
				editMemberSearch.requestFocus();
				imm.showSoftInput(editMemberSearch, 0);// 显示键盘
			}
			
			@Override
			public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
				
			}
		});
		openSearchAnimator.start();
	}
	
	private void setActionListener() {
		btn_back.setOnClickListener(this);
		tvSearchMember.setOnClickListener(this);
		tvCancelSearch.setOnClickListener(this);
		ivClearKey.setOnClickListener(this);
		layoutWithSearchLayer.setOnClickListener(this);
		
		list_friends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts paging from the first page.
				offset = 0;
				count = PAGE_SIZE;
				//从头刷新好友列表
				new LoadChatFollowedFriendsTask(ChooseFriendToTranspondActivity.this, String.valueOf(AccountManager.getInstance().getUserId())).execute(offset,count);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up reuses the offset left by the last successful load, so a failed load
				// simply repeats the same page.
				new LoadChatFollowedFriendsTask(ChooseFriendToTranspondActivity.this, String.valueOf(AccountManager.getInstance().getUserId())).execute(offset,count);
			}
		});
		
		editMemberSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every text change, including the setText("") from the clear button, so
				// clearing the field also resets the search view.
				ChooseFriendToTranspondActivity.this.startSearch();
			}
		});
	}
	
	/**
	 * A blank trimmed keyword clears and hides the results, the empty view and the clear button.
	 * Any other keyword shows the list and starts a new SearchTask for each change, and each
	 * task's result replaces the list when that task finishes.
	 */
	private void startSearch(){
		keyWord = editMemberSearch.getText().toString().trim();
		if(StringUtil.isBlank(keyWord)){
			searchChatChooseFriendAdapter.updateData(null);//清除成员数据
			listSearchMemberResult.setVisibility(View.GONE);//隐藏成员搜索结果列表
			layoutEmptyView.setVisibility(View.GONE);//隐藏空显示
			ivClearKey.setVisibility(View.GONE);//隐藏清除关键字按钮
			imm.showSoftInput(editMemberSearch, 0);//显示键盘
		}else{
			listSearchMemberResult.setVisibility(View.VISIBLE);
			ivClearKey.setVisibility(View.VISIBLE);
			new SearchTask(keyWord).execute();
		}
	}
	
	/**
	 * Searches all users by keyword, always taking the first 50 results from offset 0 with no
	 * paging.
	 */
	class SearchTask extends ContextAsyncTask<Integer, String, Pagination<User>> {

		private String keyword;
		private String errorMsg;
		public SearchTask(String keyword) {
			super(ChooseFriendToTranspondActivity.this, false);
			this.keyword = keyword;
		}
		
		@Override
		protected Pagination<User> doInBackground(Integer... params) {
			try {
				return UserSearchApi.getInstance().searchUsers(keyword,0, 50);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Pagination<User> result) {
			super.onPostExecute(result);
			if (result != null) {
				Collection<User> users = result.getDataset();
				// Replaces the whole search list. A failure leaves the previous results in place
				// and shows only the server message, if there is one.
				searchChatChooseFriendAdapter.updateData((List<User>) users);
			}else{
				if(StringUtil.isNotBlank(errorMsg)){
					ToastUtil.show(ChooseFriendToTranspondActivity.this, errorMsg);
				}
			}
		}

	}
	
	/**
	 * Looks for a conversation whose members include both the current user and the friend, trying
	 * the cache before the network and taking at most one match. A match gets the image sent
	 * directly, no match leads to createConversation, and a query error shows a toast and closes
	 * the screen. A null client leaves the activity open with a toast.
	 */
	private void transpondMessage(final String friend_chatId) {
		String currentChatId = AccountManager.getInstance().getCurrentAccount().getChat_uid();
		AVIMClient imClient = LCChatKit.getInstance().getClient();
		if(imClient != null){
			AVIMConversationsQuery conversationsQuery = imClient.getConversationsQuery();
			conversationsQuery.setQueryPolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
			conversationsQuery.setLimit(1);
			conversationsQuery.withMembers(Arrays.asList(currentChatId, friend_chatId));
			conversationsQuery.findInBackground(new AVIMConversationQueryCallback() {
				@Override
				public void done(List<AVIMConversation> conversations, AVIMException avException) {
					if (null == avException){
						if(null != conversations && conversations.size() > 0){
							final AVIMConversation imConversation = conversations.get(0);
							sendImage(imConversation,imageUrl);
						}else{
							createConversation(friend_chatId);
						}
					}else{
						ToastUtil.show(ChooseFriendToTranspondActivity.this, "转发失败");
						finish();
					}
				}
			});
		}else{
			ToastUtil.show(this, "聊天连接异常，请退登后重启app");
		}
	}

	/**
	 * Creates a conversation with the friend and then sends the image. On error the callback does
	 * nothing, so there is no toast and the activity stays open.
	 */
	protected void createConversation(String friend_chatId) {
		AVIMClient imClient = LCChatKit.getInstance().getClient();
		if(imClient != null){
			imClient.createConversation(Arrays.asList(friend_chatId), "", null, false, true, new AVIMConversationCreatedCallback() {

				@Override
				public void done(AVIMConversation imConversation, AVIMException avException) {
					if(null == avException){
						sendImage(imConversation,imageUrl);
					}
				}
			});
		}
	}

	/**
	 * 发送传递的图片
	 */
	private void sendImage(final AVIMConversation imConversation,String imagePath) {
		// Without external storage it only shows a toast and the activity stays open.
		if (DeviceUtil.isExistSDCard()) {
			String folder = Environment.getExternalStorageDirectory()+File.separator + "novelapp" + File.separator + "chat";
			FileUtil.creatDirs(folder);
			AVIMFileMessage sendNewMessage = null;
			try {
				// The file name is the only part used; the copy goes into the chat folder under
				// that fixed name on every forward.
				File file = new File("tanspondimage.jpg");
				File newfile = FileUtil.creatFile(folder, file.getName());
				// 删除原临时文件
				file.delete();
				File cachefile = imagePath.startsWith("/")?ImageLoadUtil.getDiskCache("file://"+imagePath):ImageLoadUtil.getDiskCache(imagePath);
				if(cachefile != null){
					FileUtil.copyFile(cachefile, newfile);
				}else{
					ToastUtil.show(ChooseFriendToTranspondActivity.this, "转发失败");
					// This return still runs the finally block, so the activity finishes here too.
					return;
				}
				sendNewMessage = new AVIMImageMessage(newfile.getAbsolutePath());
				if (AccountManager.getInstance().isLoggedIn()) {
					// 附带发送者昵称
					Map<String, Object> attributes = new HashMap<String, Object>();
					attributes.put("username", AccountManager.getInstance().getCurrentAccount().getNickName());
					if ((Object) sendNewMessage instanceof AVIMTextMessage){
						((AVIMTextMessage) (Object) sendNewMessage).setAttrs(attributes);
					} else if (sendNewMessage instanceof AVIMAudioMessage){
						((AVIMAudioMessage) sendNewMessage).setAttrs(attributes);
					} else{
						sendNewMessage.setAttrs(attributes);
					}
				}
				
				// The send is asynchronous, so the finish() in finally runs right after the send
				// starts; the result toasts appear while the activity is already closing.
				imConversation.sendMessage(sendNewMessage, new AVIMConversationCallback() {
					@Override
					public void done(AVIMException e) {
						if (e != null) {
							e.printStackTrace();
							// Two specific error codes get their own toast text; every error,
							// including those two, is logged.
							if (e.getCode() == 4315) {
								ToastUtil.show(ChooseFriendToTranspondActivity.this, "你已被对方加入黑名单，无权进行此操作");
							}else if(e.getCode() == 100){
								ToastUtil.show(ChooseFriendToTranspondActivity.this, getResources().getString(R.string.none_net_msg));
							}
							LCIMLogUtils.logException(e);
						} else {
							ToastUtil.show(ChooseFriendToTranspondActivity.this, "转发成功!");
							// After a successful send, the unread count for that conversation is
							// cleared in the local item cache.
							LCIMConversationItemCache.getInstance().clearUnread(imConversation.getConversationId(), false);
						}
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtil.show(ChooseFriendToTranspondActivity.this, "转发失败");
			}finally{
				finish();
			}
		}else{
			ToastUtil.show(this, "扩展卡不可用!");
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_search_member:
			openSearchView();
			break;
		case R.id.tv_cancel_search:
		// Tapping the cancel text or the search layer's background both close the search.
		case R.id.layout_with_search_layer:
			closeSearchView();
			break;
		case R.id.iv_clear_key:
			// Clearing the text triggers the TextWatcher, which runs startSearch with a blank
			// keyword and resets the results.
			editMemberSearch.setText("");
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
