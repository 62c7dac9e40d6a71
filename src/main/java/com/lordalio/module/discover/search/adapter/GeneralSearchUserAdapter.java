/*
 * Shows the people found by the general search as rows with an avatar, a keyword-highlighted name,
 * detail lines and a follow button. setData chooses the detail text by the user's concrete class
 * and styles the button from the string relation code: 0 and 2 draw the follow state, and 1 and 3
 * draw the followed state, with 3 using a different icon. A tap wraps the user in a
 * FollowToggleAction and passes it to LoginHelper.runIfLoggedIn. That action changes the relation
 * and calls notifyDataSetChanged, which runs setData again to redraw the button.
 */
package com.lordalio.module.discover.search.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.col.shenqi.R;
import com.lordalio.ad.LoginHelper;
import com.lordalio.content.bean.user.CommentatorUser;
import com.lordalio.content.bean.user.MemberUser;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class GeneralSearchUserAdapter extends RecyclerArrayAdapter<User> {

    public GeneralSearchUserAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever viewType is.
        return new UserViewHolder(parent, R.layout.item_search_result_user);
    }

    /**
     * The fields must stay non-private, because the generated binding class in this package
     * assigns them directly.
     */
    class UserViewHolder extends BaseViewHolder<User> {
        @BindView(R.id.accountHeadview)
        AccountHeadView mAccountHeadview;
        @BindView(R.id.account_name_view)
        AccountNameView mAccountNameView;
        @BindView(R.id.tvNickName)
        FrameLayout mTvNickName;
        @BindView(R.id.funscount)
        TextView mFunsCount;
        @BindView(R.id.tvMagnumOpus)
        TextView mTvMagnumOpus;
        @BindView(R.id.v)
        ImageView mV;
        @BindView(R.id.tv_follows_result)
        TextView mIvFlag;
        @BindView(R.id.rootLayout)
        LinearLayout mRootLayout;

        public UserViewHolder(ViewGroup parent, int res) {
            super(parent, res);
            // Needs the itemView set up by the super call, and every field used in setData depends
            // on this binding.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(User data) {
            super.setData(data);
            final User user = data;
            // A null item returns before anything is reset, so a reused row keeps the previous
            // user's content.
            if (user == null) {
                return;
            }
            mAccountHeadview.applySize(40, 40);
            mAccountHeadview.setUser(user);
            // Passes the static GeneralSearchActivity.currentKeyword, so the highlight follows
            // whatever keyword the activity last stored.
            mAccountNameView.setUserWithKeyword(user, GeneralSearchActivity.currentKeyword, mContext.getResources().getColor(R.color.main));
            // Each branch sets both text lines and the visibility of mFunsCount, because reused
            // rows keep whatever the previous user left.
            if(user instanceof MemberUser){
                // Members show their join time, formatted by DateFormatUtil, followed by a fixed
                // suffix.
                mTvMagnumOpus.setText(String.format("%s加入云笺", DateFormatUtil.dateForTime(((MemberUser) user).getJoinTime())));
                mFunsCount.setText("");
                mFunsCount.setVisibility(View.GONE);
            }else if(user instanceof CommentatorUser){
                mFunsCount.setVisibility(View.VISIBLE);
                // Commenters show the book name in the count line and their release time in the
                // detail line.
                mFunsCount.setText(String.format("最近评论《%s》",((CommentatorUser) user).getBookname()));
                mTvMagnumOpus.setText(DateFormatUtil.formatUpdateTime(((CommentatorUser) user).getRelease_time_value()));
            }else{
                // Other users show their representative work in brackets, or a placeholder text
                // when it is empty.
                mTvMagnumOpus.setText(StringUtil.isEmpty(user.getMagnumOpus()) ? "暂无作品" : "代表作:《" + user.getMagnumOpus() + "》");
                mFunsCount.setText("");
                mFunsCount.setVisibility(View.GONE);
            }
            // Captured once and reused by the click listener, so FollowToggleAction works from the
            // code this row was drawn with.
            final String relation = user.getRelation();
            // An empty code hides the button, but the click listener below is still attached.
            if (StringUtil.isNotEmpty(relation)) {
                //自己
                if(AccountManager.getInstance().isCurrentUser(user.getId())){
                    mIvFlag.setVisibility(View.GONE);
                }else {
                    mIvFlag.setVisibility(View.VISIBLE);
                }
                // These four checks are separate ifs on the same code. Any other non-empty code
                // leaves the button visible with the text and styling from the row that last used
                // this view.
                if (relation.equals("0")) {
                    mIvFlag.setText("关注");
                    mIvFlag.setTextColor(mContext.getResources().getColor(R.color.main));
                    mIvFlag.setBackgroundResource(R.drawable.selector_bg_main_radius);
                    mIvFlag.setPadding(DisplayUtil.dip2px(mContext,12), DisplayUtil.dip2px(mContext,6), DisplayUtil.dip2px(mContext,12), DisplayUtil.dip2px(mContext,6));
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.addtofocus);
                    // The icon is drawn at 80% of its intrinsic size, truncated to int. For
                    // example, a 30×30 px icon becomes 24×24.
                    drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.8), (int) (drawable.getIntrinsicHeight() * 0.8));
                    mIvFlag.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext,2));
                    mIvFlag.setCompoundDrawables(drawable, null, null, null);
                }
                if (relation.equals("1")) {
                    mIvFlag.setText("已关注");
                    mIvFlag.setBackgroundResource(R.drawable.selector_bg_gray_radius);
                    mIvFlag.setTextColor(mContext.getResources().getColor(R.color.white));
                    mIvFlag.setPadding(DisplayUtil.dip2px(mContext,8), DisplayUtil.dip2px(mContext,6), DisplayUtil.dip2px(mContext,6), DisplayUtil.dip2px(mContext,6));
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.addedtofocus);
                    drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.8), (int) (drawable.getIntrinsicHeight() * 0.8));
                    mIvFlag.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext,1));
                    mIvFlag.setCompoundDrawables(drawable, null, null, null);
                }
                if (relation.equals("2")) {
                    mIvFlag.setText("关注");
                    mIvFlag.setTextColor(mContext.getResources().getColor(R.color.main));
                    // setBackgroundResource two lines down replaces this colour, so code 2 ends
                    // with the same look as code 0.
                    mIvFlag.setBackgroundColor(mContext.getResources().getColor(R.color.main));
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.addtofocus);
                    mIvFlag.setBackgroundResource(R.drawable.selector_bg_main_radius);
                    mIvFlag.setPadding(DisplayUtil.dip2px(mContext,12), DisplayUtil.dip2px(mContext,6), DisplayUtil.dip2px(mContext,12), DisplayUtil.dip2px(mContext,6));
                    drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.8), (int) (drawable.getIntrinsicHeight() * 0.8));
                    mIvFlag.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext,2));
                    mIvFlag.setCompoundDrawables(drawable, null, null, null);
                }
                if (relation.equals("3")) {
                    mIvFlag.setTextColor(mContext.getResources().getColor(R.color.white));
                    mIvFlag.setText("已关注");
                    mIvFlag.setBackgroundResource(R.drawable.selector_bg_gray_radius);
                    mIvFlag.setPadding(DisplayUtil.dip2px(mContext,8), DisplayUtil.dip2px(mContext,6), DisplayUtil.dip2px(mContext,6), DisplayUtil.dip2px(mContext,6));
                    // Code 3 differs from code 1 only in this icon.
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.addedtofocus_with_eachother);
                    drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.8), (int) (drawable.getIntrinsicHeight() * 0.8));
                    mIvFlag.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext,1));
                    mIvFlag.setCompoundDrawables(drawable, null, null, null);
                }
            } else {
                mIvFlag.setVisibility(View.GONE);
            }
            // Each bind sets a new listener, so a tap acts on the user and relation from the
            // latest setData.
            mIvFlag.setOnClickListener(v -> {

                LoginHelper.runIfLoggedIn(mContext, new FollowToggleAction(GeneralSearchUserAdapter.this,this,user,relation));
                // Reports the click to the Sensors Data analytics SDK after the action has been
                // handed on.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

    }
}
