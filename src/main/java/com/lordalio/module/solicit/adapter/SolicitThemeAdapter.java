/*
 * List adapter for contest entries: each row loads the cover image with a placeholder and shows
 * the title, stage name and summary. A tap opens SolicitDetailInfoActivity with the contest id and
 * its flow mode. replaceData swaps the whole list for a refresh, and appendData adds the next
 * page.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.solicit.basic.EssaycontestBasic;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.solicit.SolicitDetailInfoActivity;

import java.util.List;

/**
 * 征文活动列表：封面、标题、阶段与简介，点击进入征文详情
 */
public class SolicitThemeAdapter extends BaseListAdapter<EssaycontestBasic> {

	public SolicitThemeAdapter(Context context, List<EssaycontestBasic> datas) {
		super(context, datas, R.layout.item_solicit_theme);
	}

	@Override
	public void convert(ViewHolder holder, final EssaycontestBasic item) {
		ImageLoadUtil.displayImage((ImageView) holder.getView(R.id.iv_solicit_theme_cover), item.getCoverUrl(),
				R.drawable.default_pic_612_260);
		holder.setText(R.id.tv_solicit_theme_title, item.getTitle());
		// Stage name and summary fall back to empty text when null; the title is set as given.
		holder.setText(R.id.tv_solicit_theme_stage, item.getStageName() == null ? "" : item.getStageName());
		holder.setText(R.id.tv_solicit_theme_summary, item.getSummary() == null ? "" : item.getSummary());
		holder.getConvertView().setOnClickListener(
				v -> SolicitDetailInfoActivity.start(mContext, item.getId(), item.getFlowMode()));
	}

	@Override
	public void updateData(List<EssaycontestBasic> datas) {
		mDatas.clear();
		addData(datas);
	}

	public void replaceData(List<EssaycontestBasic> datas) {
		updateData(datas);
	}

	public void appendData(List<EssaycontestBasic> datas) {
		addData(datas);
	}
}
