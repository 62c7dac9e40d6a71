/*
 * Lists guard messages. Each row shows who started a guard on the user's work, for how many days,
 * and when. It reuses the reward-income row layout and view ids, filling them with the same holder
 * pattern. Messages are replaced by setMessages or appended by addMessages, and both refresh the
 * list. A tap opens the guarding user's home screen and is reported to the analytics helper.
 */
package com.lordalio.module.user.income.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.guard.GuardedMessageInfo;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 守护消息的适配器
 */
public class GuardedMessageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null after construction; it is kept as given, so addMessages grows the caller's list.
     */
    private List<GuardedMessageInfo> messages;

    public GuardedMessageAdapter(Context context, List<GuardedMessageInfo> messages) {
        this.context = context;
        this.messages = (messages == null) ? new ArrayList<GuardedMessageInfo>() : messages;
    }

    /**
     * A null argument is ignored and the current messages remain.
     */
    public void setMessages(List<GuardedMessageInfo> messages) {
        if (messages != null) {
            this.messages = messages;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (messages == null) ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null rather than an exception.
        if ((messages != null) && (messages.size() > position)) {
            return messages.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class GuardViewHolder {
        ImageView avatar;
        AccountNameView userName;
        TextView summary;
        TextView createTime;
        View divider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        GuardViewHolder holder;
        // The same layout as the reward list is inflated, so these ids must stay in that shared
        // layout.
        if (convertView == null) {
            holder = new GuardViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.item_list_reward_income, parent, false);
            holder.avatar = (ImageView) itemView.findViewById(R.id.iv_head_view);
            holder.userName = (AccountNameView) itemView.findViewById(R.id.tv_user_name);
            holder.summary = (TextView) itemView.findViewById(R.id.tv_summary);
            holder.createTime = (TextView) itemView.findViewById(R.id.tv_create_time_value);
            holder.divider = itemView.findViewById(R.id.view_divider_line);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (GuardViewHolder) itemView.getTag();
        }
        GuardedMessageInfo info = this.messages.get(position);
        // Captured by the click listener below, so a tap follows the user bound to this row most
        // recently.
        final TagUser user = info.getContributor_info();
        ImageLoadUtil.displayCircleImage(holder.avatar, user.getAvatar(), R.drawable.guest);

        holder.userName.setUser(user);

        // The text reads "started an N-day guard on your work", with N taken from the message's
        // total days.
        String summary = "开启了对你作品的" + info.getTotal_days() + "天守护";
        holder.summary.setText(summary);

        holder.createTime.setText(DateFormatUtil.formatUpdateTime(info.getCreate_time_value()));
        // The last row hides its divider; every other row shows it again, since recycled views may
        // have hidden it.
        if (position == messages.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(context, FriendHomeActivity.class);
                // The id goes into the extra as a String, which is how the home screen receives it
                // here.
                intent.putExtra(FriendHomeActivity.EXTRA_USER_ID, String.valueOf(user.getId()));
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return itemView;
    }

    /**
     * Appends in place; a null argument leaves the list unchanged and does not refresh.
     */
    public void addMessages(List<GuardedMessageInfo> moreMessages) {
        if (moreMessages != null) {
            this.messages.addAll(moreMessages);
            this.notifyDataSetChanged();
        }
    }
}
