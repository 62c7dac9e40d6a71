/*
 * Shows a mixed list of Comment objects and ADProxy ads in one list, using one row layout whose
 * comment container and ad container are switched on or off per item. getItemViewType tells the
 * two apart by exact class: comments get author, content, chapter, date, badges, reply count and a
 * like button, while ads are either placed whole into the ad container or drawn into the comment
 * layout from their title, description and icon. A like tap starts LikeTask, which changes the
 * count and liked flag at once and undoes the change if the request throws. adList is separate
 * from items and is read only by getAdAt and onAdExposed.
 */
package com.lordalio.module.comment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.col.shenqi.R;
import com.lordalio.ad.AdSwitch;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.CommentRequest;
import com.lordalio.module.comment.CommentRevertListActivity;
import com.lordalio.module.emoticon.EmoticonParser;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 评论列表适配器
 */
public class CommentListAdapter extends BaseAdapter {
    /**
     * Compared with textStyle; the default of -1 keeps the layout's own text sizes and colours.
     */
    public static int styleLarge = 0x01;
    public int textStyle = -1; // 默认值
    /**
     * Public and changed in place by setItems and appendItems, so a list passed to the constructor
     * is cleared and refilled by setItems.
     */
    public List<Object> items;
    public List<ADProxy> adList;

    private Context context;
    private LayoutInflater inflater;

    public CommentListAdapter(Context context, List<Object> items) {
        super();
        this.context = context;
        this.items = items;
        this.adList = new ArrayList<>();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null argument changes nothing; otherwise the current contents are replaced in the same
     * list object, or in a new list if there was none.
     */
    public void setItems(Collection<Object> comments) {
        if (comments != null) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items.clear();
            }
            this.items.addAll(comments);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The classes must match exactly: any other item, even a Comment subclass, is typed 1 and
        // bound in getView as an ADProxy.
        if (getItem(position).getClass() == Comment.class) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter reports one type by default, so this gives two when AdSwitch enables ads and
        // one otherwise.
        return super.getViewTypeCount() + (AdSwitch.isAdEnabled() ? 1 : 0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemViewHolder itemHolder;
        // Both kinds share one inflated layout, so a recycled row may come from either kind, and
        // each branch below sets the visibility of both containers.
        if (convertView == null) {
            itemHolder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.comment_list_item_layout, null);
            itemHolder.accountHeadView = convertView.findViewById(R.id.comment_list_account_headview);
            itemHolder.revertCountView = convertView.findViewById(R.id.tvRevertCount);
            itemHolder.dateView = convertView.findViewById(R.id.tvDate);
            itemHolder.topIcon = convertView.findViewById(R.id.iv_top);
            itemHolder.essentialIcon = convertView.findViewById(R.id.iv_highlight);
            itemHolder.contentView = convertView.findViewById(R.id.txt_comment_content);
            itemHolder.chapterView = convertView.findViewById(R.id.tv_chapter_title);
            itemHolder.authorNameView = convertView.findViewById(R.id.tvAuthorName);
            itemHolder.praiseView = convertView.findViewById(R.id.tv_praise);
            itemHolder.rootView = convertView.findViewById(R.id.rootLayout);
            itemHolder.adContainer = convertView.findViewById(R.id.vew_ad_container);
            itemHolder.commentContainer = convertView.findViewById(R.id.vew_comment_container);

            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemViewHolder) convertView.getTag();
        }
        // Comment rows show the comment container and hide the ad container; ad rows set them
        // according to the ad type.
        if (getItemViewType(position) == 0) {
            final Comment comment = (Comment) items.get(position);
            if (comment != null) {
                itemHolder.commentContainer.setVisibility(View.VISIBLE);
                itemHolder.adContainer.setVisibility(View.GONE);
                if (textStyle == styleLarge) {
                    itemHolder.contentView.setTextSize(12);
                    itemHolder.contentView.setTextColor(context.getResources().getColor(R.color.bookinfo_com_item));
                    itemHolder.dateView.setTextColor(Color.rgb(204, 204, 204));
                    itemHolder.revertCountView.setTextSize(10);
                }
                itemHolder.accountHeadView.setUserWithGuardFlag(comment.getAuthor(), comment.isUserGuardFlag());
                itemHolder.accountHeadView.applySize(32, 32);
                SpannableString string = EmoticonParser.getInstance().parse(context, comment.getContent());
                itemHolder.contentView.setText(string);
                itemHolder.chapterView.setText("来自" + comment.getChapter());
                // The "来自" prefix is set even for an empty chapter, but the line is then hidden.
                itemHolder.chapterView.setVisibility(StringUtil.isEmpty(comment.getChapter()) ? View.GONE : View
                          .VISIBLE);
                itemHolder.dateView.setText(DateFormatUtil.formatUpdateTime(comment.getReleaseTime()));
                itemHolder.essentialIcon.setVisibility(comment.isEssential() ? View.VISIBLE : View.GONE);
                itemHolder.topIcon.setVisibility(comment.isOntop() ? View.VISIBLE : View.GONE);
                itemHolder.authorNameView.setUser(comment.getAuthor());
                itemHolder.revertCountView.setText(comment.getRevertCount() + "");
                itemHolder.praiseView.setText((comment.isLiked() ? "" : "") + comment.getLikeCount() + "");
                // getLikeIcon gives the drawable its bounds, which setCompoundDrawables needs to
                // draw it.
                itemHolder.praiseView.setCompoundDrawables(getLikeIcon(comment.isLiked()), null, null, null);
                itemHolder.praiseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Liking requires a login; without one the login screen opens and the
                        // count is left unchanged.
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            context.startActivity(new Intent(context, AccountLoginActivity.class));
                        } else {
                            // 1 asks LikeTask to unlike an already liked comment and 0 asks it to
                            // like one, matching LikeTask.action.
                            new LikeTask(comment.isLiked() ? 1 : 0, comment.getId(), position).execute("");
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Opens the reply list for this comment, the same way CommentAdapter does.
                itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent = new Intent(CommentListAdapter.this.context, CommentRevertListActivity.class);
                        intent.putExtra("commentid", comment.getId());
                        context.startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else {
            final ADProxy proxy = (ADProxy) items.get(position);
            // For these two ad types the ad's own view is moved into adContainer and the comment
            // layout is hidden.
            if ("TYPE_EXPRESS".equals(proxy.getParamers().type) || "TYPE_TYPE_NATIVE2".equals(proxy.getParamers().type)) {
                itemHolder.commentContainer.setVisibility(View.GONE);
                itemHolder.adContainer.setVisibility(View.VISIBLE);
                final View adView = proxy.getAD().getView();
                // Clears the ad a recycled row may still hold from an earlier bind.
                itemHolder.adContainer.removeAllViews();
                // A View may have only one parent, so the ad view is detached from any earlier
                // container before addView; otherwise addView throws IllegalStateException.
                ViewParent parent1 = adView.getParent();
                if (parent1 instanceof ViewGroup) {
                    ((ViewGroup) parent1).removeView(adView);
                }
                itemHolder.adContainer.addView(adView);
            } else {
                itemHolder.commentContainer.setVisibility(View.VISIBLE);
                itemHolder.adContainer.setVisibility(View.GONE);
                // Native ads from the CHANNEL_TOUTIAO channel bind to the whole row through the
                // proxy; every other ad gets a row click that forwards to proxy.onClicked.
                if ("TYPE_NATIVE".equals(proxy.getParamers().type) && proxy.getParamers().channel.equals("CHANNEL_TOUTIAO")) {
                    proxy.bindADView((ViewGroup) itemHolder.rootView);
                } else {
                    itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            proxy.onClicked(v);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                if (textStyle == styleLarge) {
                    itemHolder.contentView.setTextSize(12);
                    itemHolder.contentView.setTextColor(context.getResources().getColor(R.color.bookinfo_com_item));
                    itemHolder.dateView.setTextColor(Color.rgb(204, 204, 204));
                    itemHolder.revertCountView.setTextSize(10);
                }

                // The ad icon is loaded into the head view's avatar, with the guest drawable as
                // placeholder.
                ImageUtil.setRoundImage(context, proxy.getAD().getIcon(), itemHolder.accountHeadView.avatarView, R.drawable.guest);

                itemHolder.chapterView.setText("广告");
                itemHolder.topIcon.setVisibility(View.GONE);
                // INVISIBLE keeps the space of the hidden fields, so ad rows keep the same layout
                // as comment rows.
                itemHolder.essentialIcon.setVisibility(View.INVISIBLE);
                itemHolder.praiseView.setVisibility(View.INVISIBLE);
                itemHolder.revertCountView.setVisibility(View.INVISIBLE);
                itemHolder.dateView.setVisibility(View.INVISIBLE);
                itemHolder.authorNameView.nameView.setText(proxy.getAD().getTitle());
                itemHolder.contentView.setText(proxy.getAD().getDesc());
            }
        }
        return convertView;
    }

    /**
     * Indexes adList, not items; a position at or past the end of adList gives null.
     */
    public ADProxy getAdAt(int position) {
        if (adList != null && adList.size() > position) {
            return adList.get(position);
        }
        return null;
    }

    /**
     * Reports exposure only when adList holds an ad at that position.
     */
    public synchronized void onAdExposed(View convertView, int position) {
        if (getAdAt(position) != null) {
            getAdAt(position).onExposured(convertView);
        }
    }

    /**
     * indexOf finds the entry with Comment.equals; a match is replaced and redrawn, and no match
     * changes nothing.
     */
    public void updateComment(Comment item) {
        if (items != null && items.size() > 0) {
            int index = items.indexOf(item);
            if (index >= 0) {
                items.set(index, item);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * A null or empty collection is ignored; the parameter hides the field, so this.items is the
     * adapter's list.
     */
    public void appendItems(Collection<Object> items) {
        if (items != null && items.size() > 0) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    private class ItemViewHolder {
        public AccountHeadView accountHeadView;
        public AccountNameView authorNameView;
        TextView revertCountView;
        TextView dateView;
        TextView contentView;
        TextView chapterView;
        TextView praiseView;
        View rootView;
        View essentialIcon;
        View topIcon;
        ViewGroup commentContainer;
        ViewGroup adContainer;
    }

    /**
     * The constructor updates the row at once on the UI thread, before the request runs;
     * onPostExecute undoes that change only when the request threw.
     */
    public class LikeTask extends AsyncTask<String, String, Boolean> {
        private int action; // 0-点赞 1-取消点赞
        private long commentId;
        private Comment comment;
        private boolean failed;

        public LikeTask(int action, long commentId, int position) {
            super();
            this.action = action;
            this.commentId = commentId;
            // For example, a like count of 5 becomes 6 with action = 0, or 4 with action = 1.
            Comment comment = (Comment) items.get(position);
            this.comment = comment;
            // Assumes the item at position is still a Comment; it is read from items when the task
            // is created.
            if (action == 0) {
                comment.setLikeCount(comment.getLikeCount() + 1);
                comment.setLiked(true);
                notifyDataSetChanged();
            } else if (action == 1) {
                comment.setLikeCount(comment.getLikeCount() - 1);
                comment.setLiked(false);
                notifyDataSetChanged();
            }
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // An ErrorMsgException ends in false and the row's change is undone in onPostExecute.
            // Any action other than 0 or 1 also ends in false.
            try {
                if (action == 0) {
                    return CommentRequest.getInstance().likeComment(commentId);
                } else if (action == 1) {
                    return CommentRequest.getInstance().unlikeComment(commentId);
                }
            } catch (ErrorMsgException e) {
                // Records the exception so onPostExecute can undo the change made in the
                // constructor.
                failed = true;
            }
            return false;
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Boolean result) {
            // The rollback depends only on failed: a false result returned without an exception
            // leaves the change shown.
            super.onPostExecute(result);
            // Reverses the constructor's change, e.g. a count raised from 5 to 6 by a like goes
            // back to 5 and the heart is cleared.
            if (failed) {
                if (action == 0) {
                    comment.setLikeCount(comment.getLikeCount() - 1);
                    comment.setLiked(false);
                } else if (action == 1) {
                    comment.setLikeCount(comment.getLikeCount() + 1);
                    comment.setLiked(true);
                }
                notifyDataSetChanged();
            }
        }

    }

    /**
     * 根据点赞状态获取点赞按钮图标
     *
     * @param isLiked
     * @return 点赞按钮图标
     */
    private Drawable getLikeIcon(boolean isLiked) {
        // Picks icon_loved for a liked comment and icon_love otherwise, then sets the bounds to
        // the drawable's minimum size so setCompoundDrawables can draw it.
        Drawable drawable = null;
        if (isLiked) {
            drawable = context.getResources().getDrawable(R.drawable.icon_loved);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.icon_love);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }
}
