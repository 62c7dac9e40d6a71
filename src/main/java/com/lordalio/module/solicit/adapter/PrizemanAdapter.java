/*
 * List adapter for a prize list: each row shows the book name in title marks, the author and a
 * description, and a tap opens the book's index page. describe is the hook that subclasses
 * override to change the description text. updateData replaces the whole list.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;

import com.col.shenqi.R;
import com.lordalio.content.bean.solicit.basic.EssaycontestPrizeman;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;

import java.util.List;

/**
 * 获奖名单：作品、作者与获奖说明，点击进入作品页
 */
public class PrizemanAdapter extends BaseListAdapter<EssaycontestPrizeman> {

	public PrizemanAdapter(Context context, List<EssaycontestPrizeman> datas) {
		super(context, datas, R.layout.item_solicit_prizeman);
	}

	@Override
	public void convert(ViewHolder holder, final EssaycontestPrizeman item) {
		holder.setText(R.id.tv_solicit_prizeman_book, "《" + item.getBookName() + "》");
		holder.setText(R.id.tv_solicit_prizeman_author, item.getAuthorName() == null ? "" : item.getAuthorName());
		holder.setText(R.id.tv_solicit_prizeman_desc, describe(item));
		holder.getConvertView().setOnClickListener(v -> BookIndexActivity.start(mContext, item.getBookId()));
	}

	protected String describe(EssaycontestPrizeman item) {
		// A missing prize description yields an empty string, which PrizemanStageAdapter checks
		// before adding its separator.
		return item.getPrizeDesc() == null ? "" : item.getPrizeDesc();
	}

	@Override
	public void updateData(List<EssaycontestPrizeman> datas) {
		mDatas.clear();
		addData(datas);
	}
}
