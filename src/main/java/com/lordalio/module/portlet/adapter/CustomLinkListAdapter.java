/*
 * Lists custom links as book-style rows. setLinks copies the given list into the adapter's own
 * list and refreshes; getView inflates or reuses a row, binds its cover, title and summary, and
 * hides the divider under the last row. The context and inflater are taken from the parent on the
 * first getView call, because no constructor receives a context.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.portlet.CustomLink;

import java.util.ArrayList;
import java.util.List;

public class CustomLinkListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null: it is created here, and setLinks only clears and refills it.
     */
    private List<CustomLink> links = new ArrayList<CustomLink>();
    private LayoutInflater inflater;

    /**
     * A null argument leaves the list empty, so the adapter shows zero rows.
     */
    public void setLinks(List<CustomLink> links) {
        this.links.clear();
        if (links == null) {
            links = new ArrayList<CustomLink>();
        }
        this.links.addAll(links);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return links == null ? 0 : links.size();
    }

    @Override
    public Object getItem(int position) {
        return links == null ? null : links.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Both defer to the base class, which gives one view type, so every recycled row has this
     * layout and holder.
     */
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomLinkViewHolder viewHolder = null;
        if (inflater == null) {
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
        }

        // A new row stores its holder in the view tag; a recycled row reads it back, so the views
        // are looked up only once per row.
        if (convertView == null) {
            viewHolder = new CustomLinkViewHolder();
            convertView = inflater.inflate(R.layout.item_book_list, null);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.iv_item_book_list_cover);
            viewHolder.name = (TextView) convertView.findViewById(R.id.iv_item_book_list_name);
            viewHolder.word = (TextView) convertView.findViewById(R.id.iv_item_book_list_word);
            viewHolder.divider = convertView.findViewById(R.id.line_item_book_list);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CustomLinkViewHolder) convertView.getTag();
        }

        CustomLink data = links.get(position);

        // getCount equals links.size, so this check and the later one agree on the last row; the
        // later one decides, leaving that divider GONE rather than INVISIBLE.
        if ((links.size()-1) == position) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        ImageLoadUtil.displayImage(viewHolder.cover, data.getImage_url(), R.drawable.nocover320_200);
        ViewUtil.setImageSize(context, viewHolder.cover, 320, 200, 0.25);
        viewHolder.name.setText(data.getTitle());
        String description = data.getSummary();
        // A null or empty summary shows a fixed fallback text.
        viewHolder.word.setText(TextUtils.isEmpty(description) ? "该书暂无简介哦" : description);

        if ((getCount()-1) == position) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }

    class CustomLinkViewHolder {
        ImageView cover;
        TextView name;
        TextView word;
        View divider;
    }

}
