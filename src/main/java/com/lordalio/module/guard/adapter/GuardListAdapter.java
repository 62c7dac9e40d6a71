/*
 * Adapter that shows one row per GuardRewardUser with a round avatar, nickname and days guarded,
 * and builds each row in code instead of inflating a layout. Callers either replace the data with
 * setItems or append to it with addItems, and both refresh the list. getView reuses rows through a
 * ViewHolder kept in each row's tag.
 */
package com.lordalio.module.guard.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.content.bean.user.GuardRewardUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日守护者列表：头像、昵称、已守护的天数
 */
public class GuardListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the adapter's own list, filled by addAll, so later changes to a caller's list do not
	 * show until the next setItems or addItems.
	 */
	private final List<GuardRewardUser> items = new ArrayList<GuardRewardUser>();

	public GuardListAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<GuardRewardUser> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addItems(List<GuardRewardUser> list) {
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			float density = context.getResources().getDisplayMetrics().density;
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// Sizes are dp scaled by screen density: at density 2.0 the padding is 24 px across
			// and 12 px up and down, and the avatar is 72 px square.
			int padding = (int) (12 * density);
			row.setPadding(padding, padding / 2, padding, padding / 2);
			holder = new ViewHolder();
			holder.avatar = new ImageView(context);
			int size = (int) (36 * density);
			row.addView(holder.avatar, new LinearLayout.LayoutParams(size, size));
			holder.name = new TextView(context);
			holder.name.setPadding(padding, 0, 0, 0);
			// A zero width with weight 1 lets the name take all leftover space, which pushes the
			// days text to the row's right end.
			row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.days = new TextView(context);
			row.addView(holder.days);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GuardRewardUser user = items.get(position);
		ImageLoadUtil.displayCircleImage(holder.avatar, user.getAvatar(), R.drawable.guest);
		holder.name.setText(user.getNickname());
		holder.days.setText("守护" + user.getDays() + "天");
		return convertView;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView days;
	}
}
