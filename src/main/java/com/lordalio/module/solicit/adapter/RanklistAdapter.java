/*
 * List adapter for the book ranking: each row shows rank, book name, author, popularity and votes.
 * Tapping the row opens the book page. Tapping the vote view opens SolicitVoteActivity for the
 * adapter's contest id, tagged with the source 榜单. setData replaces all rows.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;

import com.col.shenqi.R;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.solicit.SolicitVoteActivity;

import java.util.List;

/**
 * 参赛作品榜：名次、作品、作者、人气与票数；点击作品进入作品页，点“投票”进入投票页
 */
public class RanklistAdapter extends BaseListAdapter<EssaycontestBookTag> {

	private int essaycontestId;

	public RanklistAdapter(Context context, List<EssaycontestBookTag> datas, int essaycontestId) {
		super(context, datas, R.layout.item_solicit_ranklist);
		this.essaycontestId = essaycontestId;
	}

	public void setEssaycontestId(int essaycontestId) {
		this.essaycontestId = essaycontestId;
	}

	@Override
	public void convert(ViewHolder holder, final EssaycontestBookTag item) {
		final EssaycontestBookTag.AuthorTag book = item.getAuthorTag();
		holder.setText(R.id.tv_solicit_rank_num, String.valueOf(item.getRanking()));
		holder.setText(R.id.tv_solicit_rank_book_name, book == null ? "" : book.getName());
		// The author is empty when either the tag or its author name is missing.
		holder.setText(R.id.tv_solicit_rank_author, book == null || book.getAuthorName() == null ? "" : book.getAuthorName());
		holder.setText(R.id.tv_solicit_rank_renqi, "人气 " + item.getRenqi() + "  票数 " + item.getVoteCount());
		if (book != null) {
			holder.getConvertView().setOnClickListener(v -> BookIndexActivity.start(mContext, book.getId()));
			// The contest id is read at tap time, so setEssaycontestId also affects rows already
			// on screen.
			holder.getView(R.id.tv_solicit_rank_vote).setOnClickListener(
					v -> SolicitVoteActivity.start(mContext, essaycontestId, book.getId(), "榜单"));
		} else {
			// Without an author tag both listeners are cleared, so a recycled row cannot keep
			// opening a previous item's book.
			holder.getConvertView().setOnClickListener(null);
			holder.getView(R.id.tv_solicit_rank_vote).setOnClickListener(null);
		}
	}

	@Override
	public void updateData(List<EssaycontestBookTag> datas) {
		mDatas.clear();
		addData(datas);
	}

	public void setData(List<EssaycontestBookTag> datas) {
		updateData(datas);
	}
}
