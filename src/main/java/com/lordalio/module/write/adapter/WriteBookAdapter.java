/*
 * Grid adapter for written books, where each cell shows the name, a cover and status markers.
 * getView chooses the cover source from the cover URL. Values starting with "http" load through
 * the image loader at a medium cover size. Other non-empty values use the book's local cover file,
 * or the placeholder when that path is blank. An empty or null URL sends an empty address and the
 * placeholder to the loader. Unpublished books show only the unpublished flag, and published ones
 * show finished and star icons by their flags. The list is copied in the constructor, replaced by
 * replaceBooks, and updated one entry at a time by updateBook.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.write.view.RatioImageView;
import com.lordalio.module.write.view.RatioTextView;

import java.util.ArrayList;
import java.util.List;

public class WriteBookAdapter extends BaseAdapter{
	
	private Context context;
	private List<WriteBook> books = new ArrayList<>();
	
	public WriteBookAdapter(Context context, List<WriteBook> books) {
		this.context = context;
		// A null list is accepted and leaves the grid empty.
		if(books != null) {
			this.books.addAll(books);
		}
	}
	
	public void replaceBooks(List<WriteBook> books) {
		// Clears and refills the adapter's own list, so the caller's list is copied rather than
		// kept.
		this.books.clear();
		this.books.addAll(books);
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
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = View.inflate(context, R.layout.item_grid_write_book_info, null);
        	holder.cover = (RatioImageView) convertView.findViewById(R.id.iv_write_book_info);
        	holder.name = (RatioTextView) convertView.findViewById(R.id.tv_write_book_name);
        	holder.finishedIcon = (ImageView) convertView.findViewById(R.id.iv_wanjie);  
        	holder.starIcon = (ImageView) convertView.findViewById(R.id.iv_star_flag);
        	holder.publishedFlag = (TextView) convertView.findViewById(R.id.tv_book_publiced_flag);
        	convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        if(books != null) {
        	WriteBook book = books.get(position);
        	// Clears any foreground image left on a recycled cell; covers are drawn as backgrounds
        	// below.
        	holder.cover.setImageDrawable(null);
            holder.name.setText(book.getName());
            if(book.getCover_url() != null && book.getCover_url().length() > 0) {
            	// This prefix also matches "https" addresses.
            	if (book.getCover_url().startsWith("http")) {
					// Asks for a resized copy of the remote cover at the medium book-cover size,
					// with the placeholder resource passed alongside.
					String imageUrl = ImageUrlUtil.getSizedUrl(book.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
					ImageLoadUtil.forceDisplayBackgroundImage(holder.cover, imageUrl, R.drawable.nocover320_200);
            	} else {
            		if (StringUtil.isBlank(book.getLocalCoverPath())) {
            			holder.cover.setBackgroundResource(R.drawable.nocover320_200);
            		} else {
            			// Decodes the local file into a new bitmap each time the cell is bound.
            			holder.cover.setBackgroundDrawable(new BitmapDrawable(context.getResources(), book.getLocalCoverPath()));
            		}
            	}
            } else {
            	ImageLoadUtil.forceDisplayBackgroundImage(holder.cover, "", R.drawable.nocover320_200);
            }
            
            // Only 0 counts as unpublished, and any other value is treated as published. Each
            // branch sets every status view because cells are recycled.
            if(book.getPubliced() == 0) {
				// 1. 未发布
				holder.publishedFlag.setVisibility(View.VISIBLE);
				holder.finishedIcon.setVisibility(View.GONE);
				holder.starIcon.setVisibility(View.GONE);
			} else {
				// 2. 已发布
				holder.publishedFlag.setVisibility(View.GONE);
				// Only the value 1 shows the finished icon; the star icon below follows the same
				// rule.
				if (book.getFinished() == 1) {
					holder.finishedIcon.setVisibility(View.VISIBLE);
				} else {
					holder.finishedIcon.setVisibility(View.GONE);
				}

				if (book.getStar_flag() == 1) {
					holder.starIcon.setVisibility(View.VISIBLE);
				} else {
					holder.starIcon.setVisibility(View.GONE);
				}
			}
        }
        return convertView;
	}
	
	public void updateBook(WriteBook book) {
		// Matching uses WriteBook.equals, so the incoming book replaces the first entry equal to
		// it. When nothing matches, nothing changes and no refresh happens.
		if(books.contains(book)) {
			books.set(books.indexOf(book), book);
			notifyDataSetChanged();
		}
	}
	
	class ViewHolder{
		RatioTextView name;
        RatioImageView cover;
        ImageView finishedIcon;
        ImageView starIcon;
        TextView publishedFlag;
	}

}
