/*
 * Shows one portlet module's books as a scrolling row, choosing one card style for the whole
 * module from its image_orientation: a wide cover or a tall cover. getItemCount and
 * getItemViewType read the module set through setModule. onCreateViewHolder inflates the matching
 * layout for type 1 or 2, and onBindViewHolder casts the holder back to that type, loads the
 * cover, sizes the cover, name and summary from the screen width, and sets the item's margins.
 * Binding also reports exposure to both trackers and installs a click handler that records the
 * click and then opens the book's target link or its book index page.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.col.shenqi.R;
import com.lordalio.analytics.EventTracker;
import com.lordalio.content.bean.portlet.HomePortletResult.BookInfo;
import com.lordalio.content.bean.portlet.HomePortletResult.ModuleBean;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.umeng.UmengBookTracker;
import com.lordalio.widget.ExposureLayout;

public class HorizontalScrollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Module whose data list supplies the items; null makes the list empty.
     */
    private ModuleBean module;

    public HorizontalScrollAdapter(Context context, ModuleBean module) {
        this.context = context;
        this.setModule(module);
    }

    public void setModule(ModuleBean module) {
        this.module = module;
    }

    @Override
    public int getItemCount() {
        // A null module counts as zero items; otherwise the count is the size of module.data,
        // which must then be non-null.
        return null == module ? 0 : module.data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: exactly "horizontal" gives 1 (wide cover), while null
        // or any other value gives 2.
        if (module.image_orientation != null && module.image_orientation.equals("horizontal")) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is cast according to the same getItemViewType value, so it matches the holder
        // from onCreateViewHolder only while the module's orientation stays unchanged.
        final BookInfo bookInfo = module.data.get(position);
        // Stays 0, so every item gets a zero right margin.
        int endItemWidth = 0;
        int[] screenSize = DisplayUtil.getScreenSize(context);
        // The shadow-limit dimension, in pixels, serves both as the outer margin and as the inset
        // taken off each side of the cover width.
        int margin = (int) context.getResources().getDimension(R.dimen.common_book_shadow_limit);
        int itemWidth = 0;
        switch (getItemViewType(position)) {
            case 1:
                HHViewHolder hhViewHolder = (HHViewHolder) holder;
                // Wide covers use the URL resized for BOOK_COVER_M, with a no-cover drawable as
                // placeholder.
                ImageUtil.setRoundedCornerImage(context, ImageUrlUtil.getSizedUrl(bookInfo.getImage(), ImageUrlUtil.TargetSize.BOOK_COVER_M)
                        , R.drawable.nocover320_200, hhViewHolder.mCover, 6);
                hhViewHolder.mTvSummary.setText(bookInfo.quantum);
                hhViewHolder.mTvSummary.setVisibility(TextUtils.isEmpty(bookInfo.quantum) ? View.GONE : View.VISIBLE);
                hhViewHolder.mTvBookName.setText(bookInfo.name);
                // When quantum is present, the summary is rendered as HTML, replacing the plain
                // text set above.
                if (!TextUtils.isEmpty(bookInfo.quantum)) {
                    hhViewHolder.mTvSummary.setVisibility(View.VISIBLE);
                    hhViewHolder.mTvSummary.setText(Html.fromHtml(bookInfo.quantum));
                }
                // About two and a half cards fit across the screen. Example: width 1080 and margin
                // 10 give itemWidth (1080 - 10) / 2.5 = 428, cover width 428 - 20 = 408 and height
                // 408 / 1.6 = 255.
                itemWidth = (int) ((screenSize[0] - margin) / 2.5f);
                int endWidth0 = itemWidth - 2 * margin;
                int endHeight0 = (int) (endWidth0 / 1.6f);
                resizeItem(position, hhViewHolder.mCover, hhViewHolder.mTvBookName, hhViewHolder.mTvSummary, endHeight0, endWidth0);
                // Name and summary receive the very same LayoutParams instance, so both take the
                // cover width, and a later change to one affects the other.
                ViewGroup.LayoutParams bookNameLp = hhViewHolder.mTvBookName.getLayoutParams();
                bookNameLp.width = endWidth0;
                hhViewHolder.mTvBookName.setLayoutParams(bookNameLp);
                hhViewHolder.mTvSummary.setLayoutParams(bookNameLp);
                UmengBookTracker.trackExposure(hhViewHolder.mExposureLayout, bookInfo);
                break;
            case 2:
                HvViewHolder hvViewHolder = (HvViewHolder) holder;
                ImageUtil.setRoundedCornerImage(context, bookInfo.getImage(), R.drawable.bookcover_17k, hvViewHolder.mCover, 6);
                hvViewHolder.mTvSummary.setText(bookInfo.summary);
                hvViewHolder.mTvSummary.setVisibility(TextUtils.isEmpty(bookInfo.summary) ? View.GONE : View.VISIBLE);
                hvViewHolder.mTvBookName.setText(bookInfo.name);
                // quantum, not summary, wins when both are present, because it replaces the text
                // as HTML.
                if (!TextUtils.isEmpty(bookInfo.quantum)) {
                    hvViewHolder.mTvSummary.setVisibility(View.VISIBLE);
                    hvViewHolder.mTvSummary.setText(Html.fromHtml(bookInfo.quantum));
                }
                // About three and a half cards fit. With width 1080 and margin 10: (1080 - 10) /
                // 3.5 = 305, cover width 285, height 285 / 0.75 = 380.
                itemWidth = (int) ((screenSize[0] - margin) / 3.5f);
                int endWidth1 = itemWidth - 2 * margin;

                int endHeight1 = (int) (endWidth1 / 0.75f);
                resizeItem(position, hvViewHolder.mCover, hvViewHolder.mTvBookName, hvViewHolder.mTvSummary, endHeight1, endWidth1);
                ViewGroup.LayoutParams layoutParams1 = hvViewHolder.mTvBookName.getLayoutParams();
                layoutParams1.width = endWidth1;
                hvViewHolder.mTvBookName.setLayoutParams(layoutParams1);
                hvViewHolder.mTvSummary.setLayoutParams(layoutParams1);
                // Whatever the steps above chose, the summary ends hidden in this layout.
                hvViewHolder.mTvSummary.setVisibility(View.GONE);
                UmengBookTracker.trackExposure(hvViewHolder.mExposureLayout, bookInfo);
                break;
        }

        // 设置每行间距
        LinearLayout.LayoutParams marginLp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the first item gets a left margin, so the row starts inset; every item gets the
        // margin below it.
        if (position == 0)
            marginLp.setMargins(margin, 0, endItemWidth, margin);
        else
            marginLp.setMargins(0, 0, endItemWidth, margin);
        marginLp.gravity = Gravity.TOP;
        holder.itemView.setLayoutParams(marginLp);
        ClickUtil.setViewClickListener(holder.itemView, v -> {
            EventTracker.trackClick(bookInfo);
            UmengBookTracker.trackClick(bookInfo);
            // A non-empty target link takes priority; otherwise a pinned item id opens the book
            // index; with neither, the click is only tracked.
            if (!TextUtils.isEmpty(bookInfo.getTarget())) {
                LinkRouter.open(context, bookInfo.getTarget());
            } else if (bookInfo.pinned_item_info != null && !TextUtils.isEmpty(bookInfo.pinned_item_info.id)) {
                BookIndexActivity.start(context, bookInfo.pinned_item_info.id);
            }
        });
        // Runs on every bind, so a book that scrolls back into view is reported again.
        EventTracker.trackExposure(bookInfo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types other than 1 and 2 return null; getItemViewType yields only those two.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_portlet_custom_column_h_h, parent, false);
                holder = new HHViewHolder(v);
                break;
            }
            case 2:
                View v1 = LayoutInflater.from(context).inflate(R.layout.item_portlet_custom_column_h_v, parent, false);
                holder = new HvViewHolder(v1);
                break;

        }
        return holder;
    }

    /**
     * Sets the cover to the given size and gives the name and intro views the same width. All
     * three views must carry MarginLayoutParams, or the casts throw ClassCastException.
     */
    synchronized private void resizeItem(int position, ImageView iv_cover, TextView tv_bookName, TextView tv_intro, int endHeight, int endWidth) {
        ViewGroup.MarginLayoutParams coverParams = (ViewGroup.MarginLayoutParams) iv_cover.getLayoutParams();
        coverParams.width = endWidth;
        coverParams.height = endHeight;
        iv_cover.setLayoutParams(coverParams);
        ViewGroup.MarginLayoutParams nameParams = (ViewGroup.MarginLayoutParams) tv_bookName.getLayoutParams();
        nameParams.width = coverParams.width;
        tv_bookName.setLayoutParams(nameParams);
        ViewGroup.MarginLayoutParams introParams = (ViewGroup.MarginLayoutParams) tv_intro.getLayoutParams();
        introParams.width = coverParams.width;
        tv_intro.setLayoutParams(introParams);
    }


    /**
     * 横版
     */
    class HHViewHolder extends RecyclerView.ViewHolder {
        /**
         * ButterKnife.bind fills these five fields in the constructor; a layout missing any of
         * these ids fails there.
         */
        @BindView(R.id.cv_cover_1)
        ExposureLayout mExposureLayout;
        @BindView(R.id.iv_item_custom_column_book_cover)
        ImageView mCover;
        @BindView(R.id.tv_item_custom_column_book_name)
        TextView mTvBookName;
        @BindView(R.id.tv_item_custom_column_book_summary)
        TextView mTvSummary;
        @BindView(R.id.ll_container)
        LinearLayout mContainer;

        public HHViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for type 2. It binds the same cover, name and summary ids as HHViewHolder, but takes
     * its ExposureLayout from view_vertical_book and has no container.
     */
    class HvViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_vertical_book)
        ExposureLayout mExposureLayout;
        @BindView(R.id.iv_item_custom_column_book_cover)
        ImageView mCover;
        @BindView(R.id.tv_item_custom_column_book_name)
        TextView mTvBookName;
        @BindView(R.id.tv_item_custom_column_book_summary)
        TextView mTvSummary;

        public HvViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class VHViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cv_cover_1)
        ExposureLayout mExposureLayout;
        @BindView(R.id.iv_cover0)
        ImageView mCover;
        @BindView(R.id.tv_bookname0)
        TextView mTvBookName;
        @BindView(R.id.tv_intro0)
        TextView mTvSummary;
        @BindView(R.id.tv_author0)
        TextView mTvAuthor0;
        @BindView(R.id.tv_tag0)
        TextView mTvTag0;

        protected VHViewHolder() {
            super(null);
        }
    }

}
