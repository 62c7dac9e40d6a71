/*
 * Backs the suggestion list under the search box, where each tip's item_type decides how its row
 * looks. Book, user and tag tips get a matching icon and darker text. Title tips hide the icon and
 * fill the current keyword into their title pattern, using lighter text. Every title is parsed as
 * HTML. setTipWords replaces the list and refreshes, while setKeyword only stores the keyword,
 * which is used at the next getView.
 */
package com.lordalio.module.discover.search.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.bean.search.SearchTipResult;

import java.util.ArrayList;
import java.util.List;

public class SearchTipAdapter extends BaseAdapter {

    /**
     * Never reassigned, so getCount is zero until setTipWords adds items.
     */
    private ArrayList<SearchTipResult.TipWords> tipWords = new ArrayList<>();
    private Context context;
    private String keyword = null;

    public SearchTipAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the list, so later changes to the caller's list do not appear. A null argument throws
     * from addAll.
     */
    public void setTipWords(List<SearchTipResult.TipWords> tipWords){
        this.tipWords.clear();
        this.tipWords.addAll(tipWords);
        this.notifyDataSetChanged();
    }

    /**
     * The typed words that title rows fill into their pattern.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        if(tipWords.size()>0){
            return tipWords.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return (tipWords != null && position < tipWords.size())?tipWords.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four types returned below: title 0, book 1, user 2 and tag 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        if(position<tipWords.size()&&tipWords.get(position)!=null){
            switch (tipWords.get(position).item_type){
                case "title":
                    return 0;
                case "book":
                    return 1;
                case "user":
                    return 2;
                case "tag":
                    return 3;
                default:
                    // Unknown types, null items and out-of-range positions return -1. ListView
                    // treats -1 as a view type it does not recycle.
                    return -1;
            }
        }else{
            return -1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchTipViewHolder vh;
        // All four types share one layout and one holder, and only the icon and text styling
        // change.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView= inflater.inflate(R.layout.item_search_related_words, parent, false);
            vh = new SearchTipViewHolder();
            vh.titleText = convertView.findViewById(R.id.book_name_txt);
            vh.iconView = convertView.findViewById(R.id.search_gray_icon);
            convertView.findViewById(R.id.divider);
            convertView.setTag(vh);
        } else {
            vh = (SearchTipViewHolder) convertView.getTag();
        }
        SearchTipResult.TipWords item = tipWords.get(position);
        // When the type is -1, no branch below runs, so the row keeps whatever text and icon the
        // view already had.
        int type = getItemViewType(position);
        if(type==1){
            vh.iconView.setImageResource(R.drawable.icon_search_book);
            vh.iconView.setVisibility(View.VISIBLE);
            vh.titleText.setText(Html.fromHtml(item.title));
            vh.titleText.setTextColor(context.getResources().getColor(R.color.text_color_66));
        }else if(type==2){
            vh.iconView.setImageResource(R.drawable.icon_search_user);
            vh.iconView.setVisibility(View.VISIBLE);
            vh.titleText.setText(Html.fromHtml(item.title));
            vh.titleText.setTextColor(context.getResources().getColor(R.color.text_color_66));
        }else if(type==3){
            vh.iconView.setImageResource(R.drawable.icon_search_tag);
            vh.iconView.setVisibility(View.VISIBLE);
            vh.titleText.setText(Html.fromHtml(item.title));
            vh.titleText.setTextColor(context.getResources().getColor(R.color.text_color_66));
        }else if(type==0){
            vh.iconView.setVisibility(View.GONE);
            // String.format puts the keyword into %s before the HTML is parsed. For example, the
            // pattern "search <b>%s</b>" with "cat" shows cat in bold. A null keyword is written
            // as the text null.
            vh.titleText.setText(Html.fromHtml(String.format(item.title,keyword)));
            vh.titleText.setTextColor(context.getResources().getColor(R.color.text_color_99));
        }
        return convertView;
    }

    static class SearchTipViewHolder{
        TextView titleText;
        ImageView iconView;
    }

}
