/*
 * Binds a list of notice feeds to list rows, reusing row views through a holder kept in each
 * view's tag. Each row shows the notice body, a formatted time and an unread marker for the
 * leading rows up to a limit. Each row also gets a click listener that opens the notice's first
 * action link through the link router and then reports the click to the analytics helper.
 */
package com.lordalio.module.user.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.feed.NoticeFeed;
import com.lordalio.module.common.router.LinkRouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SystemNoticeAdapter extends BaseAdapter  {
	
	/**
	 * Count of leading rows that show the unread marker. With 3, positions 0, 1 and 2 show it and
	 * later rows hide it; the default of 0 hides it on every row.
	 */
	private int unreadLimit=0;
	private Context context;
	private List<NoticeFeed> notices;
	
	public SystemNoticeAdapter(Context context, List<NoticeFeed> notices,int unreadLimit){
		this.context = context;
		this.notices = notices;
		this.unreadLimit= unreadLimit;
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
		SystemNoticeHolder holder = null;
		// A new row view is inflated and its child views are looked up once. Recycled views reuse
		// the holder stored in their tag, so lookups happen only for views created here.
		if(convertView == null){
			holder = new SystemNoticeHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_official_notice, null);
			holder.bodyView = (TextView) convertView.findViewById(R.id.tv_feed_system_msg_body);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_feed_system_msg_time);
			holder.unreadFlag = (ImageView) convertView.findViewById(R.id.tv_feed_system_msg_not_read_flag);
			convertView.setTag(holder);
		}else{
			holder = (SystemNoticeHolder) convertView.getTag();
		}
		
		// A null entry returns the view as it is, without rebinding text, marker or listener.
		final NoticeFeed noitice = notices.get(position);
		if(noitice == null){
			return convertView;
		}
		holder.position = position;
		holder.bodyView.setText(noitice.getBody());
		holder.timeView.setText(DateFormatUtil.formatUpdateTime(noitice.getTime()));
		holder.unreadFlag.setVisibility(holder.position<unreadLimit?View.VISIBLE:View.GONE);
		
		List<String> actionList = noitice.getAction();
		
		// An empty string stands for no action. A listener is still attached, and with a blank URL
		// a click is only tracked.
		String actionUrl = "";
		if(actionList!=null&&actionList.size()>0){
			actionUrl = actionList.get(0);
		}
		convertView.setOnClickListener(new ActionClickListener(actionUrl));
		return convertView;
	}


	private class SystemNoticeHolder {
		int position;
		TextView bodyView;
		TextView timeView;
		ImageView unreadFlag;
	}

	class ActionClickListener implements View.OnClickListener {
		private String actionUrl;


		public ActionClickListener(String actionUrl) {
			this.actionUrl = actionUrl;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			if (StringUtil.isNotBlank(actionUrl)) {
				LinkRouter.open(context, actionUrl);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
}
