/*
 * Feeds a list view with a mix of ranked books and ads, all in the single item_red_packet_book row
 * layout. getItemViewType returns 0 for items of exactly class BookBaseRankElement and 1 for
 * anything else, and getViewTypeCount adds one type only when the adapter was built with
 * hasAdType. convert fills an ad row from an ADProxy item, and a book row by copying any other
 * item into a BookBaseRankElement through JSON. Proxies for exposeAd are kept separately in
 * adList, indexed by position, and updateData(null) clears that list along with the data.
 */
package com.lordalio.module.discover.rank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.write.editor.HtmlTextUtil;

import java.util.ArrayList;
import java.util.List;

public class RankBookAdapter extends BaseListAdapter<Object> {
    /**
     * Filled by callers; getAd and exposeAd read it by index, independent of item positions in
     * mDatas.
     */
    public List<ADProxy> adList;
    private Context context;
    /**
     * Adds one view type when true; when false getViewTypeCount keeps the base count.
     */
    private boolean hasAdType;
    private boolean signedEnabled = true;

    private RankBookAdapter(Context context, List<Object> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    public RankBookAdapter(Context context, boolean hasAdType) {
        // No initial list is passed; items arrive through addData or updateData.
        this(context, null, R.layout.item_red_packet_book);
        this.context = context;
        this.hasAdType = hasAdType;
        adList = new ArrayList<>();
    }

    public ADProxy getAd(int position) {
        // An index past the end gives null; position must not be negative, as List.get would
        // throw.
        if (adList == null || adList.size() <= position) {
            return null;
        } else {
            return adList.get(position);
        }
    }

    @Override
    public void addData(List<Object> list) {
        // A null list appends nothing but still triggers a refresh.
        this.mDatas.addAll(list == null ? new ArrayList<>() : list);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + (hasAdType ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Class equality, not instanceof: a subclass of BookBaseRankElement, or an ADProxy, gets
        // type 1.
        if (getItem(position).getClass() == BookBaseRankElement.class) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void updateData(List<Object> data) {
        // Only a null list clears adList; a non-null list replaces the items but keeps the stored
        // proxies.
        if (data == null) {
            adList.clear();
        }
        this.mDatas.clear();
        this.mDatas.addAll(data == null ? new ArrayList<>() : data);
        notifyDataSetChanged();
    }

    /**
     * Here position indexes adList, not the row list.
     */
    public synchronized void exposeAd(View view, int position) {
        if (getAd(position) != null) {
            getAd(position).onExposured(view);
        }
    }


    @Override
    public void convert(ViewHolder holder, Object item) {
        BookBaseRankElement data = null;
        ADProxy dataAd = null;
        // Exact-class test as in getItemViewType; any other item is treated as a book.
        if (item.getClass() == ADProxy.class) {
            dataAd = (ADProxy) item;
            BookNameView mTvItemRankBookName = (BookNameView) holder.getView(R.id.tv_item_rank_book_name);
            ViewGroup mLlViewReadCount = (ViewGroup) holder.getConvertView();
            // The whole row view is handed to the proxy for binding.
            dataAd.bindADView(mLlViewReadCount);
            mTvItemRankBookName.setBookName(dataAd.getAD().getTitle());
            holder.setText(R.id.tv_item_rank_book_readed, dataAd.getAD().getDesc());
            // Views a book row may have changed are reset: author text emptied, flag forced
            // visible with a fixed label, signed badge hidden and name padding cleared.
            holder.setText(R.id.tv_item_rank_book_by, "");
            holder.getView(R.id.tv_item_rank_book_flag).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_item_rank_book_flag, "广告");
            holder.getView(R.id.ll_signed).setVisibility(View.GONE);
            holder.getView(R.id.tv_item_rank_book_name).setPadding(0, 0, 0, 0);
            ImageView imageView = (ImageView) holder.getView(R.id.iv_item_rank_book_img);
            ViewUtil.setImageSize(context, imageView, 320, 200, 0.25);
            if (dataAd.getAD() != null && dataAd.getAD().getImage() != null) {
                ImageLoadUtil.displayImage(imageView, dataAd.getAD().getImage(), R.drawable.nocover320_200, true, true);
            }
        } else {
            // Serializing with fastjson and parsing with Gson copies any item whose fields match,
            // such as a parsed JSON map, into a BookBaseRankElement.
            String json = JSON.toJSONString(item);
            data = new Gson().fromJson(json, BookBaseRankElement.class);
            // The divider is hidden only on the last row, e.g. position 9 of 10.
            if (holder.getPosition() == getCount() - 1) {
                holder.getView(R.id.v_item_rank_book_divider).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.v_item_rank_book_divider).setVisibility(View.VISIBLE);
            }
            ImageView mIvItemRankBookImg = (ImageView) holder.getView(R.id.iv_item_rank_book_img);
            ViewUtil.setImageSize(context, mIvItemRankBookImg, 320, 200, 0.25);
            if (data != null && data.getCover_url() != null) {
                ImageLoadUtil.displayImage(mIvItemRankBookImg, ImageUrlUtil.getSizedUrl(data.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.nocover320_200, true, true);
            } else {
                // An explicit placeholder keeps a recycled row from showing an earlier cover.
                mIvItemRankBookImg.setImageResource(R.drawable.nocover320_200);
            }
            BookNameView mTvItemRankBookName = (BookNameView) holder.getView(R.id.tv_item_rank_book_name);
            mTvItemRankBookName.setBookNameWithRedPacket(data.getName(), data.isRed_packet_flag(), data.getRedPacketInfo());
            holder.setText(R.id.tv_item_rank_book_by, "by:" + data.getAuthor_tag().getNickname());
            holder.setText(R.id.tv_item_rank_book_readed, data.getRead_count() + "阅读");
            holder.setText(R.id.tv_item_rank_book_count, HtmlTextUtil.fromHtml(data.getQuantum() == null ? "" : data.getQuantum()));
            String tag = "";
            // tag_words must be non-null here; only the first word becomes the flag, and an empty
            // first word hides it.
            if (data.getTag_words().size() > 0) {
                tag = data.getTag_words().get(0);
            }
            if (!TextUtils.isEmpty(tag)) {
                holder.getView(R.id.tv_item_rank_book_flag).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_item_rank_book_flag, tag);
                holder.getView(R.id.tv_item_rank_book_flag).setBackgroundResource(R.drawable.bg_corner_rectangle);
            } else {
                holder.getView(R.id.tv_item_rank_book_flag).setVisibility(View.GONE);
            }

            // The signed badge reserves 40 dp to the right of the name; both branches reset state
            // for recycled rows.
            if (signedEnabled && data.isSigned()) {
                holder.getView(R.id.ll_signed).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_item_rank_book_name).setPadding(0, 0, DisplayUtil.dip2px(context, 40), 0);
            } else {
                holder.getView(R.id.ll_signed).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_rank_book_name).setPadding(0, 0, 0, 0);
            }

        }
    }
}
