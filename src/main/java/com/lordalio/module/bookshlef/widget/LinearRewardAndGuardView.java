/*
 * Shows a book's reward leaderboard inside a LinearLayout and, for books with the guard flag, a
 * guard leaderboard too. All constructors lead into the three-argument one, which inflates the
 * layout into this view and looks up its avatar and text views. bindBook stores the book and fills
 * avatars and numbers from its reward and guard info, choosing between the guard section and three
 * extra reward slots. setRewardCoins keeps the total both as text and as an Integer tag that
 * getCurrentRewardCoinCount reads back. Avatar clicks open the reward summary or today's guard
 * screen for the stored book, so bindBook must run first.
 */
package com.lordalio.module.bookshlef.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.ad.NumberFormatUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.guard.BookGuardInfo;
import com.lordalio.content.bean.reward.BookRewardInfo;
import com.lordalio.content.bean.user.GuardRewardUser;
import com.lordalio.module.guard.TodaysGuardActivity;
import com.lordalio.module.reward.BookRewardSummaryActivity;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 打赏和守护榜单视图
 *
 */
public class LinearRewardAndGuardView extends LinearLayout implements View.OnClickListener{

	/**
	 * Guard section whose visibility bindBook sets together with its divider.
	 */
	private View guardRootView;
	private CircleImageView rewardAvatar1;
	private CircleImageView rewardAvatar2;
	private CircleImageView guardAvatar1;
	private CircleImageView guardAvatar2;
	private TextView guardText0;
	private TextView guardText1;
	private TextView rewardText1;
	private TextView rewardText2;
	private TextView guardTotalText;
	private TextView rewardTotalText;
	private View guardLineView;
	private CircleImageView rewardAvatar3;
	private CircleImageView rewardAvatar4;
	private CircleImageView rewardAvatar5;
	private TextView rewardText3;
	private TextView rewardText4;
	private TextView rewardText5;
	/**
	 * Containers for reward slots 3 to 5, made visible here only when the book has no guard flag.
	 */
	private View rewardUserRootView3;
	private View rewardUserRootView4;
	private View rewardUserRootView5;
	
	/**
	 * Set by bindBook and read by onClick for the book id.
	 */
	private ReadBook book;
	
	
	
	public LinearRewardAndGuardView(Context context) {
		// Passes null attributes down the chain so every constructor reaches initViews.
		this(context, null);
	}

	private void initViews()
	{
		// Attaches the inflated layout to this view, so the findViewById calls below search that
		// layout.
		LayoutInflater.from(getContext()).inflate(R.layout.view_liner_reward_and_guard, this, true);
		
		// 守护榜
		guardRootView = findViewById(R.id.guard_root_view);
		guardLineView = findViewById(R.id.line_view_reward_guard);
		// 打赏榜
		rewardAvatar1 = findViewById(R.id.iv_user_reward_avator1);
		rewardText1 = findViewById(R.id.tv_user_reward1);
		rewardAvatar2 = findViewById(R.id.iv_user_reward_avator2);
		rewardText2 = findViewById(R.id.tv_user_reward2);
		rewardAvatar3 = findViewById(R.id.iv_user_reward_avator3);
		rewardText3 = findViewById(R.id.tv_user_reward3);
		rewardUserRootView3 = findViewById(R.id.reward_user_root_view3);
		rewardAvatar4 = findViewById(R.id.iv_user_reward_avator4);
		rewardText4 = findViewById(R.id.tv_user_reward4);
		rewardUserRootView4 = findViewById(R.id.reward_user_root_view4);
		rewardAvatar5 = findViewById(R.id.iv_user_reward_avator5);
		rewardText5 = findViewById(R.id.tv_user_reward5);
		rewardUserRootView5 = findViewById(R.id.reward_user_root_view5);
		rewardTotalText = findViewById(R.id.tv_user_reward_all);
		
		guardAvatar1 = findViewById(R.id.iv_user_guard_avator1);
		guardAvatar2 = findViewById(R.id.iv_user_guard_avator2);
		guardText0 = findViewById(R.id.tv_user_guard0);
		guardText1 = findViewById(R.id.tv_user_guard1);
		guardTotalText = findViewById(R.id.tv_user_guard_all);
		
		bindClickListeners();
		
	}
	
	private void bindClickListeners()
	{
		rewardAvatar1.setOnClickListener(this);
		rewardAvatar2.setOnClickListener(this);
		rewardAvatar3.setOnClickListener(this);
		rewardAvatar4.setOnClickListener(this);
		rewardAvatar5.setOnClickListener(this);
		guardAvatar1.setOnClickListener(this);
		guardAvatar2.setOnClickListener(this);
	}
	
	/**
	 * Returns the total last passed to setRewardCoins, read from the tag; before any call the tag
	 * is not an Integer and this gives 0.
	 */
	public int getCurrentRewardCoinCount()
	{
		Object coin = rewardTotalText.getTag();
		if (coin instanceof Integer) {
			return (Integer) coin;
		}
		return 0;
	}
	
	public LinearRewardAndGuardView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public LinearRewardAndGuardView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
		
	}
	
	public void bindBook(ReadBook book)
	{	
		this.book = book;
		BookRewardInfo rewardInfo = book.getRewardInfo();
		if (rewardInfo != null) {
			setRewardCoins(rewardInfo.getCoins());
			// This loop fills only slots 1 and 2, from list positions 0 and 1; an empty list
			// leaves the layout's defaults in those slots.
			for (int i = 0; i < rewardInfo.getTopUser().size(); i++) {
				GuardRewardUser guardUser = rewardInfo.getTopUser().get(i);
				if (i == 0) {
					ImageLoadUtil.displayImage(rewardAvatar1, guardUser.getAvatar(), R.drawable.guest);
					rewardText1.setText(NumberFormatUtil.format((double) guardUser.getCoins()));
				}else if (i == 1) {
					ImageLoadUtil.displayImage(rewardAvatar2, guardUser.getAvatar(), R.drawable.guest);
					rewardText2.setText(NumberFormatUtil.format((double) guardUser.getCoins()));
				}
			}

		}
		
		// With the flag set, slots 3 to 5 are left as the layout or an earlier bind made them.
		if (book.isGuard_flag()) {
			guardRootView.setVisibility(View.VISIBLE);
			guardLineView.setVisibility(View.VISIBLE);
			BookGuardInfo guardInfo = book.getGuardInfo();
			if (guardInfo != null) {
				// The guard total shows the number of guarding users, while each guard slot shows
				// that user's days rather than coins.
				guardTotalText.setText(NumberFormatUtil.format((double) guardInfo.getUserCount()));
				for (int i = 0; i < guardInfo.getTopUser().size(); i++) {
					GuardRewardUser guardUser = guardInfo.getTopUser().get(i);
					if (i == 0) {
						ImageLoadUtil.displayImage(guardAvatar1, guardUser.getAvatar(), R.drawable.guest);
						guardText0.setText(NumberFormatUtil.format((double) guardUser.getDays()));
					}else if (i == 1) {
						ImageLoadUtil.displayImage(guardAvatar2, guardUser.getAvatar(), R.drawable.guest);
						guardText1.setText(NumberFormatUtil.format((double) guardUser.getDays()));
					}
				}
			}
			
		}else {
			// Without the guard flag, reward slots 3 to 5 are shown instead; with three top users,
			// slot 3 is filled while slots 4 and 5 appear with their layout content.
			guardRootView.setVisibility(View.GONE);
			guardLineView.setVisibility(View.GONE);
			rewardUserRootView3.setVisibility(View.VISIBLE);
			rewardUserRootView4.setVisibility(View.VISIBLE);
			rewardUserRootView5.setVisibility(View.VISIBLE);
			if (rewardInfo != null) {
				
				// Starts at 2 because positions 0 and 1 were drawn above; positions past 4 are
				// ignored.
				for (int i = 2; i < rewardInfo.getTopUser().size(); i++) {
					GuardRewardUser guardUser = rewardInfo.getTopUser().get(i);
					if (i == 2) {
						ImageLoadUtil.displayImage(rewardAvatar3, guardUser.getAvatar(), R.drawable.guest);
						rewardText3.setText(NumberFormatUtil.format((double) guardUser.getCoins()));
					}else if (i == 3) {
						ImageLoadUtil.displayImage(rewardAvatar4, guardUser.getAvatar(), R.drawable.guest);
						rewardText4.setText(NumberFormatUtil.format((double) guardUser.getCoins()));
					}else if (i == 4) {
						ImageLoadUtil.displayImage(rewardAvatar5, guardUser.getAvatar(), R.drawable.guest);
						rewardText5.setText(NumberFormatUtil.format((double) guardUser.getCoins()));
					}
				}
			}
		}
	}
	
	public void setRewardCoins(int coins)
	{
		rewardTotalText.setText(NumberFormatUtil.format((double) coins));
		// Stored as an Integer so getCurrentRewardCoinCount can read it back.
		rewardTotalText.setTag(coins);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// All five reward avatars open the same summary screen with the book id under the key
		// BookId; both guard avatars go to today's guard screen.
		switch (v.getId()) {
		case R.id.iv_user_reward_avator1:
		case R.id.iv_user_reward_avator2:
		case R.id.iv_user_reward_avator3:
		case R.id.iv_user_reward_avator4:
		case R.id.iv_user_reward_avator5:
			Intent rewardIntent = new Intent(getContext(), BookRewardSummaryActivity.class);
			rewardIntent.putExtra("BookId", book.getId());
			getContext().startActivity(rewardIntent);
			break;
		case R.id.iv_user_guard_avator1:
		case R.id.iv_user_guard_avator2:
			TodaysGuardActivity.actionStart(getContext(),book.getId());
			break;
		}
		// Every click, matched or not, is reported to the analytics helper.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
