/*
 * Turns a list of chosen attachments into thumbnail cells for a horizontal list. Subclasses decide
 * which element is the add button, where each image comes from and what a remove tap does. getView
 * inflates one shared layout and switches it between an add-button look and an image-with-remove
 * look, so a recycled cell can serve either kind.
 */
package com.lordalio.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.util.ImageLoadUtil;

import java.util.List;

/**
 * 发帖、回复时已选附件（图片或作品）的横向列表：添加按钮一项，其余每项一张图，可删除
 */
abstract class ChosenAttachmentAdapter<T> extends BaseAdapter {

	private final Context context;
	private List<T> items;

	ChosenAttachmentAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	abstract boolean isAddItem(T item);

	abstract String getImageUrl(T item);

	abstract void onRemoveClicked(int position);

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no cells.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types are declared; a subclass maps items to them through getItemViewType.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_forum_chosen_attachment, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_forum_chosen_attachment);
		View removeButton = convertView.findViewById(R.id.iv_forum_chosen_remove);
		T item = items.get(position);
		// Both branches set the remove button's visibility, so a recycled cell of the other kind
		// keeps no stale state.
		if (isAddItem(item)) {
			image.setImageResource(R.drawable.plus_orange);
			removeButton.setVisibility(View.GONE);
		} else {
			ImageLoadUtil.displayImage(image, getImageUrl(item), R.drawable.no_pic);
			removeButton.setVisibility(View.VISIBLE);
			// The listener is rebuilt on every bind so it captures this call's position, not the
			// one the recycled view was first bound to.
			removeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRemoveClicked(position);
				}
			});
		}
		return convertView;
	}
}
