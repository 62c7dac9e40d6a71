/*
 * Lists ranked idols from BookInfo entries, showing position 0 as a larger head card and each
 * later position as a numbered row. getViewType maps position 0 to type 0 and all others to type
 * 1, and OnCreateViewHolder inflates the head layout for type 0 and the row layout for anything
 * else. Both holders bind their views with ButterKnife in the constructor. In setData they load a
 * round avatar, show the name and the energy text parsed as HTML, and route clicks to the entry's
 * target link.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.col.shenqi.R;
import com.lordalio.content.bean.portlet.HomePortletResult.BookInfo;
import com.lordalio.module.common.router.LinkRouter;

public class IdolRankAdapter extends RecyclerArrayAdapter<BookInfo> {

    public IdolRankAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 falls through to the row holder.
        switch (viewType) {
            case 0:
                return new IdolHeadViewHolder(parent, R.layout.item_idol_rank_head);
        }
        return new IdolItemViewHolder(parent, R.layout.item_idol_rank);
    }

    @Override
    public int getViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Row holder whose rank badge depends on its own position rather than on the data.
     */
    public class IdolItemViewHolder extends BaseViewHolder<BookInfo> {
        @BindView(R.id.tv_number_1)
        TextView tvRank;
        @BindView(R.id.iv_idol_head)
        ImageView mIvIdolHead;
        @BindView(R.id.tv_idol_name_1)
        TextView mTvIdolName;
        @BindView(R.id.tv_idol_rank)
        TextView mTvEnergyCount;
        @BindView(R.id.iv_idol_rock)
        ImageView mIvRock;

        public IdolItemViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(BookInfo data) {
            super.setData(data);
            // Positions 0 to 2 show an image badge with empty text. From 3 on, the number shown is
            // position + 1 on a transparent background, so position 3 reads "4".
            int position = getPosition();
            if (position == 0) {
                tvRank.setText("");
                tvRank.setBackgroundResource(R.drawable.ic_rank_1);
            } else if (position == 1) {
                tvRank.setText("");
                tvRank.setBackgroundResource(R.drawable.ic_rank_2);
                // Positions 1 and 2 show the rock icon; positions 3 and above hide it.
                mIvRock.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                tvRank.setText("");
                mIvRock.setVisibility(View.VISIBLE);
                tvRank.setBackgroundResource(R.drawable.ic_rank_3);
            } else {

                mIvRock.setVisibility(View.GONE);
                tvRank.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                tvRank.setText(String.format("%s", position + 1));
            }
            // Badge positions get a square of 25 dp, converted to pixels for this device.
            if (position < 3) {
                ViewGroup.LayoutParams layoutParams = tvRank.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(mContext, 25);
                layoutParams.height = layoutParams.width;
                tvRank.setLayoutParams(layoutParams);
            }
            // The avatar is drawn round, with avatar01 as placeholder.
            ImageUtil.setRoundImage(mContext, data.getImage(), mIvIdolHead, R.drawable.avatar01);
            mTvIdolName.setText(data.name);
            // pinned_item_info or its quantum may be missing. Any exception is logged, and
            // the text view is cleared.
            try {
                mTvEnergyCount.setText(Html.fromHtml(data.pinned_item_info.quantum));
            } catch (Exception e) {
                e.printStackTrace();
                mTvEnergyCount.setText("");
            }
            // Each bind installs a new listener bound to this data's target link.
            ClickUtil.setViewClickListener(itemView, view -> {
                LinkRouter.open(mContext, data.getTarget());
            });
        }
    }

    /**
     * Head card shown at position 0: the same avatar, name and energy text as a row, but no rank
     * badge or rock icon.
     */
    public class IdolHeadViewHolder extends BaseViewHolder<BookInfo> {
        @BindView(R.id.ic_idol_head)
        ImageView mIvIdolHead;
        @BindView(R.id.tv_idol_name)
        TextView mTvIdolName;
        @BindView(R.id.tv_energy_count)
        TextView mTvEnergyCount;

        public IdolHeadViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }


        @Override
        public void setData(BookInfo data) {
            super.setData(data);
            ImageUtil.setRoundImage(mContext, data.getImage(), mIvIdolHead, R.drawable.avatar01);
            mTvIdolName.setText(data.name);
            // As in the row holder, if reading or parsing pinned_item_info.quantum throws, the
            // energy text is cleared instead of failing the bind.
            try {
                mTvEnergyCount.setText(Html.fromHtml(data.pinned_item_info.quantum));
            } catch (Exception e) {
                e.printStackTrace();
                mTvEnergyCount.setText("");
            }
            ClickUtil.setViewClickListener(itemView, view -> {
                LinkRouter.open(mContext, data.getTarget());
            });
        }
    }

}
