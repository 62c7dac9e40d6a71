/*
 * Backs a list from which the user picks one of their written books. Each book row shows a cover,
 * a name, an update time and a check flag, and the flag is visible only for the book whose id
 * equals selectedBookId. Rows whose view type is 0 instead get a freshly inflated create-new-book
 * layout with nothing bound to it. setBooks and setSelectedId replace the state and call
 * notifyDataSetChanged so that visible rows rebind. getCount and getItem treat a null list as
 * empty.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.util.ImageUrlUtil;

import java.util.List;

public class WriteBookChooseAdapter extends BaseDateAdapter{
	private Context context;
	
	private List<WriteBook> books;
	
	/**
	 * Field initializers run before the constructor body, so the id passed here replaces the -1
	 * default declared further down.
	 */
	public WriteBookChooseAdapter(Context context, List<WriteBook> books, long selectedBookId) {
		this.context = context;
		this.books = books;
		this.selectedBookId = selectedBookId;
	}
	
	
	@Override
	public long getItemId(int position) {
		// The id is only the row index, so it changes when the list changes and does not identify
		// a book.
		return position;
	}
	public void setBooks(List<WriteBook> books,long selectedBookId) {
		this.books = books;
		this.selectedBookId = selectedBookId;
		notifyDataSetChanged();
	}
	/**
	 * The -1 default means no row shows the flag unless some book really has id -1.
	 */
	private long selectedBookId = -1;
	public void setSelectedId(long selectedBookId) {
		this.selectedBookId = selectedBookId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return books == null ? 0 : books.size();
	}

	@Override
	public Object getItem(int position) {
		return books == null ? null : books.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Type-0 rows never reuse convertView and are returned without any book binding.
		if(getItemViewType(position) == 0){
			if(convertView != null){
				convertView.getTag();
			}
			return LayoutInflater.from(context).inflate(R.layout.item_write_create_new_book, null);
		} else {
		
			BookViewHolder holder = null;
			// A recycled view is reused only when its tag is a BookViewHolder; otherwise a row is
			// inflated and its holder stored as the tag.
			if(convertView != null && convertView.getTag() instanceof BookViewHolder) {
				holder = (BookViewHolder) convertView.getTag();
			} else {
				holder = new BookViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_write_choose_book, null);
				holder.coverView = (ImageView) convertView.findViewById(R.id.iv_write_choose_book_cover);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_write_choose_book_name);
				holder.updateTimeView = (TextView) convertView.findViewById(R.id.tv_write_choose_book_last_update_time);
				holder.selectedFlagView = (ImageView) convertView.findViewById(R.id.iv_flag_write_chose_book_for_chapter);
				
				convertView.setTag(holder);
			}
			
			final WriteBook book = books.get(position);
			String coverURL = book.getCover_url();
			// An http URL loads a sized remote image. Any other non-blank URL falls back to the
			// local cover file, or to the placeholder when no local path is set. A blank URL gets
			// the placeholder.
			if(StringUtil.isNotBlank(coverURL)){
				if(coverURL.startsWith("http")) {
					coverURL = ImageUrlUtil.getSizedUrl(coverURL, ImageUrlUtil.TargetSize.BOOK_COVER_M);
					ImageLoadUtil.forceDisplayBackgroundImage(holder.coverView, coverURL, R.drawable.img_nocover_320_200);
				} else {
					if(StringUtil.isBlank(book.getLocalCoverPath())) {
						holder.coverView.setBackgroundResource(R.drawable.img_nocover_320_200);
					} else {
						holder.coverView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), BitmapUtil.getCompressImageDrawable(book.getLocalCoverPath(), 80)));
					}
				}
			} else {
				holder.coverView.setBackgroundResource(R.drawable.img_nocover_320_200);
			}
			holder.nameView.setText(StringUtil.isBlank(book.getName()) ? "" : book.getName());
			// A positive local update time wins; when it is 0, the modify time is formatted
			// instead.
			if(book.getLocal_update_time() > 0){
				holder.updateTimeView.setText(DateFormatUtil.formatUpdateTime(book.getLocal_update_time()));
			}else {
				holder.updateTimeView.setText(DateFormatUtil.formatUpdateTime(book.getModify_time()));
			}
			
			// Both branches are needed because a recycled row may still show the flag from a
			// previous book.
			if(selectedBookId == book.getId()){
				holder.selectedFlagView.setVisibility(View.VISIBLE);
			} else{
				holder.selectedFlagView.setVisibility(View.GONE); 
			}
			return  convertView;
		}
	}
	
	/**
	 * Caches the row's subviews so findViewById runs once per inflated row.
	 */
	class BookViewHolder {
		ImageView coverView;
		TextView nameView;
		TextView updateTimeView;
		ImageView selectedFlagView;
	}
}
