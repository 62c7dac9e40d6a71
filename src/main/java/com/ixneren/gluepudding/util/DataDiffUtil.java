/*
 * Replaces a RecyclerArrayAdapter's backing list with new data, using DiffUtil and caller-supplied
 * identity and content checks so that only changed positions are notified.
 */
package com.ixneren.gluepudding.util;

import android.support.v7.util.DiffUtil;

import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用新数据替换列表数据，只刷新有变化的项
 */
public class DataDiffUtil {

	public interface ItemSameCallBack<T> {
		boolean isItemSame(T oldItem, T newItem);

		boolean isContentSame(T oldItem, T newItem);
	}

	public static <T> void diffResult(RecyclerArrayAdapter<T> adapter, List<T> newData, final ItemSameCallBack<T> callBack) {
		// A copy is needed because the adapter's own list is cleared before the updates are
		// dispatched.
		final List<T> oldData = new ArrayList<>(adapter.getRealAllData());
		// Null new data is treated as empty, which removes every item.
		final List<T> data = newData == null ? new ArrayList<T>() : newData;
		DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
			@Override
			public int getOldListSize() {
				return oldData.size();
			}

			@Override
			public int getNewListSize() {
				return data.size();
			}

			@Override
			public boolean areItemsTheSame(int oldPosition, int newPosition) {
				return callBack.isItemSame(oldData.get(oldPosition), data.get(newPosition));
			}

			@Override
			public boolean areContentsTheSame(int oldPosition, int newPosition) {
				return callBack.isContentSame(oldData.get(oldPosition), data.get(newPosition));
			}
		});
		// The data is swapped before dispatchUpdatesTo, so the adapter already holds the new
		// contents when it rebinds the changed positions.
		adapter.getRealAllData().clear();
		adapter.getRealAllData().addAll(data);
		result.dispatchUpdatesTo(adapter);
	}
}
