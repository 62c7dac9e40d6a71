/*
 * List adapter for the club ranking: each row shows rank, club name, popularity and entry count. A
 * tap opens SolicitRanklistActivity in association mode for that club. flowMode is fixed at
 * construction, while stage can be changed with setStage. setData replaces the rows and appendData
 * adds a page.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;

import com.col.shenqi.R;
import com.lordalio.content.bean.solicit.basic.EssaycontestAssociationTag;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.solicit.SolicitRanklistActivity;

import java.util.List;

/**
 * 社团排行榜：名次、社团、人气与参赛作品数；点击进入该社团的参赛作品榜
 */
public class CampusRankAdapter extends BaseListAdapter<EssaycontestAssociationTag> {

	private final int flowMode;
	private int stage;

	public CampusRankAdapter(Context context, List<EssaycontestAssociationTag> datas, int flowMode, int stage) {
		super(context, datas, R.layout.item_solicit_campus_rank);
		this.flowMode = flowMode;
		this.stage = stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	@Override
	public void convert(ViewHolder holder, final EssaycontestAssociationTag item) {
		// The rank shown comes from the item itself, not from the row position.
		holder.setText(R.id.tv_solicit_campus_rank_num, String.valueOf(item.getRanking()));
		holder.setText(R.id.tv_solicit_campus_name, item.getName());
		holder.setText(R.id.tv_solicit_campus_renqi, "人气 " + item.getRenqi() + "  作品 " + item.getBookCount());
		// The lambda reads stage when the row is tapped, so a later setStage also applies to rows
		// already bound.
		holder.getConvertView().setOnClickListener(v -> SolicitRanklistActivity.start(mContext,
				SolicitRanklistActivity.FROM_ASSOCIATION, item.getEssaycontestId(), item.getId(), item.getName(), flowMode, stage));
	}

	@Override
	public void updateData(List<EssaycontestAssociationTag> datas) {
		mDatas.clear();
		addData(datas);
	}

	public void setData(List<EssaycontestAssociationTag> datas) {
		updateData(datas);
	}

	public void appendData(List<EssaycontestAssociationTag> datas) {
		addData(datas);
	}
}
