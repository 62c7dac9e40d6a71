/*
 * Lists books in one of two item styles, picked for the whole list by the viewType string.
 * "horizontal" gives item type 1 and a BookHorizontalViewHolder; any other value gives type 2 and
 * a BookVerticalViewHolder. Each holder binds its fields with ButterKnife in its constructor and
 * fills them in setData from a BookInfo, using HomePortletAdapter helpers for author, tag, word
 * count and finish status. setViewType must be called before items are laid out, because
 * getViewType reads viewType without a null check.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.col.shenqi.R;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.util.ImageUrlUtil;

public class VerticalBookListAdapter extends RecyclerArrayAdapter<HomePortletResult.BookInfo> {
    /**
     * Shared by every position, so all items use the same style.
     */
    private String viewType;

    public VerticalBookListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        // A null viewType throws here; the match is exact and case-sensitive, so "Horizontal"
        // gives the vertical style.
        if (viewType.equals("horizontal")) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int itemType) {
        // Only type 1 gets the horizontal layout; every other type falls back to the vertical one.
        if (itemType == 1) {
            return new BookHorizontalViewHolder(viewGroup, R.layout.item_home_portlet_one_book);
        } else {
            return new BookVerticalViewHolder(viewGroup, R.layout.item_home_portlet_one_book_verticle);
        }
    }

    /**
     * Does not refresh the list; items already bound keep their holders until the adapter is
     * notified.
     */
    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    class BookVerticalViewHolder extends BaseViewHolder<HomePortletResult.BookInfo> {
        @BindView(R.id.iv_cover0)
        ImageView mIvCover;
        @BindView(R.id.tv_book_name_0)
        TextView mTvBookName;
        @BindView(R.id.tv_author0)
        TextView mTvAuthor;
        @BindView(R.id.tv_intro0)
        TextView mTvIntro;
        @BindView(R.id.tv_book_tag)
        TextView mTvBookTag;
        @BindView(R.id.tv_book_fire_count)
        TextView mTvBookFireCount;

        public BookVerticalViewHolder(ViewGroup parent, int res) {
            super(parent, res);

            // itemView comes from the super constructor, so binding must follow it.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.BookInfo bookInfo) {
            super.setData(bookInfo);

            //封面
            ImageUtil.setRoundedCornerImage(mContext,
                    bookInfo.getImage(), mIvCover);
            mTvBookName.setText(bookInfo.name);
            mTvAuthor.setText(String.format("%s · 著", HomePortletAdapter.getAuthorName(bookInfo)));
            // Spaces are stripped from the summary, which must be non-null.
            mTvIntro.setText(bookInfo.summary.replace(" ", ""));
            mTvBookTag.setText(HomePortletAdapter.getFirstTag(bookInfo));

            // Cleared on every bind, so a reused holder shows no earlier count.
            mTvBookFireCount.setText("");
        }
    }

    class BookHorizontalViewHolder extends BaseViewHolder<HomePortletResult.BookInfo> {
        @BindView(R.id.cl_book_root)
        ViewGroup mBookRoot;
        @BindView(R.id.iv_cover0)
        ImageView mIvCover;
        @BindView(R.id.tv_bookname0)
        TextView mTvBookName;
        @BindView(R.id.tv_intro0)
        TextView mTvIntro;
        @BindView(R.id.tv_author0)
        TextView mTvAuthor;
        @BindView(R.id.tv_tag0)
        TextView mTvTag;
        @BindView(R.id.block_book_grid_delete)
        RelativeLayout mDeleteBookView;
        @BindView(R.id.iv_item_book_grid_delete_real)
        ImageView mIvDelete;

        public BookHorizontalViewHolder(ViewGroup parent, int res) {
            super(parent, res);

            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.BookInfo bookInfo) {
            // The delete block and the tag are hidden on every bind, because holders are reused.
            super.setData(bookInfo);
            //删除书架
            mDeleteBookView.setVisibility(View.GONE);
            //标签
            mTvTag.setVisibility(View.GONE);
            //封面
            ImageUtil.setRoundedCornerImage(mContext,
                    ImageUrlUtil.getSizedUrl(bookInfo.getImage(), ImageUrlUtil.TargetSize.BOOK_COVER_M),
                    R.drawable.nocover320_200, mIvCover, 4);
            mTvBookName.setText(bookInfo.name);

            String firstTag = HomePortletAdapter.getFirstTag(bookInfo);
            String wordCount = HomePortletAdapter.getWordCountText(bookInfo);
            String finishStatue = HomePortletAdapter.getFinishStatus(bookInfo);
            // With a tag the line reads "tag · words字 · status"; without one, the tag and its
            // separator are left out. This line goes into mTvAuthor, while mTvIntro below holds
            // the author name.
            if (TextUtils.isEmpty(firstTag)) {
                mTvAuthor.setText(String.format("%s字 · %s", wordCount, finishStatue));
            } else {
                mTvAuthor.setText(String.format("%s · %s字 · %s", firstTag, wordCount, finishStatue));
            }
            mTvIntro.setText(String.format("%s · 著", HomePortletAdapter.getAuthorName(bookInfo)));

            mTvTag.setVisibility(View.GONE);

            // The cover width is 34.4% of the screen width and its height 0.625 of that; at 1080
            // px this is 371 by 232 px. The existing params object is edited and set back.
            ViewGroup.LayoutParams layoutParams = mIvCover.getLayoutParams();
            layoutParams.width = (int) (DisplayUtil.getScreenSize(mContext)[0] * 0.344);
            layoutParams.height = (int) (DisplayUtil.getScreenSize(mContext)[0] * 0.344 * 0.625);
            mIvCover.setLayoutParams(layoutParams);
        }
    }
}
