/*
 * First signing step: it shows either the book that can be signed or the author's avatar, with a
 * start button that leads to step 2. newInstance stores the entity type in the arguments. initData
 * reads it back and sets isBookSign when it equals "book". bindData then wires the buttons and
 * fills in the book or user info from the sign record when one is present.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.content.bean.onlinesign.OnLineSign;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.setting.feedback.ChatActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class OnlineSignStartFragment extends OnlineSignBaseFragment
{
    @BindView(R.id.iv_reward_received_gift_book_bg)
    ImageView bookCoverImageViewbg;
    @BindView(R.id.iv_reward_received_gift_book_cover)
    ImageView bookCoverImageView;
    @BindView(R.id.tv_online_sign_start_tips)
    TextView mTvOnlineSignTips;
    @BindView(R.id.iv_online_sign_user_avatar)
    ImageView mIvUserAvatar;
    @BindView(R.id.tv_reward_received_gift_book_name)
    TextView bookNameTextView;
    @BindView(R.id.tv_onlinesign_start)
    TextView mTvOnlinesignStart;
    @BindView(R.id.tv_contact_us)
    TextView mTvContactUs;
    @BindView(R.id.iv_i_want_yout)
    ImageView mIvCanSign;
    @BindView(R.id.btn_onlinesign_back)
    ImageButton backButton;

    /**
     * True only when the entity argument is exactly "book"; it stays false for a missing or any
     * other value.
     */
    private boolean isBookSign;
    private String entityType;

    /**
     * The entity string is kept in the fragment arguments, so it is still there when the system
     * recreates the fragment.
     */
    public static OnlineSignStartFragment newInstance(String entity)
    {
        OnlineSignStartFragment startFragment = new OnlineSignStartFragment();
        Bundle args = new Bundle();
        args.putString("entity", entity);
        startFragment.setArguments(args);
        return startFragment;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_onlinesign_start;
    }

    @Override
    public void initData()
    {
        // With no arguments bundle the type is an empty string, which is not "book"; a bundle
        // without the key gives null, which the next check skips.
        entityType = getArguments() == null ? "" : getArguments().getString("entity");
        if (entityType != null)
            isBookSign = entityType.equals("book");
    }

    @Override
    public void bindData()
    {
        mTvOnlinesignStart.setOnClickListener(view -> {
            gotoStep(2);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        backButton.setOnClickListener(view -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // With no sign record neither section is filled; any entity other than "book" shows the
        // user info.
        if (isBookSign && onLineSign != null)
            showBookInfo(onLineSign.book_info);
        else if (onLineSign != null)
            showUserInfo(onLineSign.userInfo);
        mTvContactUs.setText(Html.fromHtml("签约过程中遇到问题可<font color='#ff6846'>咨询小编</font>"));
        ClickUtil.setViewClickListener(mTvContactUs, (view) -> ChatActivity.start(context));
    }

    @Override
    protected void onBackPressed()
    {
        super.onBackPressed();
        activity.finish();
    }

    @Override
    protected void updateStatusView()
    {
        mOnlinesignStatusView.setStatus(0);
    }

    public void showUserInfo(TagUser tagUser)
    {
        // A null user leaves the badge, avatar and tips as laid out.
        if (tagUser != null)
        {
            mIvCanSign.setImageResource(R.drawable.onlinesign_cansig_author);
            ImageUtil.setRoundImage(context,tagUser.getAvatar(),mIvUserAvatar,R.drawable.me_head_bg);
            mTvOnlineSignTips.setText("\ud83d\ude18感谢你签约示例专属作者\ud83c\udf89");
        }
    }

    public void showBookInfo(OnLineSign.BookInfoBean bookInfoBean)
    {
        // A null book leaves the name, badge, cover and tips as laid out.
        if (bookInfoBean != null)
        {
            bookNameTextView.setText(bookInfoBean.name);
            mIvCanSign.setImageResource(R.drawable.onlinesign_cansign);
            // Cover corners are rounded by 5 dp, converted to pixels for the screen density.
            ImageLoadUtil.displayRoundCornerImage(bookCoverImageView,
                    bookInfoBean.cover_url, R.drawable.nocover320_200,
                    DisplayUtil.dip2px(context, 5.0F));
            mTvOnlineSignTips.setText("恭喜你,你的作品可以签约了");
        }
    }

    @Override
    protected void inject(ActivityInjector event)
    {

    }
}
