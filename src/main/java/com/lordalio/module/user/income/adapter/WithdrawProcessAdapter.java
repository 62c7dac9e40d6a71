/*
 * Shows the steps of a withdrawal as a vertical timeline. Each step has a status icon, a title
 * coloured by status, an optional time and a note. setProcesses copies new steps into the list the
 * adapter already holds and refreshes. The vertical connector line is hidden on the last step.
 */
package com.lordalio.module.user.income.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.withdraw.WithdrawProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现进度适配器
 */
public class WithdrawProcessAdapter extends BaseAdapter {

    /**
     * Never null after construction. It is the same list object passed to the constructor, so
     * setProcesses changes the caller's list too.
     */
    private List<WithdrawProcess> processes;
    private Context context;

    public WithdrawProcessAdapter(Context context, List<WithdrawProcess> processes) {
        this.context = context;
        this.processes = (processes == null) ? new ArrayList<WithdrawProcess>() : processes;
    }

    public void setProcesses(List<WithdrawProcess> processes) {
        // Clears and refills in place rather than swapping lists. A null argument leaves the list
        // empty, and the view refreshes in every case.
        this.processes.clear();
        if (processes != null) {
            this.processes.addAll(processes);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (processes == null) ? 0 : processes.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        if ((processes != null) && (processes.size() > position)) {
            return processes.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class ProcessViewHolder {
        ImageView icon;
        View divider;
        TextView info;
        TextView description;
        TextView time;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView;
        ProcessViewHolder holder;
        // First use inflates the row and caches its views in a holder kept in the tag; recycled
        // rows reuse it.
        if (convertView == null) {
            holder = new ProcessViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.item_state_process_list, parent, false);
            holder.icon = (ImageView) itemView.findViewById(R.id.iv_state_process);
            holder.divider = itemView.findViewById(R.id.view_vertical_divide_line);
            holder.info = (TextView) itemView.findViewById(R.id.tv_state_process_info);
            holder.time = (TextView) itemView.findViewById(R.id.tv_state_process_time);
            holder.description = (TextView) itemView.findViewById(R.id.tv_state_process_description);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ProcessViewHolder) itemView.getTag();
        }

        // 如果是最后一条记录，则隐藏竖直的分割线
        if (position == processes.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        WithdrawProcess process = processes.get(position);
        // The status picks the icon: 0 shows the unsure icon, 1 the success icon and 2 the failed
        // icon.
        if (process.getStatus() == 0) {
            holder.icon.setImageResource(R.drawable.icon_recharge_unsure);
        } else if (process.getStatus() == 1) {
            holder.icon.setImageResource(R.drawable.icon_recharge_success);
        } else if (process.getStatus() == 2) {
            holder.icon.setImageResource(R.drawable.icon_recharge_failed);
        }

        holder.info.setText(process.getTitle());

        // Any non-zero status gets a black title, while status 0 is drawn in light gray.
        if (process.getStatus() != 0) {
            holder.info.setTextColor(context.getResources().getColor(R.color.tangyuan_text_black));
        } else {
            holder.info.setTextColor(context.getResources().getColor(R.color.tangyuan_light_gray));
        }

        long timeLong = process.getActiveTimeValue();
        // A time of 0 means no time, so the field is hidden. Any other value is made visible
        // again, since a recycled row may have hidden it.
        if (timeLong == 0) {
            holder.time.setVisibility(View.GONE);
        } else {
            holder.time.setVisibility(View.VISIBLE);
            // The value is in seconds and becomes milliseconds. timeLong is a long, so 1500000000
            // × 1000 = 1500000000000 does not overflow.
            holder.time.setText(DateFormatUtil.formatDate(timeLong * 1000, null));
        }

        holder.description.setText(process.getNote());
        return itemView;
    }
}
