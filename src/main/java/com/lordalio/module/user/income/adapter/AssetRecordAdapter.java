/*
 * Adapts a list of months, each holding journal records, for a list with pinned section headers.
 * Each month is one section: its header shows the month name and its rows show one record each. A
 * row shows the record's icon, description, signed amount, trade time and status. Row and header
 * views are recycled, with each row's child views cached in a holder kept in the view's tag.
 * Tapping a row opens the record's last action link and tapping its icon opens its last icon link,
 * and both taps are reported to the analytics helper.
 */
package com.lordalio.module.user.income.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.pinnedheader.SectionedBaseAdapter;
import com.lordalio.content.bean.incom.AssetJournalRecord;
import com.lordalio.content.bean.incom.AssetRecordsPerMonth;
import com.lordalio.module.common.router.LinkRouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 流水记录适配器
 */
public class AssetRecordAdapter extends SectionedBaseAdapter {

    /**
     * Months in display order; never null after construction, because the constructor and
     * setRecords both reject null.
     */
    private ArrayList<AssetRecordsPerMonth> records;
    private Context context;
    private LayoutInflater inflater;

    public AssetRecordAdapter(Context context, ArrayList<AssetRecordsPerMonth> records) {
        this.context = context;
        // Built once from the constructor's context and reused for every header and row.
        this.inflater = LayoutInflater.from(context);
        this.records = (records == null) ? new ArrayList<AssetRecordsPerMonth>() : records;
    }


    @Override
    public int getSectionCount() {
        return (records == null) ? 0 : records.size();
    }

    @Override
    public int getCountForSection(int groupPosition) {
        if (records == null) {
            return 0;
        } else {
            // A section's row count is the size of its month's record list, so that list must be
            // non-null for every month.
            return records.get(groupPosition).getAssetJournalRecords().size();
        }
    }

    /**
     * A null argument is ignored and the current months stay on screen; otherwise the list is kept
     * as given, not copied, and the view refreshes.
     */
    public void setRecords(ArrayList<AssetRecordsPerMonth> records) {
        if (records != null) {
            this.records = records;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int groupPosition, int childPosition) {
        if (records == null) {
            return null;
        } else {
            return records.get(groupPosition).getAssetJournalRecords().get(childPosition);
        }
    }

    @Override
    public long getItemId(int groupPosition, int childPosition) {
        // The id is only the index inside its section, so rows in different months share ids.
        return childPosition;
    }

    @Override
    public View getSectionHeaderView(int groupPosition, View convertView, ViewGroup parent) {
        TextView headerView;
        // A non-null convertView is assumed to be a header TextView inflated here earlier.
        if (convertView == null) {
            headerView = (TextView) inflater.inflate(R.layout.item_bill_record_list_header, parent, false);
        } else {
            headerView = (TextView) convertView;
        }
        // String concatenation turns a null month name into the text "null" rather than throwing.
        headerView.setText(records.get(groupPosition).getMonthName() + "");
        return headerView;
    }

    @Override
    public View getItemView(final int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        View itemView;
        RecordViewHolder holder;
        // On first use the row is inflated and its child views are cached once; a recycled row
        // gets the same holder back from its tag.
        if (convertView == null) {
            holder = new RecordViewHolder();
            itemView = inflater.inflate(R.layout.item_bill_record_list, parent, false);
            holder.icon = (ImageView) itemView.findViewById(R.id.iv_item_bill_record_icon);
            holder.summary = (TextView) itemView.findViewById(R.id.tv_item_bill_record_summary);
            holder.amount = (TextView) itemView.findViewById(R.id.tv_item_bill_record_amount);
            holder.time = (TextView) itemView.findViewById(R.id.tv_item_bill_record_time);
            holder.status = (TextView) itemView.findViewById(R.id.tv_item_bill_record_status);
            holder.divider = itemView.findViewById(R.id.view_item_bill_recoder_divider);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (RecordViewHolder) itemView.getTag();
        }
        AssetJournalRecord record = records.get(groupPosition).getAssetJournalRecords().get(childPosition);

        // These lists are captured by the click listeners below, so a tap acts on the record this
        // row was last bound to.
        final List<String> icons = record.getIcon();
        final List actions = record.getAction();
        final List iconActions = record.getIconAction();

        // The last icon in the list is shown; with no icons the guest drawable is set, which also
        // replaces an image left by a recycled row.
        if (icons.size() > 0) {
            ImageLoadUtil.displayCircleImage(holder.icon, icons.get(icons.size() - 1), R.drawable.guest);
        } else {
            holder.icon.setImageResource(R.drawable.guest);
        }
        holder.summary.setText(record.getDescription());

        if (record.isAmountAvailable()) {
            // The amount is in cents and the sign comes from the flow type, not the value. For
            // example 1234 with type 1 shows "+12.34", and -1234 with type 2 shows "-12.34".
            double amount = record.getAmount() / 100.0;
            DecimalFormat df = new DecimalFormat("0.00");
            if (1 == record.getFlowType()) {
                holder.amount.setText("+" + df.format(Math.abs(amount)));
            } else if (2 == record.getFlowType()) {
                holder.amount.setText("-" + df.format(Math.abs(amount)));
            }
        } else {
            holder.amount.setText("金额核算中");
        }

        holder.time.setText(DateFormatUtil.formatRewardUpdateTime(record.getTradeTime()));
        holder.status.setText(record.getStatusMsg());
        // The last row of each month hides its divider, so no line sits just above the next
        // month's header.
        if (childPosition == records.get(groupPosition).getAssetJournalRecords().size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        //跳转地址
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only the last action is opened, cast to String; the analytics call below runs
                // whether or not a link opened.
                if (actions != null && actions.size() > 0) {
                    LinkRouter.open(context, (String) actions.get(actions.size() - 1));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Same pattern as the row click, using the record's icon links.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (iconActions.size() > 0) {
                    LinkRouter.open(context, (String) iconActions.get(iconActions.size() - 1));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return itemView;
    }

    /**
     * Lives in each row's tag so that rebinding a recycled row skips findViewById.
     */
    class RecordViewHolder {
        ImageView icon;
        TextView summary;
        TextView amount;
        TextView time;
        TextView status;
        View divider;
    }
}
