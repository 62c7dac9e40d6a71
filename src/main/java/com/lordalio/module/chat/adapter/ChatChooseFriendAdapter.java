/*
 * Binds a list of User records to friend rows: each row shows a circular avatar, the account name
 * view and the user's representative work or a fallback line. Tapping a row opens a chat
 * conversation with that user, and updateData replaces the whole list and redraws it.
 */
package com.lordalio.module.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.chatkit.activity.LCIMConversationActivity;
import com.lordalio.content.bean.user.User;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.user.account.view.AccountNameView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ChatChooseFriendAdapter extends BaseListAdapter<User> {

    /**
     * Uses the default friend-row layout; the three-argument constructor takes another layout that
     * must have the same view ids.
     */
    public ChatChooseFriendAdapter(Context context, List<User> data) {
        this(context, data, R.layout.item_chat_choose_friend);
    }

    public ChatChooseFriendAdapter(Context context, List<User> data, int layout) {
        super(context, data, layout);
    }

    @Override
    public void convert(ViewHolder helper, final User itemData) {
        // Only the final row drops its divider: with five users, position 4 equals getCount() - 1
        // and is set GONE, while rows 0 to 3 set it back to VISIBLE, because a reused row view
        // keeps whatever visibility it had before.
        if (helper.getPosition() == getCount() - 1) {
            helper.getView(R.id.view_divide_line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.view_divide_line).setVisibility(View.VISIBLE);
        }

        ImageLoadUtil.displayCircleImage((ImageView) helper.getView(R.id.iv_author), itemData.getAvatar(), R.drawable.guest);
        ((AccountNameView) helper.getView(R.id.tvAuthorName)).setUser(itemData);
        //代表作
        helper.setText(R.id.tv_represent_book, StringUtil.isNotBlank(itemData.getMagnumOpus()) ? "代表作:《" + itemData.getMagnumOpus() + "》" : "暂无作品");

        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // chat_uid is turned into text by string concatenation; the black status is passed
                // with the name and avatar, and the last argument is null.
                LCIMConversationActivity.actionStart(mContext, itemData.getChat_uid() + "", itemData.getNickName(), itemData.getAvatar(), itemData.getBlack_status(), null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void updateData(List<User> friends) {
        mDatas.clear();
        // A null list empties the adapter instead of failing, and clearing mDatas first makes the
        // new list replace the old one rather than append to it.
        mDatas.addAll(friends == null ? new ArrayList<>() : friends);
        notifyDataSetChanged();
    }

}
