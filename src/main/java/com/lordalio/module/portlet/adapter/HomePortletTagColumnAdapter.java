/*
 * Shows one module's books in a RecyclerView in one of two row styles, chosen once per module from
 * its image_orientation. setModule stores the module, derives layoutType and moduleType, and
 * refreshes the list. getItemViewType returns that one type for every position, onCreateViewHolder
 * maps it to a holder and a layout, and onBindViewHolder fills the holder from module.data. Each
 * bind records exposure through UmengBookTracker and EventTracker and sets a click listener that
 * opens the book's link or its index page. setModule must come before binding, since binding reads
 * both module and moduleType.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.col.shenqi.R;
import com.lordalio.analytics.EventTracker;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.umeng.UmengBookTracker;
import com.lordalio.widget.ExposureLayout;

import java.util.List;

public class HomePortletTagColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setModule is called; getItemCount returns zero while it is.
     */
    private HomePortletResult.ModuleBean module;
    private Context context;
    private int layoutType;//1横向2竖向
    /**
     * Copied from module.module_type; only the value tag_book_top turns on the rank badge in
     * vertical rows.
     */
    private String moduleType;
    public HomePortletTagColumnAdapter(Context context) {
        this.context = context;
    }
    public void setModule(HomePortletResult.ModuleBean module) {
        this.module = module;
        // Any image_orientation other than exactly horizontal, including null, selects the
        // vertical style, type 2.
        if ("horizontal".equals(this.module.image_orientation)){
            layoutType = 1;
        }else {
            layoutType = 2;
        }
        moduleType = module.module_type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return module == null? 0 : module.data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position shares the module-wide type, so one module never mixes row styles; only
        // setModule changes it.
        return layoutType;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final HomePortletResult.BookInfo info = module.data.get(i);
        final int[] screenSize = DisplayUtil.getScreenSize(this.context);
        int screenWidth = screenSize[0];
        // The holder's class, not layoutType, picks the branch; the two agree because
        // onCreateViewHolder built the holder from the same type.
        if(viewHolder instanceof VerticalViewHolder)
        {
            VerticalViewHolder holder = (VerticalViewHolder) viewHolder;
            ImageUtil.setRoundedCornerImage(context, info.getImage(), R.drawable.bookcover_17k, holder.mCover);
            holder.mTvBookName.setText(info.name);

            holder.mTvSummary.setVisibility(View.GONE);
            // For a tag_book_top module whose first tag word is, for example, fantasy, the badge
            // reads fantasyTOP1; with no tag word, the badge container is hidden.
            if(moduleType.equals("tag_book_top") && !TextUtils.isEmpty(getFirstTagWord(info))){
                holder.mViewTagInfo.setVisibility(View.VISIBLE);
                holder.mTvTag.setText(String.format("%sTOP1", getFirstTagWord(info)));
            }else{
                holder.mViewTagInfo.setVisibility(View.GONE);
            }
            UmengBookTracker.trackExposure( holder.mExposureLayout,info);
        }else {
            HorizontalHolder holder = (HorizontalHolder) viewHolder;
            // Horizontal covers request a medium book-cover-sized URL and fall back to a different
            // placeholder drawable from the one vertical rows use.
            ImageUtil.setRoundedCornerImage(context, ImageUrlUtil.getSizedUrl(info.getImage(), ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.nocover320_200, holder.mCover);
            holder.mTvBookName.setText(info.name);
            if (info.pinned_item_info != null&&info.pinned_item_info.tag_words!=null&&info.pinned_item_info.tag_words.size()>0){
                holder.mTvTag.setVisibility(View.VISIBLE);
                holder.mTvTag.setText(info.pinned_item_info.tag_words.get(0));
            }else {
                holder.mTvTag.setVisibility(View.GONE);
            }
            if (info.pinned_item_info != null&&info.pinned_item_info.author_tag!=null){
                holder.mTvSummary.setVisibility(View.VISIBLE);
                holder.mTvSummary.setText(String.format("by:%s", info.pinned_item_info.author_tag.nickname));
            }else {
                holder.mTvSummary.setVisibility(View.GONE);
            }

            holder.mTvSummary.setVisibility(View.GONE);
            holder.mTvTag.setVisibility(View.GONE);
            // Four 20 dp gaps are taken off before the width is split into three columns. For
            // example, with a 1080 px screen and 20 dp converting to 60 px, columnWidth = (1080 -
            // 240) / 3 = 280 and the height is (int)(280 / 1.6) = 175.
            int columnWidth = (int)((screenWidth - DisplayUtil.dip2px(this.context,20f) * 4) / 3f);
            ViewGroup.LayoutParams lp = holder.mCover.getLayoutParams();
            lp.width = columnWidth;
            lp.height = (int)(columnWidth / 1.6f);
            holder.mCover.setLayoutParams(lp);
            UmengBookTracker.trackExposure( holder.mExposureLayout,info);
        }
        // Click precedence is a non-empty target link first, then the pinned item's id, then the
        // entry's own id; if none is present nothing opens, but both trackers still record the
        // click.
        ClickUtil.setViewClickListener(viewHolder.itemView, v->{
            if(!TextUtils.isEmpty(info.getTarget())) {
                LinkRouter.open(context, info.getTarget());
            } else {
                if(info.pinned_item_info != null && !TextUtils.isEmpty(info.pinned_item_info.id)) {
                    BookIndexActivity.start(context, info.pinned_item_info.id + "");
                }else if(!TextUtils.isEmpty(info.id)) {
                    BookIndexActivity.start(context, info.id + "");
                }
            }
            EventTracker.trackClick(info);
            UmengBookTracker.trackClick(info);
        });
        // Called on every bind, including rebinds of recycled rows that scroll back into view.
        EventTracker.trackExposure(info);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only types 1 and 2 produce holders, and setModule never sets layoutType to any other
        // value.
        switch (viewType){
            case 1:
                return new HorizontalHolder(LayoutInflater.from(context).inflate(R.layout.item_home_portlet_tag_column_h_h,  viewGroup, false));
            case 2:
                return new VerticalViewHolder(LayoutInflater.from(context).inflate(R.layout.item_portlet_custom_column_h_v,  viewGroup, false));
        }
        return null;
    }
    /**
     * Returns the first pinned tag word, or an empty string when the info, its pinned item or its
     * tag list is null or empty, so callers can test the result with TextUtils.isEmpty.
     */
    private String getFirstTagWord(HomePortletResult.BookInfo info) {
        String firstWord = "";
        if(info != null && info.pinned_item_info != null && info.pinned_item_info.tag_words != null && info.pinned_item_info.tag_words.size()>0) {
            firstWord = info.pinned_item_info.tag_words.get(0);
        }
        return firstWord;
    }

    /**
     * Holder for the horizontal style, inflated from item_home_portlet_tag_column_h_h;
     * ButterKnife.bind fills its fields through
     * HomePortletTagColumnAdapter$HorizontalHolder_ViewBinding.
     */
    class HorizontalHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_item_custom_column_book_cover)
        ImageView mCover;
        @BindView(R.id.tv_item_custom_column_book_name)
        TextView mTvBookName;
        @BindView(R.id.tv_item_custom_column_book_summary)
        TextView mTvSummary;
        @BindView(R.id.tv_item_custom_column_book_tag)
        TextView mTvTag;

        @BindView(R.id.view_trace_exposure_layout)
        ExposureLayout mExposureLayout;


        public HorizontalHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    /**
     * Holder for the vertical style, inflated from item_portlet_custom_column_h_v; compared with
     * the horizontal holder, it adds the rank badge container mViewTagInfo.
     */
    class VerticalViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_item_custom_column_book_cover)
        ImageView mCover;
        @BindView(R.id.tv_item_custom_column_book_name)
        TextView mTvBookName;
        @BindView(R.id.tv_item_custom_column_book_summary)
        TextView mTvSummary;
        @BindView(R.id.tv_item_custom_column_book_tag)
        TextView mTvTag;

        @BindView(R.id.sl_book_top_logo)
        View mViewTagInfo;
        @BindView(R.id.view_vertical_book)
        ExposureLayout mExposureLayout;


        public VerticalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
