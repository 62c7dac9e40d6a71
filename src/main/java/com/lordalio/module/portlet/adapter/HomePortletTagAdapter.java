/*
 * Shows one module's tag entries in a RecyclerView as cover tiles captioned with a tag name.
 * setModule stores the module and refreshes the list, and getItemCount and onBindViewHolder then
 * read module.data, so setModule must come before any binding. Each bind sizes the cover from the
 * screen width and reports a show event and an exposure. It also sets a click listener that either
 * follows the entry's link or opens the tag's category book list, and then reports a click event.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.lordalio.analytics.ElementInfo;
import com.lordalio.analytics.EventTracker;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.discover.category.CategoryBookListActivity;

public class HomePortletTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setModule is called; getItemCount reports zero items in that state.
     */
    private HomePortletResult.ModuleBean module;
    private Context context;

    public HomePortletTagAdapter(Context context) {
        this.context = context;
    }

    public void setModule(HomePortletResult.ModuleBean module) {
        this.module = module;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return module == null? 0 : module.data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        HomePortletResult.BookInfo info = module.data.get(i);
        // Three covers per row, width to height 2.6:1
        final int[] screenSize = DisplayUtil.getScreenSize(this.context);
        // The screen width, less 64 dp of padding, is split three ways. For example, with a 1080
        // px screen and 64 dp converting to 192 px, itemW = (1080 - 192) / 3 = 296 and itemH =
        // (int)(296 / 2.6) = 113.
        final int itemW = (screenSize[0] - DisplayUtil.dip2px(this.context, 64f)) / 3;
        final int itemH = (int) (itemW / 2.6);
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.mTvTagName.setText(info.tag);
        // The colour string is applied only when present; Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        if(info.color != null){
            holder.mTvTagName.setTextColor(Color.parseColor(info.color));
        }
        ImageUtil.setRoundedCornerImage(context, info.getImage(), 0, holder.mCover);
        // The cover's size is set on every bind, so a recycled holder always takes the size worked
        // out for the current screen.
        ViewGroup.LayoutParams lp = holder.mCover.getLayoutParams();
        lp.width = itemW;
        lp.height = itemH;
        holder.mCover.setLayoutParams(lp);
        // The element id is built from module.unique_key and the position i; the click handler
        // below sends the same fields under the event name elementClick.
        HomePortletAdapter.reportElementEvent("elementShow", new ElementInfo(info.channelKey, info.channelName, module.unique_key + i, module.unique_key, info.tag, info.getTarget(), "img"));

        ClickUtil.setViewClickListener(viewHolder.itemView, v->{
            // A non-empty target link takes priority; without one, the entry's id and tag open the
            // category book list.
            if(!TextUtils.isEmpty(info.getTarget())) {
                LinkRouter.open(context, info.getTarget());
            } else {
                CategoryBookListActivity.openCategory(context, info.id + "", info.tag, false, null);
            }
            HomePortletAdapter.reportElementEvent("elementClick", new ElementInfo(info.channelKey, info.channelName, module.unique_key + i, module.unique_key, info.tag, info.getTarget(), "img"));
        });
        EventTracker.trackExposure(info);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_portlet_hot_rank,  viewGroup, false));
    }

    /**
     * Row holder inflated from item_home_portlet_hot_rank; ButterKnife.bind fills mCover and
     * mTvTagName through HomePortletTagAdapter$ItemViewHolder_ViewBinding.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_item_home_portlet_hot_rank)
        ImageView mCover;

        @BindView(R.id.tv_tag_name)
        TextView mTvTagName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
