/*
 * Binds write history items to rows showing the title, the content reduced to plain single-spaced
 * text, and a line with the word count and the formatted time. updateData swaps in the caller's
 * list and refreshes the list. The constructor starts with a null list.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;

import com.col.shenqi.R;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.write.AllWriteHistoryActivity;

import java.text.SimpleDateFormat;
import java.util.List;

public class WriteHistoryAdapter extends BaseListAdapter<AllWriteHistoryActivity.HistoryItem> {

	public WriteHistoryAdapter(Context context) {
		super(context, null, R.layout.item_all_histroy);
	}

	@Override
	public void convert(ViewHolder holder, AllWriteHistoryActivity.HistoryItem item) {
		holder.setText(R.id.tv_item_all_histroy_title, item.title);
		// Removes "<br />" and "&nbsp;", then collapses each run of whitespace, including U+3000
		// and U+00A0, into one space.
		holder.setText(R.id.tv_item_all_histroy_content,
				item.content.replaceAll("<br />", "").replaceAll("&nbsp;", "").replaceAll("[\\t\\s\\r\\n\\u3000\\u00a0]{1,}", " ").trim());
		// The time is read as milliseconds, whereas BaseDateAdapter.formatDate expects seconds. A
		// row reads as the word count, then "字/", then the year, month, day and HH:mm time.
		holder.setText(R.id.tv_item_all_histroy_time, item.wordCount + "字/" + new SimpleDateFormat("yyyy年MM月dd日HH:mm").format(Long.valueOf(item.time)));
	}

	@Override
	public void updateData(List<AllWriteHistoryActivity.HistoryItem> mDatas) {
		// Keeps the caller's list object itself, not a copy.
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}


}
