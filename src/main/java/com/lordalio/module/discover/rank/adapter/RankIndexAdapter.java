/*
 * Binds rank groups into rows of the item_rank_index layout for a list view. Each row shows the
 * group icon through ImageLoadUtil with a fallback drawable, the group name, and a description
 * parsed as HTML. The divider is hidden on the last row only. updateData replaces the whole list
 * and notifies the view.
 */
package com.lordalio.module.discover.rank.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.rank.RankGroup;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.write.editor.HtmlTextUtil;

import java.util.ArrayList;
import java.util.List;

public class RankIndexAdapter extends BaseListAdapter<RankGroup> {

	/**
	 * Private so callers cannot choose another layout; the public constructor always passes
	 * item_rank_index.
	 */
	private RankIndexAdapter(Context context, List<RankGroup> mDatas, int resId) {
		super(context, mDatas, resId);
	}

	public RankIndexAdapter(Context context, List<RankGroup> mDatas) {
		this(context, mDatas, R.layout.item_rank_index);
	}

	@Override
	public void convert(ViewHolder holder, RankGroup item) {
	    // Only the row at getCount() - 1 loses its divider. Both branches set visibility so a row
	    // view that is bound again never keeps the state from its previous position.
	    if(holder.getPosition() == getCount() - 1){
	        holder.findViewById(R.id.v_item_rank_index_divider).setVisibility(View.GONE);
        }else {
            holder.findViewById(R.id.v_item_rank_index_divider).setVisibility(View.VISIBLE);
        }
		ImageView mCivImg = (ImageView) holder.findViewById(R.id.civ_item_rank_index_img);
		ImageLoadUtil.displayImage(mCivImg, item.getIcon_url(), R.drawable.bg_booklist_face, true,
				true);
		holder.setText(R.id.tv_item_rank_index_name, item.getName());
		TextView mTvDesc = (TextView) holder.findViewById(R.id.tv_item_rank_index_desc);
		mTvDesc.setText(HtmlTextUtil.fromHtml(item.getDesc()));
	}

	@Override
	public void updateData(List<RankGroup> list) {
		// Clearing first makes this a replace, not an append. A null list leaves the adapter
		// empty, because adding an empty list adds nothing.
		mDatas.clear();
		if (list == null) {
			mDatas.addAll(new ArrayList<RankGroup>());
		} else {
			mDatas.addAll(list);
		}
		notifyDataSetChanged();
	}

}
