/*
 * Shows chosen picture paths, treating the exact string "AddMore" as the add button and passing
 * remove taps on to an optional listener.
 */
package com.lordalio.module.forum.adapter;

import android.content.Context;

import java.util.List;

/**
 * 已选图片的缩略图。"AddMore" 一项是添加按钮（类型0），其余是图片的本地路径（类型1）
 */
public class PicturesAdapter extends ChosenAttachmentAdapter<String> {

	public interface OnPictureRemoveListener {
		void onRemove(int position);
	}

	private OnPictureRemoveListener onPictureRemoveListener;

	public PicturesAdapter(Context context, List<String> items) {
		super(context, items);
	}

	public void setOnPictureRemoveListener(OnPictureRemoveListener listener) {
		this.onPictureRemoveListener = listener;
	}

	@Override
	boolean isAddItem(String item) {
		return "AddMore".equals(item);
	}

	@Override
	String getImageUrl(String item) {
		// The item is itself the local path handed to the image loader.
		return item;
	}

	@Override
	void onRemoveClicked(int position) {
		// With no listener set, the remove tap is ignored.
		if (onPictureRemoveListener != null) {
			onPictureRemoveListener.onRemove(position);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// "AddMore" maps to type 0 and every other path to 1; hosts test for type 0 to tell an add
		// tap from a picture tap.
		return isAddItem((String) getItem(position)) ? 0 : 1;
	}
}
