package com.lordalio.module.user.notice.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.feed.NoticeFeed;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.emoticon.EmoticonParser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for user notices. Read state is held in each notice's readType: 1 shows the unread dot,
 * 0 is promoted to 1 by appendNotices, and 2 is set once the row is opened.
 */
public class UserNoticeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private int unreadLimit = 0;
	private List<NoticeFeed> notices;

	public UserNoticeAdapter(Context context, List<NoticeFeed> notices, int unreadLimit) {
		super();
		this.unreadLimit = unreadLimit;
		this.context = context;
		this.notices = notices;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int arg0) {
		return notices.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserNoticeHolder holder = null;
		if (convertView == null) {
			holder = new UserNoticeHolder();
			convertView = inflater.inflate(R.layout.item_list_user_notice, null);
			holder.iconContainer = (FrameLayout) convertView.findViewById(R.id.block_feed_msg_icon);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_feed_msg_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_feed_msg_title);
			holder.bodyView = (TextView) convertView.findViewById(R.id.tv_feed_msg_body);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_feed_msg_time);
			holder.unreadFlag = (ImageView) convertView.findViewById(R.id.tv_feed_msg_not_read_flag);
			convertView.setTag(holder);
		} else {
			holder = (UserNoticeHolder) convertView.getTag();
		}

		final NoticeFeed noitice = notices.get(position);
		if (noitice == null) {
			return convertView;
		}
		holder.position = position;
		List<String> iconList = noitice.getIcon();
		String iconUrl = "";
		if (iconList != null && iconList.size() > 0) {
			// Uses the first non-blank icon URL. If there is none, an empty URL is passed together
			// with the guest drawable.
			for (int i = 0; i < iconList.size(); i++) {
				if (StringUtil.isNotBlank(iconList.get(i))) {
					iconUrl = iconList.get(i);
					break;
				}
			}
		}
		ImageLoadUtil.displayCircleImage(holder.iconView, iconUrl, R.drawable.guest);
		holder.titleView.setText(noitice.getTitle());
		// 评论表情处理
		SpannableString charSequence = EmoticonParser.getInstance()
				.parse(context,StringUtil.replaceBlank(noitice.getBody()));
		holder.bodyView.setText(charSequence);
		// A zero time leaves the time view untouched.
		if(noitice.getTime()!=0)
			holder.timeView.setText(DateFormatUtil.formatUpdateTime(noitice.getTime()));
		
		holder.unreadFlag.setVisibility(noitice.getReadType()==1?View.VISIBLE:View.GONE);
		
		List<String> iconActionList = noitice.getIcon_action();

		String iconActionUrl = "";
		if (iconActionList != null && iconActionList.size() > 0) {
			iconActionUrl = iconActionList.get(0);
		}
		// Both listeners are replaced on every bind, so recycled rows do not carry stale URLs.
		// Only the first entry of each action list is used.
		holder.iconContainer.setOnClickListener(new IconClickListener(iconActionUrl));
		
		List<String> actionList = noitice.getAction();
		
		String actionUrl = "";
		if(actionList!=null&&actionList.size()>0){
			actionUrl = actionList.get(0);
		}
		// The position is captured at bind time. ItemClickListener checks it against the list size
		// before use.
		convertView.setOnClickListener(
				new ItemClickListener(actionUrl, position));
		return convertView;
	}

	/**
	 * Replaces the contents of the list passed to the constructor in place. Unlike appendNotices,
	 * it does not promote readType.
	 */
	public void replaceNotices(ArrayList<NoticeFeed> noticeFeeds) {
		notices.clear();
		notices.addAll(noticeFeeds);
		this.notifyDataSetChanged();
	}

	/**
	 * After appending, the whole list is scanned from the start, not only the new items. The
	 * switch falls through on purpose: 0 becomes 1 and is counted, 1 is counted, and 2 is skipped.
	 * The scan stops once unreadLimit unread rows are counted. Example with limit 2 and types
	 * [2,0,1,0]: the result is [2,1,1,0].
	 */
	public void appendNotices(List<NoticeFeed> noticeFeeds) {
		notices.addAll(noticeFeeds);
		int count = 0;
		for (NoticeFeed noticeFeed : notices){
			if (count >= unreadLimit)
				break;
			switch(noticeFeed.getReadType()){
				case 0:
					noticeFeed.setReadType(1);
				case 1:
					count++;
				case 2:
					break;
			}
		}
		this.notifyDataSetChanged();
	}

	class IconClickListener implements View.OnClickListener {

		private String actionUrl;

		public IconClickListener(String actionUrl) {
			this.actionUrl = actionUrl;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			if (StringUtil.isNotBlank(actionUrl)) {
				LinkRouter.open(context, actionUrl, false, true);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

	}

	class ItemClickListener implements View.OnClickListener {

		private String actionUrl;
		private int position;

		@SensorsDataInstrumented
		@Override
		public void onClick(View v) {
			if (StringUtil.isNotBlank(actionUrl)) {
				LinkRouter.open(context, actionUrl, false, true);
				// The list may have shrunk since bind through replaceNotices, so the stored
				// position is checked first. Marking as read and the click event happen only when
				// a URL was opened.
				if (position < notices.size()) {
					NoticeFeed o = notices.get(position);
					// readType 2 hides the unread dot once the list is redrawn.
					o.setReadType(2);
					notices.set(position, o);
					notifyDataSetChanged();
					// 统计消息点击量
					try {
						JSONObject obj = new JSONObject();
						obj.put("msgType", "system");
						AnalyticsManager.getInstance().trackWithObject("myMessageClick", obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

		private ItemClickListener(String actionUrl, int position) {
			this.actionUrl = actionUrl;
			this.position = position;
		}
	}


	private class UserNoticeHolder {

		int position;
		TextView titleView;
		TextView bodyView;
		TextView timeView;
		ImageView iconView;
		FrameLayout iconContainer;
		ImageView unreadFlag;
	}
}
