/*
 * Lists tag search results, each row showing the tag with a leading # and the number of books
 * under it. The holder fills its two text views from the tag bean each time a row is bound, and
 * skips a null bean.
 */
package com.lordalio.module.discover.search.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.col.shenqi.R;
import com.lordalio.content.bean.search.GeneralSearchTagResult;
import com.lordalio.module.discover.search.GeneralSearchActivity;

public class GeneralSearchTagAdapter extends RecyclerArrayAdapter<GeneralSearchTagResult.TagsBean> {

    public GeneralSearchTagAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(parent, R.layout.item_search_result_tag);
    }

    class TagViewHolder extends BaseViewHolder<GeneralSearchTagResult.TagsBean> {
        @BindView(R.id.tv_tag_name)
        TextView mTvTagName;
        @BindView(R.id.tv_tag_book_count)
        TextView mTvBookCount;

        public TagViewHolder(ViewGroup parent, int res) {
            super(parent, res);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(GeneralSearchTagResult.TagsBean data) {
            super.setData(data);
            if (data == null) return;
            // The # prefix is added before highlighting, so the keyword is matched within text
            // like #fantasy; the keyword comes from a static field of the search screen and is
            // colored with the main color.
            mTvTagName.setText(StringUtil.getSpanText(String.format("#%s", data.tag), GeneralSearchActivity.currentKeyword, mContext.getResources().getColor(R.color.main)));
            // book_num is formatted with %s, so any value, null included, prints as text followed
            // by the works label.
            mTvBookCount.setText(String.format("%s部作品", data.book_num));
        }
    }
}
