/*
 * Shows genre names in a list, with the one whose id equals selectedGenreId in orange and the
 * others in black. A click selects that genre, redraws the list and tells the listener the genre's
 * id and name.
 */
package com.lordalio.module.zhaomi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.db.model.GenreDetail;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;

import java.util.List;

/**
 * 故事类型的格子，选中的类型为橙色，点击后选中并通知 GenreSelectListener
 */
public class GenreAdapter extends BaseListAdapter<GenreDetail> {

	public interface GenreSelectListener {
		void onGenreSelected(int genreId, String genre);
	}

	/**
	 * Starts at 0 until set, so a genre with id 0 shows as selected before any choice is made.
	 */
	private int selectedGenreId;
	private GenreSelectListener genreSelectListener;

	public GenreAdapter(Context context, List<GenreDetail> genres) {
		super(context, genres, R.layout.item_category_tag_detail);
	}

	public void setGenres(List<GenreDetail> genres) {
		updateData(genres);
	}

	public void setSelectedGenreId(int genreId) {
		this.selectedGenreId = genreId;
		notifyDataSetChanged();
	}

	public void setGenreSelectListener(GenreSelectListener listener) {
		this.genreSelectListener = listener;
	}

	@Override
	public void convert(ViewHolder holder, final GenreDetail genre) {
		TextView name = holder.getView(R.id.tv_tag_name);
		name.setText(genre.getName());
		name.setTextColor(mContext.getResources().getColor(genre.getId() == selectedGenreId
				? R.color.tangyuan_main_orange : R.color.tangyuan_text_black));
		// The click handler is set again on each bind because row views are reused for other
		// genres.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is updated and redrawn before the listener runs, so the new
				// highlight is already in place when the listener is called.
				setSelectedGenreId(genre.getId());
				if (genreSelectListener != null) {
					genreSelectListener.onGenreSelected(genre.getId(), genre.getName());
				}
			}
		});
	}

	@Override
	public void updateData(List<GenreDetail> genres) {
		// A null list leaves the adapter empty rather than failing.
		mDatas.clear();
		if (genres != null) {
			mDatas.addAll(genres);
		}
		notifyDataSetChanged();
	}
}
