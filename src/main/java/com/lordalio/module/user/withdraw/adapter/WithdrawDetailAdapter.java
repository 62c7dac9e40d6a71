/*
 * Feeds a list of withdrawal detail rows of two kinds from one list of WithdrawDetailItem. Items
 * of TYPE_TITLE render as a header TextView, and all others as a row with description, amount and
 * time. setData replaces the held rows and refreshes the view. getItemViewType maps the kind to 0
 * or 1; getView and the ListView's view recycling both rely on it, so a header view is not handed
 * back for a value row.
 */
package com.lordalio.module.user.withdraw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.withdraw.WithdrawDetailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现金额明细：分组标题行与收益行
 */
public class WithdrawDetailAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The adapter's own list; setData copies entries from the given list, so later changes to that
	 * list do not show until setData runs again.
	 */
	private final List<WithdrawDetailItem> items = new ArrayList<WithdrawDetailItem>();

	public WithdrawDetailAdapter(Context context, List<WithdrawDetailItem> items) {
		this.context = context;
		setData(items);
	}

	public void setData(List<WithdrawDetailItem> data) {
		items.clear();
		// A null list leaves the adapter empty instead of failing.
		if (data != null) {
			items.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public WithdrawDetailItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns, which are 0 and 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getItemType() == WithdrawDetailItem.TYPE_TITLE ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WithdrawDetailItem item = items.get(position);
		if (getItemViewType(position) == 0) {
			// The root of the header layout must itself be a TextView, since the inflated or
			// recycled view is cast directly.
			TextView title = (TextView) (convertView != null ? convertView
					: LayoutInflater.from(context).inflate(R.layout.item_bill_record_list_header, parent, false));
			title.setText(item.getDescription());
			return title;
		}
		// Amounts are held in cents and divided by 100 before formatting to two fraction digits,
		// so 12345 is passed as 123.45.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_withdraw_detail, parent, false);
		((TextView) view.findViewById(R.id.tv_withdraw_detail_description)).setText(item.getDescription());
		((TextView) view.findViewById(R.id.tv_withdraw_detail_amount)).setText(
				StringUtil.formatNumberFractionDigits(item.getAmount() / 100d, 2));
		((TextView) view.findViewById(R.id.tv_withdraw_detail_time)).setText(
				DateFormatUtil.formatUpdateTime(item.getCreateTimeValue()));
		return view;
	}
}
