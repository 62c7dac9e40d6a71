/*
 * Shows a flat list of reward incomes. Each row has the contributor's avatar and name, a summary
 * of the gift, its coin value and the income, and the creation time. Data is replaced through
 * setIncomes or extended through addIncomes, and both refresh the list. Tapping a row opens the
 * contributor's home screen and reports the tap to the analytics helper.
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
import com.lordalio.content.bean.reward.BookRewardIncome;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品打赏列表适配器
 */
public class BookRewardAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null after construction. The list is kept as given, so addIncomes appends into the
     * caller's own list.
     */
    private List<BookRewardIncome> incomes;

    public BookRewardAdapter(Context context, List<BookRewardIncome> incomes) {
        this.context = context;
        this.incomes = (incomes == null) ? new ArrayList<BookRewardIncome>() : incomes;
    }

    /**
     * A null argument is ignored, so the old rows stay shown.
     */
    public void setIncomes(List<BookRewardIncome> incomes) {
        if (incomes != null) {
            this.incomes = incomes;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (incomes == null) ? 0 : incomes.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null instead of throwing.
        if ((incomes != null) && (incomes.size() > position)) {
            return incomes.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class RewardViewHolder {
        ImageView avatar;
        AccountNameView userName;
        TextView summary;
        TextView createTime;
        View divider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        RewardViewHolder holder;
        // First use inflates the row and caches its views in a holder kept in the tag; a recycled
        // view reuses that holder.
        if (convertView == null) {
            holder = new RewardViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.item_list_reward_income, parent, false);
            holder.avatar = (ImageView) itemView.findViewById(R.id.iv_head_view);
            holder.userName = (AccountNameView) itemView.findViewById(R.id.tv_user_name);
            holder.summary = (TextView) itemView.findViewById(R.id.tv_summary);
            holder.createTime = (TextView) itemView.findViewById(R.id.tv_create_time_value);
            holder.divider = itemView.findViewById(R.id.view_divider_line);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (RewardViewHolder) itemView.getTag();
        }
        BookRewardIncome income = incomes.get(position);
        // Captured by the click listener, so a tap opens the contributor this row was last bound
        // to.
        final TagUser contributor = income.getContributorInfo();
        ImageLoadUtil.displayCircleImage(holder.avatar, contributor.getAvatar(), R.drawable.guest);

        holder.userName.setUser(contributor);

        double cent = income.getRmbCent();
        // Cents are turned into yuan by double division and printed with String.valueOf, with no
        // fixed decimals: 150 gives "1.5" and 100 gives "1.0".
        String moneyStr = String.valueOf(cent / 100);

        // The text reads as "rewarded <gift name>, worth <coins> coins, income +<yuan> yuan".
        String summary = "打赏了" + income.getGiftInfo().getName() + "，价值" + income.getCoins() + "金币，收入+"
                + moneyStr + "元";
        holder.summary.setText(summary);

        holder.createTime.setText(DateFormatUtil.formatUpdateTime(income.getCreateTimeValue()));
        // Only the list's final row hides its divider.
        if (position == incomes.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(context, FriendHomeActivity.class);
                // The contributor's numeric id is passed as a String extra.
                intent.putExtra(FriendHomeActivity.EXTRA_USER_ID, String.valueOf(contributor.getId()));
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return itemView;
    }

    /**
     * Appends to the current list in place; a null argument changes nothing and skips the refresh.
     */
    public void addIncomes(List<BookRewardIncome> moreIncomes) {
        if (moreIncomes != null) {
            this.incomes.addAll(moreIncomes);
            this.notifyDataSetChanged();
        }
    }
}
