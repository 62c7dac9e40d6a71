/*
 * Shows a flat list that mixes QueueErrorTitle headers with QueueErrorMessage rows, one pair of
 * types per failed write-queue book. The row type comes from each item's class, and getView
 * inflates and binds the matching layout through a ViewHolder kept in the view's tag. Clicking a
 * header's subtitle discards that book's failed queue in the database, asks the hosting
 * WriteErrorMessageActivity to reload, and posts WriteQueueErrorChangeMessage. Clicking a message
 * row opens the chapter list of the matching book. The context must be a
 * WriteErrorMessageActivity, because the discard click casts it to one.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.bean.QueueErrorMessage;
import com.lordalio.content.bean.QueueErrorTitle;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.message.write.WriteQueueErrorChangeMessage;
import com.lordalio.module.write.WriteErrorMessageActivity;
import com.lordalio.module.write.chapter.WriteBookChaptersActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class WriteErrorMessageAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	private Context context = null;
	
	/**
	 * Holds headers and messages in display order; an object of any other class gets type 0 and
	 * the header layout, but no text is bound.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	
	class ViewHolder {
		private TextView titleView;
		private TextView subtitleView;
		private View rootView;
	}
	
	public WriteErrorMessageAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids are not stable across reloads.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// With two view types, the ListView hands back a recycled convertView only of the same
		// type, so the holder from its tag has the fields that layout needs.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		Object item = items.get(position);
		if(item instanceof QueueErrorTitle) {
			return 0;
		} else if (item instanceof QueueErrorMessage) {
			return 1;
		}
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		Object item = items.get(position);
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			if(type == 0) {
				convertView = inflater.inflate(R.layout.item_write_error_title, null);
				
				holder.titleView = (TextView)convertView.findViewById(R.id.tv1);
				holder.subtitleView = (TextView)convertView.findViewById(R.id.tv2);
				
				convertView.setTag(holder);
			}else if(type == 1){
				convertView = inflater.inflate(R.layout.item_write_error_message, null);
				
				holder.titleView = (TextView)convertView.findViewById(R.id.tv1);
				holder.rootView = convertView.findViewById(R.id.layout_root);
				
				convertView.setTag(holder);
			}
		}else {
			// Reused views keep the holder made when they were inflated; only the text and
			// listeners are rebound below.
			holder = (ViewHolder)convertView.getTag();
		}
		
		if(item != null && item instanceof QueueErrorTitle) {
			final QueueErrorTitle title = (QueueErrorTitle)item;
			holder.titleView.setText(title.getBookName());
			// Uses the title captured for this row, so a recycled header discards the book it
			// currently shows.
			holder.subtitleView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// 放弃等待中的 因为错误而连带的等待队列
					DatabaseHelper.getInstance().getTangYuanDatabase().getQueueErrorDao().discardBookFailQueue(title.getBookid());
					// 刷新界面
					((WriteErrorMessageActivity)context).loadErrorList();
					// eventbus
					EventBus.getDefault().post(new WriteQueueErrorChangeMessage());
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		if(item != null && item instanceof QueueErrorMessage) {
			final QueueErrorMessage message = (QueueErrorMessage)item;
			holder.titleView.setText(message.getErrorMessage());
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// 按书籍ID或本地书籍ID查找书籍，跳转到章节目录
					WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByBookId(message.getBookid());
					if(book == null) {
						book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(message.getBookid());
					}
					if(book != null) {
						Intent intent = new Intent(context, WriteBookChaptersActivity.class);
						// The chapter screen receives the found record's id, not the message's
						// bookid.
						intent.putExtra("BookId", book.getId());
						context.startActivity(intent);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * 添加items
	 * @param items
	 */
	public void addItems(Object items) {
		if(items != null) {
			this.items.addAll((ArrayList<Object>)items);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 清空items
	 */
	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}
}
