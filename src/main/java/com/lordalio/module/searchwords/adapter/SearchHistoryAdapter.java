/*
 * Adapts the search history strings to rows that show the keyword with a divider under every row
 * except the last. updateData replaces the current rows, and passing null just empties the list.
 */
package com.lordalio.module.searchwords.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;

import java.util.List;

public class SearchHistoryAdapter extends BaseListAdapter<String> {

    public SearchHistoryAdapter(Context context) {
        super(context, null, R.layout.item_search_history);
    }

    @Override
    public void convert(ViewHolder helper, String item) {
        TextView keywordView = helper.getView(R.id.item_search_all_words_history);
        keywordView.setText(item);
        
        // The divider is left off the final row, so the list does not end with a line.
        if (helper.getPosition() != getCount() - 1) {
            helper.getView(R.id.divider).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.divider).setVisibility(View.GONE);
        }
    }

    @Override
    public void updateData(List<String> data) {
        mDatas.clear();
        
        // Null is treated as a request to clear. The list is refreshed immediately, since addData
        // is skipped.
        if (data == null) {
            notifyDataSetChanged();
            return;
        }
        
        addData(data);
    }
}
