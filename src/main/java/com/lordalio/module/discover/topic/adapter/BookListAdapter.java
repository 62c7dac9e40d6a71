/*
 * Binds a list of ReadBook entries to the rows of a topic book list, and reuses row views through
 * a ViewHolder kept in each view's tag. Each row shows the book name, recommendation text and
 * author nickname, and loads a circular avatar and a cover image at fixed target sizes. A tap on
 * the row logs an event and then opens BookIndexActivity for that book. A tap on the avatar area
 * opens FriendHomeActivity for the author. addBooks appends another batch to the same list and
 * then redraws.
 */
package com.lordalio.module.discover.topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BookListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ReadBook> books;

	public BookListAdapter(Context context, List<ReadBook> books) {
		this.context = context;
		// A null list becomes an empty ArrayList, so getView and addBooks can use books without
		// null checks. A non-null list is kept as the same object, so addBooks appends to the
		// caller's list.
		this.books = books == null ? new ArrayList<ReadBook>() : books;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return books == null ? 0 : books.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing.
		if (books != null && position < books.size()) {
			return books.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row index itself serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReadBook book = books.get(position);
		ViewHolder holder = null;
		// A null convertView means there is no recycled row. The layout is inflated once, its
		// children are looked up, and they are stored in a ViewHolder set as the tag, so recycled
		// rows skip the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_booklist_topic,
					null);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			holder.avatarBgView = convertView.findViewById(R.id.ivAvatarBg);
			holder.imageView = convertView.findViewById(R.id.iv);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.ivAvatar);
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.ivBookImg);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tvBookName);
			holder.recommendView = (TextView) convertView
					.findViewById(R.id.tv1);
			holder.authorView = (TextView) convertView.findViewById(R.id.tv2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置界面
		if (book != null) {
			holder.position = position;
			holder.nameView.setText(book.getName().toString());
			holder.recommendView.setText(book.getRecommendMsg());
			holder.authorView.setText("作者：" + book.getAuthor().getNickName());
			// Listeners are set again on every bind, so a recycled row opens the book now at this
			// position rather than the one it showed before.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					//点击统计
					UmengEventTracker.onBookEvent(context, "book_list_topic",book);
					// The book id goes under the "bookid" extra for BookIndexActivity.
					Intent intent = new Intent(context, BookIndexActivity.class);
					intent.putExtra("bookid", book.getId());
					context.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);

				}
			});
			
			holder.avatarBgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					Intent intent = new Intent(context,FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_USER, book.getAuthor());
					context.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			// Both URLs are requested at fixed target sizes. guest and nocover320_200 are passed
			// as the placeholder drawables.
			String avartorUrl = ImageUrlUtil.getSizedUrl(book.getAuthor()
					.getAvatar(), ImageUrlUtil.TargetSize.AVATAR_60);
			ImageLoadUtil.displayCircleImage(holder.avatarView,avartorUrl,R.drawable.guest);
			String coverUrl = ImageUrlUtil.getSizedUrl(book.getCoverUrl(),ImageUrlUtil.TargetSize.BOOK_COVER_M);
			ImageLoadUtil.displayBackgroundImage(holder.coverView,coverUrl,R.drawable.nocover320_200);
		}// if (book != null)结束

		return convertView;
	}

	private class ViewHolder {

		private View rootLayout;
		private View avatarBgView;
		private ImageView avatarView;
		private ImageView coverView;
		private TextView nameView;
		private TextView recommendView;
		private TextView authorView;
		int position;
		private View imageView;
	}

	public void addBooks(List<ReadBook> tempbooks) {
		if (tempbooks != null) {
			// A null batch does nothing. Otherwise the new books go to the end, and
			// notifyDataSetChanged makes the list draw the new rows.
			books.addAll(tempbooks);
			notifyDataSetChanged();
		}
	}
}
