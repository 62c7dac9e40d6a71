/*
 * Shows a RecyclerView list of books, one card each, where some entries are ads served through
 * ADProxy objects registered by hash code with putAdProxy. For an ad entry, an express ad puts the
 * ad's own view into the ad container and hides the book layout, while any other ad type reuses
 * the book layout and lets the proxy bind it. Plain books get a metadata line, an author line and
 * a tap that opens BookIndexActivity. Every branch sets the visibility of both the ad container
 * and the book group, because holders are recycled between ads and books.
 */
package com.lordalio.module.discover.category.adapter;

import android.content.Context;
import android.support.constraint.Group;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.col.shenqi.R;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.portlet.adapter.HomePortletAdapter;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.lordalio.widget.ExposureLayout;

import java.util.HashMap;

public class BookClassificationAdapter extends RecyclerArrayAdapter<HomePortletResult.BookInfo> {

    public BookClassificationAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new OneBookViewHolder(parent, R.layout.item_home_portlet_one_book);
    }

    /**
     * Maps an ad's hash code to its proxy; created on the first putAdProxy with room for five and
     * read in setData through BookInfo.adHashCode.
     */
    private HashMap<Integer, ADProxy> adProxies;

    /**
     * Entries must be put before the ad row is bound, since setData looks the proxy up by the
     * row's adHashCode; a repeated code replaces the earlier proxy.
     */
    public void putAdProxy(int adHashCode, ADProxy adProxy) {
        if (adProxies == null)
            adProxies = new HashMap<>(5);
        adProxies.put(adHashCode, adProxy);
    }

    class OneBookViewHolder extends BaseViewHolder<HomePortletResult.BookInfo> {
        @BindView(R.id.fl_ad_container)
        ViewGroup mVAdContainer;// 广告容器
        @BindView(R.id.cv_cover_1)
        ExposureLayout mExposureLayout;
        @BindView(R.id.iv_cover0)
        ImageView mIvCover; // 封面
        @BindView(R.id.tv_bookname0)
        TextView mTvBookName; // 书名
        @BindView(R.id.tv_intro0)
        TextView mTvIntro; // 内容简介
        @BindView(R.id.tv_author0)
        TextView mTvAuthor; // 作者、书籍类型标签
        @BindView(R.id.tv_tag0)
        TextView mTvTag;  //签约、广告标签
        @BindView(R.id.block_book_grid_delete)
        RelativeLayout mDeleteBookView;// 删除图标和背景父布局
        @BindView(R.id.civ_item_book_grid_delete_bg)
        CircleImageView mIvDeleteBackground;// 删除背景
        @BindView(R.id.iv_item_book_grid_delete_real)
        ImageView mIvDelete;// 删除的×
        @BindView(R.id.group_container)
        Group mBookRoot;

        public OneBookViewHolder(ViewGroup parent, int res) {
            super(parent, res);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final HomePortletResult.BookInfo data) {
            super.setData(data);
            // The delete button is hidden for every row in this list.
            mDeleteBookView.setVisibility(View.GONE);
            if (data.isAd()) {
                ADProxy adProxy = adProxies.get(data.adHashCode);
                if (adProxy.getParamers().type.equals("TYPE_EXPRESS")) {
                    View adView = adProxy.getAD().getView();
                    mVAdContainer.setVisibility(View.VISIBLE);
                    mBookRoot.setVisibility(View.GONE);

                    mVAdContainer.removeAllViews();

                    // An Android view can have only one parent, so the ad view is taken out of any
                    // earlier container before it is added here; otherwise addView throws.
                    if (adView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }

                    mVAdContainer.addView(adProxy.getAD().getView());
                } else {
                    mVAdContainer.setVisibility(View.GONE);
                    mBookRoot.setVisibility(View.VISIBLE);
                    /**
                     * 注意 要将根视图传入的 adProxy 的onExposured中
                     */
                    adProxy.onExposured(itemView);
                    // After the proxy binds the card, the intro is set to the ad summary, the
                    // author line cleared and the tag given the grey style.
                    adProxy.bindADView((ViewGroup) itemView);

                    // 添加简介、作者、★书籍类型、签约标签
                    mTvIntro.setText(data.summary);
                    mTvAuthor.setText("");
                    mTvTag.setTextColor(mContext.getResources().getColor(R.color.text_color_99));
                    mTvTag.setBackground(mContext.getResources().getDrawable(R.drawable.concept_book_item_tag_level3));
                }
            } else {
                mVAdContainer.setVisibility(View.GONE);
                mBookRoot.setVisibility(View.VISIBLE);
                // 添加简介、作者、★书籍类型、签约标签
                mTvAuthor.setText(String.format("%s · %s字 · %s", HomePortletAdapter.getFirstTag(data), HomePortletAdapter
                        .getWordCountText(data), HomePortletAdapter.getFinishStatus(data)));
                mTvIntro.setText(String.format("%s · 著", HomePortletAdapter.getAuthorName(data)));
                // The tap opens the book page by its id.
                ClickUtil.setViewClickListener(itemView, v -> BookIndexActivity.start(mContext, data.id));
                mTvTag.setTextColor(mContext.getResources().getColor(R.color.tangyuan_main_orange));
                mTvTag.setBackgroundResource(R.drawable.bg_orange_3dp_radius_2dp_stroke);
            }

            // 👇签约和广告标签的显示和内容赋值👇
            if (data.isAd() || data.signed)
            {
                // The tag shows the ad label for ads, the signed label for signed books, and is
                // hidden otherwise; an ad that is also signed shows the ad label.
                mTvTag.setVisibility(View.VISIBLE);
                // 当前需要显示的是广告
                if (data.isAd()) {
                    mTvTag.setText("广告");
                } else {
                    mTvTag.setText("签约");
                    mTvTag.setVisibility(View.VISIBLE);
                }
            } else {
                mTvTag.setVisibility(View.GONE);
            }
            // 👇加载封面、设置标题和作者👇
            ImageUtil.setRoundedCornerImage(mContext, ImageUrlUtil.getSizedUrl(data.getImage(), ImageUrlUtil.TargetSize.BOOK_COVER_M),
                    R.drawable.nocover320_200, mIvCover, 6);
            mTvBookName.setText(data.name);
            /* 适配 宽度320*0.625:200 */
            ViewGroup.LayoutParams coverImageLayoutParams = mIvCover.getLayoutParams();
            // Cover width is 0.344 of the screen and height 0.625 of that width, e.g. a 1080 px
            // screen gives 371 x 232 px.
            coverImageLayoutParams.width = (int) (0.344 * DisplayUtil.getScreenWidth(mContext));
            coverImageLayoutParams.height = (int) ((double) DisplayUtil.getScreenWidth(mContext) * 0.344 * 0.625);
            mIvCover.setLayoutParams(coverImageLayoutParams);

        }
    }
}
