/*
 * Shows a ranking list of books, users and stories in a RecyclerView and lets ad rows be spliced
 * between them. getViewType turns each element's moduleType into a view type, and
 * OnCreateViewHolder picks one of three holders, with book and ad rows sharing BookViewHolder.
 * addAd inserts a placeholder element with moduleType "ad" and records its ADProxy in adMap under
 * that element's adHashCode; BookViewHolder.setData and exposeAd later read the proxy back with
 * the same code. An express-type ad puts the ad's own view into the row's ad container, while any
 * other ad fills the book layout's fields.
 */
package com.lordalio.module.discover.rank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.col.shenqi.R;
import com.lordalio.content.bean.portlet.RankList;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.module.write.editor.HtmlTextUtil;

import java.util.HashMap;
import java.util.Map;

public class RankAdapter extends RecyclerArrayAdapter<RankList.Elements> {

    // ad proxies keyed by the hash code of their inserted ad element
    public Map<Integer,ADProxy> adMap;
    /**
     * Gates the signed badge in BookViewHolder; it starts true and is not reassigned in this
     * class.
     */
    private boolean signedEnabled = true;
    public RankAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 (book) and 4 (ad) share the book layout, whose holder has both the book fields
        // and the ad container; getViewType only returns 1 to 4, so the null fallback is not
        // reached through it.
        switch (viewType) {
            case 1:
            case 4:
                return new BookViewHolder(parent, R.layout.item_rank_book);
            case 2:
                return new UserViewHolder(parent, R.layout.item_rank_user);
            case 3:
                return new StoryViewHolder(parent, R.layout.item_rank_story);
        }
        return null;
    }

    @Override
    public int getViewType(int position) {
        String moduleType = getItem(position).moduleType;
        int type = 0;
        // Any moduleType other than book, user or ad, for example "topic", falls through to the
        // story type 3.
        switch (moduleType) {
            case "book":
                type = 1;
                break;
            case "user":
                type = 2;
                break;
            case "ad":
                type = 4;
                break;
            case "story":
            default:
                type = 3;
                break;
        }
        return type;
    }

    /**
     * Inserts a placeholder at position in the full backing list from getRealAllData, so position
     * must lie between 0 and its size or List.add throws; no change notification is sent here. The
     * element's adHashCode becomes the map key, and put replaces a proxy already stored under that
     * code.
     */
    public void addAd(int position ,ADProxy ad){
        if(adMap == null){
            adMap = new HashMap<>();
        }
        RankList.Elements elements = new RankList.Elements();
        elements.moduleType = "ad";
        elements.adData = ad.getAD();
        getRealAllData().add(position,elements);
        adMap.put(elements.adHashCode,ad);
    }

    /**
     * Returns null before the first addAd, or when no proxy was stored under code.
     */
    public ADProxy getAd(int code){
        if(adMap == null){
            return null;
        }else{
            return adMap.get(code);
        }
    }

    /**
     * position indexes the full backing list; when that element's code matches no stored proxy,
     * nothing is reported.
     */
    public synchronized void exposeAd(View view,int position) {
        int code = getRealAllData().get(position).adHashCode;
        if (getAd(code) != null) {
            getAd(code).onExposured(view);
        }
    }

    /**
     * Holder for both book and ad rows: setData switches between the book content root and the ad
     * container depending on moduleType and the ad's type.
     */
    class BookViewHolder extends BaseViewHolder<RankList.Elements> {

        @BindView(R.id.root)
        LinearLayout mBookRoot;
        @BindView(R.id.view_express_ad_container)
        ViewGroup mAdRoot;
        @BindView(R.id.iv_item_rank_book_img)
        ImageView mIvItemRankBookImg;
        @BindView(R.id.tv_item_rank_book_name)
        BookNameView mTvItemRankBookName;
        @BindView(R.id.ll_signed)
        LinearLayout mLlSigned;
        @BindView(R.id.tv_item_rank_book_by)
        TextView mTvItemRankBookBy;
        @BindView(R.id.tv_item_rank_book_count)
        TextView mTvItemRankBookCount;
        @BindView(R.id.tv_item_rank_book_readed)
        TextView mTvItemRankBookReaded;
        @BindView(R.id.tv_item_rank_book_flag)
        TextView mTvItemRankBookFlag;
        @BindView(R.id.tv_rank)
        TextView mTvRank;

        public BookViewHolder(ViewGroup parent, int res) {
            super(parent, res);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(RankList.Elements data) {
            super.setData(data);
            if (data == null) {
                return;
            }
            ADProxy adProxy;
            // Anything other than "book" reaching this holder is an ad row (view type 4), so it is
            // resolved through adMap.
            if(data.moduleType.equals("book")){
                mAdRoot.setVisibility(View.GONE);
                mBookRoot.setVisibility(View.VISIBLE);
            }else {
                adProxy = getAd(data.adHashCode);
                if(adProxy!=null) {
                    if(adProxy.getParamers().type.equals("TYPE_EXPRESS")){
                        mAdRoot.setVisibility(View.VISIBLE);
                        mBookRoot.setVisibility(View.GONE);
                        View view = adProxy.getAD().getView();
                        // The container is emptied so a recycled row never holds two ad views.
                        mAdRoot.removeAllViews();
                        // A View can have only one parent and addView throws if it still has one,
                        // so the ad view is first detached from wherever it was shown before.
                        ViewParent parent = view.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(view);
                        }
                        mAdRoot.addView(view);
                        return;
                    }else{
                        mAdRoot.setVisibility(View.GONE);
                        mBookRoot.setVisibility(View.VISIBLE);
                        // Non-express ads reuse the book layout: the proxy is bound to the whole
                        // row, title, description and image fill the book fields, the signed badge
                        // is hidden and the flag gets a fixed label.
                        adProxy.bindADView((ViewGroup) itemView);
                        mTvItemRankBookName.setBookName(adProxy.getAD().getTitle());
                        mTvItemRankBookBy.setText(adProxy.getAD().getDesc());
                        mTvItemRankBookReaded.setText("");
                        mTvItemRankBookFlag.setText("广告");
                        mLlSigned.setVisibility(View.GONE);
                        ViewUtil.setImageSize(mContext, mIvItemRankBookImg, 320, 200, 0.25);
                        if (adProxy.getAD() != null && adProxy.getAD().getImage() != null)
                            ImageLoadUtil.displayRoundCornerImage(mIvItemRankBookImg, adProxy.getAD().getImage(), R.drawable.nocover320_200, 10, true, true);
                        return;
                    }
                }else{
                    // No proxy for this code: the error is logged and the row keeps whatever it
                    // showed before.
                    Log.e("111111","出错了 getPosition() = " + getPosition());
                    return;
                }
            }

            // The rank text is position plus one, e.g. position 0 shows "1", but the view is
            // hidden on the next line.
            mTvRank.setText(String.format("%s", getPosition() + 1));
            mTvRank.setVisibility(View.GONE);
            ViewUtil.setImageSize(mContext, mIvItemRankBookImg, 320, 200, 0.25);
            String imgUrl = data.cover_url;
            if (imgUrl != null) {
                ImageLoadUtil.displayRoundCornerImage(mIvItemRankBookImg, ImageUrlUtil.getSizedUrl(imgUrl, ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.nocover320_200, 10, true, true);
            }
            mTvItemRankBookName.setBookNameWithRedPacket(data.name, data.red_packet_flag, data.red_packet_info);

            if (!TextUtils.isEmpty(data.summary)) {
                // Full-width ideographic spaces become ASCII spaces before trimming, because trim
                // only removes characters up to U+0020; the cleaned text is written back into the
                // element, so later binds see it already cleaned.
                data.summary = data.summary.replace('　', ' ').trim();
            }

            mTvItemRankBookBy.setText(data.summary);
            String tag = "";
            // Only the first tag word is shown, appended after the author's nickname: nickname
            // "mo" with tags ["fantasy", "war"] gives "mo · fantasy", and no tags give just "mo".
            if (data.tag_words != null && data.tag_words.size() != 0) {
                tag = " · " + data.tag_words.get(0);
            }
            mTvItemRankBookReaded.setText(String.format("%s%s", data.author_tag.nickname, tag));
            // A null quantum becomes an empty string before HTML parsing.
            mTvItemRankBookCount.setText(HtmlTextUtil.fromHtml(data.quantum == null ? "" : data.quantum));
            mTvItemRankBookFlag.setVisibility(View.GONE);

            // With the badge shown the name gets 30 dp of right padding; both branches set
            // visibility and padding because recycled rows carry the previous values.
            if (signedEnabled && data.signed) {
                mLlSigned.setVisibility(View.VISIBLE);
                mTvItemRankBookName.setPadding(0, 0, DisplayUtil.dip2px(mContext, 30), 0);
            } else {
                mLlSigned.setVisibility(View.GONE);
                mTvItemRankBookName.setPadding(0, 0, 0, 0);
            }
        }
    }


    class StoryViewHolder extends BaseViewHolder<RankList.Elements> {

        @BindView(R.id.iv_item_rank_book_img)
        ImageView mIvItemRankBookImg;
        @BindView(R.id.tv_item_rank_book_name)
        BookNameView mTvItemRankBookName;
        @BindView(R.id.tv_item_rank_book_readed)
        TextView mTvItemRankBookReaded;
        @BindView(R.id.tv_item_rank_book_flag)
        TextView mTvItemRankBookFlag;
        @BindView(R.id.tv_item_rank_book_by)
        TextView mTvItemRankBookBy;
        @BindView(R.id.tv_item_rank_book_count)
        TextView mTvItemRankBookCount;
        @BindView(R.id.view_read_count)
        LinearLayout mViewReadCount;
        @BindView(R.id.v_item_rank_book_divider)
        View mVItemRankBookDivider;

        public StoryViewHolder(ViewGroup parent, int res) {
            super(parent, res);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(RankList.Elements data) {
            super.setData(data);
            // The divider is hidden only on the last item, e.g. with 5 items position 4 has none;
            // it is set in both cases because rows are recycled.
            if (getPosition() == getCount() - 1) {
                mVItemRankBookDivider.setVisibility(View.GONE);
            } else {
                mVItemRankBookDivider.setVisibility(View.VISIBLE);
            }
            // Story covers are sized at 80 by 104 and loaded with a plain image call, not the
            // rounded, sized variant used for books.
            ViewUtil.setImageSize(mContext, mIvItemRankBookImg, 80, 104, 0.2);
            if (data != null) {
                String imgUrl = data.cover_url;
                if (imgUrl != null) {
                    ImageLoadUtil.displayImage(mIvItemRankBookImg, imgUrl, R.drawable.defaultbookcover_300_400, true, true);
                }
            }
            // The author gets a "by:" prefix and the read count a fixed suffix.
            mTvItemRankBookBy.setText("by:" + data.owner_nickname);
            mTvItemRankBookReaded.setText(data.read_count + "阅读");
            mTvItemRankBookName.setBookName(data.name);
            mTvItemRankBookFlag.setText(data.genre_name);
        }
    }


    class UserViewHolder extends BaseViewHolder<RankList.Elements> {

        @BindView(R.id.civ_item_rank_user_img)
        ImageView mCivItemRankUserImg;
        @BindView(R.id.tv_item_rank_user_name)
        TextView mTvItemRankUserName;
        @BindView(R.id.tv_item_rank_user_count)
        TextView mTvItemRankUserCount;
        @BindView(R.id.v_item_rank_user_divider)
        View mVItemRankUserDivider;

        public UserViewHolder(ViewGroup parent, int res) {
            super(parent, res);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(RankList.Elements data) {
            super.setData(data);
            // Same last-row divider rule as the story holder.
            if (getPosition() == getCount() - 1) {
                mVItemRankUserDivider.setVisibility(View.GONE);
            } else {
                mVItemRankUserDivider.setVisibility(View.VISIBLE);
            }
            // The avatar is drawn as a circle, with the guest image as placeholder.
            ImageLoadUtil.displayCircleImage(mCivItemRankUserImg, data.avatar_url, R.drawable.guest, true, true);
            mTvItemRankUserName.setText(data.nickname);
            mTvItemRankUserCount.setText(HtmlTextUtil.fromHtml(data.quantum));
        }
    }

}
