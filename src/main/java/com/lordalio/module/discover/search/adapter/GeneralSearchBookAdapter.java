/*
 * Shows book search results in a recycler list where ads can be mixed in among the books. An ad is
 * inserted as a placeholder BookInfo flagged as an ad and carrying its proxy's hash code; the
 * proxy is kept in a map under that code, and each row's holder uses the code to find it again
 * when binding. Book rows show cover, highlighted name, author, counts, first tag and signed
 * marker, and open the book page on click.
 */
package com.lordalio.module.discover.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.col.shenqi.R;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.content.db.model.BookInfo;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.module.discover.search.GeneralSearchActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralSearchBookAdapter extends RecyclerArrayAdapter<BookInfo> {

    public GeneralSearchBookAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row, book or ad, uses the same layout; the holder switches between its book and ad
        // containers per item.
        return new BookViewHolder(parent, R.layout.item_search_result_book);
    }


    /**
     * 广告 hashCode 对应的广告代理
     */
    public Map<Integer, ADProxy> adProxies;

    /**
     * Inserts the placeholder into the underlying data list at position, shifting later items
     * down, and registers the proxy under its hash code; the map is created on the first call. A
     * proxy with an already stored hash code replaces the earlier map entry.
     */
    public void addAd(int position, ADProxy adProxy) {
        if (adProxies == null)
            adProxies = new HashMap<Integer, ADProxy>();
        BookInfo adBook = new BookInfo();
        adBook.isAd = true;
        adBook.adData = adProxy.getAD();
        adBook.adHashCode = adProxy.hashCode();
        getRealAllData().add(position, adBook);
        adProxies.put(adBook.adHashCode, adProxy);
    }

    /**
     * Returns null both before any ad was added and when no proxy is stored under the code.
     */
    public ADProxy getAd(int hashCode) {
        if (adProxies == null)
            return null;
        return adProxies.get(hashCode);
    }

    /**
     * Position indexes the underlying data list, the same list addAd inserts into; the proxy of
     * the ad stored there, if one is registered, is told its view was shown.
     */
    public synchronized void exposeAd(View view, int position) {
        getRealAllData().get(position).adData.getImage();
        ADProxy adProxy = getAd(getRealAllData().get(position).adHashCode);
        if (adProxy != null)
            adProxy.onExposured(view);
    }

    class BookViewHolder extends BaseViewHolder<BookInfo> {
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
        @BindView(R.id.v_item_rank_book_divider)
        View mVItemRankBookDivider;
        @BindView(R.id.root)
        LinearLayout mRoot;

        @BindView(R.id.ll_book_container)
        LinearLayout mViewBookRoot;
        @BindView(R.id.ll_ad_container)
        FrameLayout mViewAdRoot;

        public BookViewHolder(ViewGroup parent, int res) {
            super(parent, res);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(BookInfo data) {
            super.setData(data);
            if (data == null) return;
            // The divider is hidden only under the last item: with 5 items, position 4 hides it
            // and positions 0 to 3 show it.
            if (getPosition() == getCount() - 1) {
                mVItemRankBookDivider.setVisibility(View.GONE);
            } else {
                mVItemRankBookDivider.setVisibility(View.VISIBLE);
            }

            if (data.isAd) {
                ADProxy adProxy = getAd(data.adHashCode);
                if (adProxy != null) {
                    // Express ads supply a ready view, which replaces whatever the ad container
                    // held before.
                    if (adProxy.getParamers().type.equals("TYPE_EXPRESS")) {
                        mViewBookRoot.setVisibility(View.GONE);
                        mViewAdRoot.setVisibility(View.VISIBLE);
                        mViewAdRoot.removeAllViews();
                        View adView = adProxy.getAD().getView();
                        // A view can have only one parent, so the ad view is detached from any
                        // earlier row before being added here; otherwise addView throws.
                        if (adView.getParent() instanceof ViewGroup)
                            ((ViewGroup) adView.getParent()).removeView(adView);
                        mViewAdRoot.addView(adView);
                    } else {
                        mViewAdRoot.setVisibility(View.GONE);
                        mViewBookRoot.setVisibility(View.VISIBLE);
                        // Other ads reuse the book layout: the proxy is bound to the whole row,
                        // and the ad's title, description and image fill the book fields, with the
                        // ad label as flag and the signed marker hidden.
                        adProxy.bindADView((ViewGroup) itemView);
                        mTvItemRankBookName.setBookName(adProxy.getAD().getTitle());
                        mTvItemRankBookBy.setText(adProxy.getAD().getDesc());
                        mTvItemRankBookReaded.setText("");
                        mTvItemRankBookFlag.setText("广告");
                        mLlSigned.setVisibility(View.GONE);
                        mTvItemRankBookFlag.setVisibility(View.VISIBLE);
                        ViewUtil.setImageSize(mContext, mIvItemRankBookImg, 320.0, 200.0, 0.25);
                        if (adProxy.getAD() != null)
                            ImageLoadUtil.displayRoundCornerImage(mIvItemRankBookImg, adProxy.getAD().getImage(), R.drawable.nocover320_200, 10, true, true);
                    }
                } else {
                    Log.e("111111", "出错了 getPosition() = " + getPosition());
                }
            } else {
                // Visibility of both containers is set in each branch because holders are recycled
                // and may come from an ad row.
                mViewBookRoot.setVisibility(View.VISIBLE);
                mViewAdRoot.setVisibility(View.GONE);
                ViewUtil.setImageSize(mContext, mIvItemRankBookImg, 320.0, 200.0, 0.25);
                ImageLoadUtil.displayRoundCornerImage(mIvItemRankBookImg, ImageUrlUtil.getSizedUrl(data.cover_url, ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.nocover320_200, 10, true, true);
                // The current keyword, read from a static field of the search screen, is
                // highlighted in the name.
                mTvItemRankBookName.setNameWithHighlight(data.name, data.red_packet_flag, data.red_packet_info, GeneralSearchActivity.currentKeyword, mContext.getResources().getColor(R.color.main));
                mTvItemRankBookBy.setText(String.format("by:%s", data.author_tag.nickName));
                mTvItemRankBookReaded.setText(String.format("%s阅读/%s评论/%s收藏", data.read_count, data.comment_count, data.favorer_count));
                // Only the first tag word is shown; an empty list gives an empty tag, which hides
                // the flag.
                String tag = data.tag_words.size() > 0 ? data.tag_words.get(0) : "";
                if (!TextUtils.isEmpty(tag)) {
                    mTvItemRankBookFlag.setVisibility(View.VISIBLE);
                    mTvItemRankBookFlag.setText(tag);
                    mTvItemRankBookFlag.setBackgroundResource(R.drawable.bg_corner_rectangle);
                } else {
                    mTvItemRankBookFlag.setVisibility(View.GONE);
                }
                // The name's right padding is set in both branches so a recycled row does not keep
                // the 40 dp from a signed book.
                if (data.signed) {
                    //已签约
                    mLlSigned.setVisibility(View.VISIBLE);
                    mTvItemRankBookName.setPadding(0, 0, DisplayUtil.dip2px(mContext, 40.0F), 0);
                } else {
                    //未签约
                    mLlSigned.setVisibility(View.GONE);
                    mTvItemRankBookName.setPadding(0, 0, 0, 0);
                }
                // Only book rows get this listener: it opens the book page with the id as a
                // string, then records a result click with the book's id and name; a JSON error is
                // printed and the event dropped.
                ClickUtil.setViewClickListener(itemView, v -> {

                    BookIndexActivity.start(mContext, data.id + "");
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("searchType", "tag");
                        jsonObject.put("bookId", data.id);
                        jsonObject.put("bookName", data.name);
                        AnalyticsManager.getInstance().trackWithUser(AnalyticsManager.SEARCH_RES_CLICK, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }
}
