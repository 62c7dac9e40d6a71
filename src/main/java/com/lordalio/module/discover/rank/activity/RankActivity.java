/*
 * Hosts a tabbed ranking screen whose tabs come from a rank configuration requested through the
 * presenter. initData starts the request. showRankConfig then rebuilds the fragments and titles,
 * one RankContainerFragment per subgroup, and selects the subgroup named in the launch intent. A
 * toolbar button toggles a popup menu of daily, weekly, monthly and total periods, which applies
 * to the fragment at selectedIndex. When the request fails, a no-network view is shown, and its
 * refresh repeats the request.
 */
package com.lordalio.module.discover.rank.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseTabActivity;
import com.lordalio.content.bean.portlet.RankConfig;
import com.lordalio.content.bean.rank.RankGroup;
import com.lordalio.module.discover.rank.contract.RankConfigView;
import com.lordalio.module.discover.rank.fragment.RankContainerFragment;
import com.lordalio.module.discover.rank.presenter.RankConfigPresenter;
import com.lordalio.widget.NoNetWorkView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseTabActivity<RankConfigPresenter> implements RankConfigView {
    /**
     * These are applied to the popup entries each time the menu opens. They are never assigned in
     * this class, and as int fields they start at 0, which is View.VISIBLE.
     */
    public int dailyVisibility;
    public int weeklyVisibility;
    public int monthlyVisibility;
    public int totalVisibility;
    @BindView(R.id.view_no_net)
    NoNetWorkView mViewNetError;

    /**
     * Launch extras read in initData. rankSubGroup picks the initial tab, and groupId is passed
     * only to that tab's fragment.
     */
    private String groupId, rankId, rankSubGroup;
    /**
     * Index of the current page. It is set by showRankConfig and by page changes, and it decides
     * which fragment a menu choice goes to.
     */
    private int selectedIndex;
    private PopupWindow menuPopup;
    public TextView dailyView, weeklyView, monthlyView, totalView;

    private void requestRankData() {
        showLoading();
        // The result comes back through showRankConfig or showError, and each of them hides the
        // loading state.
        presenter.loadRankConfig("7");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_rank;
    }

    @Override
    protected void applyReaderStyle(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    protected void initData() {
        requestRankData();
        // The extras are read just after the request starts; showRankConfig uses them to pick and
        // seed the selected tab.
        groupId = getIntent().getStringExtra("group_id");
        rankId = getIntent().getStringExtra("rank_id");
        rankSubGroup = getIntent().getStringExtra("rank_sub_group");
    }

    @Override
    protected void initTitle() {
        toolbarTitleView.setText("排行榜");
        toolbarRightTextView.setTextSize(14);
        // Bounds must be set by hand, because setCompoundDrawables draws with the drawable's
        // existing bounds, unlike the WithIntrinsicBounds variant.
        Drawable actionDrawable = getResources().getDrawable(R.drawable.menu_orange);
        actionDrawable.setBounds(0, 0, actionDrawable.getIntrinsicWidth(), actionDrawable.getIntrinsicHeight());
        toolbarRightTextView.setCompoundDrawablePadding(DisplayUtil.dip2px(this, 2f));
        toolbarRightTextView.setCompoundDrawables(null, null, actionDrawable, null);
        toolbarRightTextView.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));

        toolbarRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showMenuPopup();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps selectedIndex in step with swipes so that the menu acts on the visible
                // tab, and refreshes that tab's visibility state and title.
                selectedIndex = position;
                ((RankContainerFragment) fragments.get(position)).updateTabVisibility();
                ((RankContainerFragment) fragments.get(position)).updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mViewNetError.setOnRefreshListener(new NoNetWorkView.RefreshListener() {
            @Override
            public void onRefresh() {
                // The error view is hidden before retrying; showError shows it again if the retry
                // fails too.
                mViewNetError.setVisibility(View.GONE);
                requestRankData();
            }
        });
    }

    /**
     * Builds the launch intent; initData reads back the three extras under the same keys.
     */
    public static Intent createIntent(Context context, String group_id, String rank_id, String rank_sub_group) {
        Intent intent = new Intent(context, RankActivity.class);
        intent.putExtra("group_id", group_id);
        intent.putExtra("rank_id", rank_id);
        intent.putExtra("rank_sub_group", rank_sub_group);
        return intent;
    }

    private void showMenuPopup() {
        // There are no tabs until showRankConfig has run, and the menu actions index fragments by
        // selectedIndex, so the menu is not shown before then.
        if (fragments.isEmpty()) {
            return;
        }
        int[] screenSize = DisplayUtil.getScreenSize(this);
        // Example: on a screen 1080 px wide, xOff is 216.
        float xOff = screenSize[0] * 0.2f;
        // The popup and its four entries are built once and then reused; dailyView and the other
        // entries stay null until the first open.
        if (menuPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popwin_rank_menu, null);
            dailyView = (TextView) contentView.findViewById(R.id.tv_rank_menu_daily);
            weeklyView = (TextView) contentView.findViewById(R.id.tv_rank_menu_weekly);
            monthlyView = (TextView) contentView.findViewById(R.id.tv_rank_menu_monthly);
            totalView = (TextView) contentView.findViewById(R.id.tv_rank_menu_total);
            // Each entry sets the period on the current tab's fragment and then closes the popup;
            // the dismiss listener restores the window's alpha.
            ClickUtil.setViewClickListener(dailyView, o -> {
                ((RankContainerFragment) fragments.get(selectedIndex)).setRankType("daily");
                menuPopup.dismiss();
            });
            ClickUtil.setViewClickListener(weeklyView, o -> {
                ((RankContainerFragment) fragments.get(selectedIndex)).setRankType("weekly");
                menuPopup.dismiss();
            });
            ClickUtil.setViewClickListener(monthlyView, o -> {
                ((RankContainerFragment) fragments.get(selectedIndex)).setRankType("monthly");
                menuPopup.dismiss();
            });
            ClickUtil.setViewClickListener(totalView, o -> {
                ((RankContainerFragment) fragments.get(selectedIndex)).setRankType("total");
                menuPopup.dismiss();
            });

            menuPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable, here a transparent one, together with outside-touchable lets
            // a tap outside the popup dismiss it.
            menuPopup.setBackgroundDrawable(new ColorDrawable(0));
            menuPopup.setOutsideTouchable(true);
            menuPopup.setFocusable(true);
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the dimming to 0.5 applied when the popup opened, however it was
                    // closed.
                    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                    layoutParams.alpha = 1f;
                    getWindow().setAttributes(layoutParams);
                }
            });
        }

        dailyView.setVisibility(dailyVisibility);
        weeklyView.setVisibility(weeklyVisibility);
        monthlyView.setVisibility(monthlyVisibility);
        totalView.setVisibility(totalVisibility);

        // The same toolbar button toggles the popup: a second tap closes it when it is open.
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            // The horizontal offset moves the popup left by xOff, right by the button width, then
            // back by 8 dp. Example: with a 1080 px screen, a 200 px button and 8 dp equal to 24
            // px, the offset is -216 + 200 - 24 = -40 px.
            menuPopup.showAsDropDown(toolbarRightTextView, (int) -xOff + toolbarRightTextView.getWidth() - DisplayUtil.dip2px(this, 8f), 0);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Dims the activity window behind the popup.
            layoutParams.alpha = 0.5f;
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    protected List<Fragment> createFragments() {
        // The pager starts with no tabs; showRankConfig fills them in when the config arrives.
        return new ArrayList<>();
    }

    @Override
    protected List<String> createTitles() {
        return new ArrayList<>();
    }

    @Override
    public void showRankConfig(RankConfig config) {
        hideLoading();
        // Clearing first means a retry or a later config replaces the tabs instead of appending to
        // them.
        fragments.clear();
        titles.clear();

        for (int i = 0; i < config.data.rank_subgroups.size(); i++) {
            String key = config.data.rank_subgroups.get(i).key;
            String name = config.data.rank_subgroups.get(i).name;
            ArrayList<RankGroup> rankGroups = config.data.rank_subgroups.get(i).rank_groups;

            // Only the subgroup matching the launch extra gets groupId, and the others get an
            // empty string. If no subgroup matches, selectedIndex keeps its previous value, which
            // is 0 on the first load.
            if (rankSubGroup != null && rankSubGroup.equals(key)) {
                selectedIndex = i;
                fragments.add(RankContainerFragment.newInstance(key, groupId, rankId, rankGroups));
            } else {
                fragments.add(RankContainerFragment.newInstance(key, "", rankId, rankGroups));
            }
            titles.add(name);
        }
        // The adapter is notified before setCurrentItem so that the pager knows the new page
        // count.
        pagerAdapter.notifyDataSetChanged();
        mVp.setCurrentItem(selectedIndex);
    }

    @Override
    public void showError(final Exception e) {
        hideLoading();
        // Existing tabs are left in place; only the no-network overlay is shown.
        mViewNetError.setVisibility(View.VISIBLE);
    }

    @Override
    public void complete() {
        hideLoading();
    }
}
