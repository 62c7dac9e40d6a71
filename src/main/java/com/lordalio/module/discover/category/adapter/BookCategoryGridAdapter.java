/*
 * Fills a grid of square book-category cells from a list of BookTag, each cell an equal share of
 * the screen width. Thin lines are drawn along the top of the first row and on the right of every
 * cell except the last in its row, so the grid looks ruled. A tag with id -1 is drawn as a fixed
 * "more" cell that opens BookCategoryMoreActivity; any other tag opens its book list in
 * CategoryBookListActivity.
 */
package com.lordalio.module.discover.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.module.discover.category.BookCategoryMoreActivity;
import com.lordalio.module.discover.category.CategoryBookListActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class BookCategoryGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BookTag> tags;

    /**
     * Columns per row; also the divisor for the cell size and the row and column tests in getView.
     */
    private int columns = 0;
    private int itemSize = 0;

    public BookCategoryGridAdapter(Context context, int columns, List<BookTag> tags) {
        super();
        this.context = context;
        this.columns = columns;
        this.tags = tags;
        inflater = LayoutInflater.from(context);
        // Cell side in pixels, e.g. a 1080 px wide screen with 4 columns gives 270 px squares.
        itemSize = DisplayUtil.getScreenSize(context)[0] / this.columns;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;

        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = inflater.inflate(R.layout.item_book_category, null);
            holder.layoutRoot = (RelativeLayout) convertView.findViewById(R.id.layout_item_book_category);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_book_category_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_book_category_name);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_book_category_books_count);
            holder.topLine = convertView.findViewById(R.id.line_book_category_top);
            holder.rightLine = convertView.findViewById(R.id.line_book_category_right);

            // The size is set only when a cell is first inflated, since every recycled cell
            // already carries it.
            ViewGroup.LayoutParams params = holder.layoutRoot.getLayoutParams();
            params.height = params.width = itemSize;
            holder.layoutRoot.setLayoutParams(params);

            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        // Only positions 0 to columns-1 form the first row and get a top line.
        if (position < columns)
            holder.topLine.setVisibility(View.VISIBLE);
        else
            holder.topLine.setVisibility(View.INVISIBLE);

        // The right line is hidden on the last cell of each row: with 4 columns, positions 3 and 7
        // give (position + 1) % 4 == 0.
        if ((position + 1) % columns != 0)
            holder.rightLine.setVisibility(View.VISIBLE);
        else
            holder.rightLine.setVisibility(View.INVISIBLE);

        final BookTag tag = tags.get(position);

        // The count view is hidden for the more cell and shown again for real tags, because a
        // recycled cell may still carry the hidden state.
        if (tag.getId() == -1) {
            holder.iconView.setImageResource(R.drawable.tag_more);
            holder.nameView.setText("更多分类");
            holder.countView.setVisibility(View.GONE);
        } else {
            holder.countView.setVisibility(View.VISIBLE);
            ImageLoadUtil.displayCircleImage(holder.iconView, tag.getCoverUrl(),
                    R.drawable.bg_booklist_face_circle, true, true);
            holder.nameView.setText(tag.getName());
            holder.countView.setText(tag.getCount() + "部作品");
        }

        // A new listener is set on each bind so a recycled cell opens the tag it now shows.
        convertView.setOnClickListener(new TagClickListener(tag));
        return convertView;
    }

    class TagClickListener implements View.OnClickListener {
        private BookTag tag;

        public TagClickListener(BookTag tag) {
            this.tag = tag;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (tag.getId() == -1) {
                Intent intent = new Intent(context, BookCategoryMoreActivity.class);
                context.startActivity(intent);
            } else {
                // The id is passed as text and the official flag parsed with Boolean.parseBoolean,
                // so only a "true" string, in any case, counts as official.
                CategoryBookListActivity.openCategory(context, tag.getId() + "", tag.getName(), Boolean.parseBoolean(tag.getOfficial()), "");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    class GridViewHolder {
        ViewGroup layoutRoot;
        ImageView iconView;
        TextView nameView;
        TextView countView;
        View topLine;
        View rightLine;
    }

    /**
     * Swaps the whole list and redraws; a null list shows an empty grid.
     */
    public void setTags(List<BookTag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

}
