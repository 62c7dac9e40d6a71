/*
 * Feeds a thread-detail ListView whose rows are the thread body, an optional detail ad, then the
 * posts, some of which are placeholders for list ads. getItem maps each position through
 * topCount() into that order. getItemViewType picks header, post or ad from the item, and getView
 * builds the matching row. List ads registered with addListAd are found by matching an ADProxy's
 * hashCode against a placeholder's adHashCode. The header view lives as long as the adapter and is
 * rebound only when a different thread object is set.
 */
package com.lordalio.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.content.bean.forum.OfficialForumPost;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.module.forum.view.HeaderThreadContentView;
import com.lordalio.module.forum.view.PostThreadContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情的列表：第一行是帖子正文（有详情广告时紧跟一行广告），之后是各楼回复。
 * adHashCode 不为0的回复是列表广告的占位，显示对应的广告
 */
public class PostListAdapter extends BaseAdapter {

	/**
	 * View type ids must stay within 0 to getViewTypeCount() minus 1, here 0 to 2.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_POST = 1;
	private static final int TYPE_AD = 2;

	private final Context context;
	private final ListView listView;
	private OfficialForumThread thread;
	private final List<OfficialForumPost> posts = new ArrayList<OfficialForumPost>();
	/**
	 * A single header instance, created on first use and returned as is, never taken from
	 * convertView.
	 */
	private HeaderThreadContentView headerView;
	/**
	 * The thread last bound into headerView, compared by reference to skip rebinding.
	 */
	private OfficialForumThread boundThread;
	/**
	 * Ads searched when a placeholder post is shown; adding one does not notify, so it appears on
	 * the next redraw.
	 */
	private final List<ADProxy> listAds = new ArrayList<ADProxy>();
	private ADProxy detailAd;

	public PostListAdapter(Context context, ListView listView, OfficialForumThread thread, List<OfficialForumPost> posts) {
		this.context = context;
		this.listView = listView;
		this.thread = thread;
		if (posts != null) {
			this.posts.addAll(posts);
		}
	}

	public OfficialForumThread getThread() {
		return thread;
	}

	public void setThread(OfficialForumThread thread) {
		this.thread = thread;
		notifyDataSetChanged();
	}

	public HeaderThreadContentView getHeaderView() {
		return headerView;
	}

	/**
	 * 列表本身，调用者可以直接插入广告占位
	 */
	public List<OfficialForumPost> getPostList() {
		// This returns the live backing list, so changes made through it show only after the next
		// notify call.
		return posts;
	}

	public void setPosts(List<OfficialForumPost> list) {
		posts.clear();
		// Relies on appendPosts for the null check and the change notification.
		appendPosts(list);
	}

	public void appendPosts(List<OfficialForumPost> list) {
		if (list != null) {
			posts.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void removePost(OfficialForumPost post) {
		posts.remove(post);
		notifyDataSetChanged();
	}

	public void addListAd(ADProxy ad) {
		listAds.add(ad);
	}

	public void setDetailAd(ADProxy ad) {
		this.detailAd = ad;
		notifyDataSetChanged();
	}

	/**
	 * Counts the rows before the first post: none without a thread, otherwise 1 for the header
	 * plus 1 if a detail ad is set.
	 */
	private int topCount() {
		if (thread == null) {
			return 0;
		}
		return detailAd == null ? 1 : 2;
	}

	@Override
	public int getCount() {
		return topCount() + posts.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < topCount()) {
			return position == 0 ? thread : detailAd;
		}
		// With a thread and a detail ad topCount is 2, so position 2 maps to posts.get(0); without
		// a thread, position 0 is already the first post.
		return posts.get(position - topCount());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		// Identity comparison. The detail ad is not an OfficialForumPost, so it falls through to
		// TYPE_AD, as do posts with a non-zero adHashCode.
		if (item == thread) {
			return TYPE_HEADER;
		}
		return item instanceof OfficialForumPost && ((OfficialForumPost) item).adHashCode == 0 ? TYPE_POST : TYPE_AD;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == TYPE_HEADER) {
			if (headerView == null) {
				headerView = new HeaderThreadContentView(context);
			}
			// Reference check: setting the same thread object again, even after changing its
			// fields, does not rebind; only a new object does.
			if (boundThread != thread) {
				boundThread = thread;
				headerView.bindThread(thread);
			}
			return headerView;
		}
		if (type == TYPE_POST) {
			// A convertView is reused only if it is already a post view; anything else is
			// replaced.
			PostThreadContentView postView = convertView instanceof PostThreadContentView
					? (PostThreadContentView) convertView : new PostThreadContentView(context, listView, this);
			// Adding the ListView's header count turns the adapter position into the ListView-wide
			// index.
			postView.bindPost((OfficialForumPost) getItem(position), position + listView.getHeaderViewsCount());
			return postView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_forum_ad, parent, false);
		}
		// findAd may return null, in which case bindAd collapses the row.
		bindAd(convertView, findAd(getItem(position)));
		return convertView;
	}

	/**
	 * A direct ADProxy is the detail ad. Otherwise listAds is scanned for a hashCode equal to the
	 * placeholder's adHashCode; the first match wins, and null is returned when none matches.
	 */
	private ADProxy findAd(Object item) {
		if (item instanceof ADProxy) {
			return (ADProxy) item;
		}
		for (ADProxy ad : listAds) {
			if (ad.hashCode() == ((OfficialForumPost) item).adHashCode) {
				return ad;
			}
		}
		return null;
	}

	private void bindAd(View view, final ADProxy ad) {
		// A missing or not yet loaded ad sets the row to GONE instead of removing it, so getCount
		// and the positions stay the same.
		if (ad == null || !ad.hasRequestSuccess()) {
			view.setVisibility(View.GONE);
			return;
		}
		view.setVisibility(View.VISIBLE);
		ad.bindADView((ViewGroup) view);
		((TextView) view.findViewById(R.id.tv_forum_thread_title)).setText(ad.getAD().getTitle());
		((TextView) view.findViewById(R.id.ad_desc)).setText(ad.getAD().getDesc());
		ImageLoadUtil.displayImage((ImageView) view.findViewById(R.id.adcover), ad.getAD().getImage(), R.drawable.nocover640_400);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.onClicked(v);
			}
		});
		// Exposure is reported every time the row is bound, including rebinds while scrolling.
		ad.onExposured(view);
	}
}
