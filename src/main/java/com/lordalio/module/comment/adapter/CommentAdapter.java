/*
 * Binds a list of Comment objects to rows, reusing row views through a CommentViewHolder kept in
 * each view's tag. Each row shows the author's avatar and name, the content with emoticons parsed,
 * and the formatted release time; tapping a row opens CommentRevertListActivity with that
 * comment's id. setComments swaps the backing list and refreshes the rows.
 */
package com.lordalio.module.comment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.Comment;
import com.lordalio.module.comment.CommentRevertListActivity;
import com.lordalio.module.emoticon.EmoticonParser;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 评论列表适配器
 */
public class CommentAdapter extends BaseAdapter {
    public static int defaultType = 0x01;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference from the constructor or setComments; getCount and getItem need it to be
     * non-null.
     */
    private List<Comment> comments;

    public CommentAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder;
        final Comment comment = comments.get(position);
        // A row is inflated only when no recycled view is given; the holder stored in the tag lets
        // later binds skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.item_list_book_comment, null);
            viewHolder.avatarView = convertView.findViewById(R.id.ivAvatar);
            viewHolder.dateView = convertView.findViewById(R.id.tvDate);
            viewHolder.contentView = convertView.findViewById(R.id.txt_comment_content);
            viewHolder.nameView = convertView.findViewById(R.id.tvAuthorName);
            viewHolder.rootView = convertView.findViewById(R.id.rootLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        // A null entry is skipped, so the row keeps whatever it showed when last bound.
        if (comment != null) {
            viewHolder.avatarView.setUserWithGuardFlag(comment.getAuthor(), comment.isUserGuardFlag());
            // The avatar is drawn at 26 by 26 here, smaller than the 32 by 32 used by
            // CommentListAdapter.
            viewHolder.avatarView.applySize(26, 26);
            SpannableString result = EmoticonParser.getInstance().parse(context, comment.getContent());
            viewHolder.contentView.setText(result);
            viewHolder.dateView.setText(DateFormatUtil.formatUpdateTime(comment.getReleaseTime()));
            viewHolder.nameView.setUser(comment.getAuthor());
            // The listener is set again on every bind so that a recycled row opens the comment now
            // at this position, not the one it showed before.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent(CommentAdapter.this.context, CommentRevertListActivity.class);
                    intent.putExtra("commentid", comment.getId());
                    context.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return convertView;
    }

    /**
     * 设置评论列表
     *
     * @param comments the comments to set
     */
    public void setComments(List<Comment> comments) {
        // The new list is kept by reference, not copied, and the rows are redrawn at once.
        this.comments = comments;
        this.notifyDataSetChanged();
    }

    public void onItemSelected(int position) {
    }

    /**
     * 评论列表元素
     */
    private class CommentViewHolder {
        AccountHeadView avatarView;
        AccountNameView nameView; // 作者姓名
        TextView dateView; // 评论时间
        TextView contentView; // 评论内容
        View rootView;
    }
}
