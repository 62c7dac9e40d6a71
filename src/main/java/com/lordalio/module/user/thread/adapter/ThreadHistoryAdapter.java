/*
 * Binds OfficialForumThread entries to reusable rows of a thread history list. Each row shows the
 * author's avatar and name, the active time, the title, an emoticon-parsed summary, like and reply
 * counts, and a grid of image thumbnails. The owning fragment pushes data in through setThreads,
 * which replaces the adapter's own copy and redraws; getView then fills each row from that entry's
 * ForumThread. Tapping a row opens the thread detail screen through the fragment with the row
 * position attached, so the fragment's onActivityResult can find the entry again. Tapping the
 * avatar or name opens the author's home page.
 */
package com.lordalio.module.user.thread.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.emoticon.EmoticonParser;
import com.lordalio.module.forum.ThreadDetailActivity;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ThreadHistoryAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the adapter's own copy of the entries, which setThreads refills. It starts empty and
	 * is never reassigned, so the null checks in getCount and getItem do not trigger.
	 */
	private ArrayList<OfficialForumThread> threads = new ArrayList<OfficialForumThread>();
	/**
	 * Starts the detail screen so that its result is delivered to this fragment's onActivityResult
	 * rather than to the activity's.
	 */
	private Fragment fragment;
	
	public ThreadHistoryAdapter(Fragment fragment, Context context) {
		super();
		this.fragment = fragment;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Row ids are plain positions, so they shift when an entry is removed.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each row is inflated and its child views are looked up only once. They are cached in a
		// ViewHolder kept as the view's tag, and recycled rows read the holder back from the tag.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_user_history_thread, null);
			holder.container = convertView.findViewById(R.id.rlayout_forum_thread_item);
			holder.headView = (AccountHeadView)convertView.findViewById(R.id.forum_thread_account_headview);
			holder.nameView = (AccountNameView)convertView.findViewById(R.id.tv_forum_thread_name);
			holder.timeView = (TextView)convertView.findViewById(R.id.tv_forum_thread_time);
			holder.titleView = (TextView)convertView.findViewById(R.id.tv_forum_thread_title);
			holder.contentView = (TextView)convertView.findViewById(R.id.tv_forum_thread_content);
			holder.praiseView = (TextView)convertView.findViewById(R.id.tv_forum_thread_praise);
			holder.commentsView = (TextView)convertView.findViewById(R.id.tv_forum_thread_comments);
			holder.imageCountView = (TextView)convertView.findViewById(R.id.tv_forum_thread_imgCount);
			holder.gridContainer = convertView.findViewById(R.id.rlaout_forum_thread_gridView);
			holder.gridView = (GridView)convertView.findViewById(R.id.gv_forum_thread_gridView);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Every value bound below, including those used by the click listeners, comes from the
		// ForumThread captured for this position. The listeners are set again on each bind, so a
		// recycled row never opens the previous entry.
		final ForumThread thread = threads.get(position).getThreadInfo();
		TagUser author = threads.get(position).getThreadInfo().getAuthorInfo();
		holder.headView.setUser(author);
		holder.headView.applySize(32, 32);
		holder.nameView.setUser(thread.getAuthorInfo());
		
		// A zero count hides its label instead of showing 0. For example, likeCount 0 and
		// postCount 3 hide the like label and show 3.
		holder.praiseView.setVisibility(thread.getLikeCount() == 0 ? View.GONE : View.VISIBLE);
		holder.commentsView.setVisibility(thread.getPostCount() == 0 ? View.GONE : View.VISIBLE);
		holder.praiseView.setText(thread.getLikeCount() + "");
		holder.commentsView.setText(thread.getPostCount() + "");
		holder.timeView.setText(DateFormatUtil.formatUpdateTime(thread.getActiveTimeValue()));
		
		/*显示内容*/
		//显示文本内容
		String content = thread.getContentSummary();
		SpannableString spStr = EmoticonParser.getInstance().parse(context, StringUtil.replaceBlank(content));
		holder.contentView.setText(spStr);
		
		// Essential threads get the title prefix "精. ". The span from index 0 to 2 styles only the
		// mark and its dot with the jing appearance, and the title text keeps the normal style.
		if(thread.isEssential()){
			final SpannableString ss = new SpannableString("精. " + thread.getTitle());
			ss.setSpan(new TextAppearanceSpan(context, R.style.jing), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.titleView.setText(ss);
		}else {
			holder.titleView.setText(thread.getTitle());	
		}
		
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(context, ThreadDetailActivity.class);
				// The position travels with the request (request code 50) and comes back in the
				// result, so the fragment can update or remove the matching entry.
				intent.putExtra("thread_id", thread.getId());
				intent.putExtra("extra_dataset_index", position);
				fragment.startActivityForResult(intent, 50);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// The avatar and the name both open the author's page, passing the id as a decimal string.
		// Because these use context.startActivity, no result returns to the fragment.
		holder.headView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				long uid = thread.getAuthorInfo().getId();
				Intent intent = new Intent(context, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_USER_ID, Long.toString(uid));
				context.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		holder.nameView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				long uid = thread.getAuthorInfo().getId();
				Intent intent = new Intent(context, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_USER_ID, Long.toString(uid));
				context.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		/*显示图片*/
		final List<String> imageUrls = thread.getImages();
		// The grid shows when there is at least one image, and the count label appears only from 5
		// images. For example, 4 images show the grid without a label, while 7 show both the grid
		// and a label with 7.
		if(imageUrls != null && imageUrls.size() > 0){
			holder.gridContainer.setVisibility(View.VISIBLE);
		}else {
			holder.gridContainer.setVisibility(View.GONE);
		}
		if(imageUrls != null && imageUrls.size() >= 5){
			holder.imageCountView.setVisibility(View.VISIBLE);
			holder.imageCountView.setText("共"+ imageUrls.size()+"张");
		}else{
			holder.imageCountView.setVisibility(View.GONE);
		}
		// A new thumbnail adapter is built on every bind, even for a null or empty list, so a
		// recycled row's grid always matches its entry. A null list gives an empty grid.
		final ThreadThumbnailAdapter adapter = new ThreadThumbnailAdapter(context, imageUrls);
		holder.gridView.setAdapter(adapter);
				
		return convertView;
	}
	
	/**
	 * A null argument is ignored and the current rows stay. Otherwise the items are copied into
	 * the adapter's own list, so later changes to the caller's list only reach the rows through
	 * another setThreads call. An empty list clears the rows.
	 */
	public void setThreads(List<OfficialForumThread> threads) {
		if(threads == null){
			return;
		}else{
			this.threads.clear();
			if(threads.size() > 0){
				this.threads.addAll(threads);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches one row's child views so that recycled rows skip the findViewById lookups.
	 */
	public static class ViewHolder {
		public AccountHeadView headView;
		public AccountNameView nameView;
		public TextView timeView;
		public TextView titleView;
		public TextView contentView;
		public TextView praiseView;
		public TextView commentsView;
		public TextView imageCountView;
		public GridView gridView;
		public View gridContainer;
		public View container;
	}
		
}
