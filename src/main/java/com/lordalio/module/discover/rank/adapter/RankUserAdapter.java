/*
 * Binds user rank entries to item_rank_user rows. Each row shows a circular avatar with the guest
 * drawable passed as its fallback, the nickname, and a quantity text parsed as HTML. The divider
 * is hidden on the last row. The adapter starts empty: addData appends and updateData replaces,
 * each treating null as an empty list and notifying the list view.
 */
package com.lordalio.module.discover.rank.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.rank.UserBaseRankElement;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.write.editor.HtmlTextUtil;

import java.util.ArrayList;
import java.util.List;

public class RankUserAdapter extends BaseListAdapter<UserBaseRankElement> {

    private RankUserAdapter(Context context, List<UserBaseRankElement> mDatas, int resId) {
        super(context, mDatas, resId);
    }

    public RankUserAdapter(Context context) {
        this(context, null, R.layout.item_rank_user);
    }

    @Override
    public void convert(ViewHolder holder, UserBaseRankElement item) {
        // Only the final row hides its divider. The else branch restores it, so a row view bound
        // again at another position shows it.
        if(holder.getPosition() == getCount() - 1){
            holder.findViewById(R.id.v_item_rank_user_divider).setVisibility(View.GONE);
        }else {
            holder.findViewById(R.id.v_item_rank_user_divider).setVisibility(View.VISIBLE);
        }
        ImageView mCivImg = (ImageView) holder.findViewById(R.id.civ_item_rank_user_img);
        ImageLoadUtil.displayCircleImage(mCivImg, item.getAvatar_url(), R.drawable.guest, true, true);// 设置圆形图
        holder.setText(R.id.tv_item_rank_user_name, item.getNickname());
        TextView mTv = (TextView) holder.findViewById(R.id.tv_item_rank_user_count);
        // The quantity is rendered from HTML, so any markup in it is interpreted rather than shown
        // as literal text.
        mTv.setText(HtmlTextUtil.fromHtml(item.getQuantum()));
    }

    @Override
    public void addData(List<UserBaseRankElement> list) {
        // Appends to the current rows for paging; null adds nothing.
        mDatas.addAll((list == null ? new ArrayList<>() : list));
        notifyDataSetChanged();
    }

    @Override
    public void updateData(List<UserBaseRankElement> list) {
        // Replaces the current rows; null leaves the list empty.
        mDatas.clear();
        mDatas.addAll((list == null ? new ArrayList<>() : list));
        notifyDataSetChanged();
    }

}
