package com.lordalio.module.searchwords.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.searchwords.lucene.SearchResult;
import com.lordalio.module.write.editor.HtmlTextUtil;

import java.util.List;

public class SearchResultAdapter extends BaseListAdapter<SearchResult> {

    public SearchResultAdapter(Context context) {
        super(context, null, R.layout.item_search_all_words);
    }

    @Override
    public void convert(ViewHolder helper, SearchResult item) {
        TextView titleView = helper.getView(R.id.item_search_all_words_title);
        // Title and content carry markup and are rendered through fromHtml.
        titleView.setText(HtmlTextUtil.fromHtml(item.title));

        TextView contentView = helper.getView(R.id.item_search_all_words_content);
        String content = item.content;
        // trim() strips only characters up to U+0020, so full-width spaces are turned into ASCII
        // spaces first. Text made only of such spaces shows the placeholder.
        if (TextUtils.isEmpty(content.replace('　', ' ').trim())) {
            content = "暂时没有文字内容!";
        }
        contentView.setText(HtmlTextUtil.fromHtml(content));

        if (helper.getPosition() != getCount()) {
            helper.getView(R.id.divider).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.divider).setVisibility(View.GONE);
        }
    }

    @Override
    public void updateData(List<SearchResult> data) {
        // Unlike the history adapter, null is passed straight to addData.
        mDatas.clear();
        addData(data);
    }

}
