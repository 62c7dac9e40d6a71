/*
 * Feeds a list view with two kinds of rows taken from one shared list, threads: entries whose
 * class is exactly OfficialForumThread become forum thread rows, and every other entry is cast to
 * ADProxy and drawn as an ad row. getItemViewType picks the layout, and getView inflates it once
 * and then reuses a ViewHolder stored in the view's tag. For managers, a thread row can show a
 * button that opens a confirm dialog; confirming starts a background task, and on a server reply
 * that task removes the row by thread id and refreshes the list. adList is a separate list used
 * only for ad exposure reporting, and clearAll empties it together with threads.
 */
package com.lordalio.module.forum.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.ad.AdSwitch;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.net.request.HttpRequestManager;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.emoticon.EmoticonParser;
import com.lordalio.module.forum.ThreadDetailActivity;
import com.lordalio.module.forum.board.ForumBoardFragment;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ForumThreadAdapter extends BaseAdapter {
	
	/**
	 * Read once from fragment.getActivity() in the constructor; it is used for inflating,
	 * resources, toasts and starting activities.
	 */
	Context context;
	private Fragment fragment;
	/**
	 * Turns on the manage button and the recommended-prefix titles; the stuck-prefix titles are
	 * only drawn when this is false.
	 */
	private boolean isManager;
	private LayoutInflater inflater;
	/**
	 * Indexed on its own, apart from threads; nothing in this class adds to it, so outside code
	 * fills it.
	 */
	public List<ADProxy> adList;
	/**
	 * Mixed list of OfficialForumThread and ADProxy entries; any other type would fail the ADProxy
	 * cast in getView.
	 */
	public ArrayList<Object> threads = new ArrayList<Object>();
	
	public ForumThreadAdapter(Fragment fragment,boolean isManager){
		super();
		this.context = fragment.getActivity();
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
		this.isManager = isManager;
		this.adList=new ArrayList<ADProxy>();
	}

	@Override
	public int getCount() {
		return threads == null ? 0 : threads.size();
	}

	@Override
	public Object getItem(int position) {
		return threads == null ? null : threads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        // Exact class comparison, so a subclass of OfficialForumThread would be given type 1 and
        // drawn as an ad.
        if (obj.getClass() == OfficialForumThread.class) {
            return 0;
        }else{
     	  	return 1;
        }
    }
	
	@Override
	  public int getViewTypeCount() {
	    // BaseAdapter returns 1 here, so the adapter reports 2 types, matching the values 0 and 1
	    // from getItemViewType.
	    return super.getViewTypeCount() + 1;
	  }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		int type=getItemViewType(position);
		if(type==0){
		// A recycled convertView always comes from a row of the same type, because the list view
		// keys recycling on getItemViewType, so the tag cast below matches the layout.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_user_history_thread,null);
			holder.itemLayout = convertView.findViewById(R.id.rlayout_forum_thread_item);
			holder.accountHead = (AccountHeadView)convertView.findViewById(R.id.forum_thread_account_headview);
			holder.accountName = (AccountNameView)convertView.findViewById(R.id.tv_forum_thread_name);
			holder.timeView = (TextView)convertView.findViewById(R.id.tv_forum_thread_time);
			holder.titleView = (TextView)convertView.findViewById(R.id.tv_forum_thread_title);
			holder.contentView = (TextView)convertView.findViewById(R.id.tv_forum_thread_content);
			holder.praiseView = (TextView)convertView.findViewById(R.id.tv_forum_thread_praise);
			holder.commentView = (TextView)convertView.findViewById(R.id.tv_forum_thread_comments);
			holder.manageButton = (TextView)convertView.findViewById(R.id.iv_forum_thread_set);
			holder.imageGridContainer = convertView.findViewById(R.id.rlaout_forum_thread_gridView);
			holder.gridView = (GridView)convertView.findViewById(R.id.gv_forum_thread_gridView);		
			holder.imageCountView = (TextView)convertView.findViewById(R.id.tv_forum_thread_imgCount);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		}else {
			 if(convertView==null){
				 	holder = new ViewHolder();
				 	convertView = inflater.inflate(R.layout.item_forum_ad,null);
				 	holder.itemLayout = convertView.findViewById(R.id.rlayout_forum_thread_item);
				 	holder.adContainer=(ViewGroup)convertView.findViewById(R.id.ll_ad_container);
    				holder.adCover = (ImageView) convertView.findViewById(R.id.adcover);
    				holder.adLogo = (ImageView) convertView.findViewById(R.id.ad_logo);
    				holder.contentView = (TextView) convertView.findViewById(R.id.ad_desc);
    				holder.titleView = (TextView) convertView.findViewById(R.id.tv_forum_thread_title);
    				holder.adFromView=(ImageView)convertView.findViewById(R.id.view_ad_from);
    				holder.adDetailButton = (TextView)convertView.findViewById(R.id.ad_detail_btn);
    				convertView.setTag(holder); 
			    }else{
			     	holder = (ViewHolder) convertView.getTag();
			    }
			 // Ad rows keep their item in threads, so the same position indexes both the row and
			 // the ad.
			 final ADProxy ad = (ADProxy)threads.get(position);
		     // Express ads supply a ready-made view; the container is emptied first so a recycled
		     // row does not keep the previous ad's view as well.
		     if (ad.getParamers().type.equals("TYPE_EXPRESS")) {
		     		holder.adContainer.setVisibility(View.VISIBLE);	
					holder.itemLayout.setVisibility(View.GONE);
		     		holder.adContainer.removeAllViews();
		     		holder.adContainer.addView(ad.getAD().getView());
			   }else{ 
			    	holder.adContainer.setVisibility(View.GONE);	
		    		holder.itemLayout.setVisibility(View.VISIBLE);
		    		// The fields are filled only when the ad request succeeded and ads are
		    		// switched on; otherwise nothing more is set on the row.
		    		if(ad.hasRequestSuccess()&&AdSwitch.isAdEnabled()){
		    			ad.bindADView((ViewGroup)convertView);
		    			holder.titleView.setText(ad.getAD().getTitle()); 
		    			ImageLoadUtil.displayImage(holder.adCover,ad.getAD().getImage(), R.drawable.nocover640_400);
		    			// The cover keeps the ad's aspect ratio across the screen width minus 26:
		    			// for 640x400 params the ratio is 1.6, and on a 1080 wide screen the width
		    			// is 1054 and the height 1054/1.6 = 658.75.
		    			int mScreenWidth=((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		    			double picWidth=ad.getParamers().width*1.0;
		    			double picHeight=ad.getParamers().height*1.0;
		    			double ratio=picWidth/picHeight;
		    			int width=mScreenWidth-26;
		    			ViewUtil.setImageSize(context, holder.adCover, width, (float) width/(float) ratio, 1.0);
		    			if (ad.getAD().getIcon() != null) {
		    				ImageLoadUtil.displayCircleImage(holder.adLogo,ad.getAD().getIcon(), R.drawable.no_pic);
		    			}
		    			if(ad.getAD().isApp()){
		    				holder.adDetailButton.setText("下载");	
		    			}else{
		    				holder.adDetailButton.setText("查看详情");
		    			}
		    			if(ad.getAD().getDesc()==null){	
		    				holder.contentView.setVisibility(View.GONE);
		    			}else{
		    				holder.contentView.setVisibility(View.VISIBLE);
		    				holder.contentView.setText(ad.getAD().getDesc()); 
		    			}
		    			// Looks up a drawable by the name given in the ad params; getIdentifier
		    			// returns 0 when no drawable of that name exists.
		    			int identifier = context.getResources().getIdentifier(ad.getParamers().ad_logo, "drawable", context.getPackageName()) ;
		    			holder.adFromView.setImageResource(identifier);
		    			// A new listener is set on each bind, so a recycled button always forwards
		    			// to the ad now shown.
		    			holder.adDetailButton.setOnClickListener(new View.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(View v) {
								ad.onClicked(v);
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
							}
						});
		       }}}
			 
		// Thread rows only; the holder here was filled from item_user_history_thread.
		if(type==0){
		final OfficialForumThread officialThread = (OfficialForumThread)threads.get(position);
		final ForumThread forumThread = officialThread.getThreadInfo();
		TagUser user = officialThread.getThreadInfo().getAuthorInfo();
		holder.accountHead.setUser(user);
		holder.accountHead.applySize(32, 32);
		holder.accountName.setUser(forumThread.getAuthorInfo());
		holder.timeView.setText(DateFormatUtil.formatUpdateTime(forumThread.getActiveTimeValue()));
		// The counts are turned into strings because setText(int) would read the number as a
		// resource id.
		holder.praiseView.setText("" + forumThread.getLikeCount());
		holder.commentView.setText("" + forumThread.getPostCount());
		// Blank characters are stripped from the summary before emoticon codes are parsed into
		// spans.
		SpannableString spannableString = EmoticonParser.getInstance().parse(context, StringUtil.replaceBlank(forumThread.getContentSummary()));
		
		holder.contentView.setText(spannableString);
		int role = officialThread.getRole();
		boolean ifDossier = officialThread.isRecommended();

		if(isManager){
			// The 0x04 bit is tested before 0x02, so a role holding both bits (0x06) takes this
			// branch and never the 0x02 one.
			if((role & 0x04) == 0x04){
				//指导成员
				if(ifDossier){
					holder.manageButton.setText("取消推荐");
					holder.manageButton.setVisibility(View.VISIBLE);
					// The listener captures this position, but the task removes its row by thread
					// id, so it still hits the right row if rows moved.
					holder.manageButton.setOnClickListener(new CancelRecommendListener(this, forumThread,position));
				}else{
					holder.manageButton.setText("下榜");
					holder.manageButton.setVisibility(View.VISIBLE);
					holder.manageButton.setOnClickListener(new RemoveFromRankListener(this, forumThread,position));
				}
			}else if((role & 0x02) == 0x02 ){
				//版主
				if(!ifDossier){
					//不在档案中的帖子可以下榜
					holder.manageButton.setText("下榜");
					holder.manageButton.setVisibility(View.VISIBLE);
					holder.manageButton.setOnClickListener(new RemoveFromSubRankListener(this, forumThread,position));
				}else{
					holder.manageButton.setVisibility(View.GONE);
				}
			}else{
				holder.manageButton.setVisibility(View.GONE);
			}
		}else{
			holder.manageButton.setVisibility(View.GONE);
		}
		
		// Titles get short prefixes, each styled by its own span; managers see the recommended and
		// essential marks, others the stuck and essential marks.
		if(isManager){
			//我是论坛小编
			if(officialThread.isRecommended()){
				//是推荐帖
				if(forumThread.isEssential()){
					// The prefix "推. 精. " puts "推." at indices 0 to 2 and "精." at 3 to 5, which
					// are the two span ranges; the span end is exclusive.
					SpannableString span1 = new SpannableString("推. 精. "+forumThread.getTitle());
					span1.setSpan(new TextAppearanceSpan(context, R.style.tui), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					span1.setSpan(new TextAppearanceSpan(context, R.style.jing), 3, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.titleView.setText(span1);
				}else{
					SpannableString span1 = new SpannableString("推. "+forumThread.getTitle());
					span1.setSpan(new TextAppearanceSpan(context, R.style.tui), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.titleView.setText(span1);
					}
			}else{
				//不是推荐帖
				if(forumThread.isEssential()){
					SpannableString span2 = new SpannableString("精. "+forumThread.getTitle());
					span2.setSpan(new TextAppearanceSpan(context, R.style.jing), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);  
					holder.titleView.setText(span2);
				}else{
					holder.titleView.setText(forumThread.getTitle());
					}
			}
		}else{
			//我不是小编
			if(forumThread.isEssential()){
				if(forumThread.isStuck()){
					// Same span ranges as the recommended case: "顶." at 0 to 2 and "精." at 3 to 5;
					// the title starts after two spaces here.
					SpannableString span1 = new SpannableString("顶. 精.  "+forumThread.getTitle());
					span1.setSpan(new TextAppearanceSpan(context, R.style.ding), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					span1.setSpan(new TextAppearanceSpan(context, R.style.jing), 3, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.titleView.setText(span1);
			}else{
					SpannableString span2 = new SpannableString("精. "+forumThread.getTitle());
					span2.setSpan(new TextAppearanceSpan(context, R.style.jing), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);  
					holder.titleView.setText(span2);
				}
			}else{
				if(forumThread.isStuck()){
					SpannableString span2 = new SpannableString("顶. "+forumThread.getTitle());
					span2.setSpan(new TextAppearanceSpan(context, R.style.ding), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.titleView.setText(span2);
				}else{
			holder.titleView.setText(forumThread.getTitle());
				}}
		}
		// Opening a thread starts ThreadDetailActivity through the fragment, so the fragment, not
		// the activity, receives the result.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(context,ThreadDetailActivity.class);
				//这里区分是在哪个列表打开的帖子详情
				if(fragment instanceof ForumBoardFragment){
					// The board id is added only when this list lives in a board fragment, so the
					// detail screen can tell which list it was opened from.
					intent.putExtra("Extra_from_boardid", ((ForumBoardFragment)fragment).getBoardId());//版块id
				}
				intent.putExtra("thread_id",forumThread.getId());
				intent.putExtra("extra_dataset_index", position);
				// Request code 50 is what the fragment's onActivityResult must match; the dataset
				// index lets the result point back to this row.
				fragment.startActivityForResult(intent, 50);
				//统计点击帖子详情帖子的次数
				UmengEventTracker.onEvent(TangYuanApp.getContext(), "thread_detail", "thread_name", forumThread.getTitle());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
			});
		
		// One listener shared by the avatar and the name; it only navigates when the thread has
		// author info, while the click is tracked either way.
		View.OnClickListener toFriendHomepageListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(forumThread.getAuthorInfo() !=null){
				long friendId = forumThread.getAuthorInfo().getId();
				Intent intent = new Intent(context,FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_USER_ID, Long.toString(friendId));
				context.startActivity(intent);
			}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};

		holder.accountHead.setOnClickListener(toFriendHomepageListener);
		holder.accountName.setOnClickListener(toFriendHomepageListener);
		
		//处理图片列表
		List<String> imageList = forumThread.getImages();
		// The grid area is shown when there is at least one image; a null list counts as empty.
		if(imageList != null && imageList.size() > 0){
			holder.imageGridContainer.setVisibility(View.VISIBLE);
		}else{
			holder.imageGridContainer.setVisibility(View.GONE);
		}
		
		// The total label appears from 5 images on; for 7 images it reads "共7张".
		if(imageList != null && imageList.size() >= 5){
			holder.imageCountView.setVisibility(View.VISIBLE);
			holder.imageCountView.setText("共" + imageList.size() + "张");
		}else{
			holder.imageCountView.setVisibility(View.GONE);
		}
		
		// A new image adapter is built on every bind; a null list is allowed, since
		// ThreadImageAdapter then reports 0 items.
		ThreadImageAdapter imageAdapter = new ThreadImageAdapter(context, imageList);
		holder.gridView.setAdapter(imageAdapter);
		// Image loading keeps running while the grid scrolls and pauses only during a fling.
		holder.gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false,true));
		}
		return convertView;
	}	
	
	/**
	 * One holder class serves both layouts; each layout fills only its own fields and leaves the
	 * others null.
	 */
	public static class ViewHolder {
		public View itemLayout;//这里给的是得到的整个item的布局
		public AccountHeadView accountHead;
		public AccountNameView accountName;
		public TextView timeView;
		public TextView titleView;
		public TextView contentView;
		public TextView praiseView;
		public TextView commentView;
		
		public View imageGridContainer;
		public GridView gridView;
		public TextView imageCountView;
		public TextView manageButton;
		//以下为广告视图的内容
		public ViewGroup adContainer;
		public ImageView adCover;
		public ImageView adLogo;
		public ImageView adFromView;
		public TextView adDetailButton;
	}
	/**
	 * Returns null for an index at or past the end of adList, so callers can report exposure for
	 * positions that have no ad.
	 */
	public ADProxy getAdAt(int position){
		if(adList!=null&&adList.size()>position)
			return adList.get(position);
		return null;
	}
	/**
	 * Synchronized on the adapter; the ad is looked up twice, and the exposure goes to the view
	 * passed in.
	 */
	public synchronized void reportAdExposure(View v,int i){
		if(getAdAt(i)!=null){
			getAdAt(i).onExposured(v);
		}
	}

	/**
	 * A null list is ignored and keeps the current rows; an empty list clears them. Ads in threads
	 * or adList are not kept.
	 */
	public void setThreads(List<OfficialForumThread> threadList) {
		if(threadList == null) return;
		
		threads.clear();
		if(threadList.size() > 0){
			threads.addAll(threadList);
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes the row that shows the given thread, wherever it is now. Nothing is removed when the
	 * list no longer holds it.
	 */
	private void removeThread(ForumThread thread) {
		for (int i = 0; i < threads.size(); i++) {
			// Ad entries are skipped by the instanceof check; only the first row with a matching
			// thread id is removed, and no notify is sent here.
			if (threads.get(i) instanceof OfficialForumThread && ((OfficialForumThread) threads.get(i)).getThreadInfo().getId() == thread.getId()) {
				threads.remove(i);
				return;
			}
		}
	}

	/**
	 * Empties both lists, so later exposure reports find no ads.
	 */
	public void clearAll(){
		threads.clear();
		if(adList!=null)
			adList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Moderator action for the 0x04 role on a thread that is not recommended: click shows a
	 * confirm dialog, and confirming starts RemoveFromRankTask.
	 */
	class RemoveFromRankListener implements View.OnClickListener{
		
		private final ForumThreadAdapter adapter;
		private final ForumThread thread;
		private final int position;
		RemoveFromRankListener(ForumThreadAdapter adapter,ForumThread thread,int position){
			this.adapter = adapter;
			this.thread = thread;
			this.position = position;
		}
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			ConfirmDialog.Builder builder = new ConfirmDialog.Builder(adapter.context);
			builder.setMessage("下榜后,帖子将永久不会在榜单里出现,确定下榜吗?");
			builder.setConfirmButton(null, new RemoveFromRankDialogListener(this));
			builder.create().show();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
		
		class RemoveFromRankDialogListener implements DialogInterface.OnClickListener{
			
			private final RemoveFromRankListener listener;
			RemoveFromRankDialogListener(RemoveFromRankListener listener){
				this.listener = listener;
			}
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				// Inner task classes need an enclosing adapter instance, hence the adapter.new
				// form.
				listener.adapter.new RemoveFromRankTask(listener.thread,listener.position).execute();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
			  
		}
	}
	/** 版主取消帖子**/
	class RemoveFromSubRankListener implements View.OnClickListener{
		
		private final ForumThreadAdapter adapter;
		private final ForumThread thread;
		private final int position;
		RemoveFromSubRankListener(ForumThreadAdapter adapter,ForumThread thread,int position){
			this.adapter = adapter;
			this.thread = thread;
			this.position = position;
		}
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// Shown for the 0x02 role on threads that are not recommended; confirming runs the
			// same RemoveFromRankTask as RemoveFromRankListener.
			ConfirmDialog.Builder builder = new ConfirmDialog.Builder(adapter.context);
			builder.setMessage("下榜后,帖子将永久不会在榜单里出现,确定下榜吗?");
			builder.setConfirmButton(null, new RemoveFromSubRankDialogListener(this));
			builder.create().show();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
		
		class RemoveFromSubRankDialogListener implements DialogInterface.OnClickListener{
			
			private final RemoveFromSubRankListener listener;
			RemoveFromSubRankDialogListener(RemoveFromSubRankListener listener){
				this.listener = listener;
			}
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				listener.adapter.new RemoveFromRankTask(listener.thread,listener.position).execute();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
			  
		}
	}
	/** 取消帖子推荐**/
	class CancelRecommendListener implements View.OnClickListener{
		
		private final ForumThreadAdapter adapter;
		private final ForumThread thread;
		private final int position;
		CancelRecommendListener(ForumThreadAdapter adapter,ForumThread thread,int position){
			this.adapter = adapter;
			this.thread = thread;
			this.position = position;
		}
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// Shown for the 0x04 role on recommended threads; confirming starts
			// CancelRecommendTask.
			ConfirmDialog.Builder builder = new ConfirmDialog.Builder(adapter.context);
			builder.setMessage("确定取消帖子的推荐吗？");
			builder.setConfirmButton(null, new CancelRecommendDialogListener(this));
			builder.create().show();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
		
		class CancelRecommendDialogListener implements DialogInterface.OnClickListener{
			
			private final CancelRecommendListener listener;
			CancelRecommendDialogListener(CancelRecommendListener listener){
				this.listener = listener;
			}
				@Override
				@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				listener.adapter.new CancelRecommendTask(listener.thread,listener.position).execute();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		}
	}
	//取消某个帖子的推荐
	class CancelRecommendTask extends AsyncTask<Long, Integer, String>{

		/**
		 * Set on the background thread and read in onPostExecute, which AsyncTask runs on the UI
		 * thread after doInBackground has finished.
		 */
		String errorMsg = null;
		private ForumThread thread;
		private int position;
		public CancelRecommendTask(ForumThread thread, int position){
			this.thread = thread;
			this.position = position;
		}
		
		@Override
		protected String doInBackground(Long... params) {
			try {
				// A null return marks failure; any non-null reply is taken as success.
				return HttpRequestManager.getInstance().cancelRecommend(thread.getId());
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				e.printStackTrace();
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null){
				// Removes the thread's own row, since rows may have moved since it was bound, then
				// refreshes.
				removeThread(thread);
				// removeThread does not notify, so the list view is refreshed here.
				notifyDataSetChanged();
				ToastUtil.show(context, "取消推荐成功");
			}else{
				ToastUtil.show(context, errorMsg);
			}
		}
	}
	
	//将某个帖子主动下榜
	class RemoveFromRankTask extends AsyncTask<String, Integer, String>{

		private ForumThread thread;
		private int position;
		public RemoveFromRankTask(ForumThread thread, int position){
			this.thread = thread;
			this.position = position;
		}
		
		String errorMsg = null;
		@Override
		protected String doInBackground(String... params) {
			try {
				// Same contract as CancelRecommendTask: a non-null reply removes the row, while
				// null shows the error message captured from the exception.
				return HttpRequestManager.getInstance().removeFromRank(thread.getId());
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				e.printStackTrace();
				return null;
			}
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null){
				// Same removal of the thread's own row as in CancelRecommendTask.
				removeThread(thread);
				notifyDataSetChanged();
				ToastUtil.show(context, "下榜成功");
			}else{
				ToastUtil.show(context, errorMsg);
			}
		}
	}
}
