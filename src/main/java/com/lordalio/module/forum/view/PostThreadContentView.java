/*
 * Renders one reply in a forum thread's reply list and handles its buttons. The adapter creates it
 * with the list and itself as callback. The base constructor inflates the layout and wires
 * listeners. The adapter then calls bindPost per row, storing the post, position and id in fields
 * that the click handlers read later. Deletion runs menu, then confirmation, then a background
 * request; on success the post is removed from the adapter and the header's reply count drops. A
 * long press on the text offers copying it or reporting the current post.
 */
package com.lordalio.module.forum.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.lordalio.ad.NumberFormatUtil;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.forum.ForumContentAppendix;
import com.lordalio.content.bean.forum.OfficialForumPost;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.net.request.ComplaintJAO;
import com.lordalio.content.net.request.HttpRequestManager;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.ComplaintDialog;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.emoticon.EmoticonParser;
import com.lordalio.module.forum.ThreadDetailActivity;
import com.lordalio.module.forum.adapter.PostListAdapter;
import com.lordalio.module.forum.common.ForumContentParser;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 官方贴回复
 */
public class PostThreadContentView extends ThreadContentView implements View.OnClickListener {
	
	private TextView floorNum;//楼层
	private TextView publishTime;//发布时间
	private AccountNameView authorName;//昵称
	/**
	 * Used only to scroll to this row when reply is tapped.
	 */
	private AbsListView listView;
	/**
	 * Row index from the last bindPost, passed to setSelection on reply.
	 */
	private int position;
	private AccountHeadView authorHead;//头像
	private TextView contentView;//回复内容
	/**
	 * Supplies the thread for the original-poster check and removes deleted posts; bindPost
	 * dereferences it whenever the post has an author.
	 */
	private PostListAdapter threadCallback;
	/**
	 * Created on the first report and reused afterwards, with its target id reset each time.
	 */
	private ComplaintDialog reportDialog;
	private long postId;//回复id
	private TextView replyContentView;//二级回复内容
	private TextView manageButton;
	private TextView replyButton;
	/**
	 * Post from the last bindPost; read by the click handlers and captured by DeletePostTask.
	 */
	private OfficialForumPost post;
	private View dividerLine;
	
	public PostThreadContentView(Context context) {
		super(context);
	}

	
	/**
	 * listView and threadCallback are assigned only after the base constructor has already run
	 * initViews and bindListeners, so those two methods must not use them.
	 */
	public PostThreadContentView(Context context, AbsListView listView, PostListAdapter threadCallback){
		super(context);
		this.listView = listView;
		this.threadCallback = threadCallback;
	}
	
	/**
	 * 加载视图
	 * @param post
	 * @param position 位置
	 */
	public void bindPost(OfficialForumPost post,int position){
		// The fields are overwritten on every bind because the view is reused for other rows; the
		// handlers read whatever was bound last.
		this.position = position;
		this.post = post;
		this.postId = post.getPostInfo().getId();
		TagUser author = post.getPostInfo().getAuthorInfo();
		String content = post.getPostInfo().getContent();
		ForumContentAppendix appendix = post.getPostInfo().getContentAppendix();
		authorHead.setUser(author);
		authorHead.applySize(32, 32);
		if(author != null){
			OfficialForumThread forumThread = this.threadCallback.getThread();
			if(forumThread != null && forumThread.getThreadInfo() != null 
					&& forumThread.getThreadInfo().getAuthorInfo() != null
					&& forumThread.getThreadInfo().getAuthorInfo().getId() == author.getId()){
				// The marker is appended to the author object itself, so the contains check stops
				// a rebind of the same post from adding it twice; the else branch strips it in
				// case the object still carries it from an earlier bind.
				if(!author.getNickName().contains("  【楼主】")){
					author.setNickName(author.getNickName()+"  【楼主】");
				}
			} else {
				author.setNickName(author.getNickName().replace("  【楼主】", ""));
			}
			authorName.setUser(author);
		}else{
			// An empty TagUser replaces the previous row's user in the name view.
			authorName.setUser(new TagUser());
		}
		//发布时间
		publishTime.setText(DateFormatUtil.formatUpdateTime(post.getPostInfo().getReleaseTimeValue()));
		//楼层
		floorNum.setText(post.getPostInfo().getFloor()+"楼");
		if(post.getPostInfo().getReplytoPostInfo() != null){
			// A quoted post with id 0 shows only its summary, without the nickname prefix.
			if(post.getPostInfo().getReplytoPostInfo().getId() == 0){
				this.replyContentView.setText(post.getPostInfo().getReplytoPostInfo().getContentSummary());
			}else{
				//字符窜
				String nickName = post.getPostInfo().getReplytoPostInfo().getAuthorInfo().getNickName();
				// The prefix 回复 is two characters, so the span from 2 to 2+length covers exactly
				// the nickname: nickname abc gives text 回复abc : and span [2,5).
				SpannableString nickNameSpannableString = new SpannableString("回复"+nickName+" : ");
				// Annual VIP status on either the writer or the reader record picks the first
				// color; every other author gets the second.
				if(post.getPostInfo().getReplytoPostInfo().getAuthorInfo().getVip_writer_info().isAnnualVip() || post.getPostInfo().getReplytoPostInfo().getAuthorInfo().getVip_reader_info().isAnnualVip()){
					//设置颜色
					nickNameSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EA4E3C")), 2, 2+nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}else{
					//设置颜色
					nickNameSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0f6dfa")), 2, 2+nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				String postContnet = post.getPostInfo().getReplytoPostInfo().getContentSummary();
				SpannableString emo = EmoticonParser.getInstance().parse(context, postContnet);
				// setText followed by append keeps the nickname span and adds the emoticon-parsed
				// summary after it.
				this.replyContentView.setText(nickNameSpannableString);
				this.replyContentView.append(emo);

			}
			// The quote box and its divider are shown and hidden together.
			replyContentView.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
		} else {
			replyContentView.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
		}
		//是否管理员
		if(post.getRole() == 0){
			// Role 0 hides the manage button; any other role shows it.
			manageButton.setVisibility(View.GONE);
		}else{
			manageButton.setVisibility(View.VISIBLE);
		}
		// Images and books are laid out by the base class, which calls setContentText back for the
		// text.
		renderContent(content, appendix);
	}
	
	/**
	 * 显示删除确认对话框
	 */
	private void confirmDelete(){
		// Deletion starts only from the confirm button; the task then captures the post and id
		// bound at that moment.
		ConfirmDialog.Builder confirmDialogBuilder = new ConfirmDialog.Builder(context);
		confirmDialogBuilder.setMessage("确认删除本条回复吗？");
		confirmDialogBuilder.setConfirmButton(null, new DialogInterface.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				new DeletePostTask().execute();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		ConfirmDialog confirmDialog = confirmDialogBuilder.create();
		confirmDialog.show();
	}

	/**
	 * 显示管理菜单
	 */
	private void showManageMenu() {
		// The menu has a single item, id 0, which leads to confirmDelete.
		List<ActionSheetItem> listMenu = new ArrayList<ActionSheetItem>();
		listMenu.add(new ActionSheetItem(0, "删除", "#424242"));
		ActionMenuPopup mActionSheetDialog = new ActionMenuPopup(TangYuanApp.getContext(), listMenu);
		mActionSheetDialog.setItemClickListener(new ActionMenuPopup.OnItemClickListener() {
			
			@Override
			public void onClick(int id) {
				switch (id) {
				case 0:
					confirmDelete();
					break;
				}
			}
		});
		mActionSheetDialog.showAtBottom(this);
	}


	/**
	 * Handles manage, reply and avatar taps; the analytics call after the switch runs for every
	 * branch, including default and the early break.
	 */
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_post_thread_manage://管理
			//显示管理菜单
			showManageMenu();
			break;
		case R.id.tv_post_thread_reply://回复
			// Replying needs the host activity; in any other context the tap does nothing. The
			// list first scrolls to this row, then the activity gets the post being replied to.
			if(context instanceof ThreadDetailActivity){
				listView.setSelection(position);
				((ThreadDetailActivity)context).insertNewPost(post.getPostInfo());
			}
			break;
		case R.id.iv_forum_thread_detail_author_icon:
			// No author means there is no profile to open.
			if(post.getPostInfo().getAuthorInfo() == null){
				break;
			}
			long authorId = post.getPostInfo().getAuthorInfo().getId();
			//头像昵称
			Intent intent = new Intent(context, FriendHomeActivity.class);
			// The author id is passed as a string extra.
			intent.putExtra(FriendHomeActivity.EXTRA_USER_ID, Long.toString(authorId));
			context.startActivity(intent);
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * Called from the base constructor. imageMaxWidth is the screen width less 70dp: a 1080px
	 * screen at density 3 gives 1080 - 210 = 870px.
	 */
	@Override
	protected void initViews() {
		this.imageMaxWidth = DisplayUtil.getScreenSize(context)[0] -DisplayUtil.dip2px(context, 70);
		this.bookItemLayout = R.layout.item_forum_thread_detail_reference_book;
		// Inflated without a parent and then added to this view; imageContainer and bookContainer
		// found here are the containers renderContent fills.
		View contentView = LayoutInflater.from(context).inflate(R.layout.item_view_forum_thread_content, null);
		authorHead = (AccountHeadView) contentView.findViewById(R.id.iv_forum_thread_detail_author_icon);
		authorName = (AccountNameView) contentView.findViewById(R.id.tv_forum_thread_detail_author_name);
		publishTime = (TextView) contentView.findViewById(R.id.tv_forum_thread_publish_time);
		floorNum = (TextView) contentView.findViewById(R.id.tv_forum_thread_floor_num);
		this.contentView = (TextView)contentView.findViewById(R.id.tv_forum_thread_detail_content);
		dividerLine = contentView.findViewById(R.id.view_post_divider_line);
		//回复内容
		this.replyContentView = (TextView) contentView.findViewById(R.id.tv_forum_thread_post);
		this.manageButton = (TextView) contentView.findViewById(R.id.tv_post_thread_manage);
		this.replyButton = (TextView) contentView.findViewById(R.id.tv_post_thread_reply);
		imageContainer = (LinearLayout) contentView.findViewById(R.id.layout_forum_thread_detail_images_container);
		bookContainer = (ViewGroup) contentView.findViewById(R.id.layout_forum_thread_detail_books_container);
		this.addView(contentView);
	}
	
	@Override
	protected void bindListeners() {
		authorHead.setOnClickListener(this);
		manageButton.setOnClickListener(this);
		replyButton.setOnClickListener(this);
		//长按监听
		contentView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
					
					@SensorsDataInstrumented
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item indices follow the array order below: 0 copies the displayed text,
						// 1 opens the report dialog.
						switch (which) {
						case 0:
							NumberFormatUtil.copyText(context, contentView.getText().toString());
							break;

						case 1:
							// Building the dialog once and retargeting it means later reports from
							// this reused row go to the current postId.
							if(reportDialog == null){
								reportDialog = new ComplaintDialog(context,
										ComplaintJAO.ReasonType.forum_post,
										ComplaintDialog.postReasons,(int)postId);
							}else{
								//重新设置id
								reportDialog.setTargetId((int)postId);
							}
							reportDialog.showAtBottom(PostThreadContentView.this);
							break;
						default:
							break;
						}
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				};
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setItems(new String[] { "复制文字内容", "举报" }, dialogListener);
				builder.show();
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
	}
	
	/**
	 * Deletes one post off the UI thread. The field initializers copy postId and post when the
	 * task is created, so rebinding the row to another post while the request runs still removes
	 * the post that was confirmed.
	 */
	class DeletePostTask extends AsyncTask<Long, Integer, String>{
		private String errorMessage;
		private final long postId = PostThreadContentView.this.postId;
		private final OfficialForumPost post = PostThreadContentView.this.post;
		@Override
		protected String doInBackground(Long... params) {
			// A null result marks failure; the message from ErrorMsgException is kept for
			// onPostExecute.
			String result = null;
			try {
				//删除当前的,然后从代理的地方删除
				result = HttpRequestManager.getInstance().deletePost(postId);
			} catch (ErrorMsgException e) {
				this.errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread: success removes the post from the adapter, decreases the
			// header's reply count if there is a header, and toasts the returned string; failure
			// toasts the stored error message.
			if(result != null){
				if(threadCallback != null){
					threadCallback.removePost(post);
					HeaderThreadContentView headView = threadCallback.getHeaderView();
					if(headView != null){
						//回复数--
						headView.decreasePostCount();
					}
				}
				ToastUtil.show(context, result);
			} else {
				ToastUtil.show(context, errorMessage);
			}
		}
	}

	@Override
	protected void setContentText(String content) {
		// LinkMovementMethod lets any clickable spans in the parsed text react to taps.
		SpannableString spann = ForumContentParser.parse(context,content);
		this.contentView.setText(spann);
		this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
