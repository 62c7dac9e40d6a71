/*
 * Binds story rank entries to item_rank_story rows. Each row shows a cover image sized by ViewUtil
 * and either loaded or defaulted, the author, the read count, the title through BookNameView and
 * the genre. The divider is hidden on the last row. The adapter starts with no data: addData
 * appends a page and updateData replaces the list, each treating null as empty and notifying the
 * view.
 */
package com.lordalio.module.discover.rank.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.rank.StoryBaseRankElement;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RankStoryAdapter extends BaseListAdapter<StoryBaseRankElement> {
    /**
     * Needed by convert for ViewUtil.setImageSize. Only the public constructor sets it, after the
     * chained constructor has run.
     */
    private Context context;

    private RankStoryAdapter(Context context, List<StoryBaseRankElement> mDatas, int resId) {
        super(context, mDatas, resId);
    }

    public RankStoryAdapter(Context context) {
        // No items are passed in at construction; rows arrive later through addData or updateData.
        this(context, null, R.layout.item_rank_story);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, StoryBaseRankElement item) {
        if(holder.getPosition() == getCount() - 1){
            holder.findViewById(R.id.v_item_rank_book_divider).setVisibility(View.GONE);
        }else {
            holder.findViewById(R.id.v_item_rank_book_divider).setVisibility(View.VISIBLE);
        }

        ImageView mIvImg = (ImageView) holder.findViewById(R.id.iv_item_rank_book_img);

        // The cover is sized on every bind, before any image is set and whether or not a cover URL
        // exists.
        ViewUtil.setImageSize(context,mIvImg,80.0,104.0,0.2);

        if (item != null) {
            // A null cover URL skips the loader and shows the default cover resource directly.
            if (item.getCover_url() != null) {
                ImageLoadUtil.displayImage(mIvImg, item.getCover_url(), R.drawable.defaultbookcover_300_400, true,
                        true);
            } else {
                mIvImg.setImageResource(R.drawable.defaultbookcover_300_400);
            }

        }
        BookNameView mTvName = (BookNameView) holder.findViewById(R.id.tv_item_rank_book_name);
        holder.setText(R.id.tv_item_rank_book_by, "by:" + item.getOwner_nickname());
        // The count is concatenated with the suffix, so a read count of 1200 shows as "1200阅读".
        holder.setText(R.id.tv_item_rank_book_readed, item.getRead_count() + "阅读");
        mTvName.setBookName(item.getName());
        holder.setText(R.id.tv_item_rank_book_flag, item.getGenre_name());
    }

    @Override
    public void addData(List<StoryBaseRankElement> list) {
        // Appends without clearing, so successive pages accumulate. A null page adds nothing but
        // still triggers a refresh.
        mDatas.addAll((list == null ? new ArrayList<>() : list));
        notifyDataSetChanged();
    }

    @Override
    public void updateData(List<StoryBaseRankElement> list) {
        // Clears before adding so the list holds only the new items; null leaves it empty.
        mDatas.clear();
        mDatas.addAll((list == null ? new ArrayList<>() : list));
        notifyDataSetChanged();
    }

}
