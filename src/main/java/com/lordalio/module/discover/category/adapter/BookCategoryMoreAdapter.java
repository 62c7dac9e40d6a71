/*
 * Lists book categories as rows of name and book count, each row opening that category's book list
 * in CategoryBookListActivity when tapped. It starts empty and shows data only once setTags
 * supplies a list.
 */
package com.lordalio.module.discover.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.module.discover.category.CategoryBookListActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class BookCategoryMoreAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<BookTag> tags;

    public BookCategoryMoreAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags == null ? null : tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoreViewHolder holder;
        if (convertView == null) {
            holder = new MoreViewHolder();
            convertView = inflater.inflate(R.layout.item_list_book_category_more, null);
            holder.rootView = convertView.findViewById(R.id.rootView);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_category_name);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_category_book_count);

            convertView.setTag(holder);
        } else
            holder = (MoreViewHolder) convertView.getTag();

        // Rows are recycled, so name, count and the click handler are all rebound here for the tag
        // now at this position.
        final BookTag tag = tags.get(position);

        holder.nameView.setText(tag.getName());
        // The count is shown as the number followed by a fixed unit suffix.
        holder.countView.setText(tag.getCount() + "本");
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Same call as the category grid: id as text, and official only when the string
                // parses as "true".
                CategoryBookListActivity.openCategory(context, tag.getId() + "", tag.getName(), Boolean.parseBoolean(tag.getOfficial()), "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return convertView;
    }

    class MoreViewHolder {
        View rootView;
        TextView nameView;
        TextView countView;
    }

    /**
     * Replaces the list and redraws; null makes the list empty again.
     */
    public void setTags(List<BookTag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }
}
