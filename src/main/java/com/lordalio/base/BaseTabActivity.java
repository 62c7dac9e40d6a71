/*
 * Base class for screens with a row of tabs above a ViewPager. initViews asks the subclass for
 * fragments and titles, wraps them in a FragmentStatePagerAdapter, and builds one equal-width
 * TextView tab per title. Page swipes and tab taps stay in sync: selecting a page recolours the
 * tabs, and a tab click moves the pager. mVp and tabBar must be set before initViews runs.
 */
package com.lordalio.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.core.BaseContract;
import com.col.shenqi.R;

import java.util.List;

/**
 * 顶部标签 + ViewPager 的基类。标签取自 titles，页面取自 fragments；两者变化后调用
 * pagerAdapter.notifyDataSetChanged() 会重建页面和标签。
 */
public abstract class BaseTabActivity<T1 extends BaseContract.BasePresenter> extends BaseActivity<T1> {
    protected ViewPager mVp;
    protected LinearLayout tabBar;
    protected List<Fragment> fragments;
    protected List<String> titles;
    protected PagerAdapter pagerAdapter;

    protected abstract List<Fragment> createFragments();

    protected abstract List<String> createTitles();

    protected void initTitle() {
    }

    @Override
    protected void initToolbar() {
        // Toolbar setup here only delegates to the initTitle hook.
        initTitle();
    }

    @Override
    protected void initViews() {
        fragments = createFragments();
        titles = createTitles();
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Pages come from fragments, but getPageTitle indexes titles with the same
                // position, so titles needs an entry for every page.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and recreate every page on
                // notifyDataSetChanged, so replaced fragments in the list take effect.
                return POSITION_NONE;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                // Rebuilding the tabs here keeps the tab row in step with titles whenever the
                // adapter is notified.
                buildTabs();
            }
        };
        mVp.setAdapter(pagerAdapter);
        buildTabs();
        initListener();
    }

    protected void initListener() {
        mVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    private void buildTabs() {
        // All tabs are removed and recreated from titles, so their number follows titles, not
        // fragments.
        tabBar.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            // Each tab captures its own index, so a tap selects that page.
            tab.setOnClickListener(v -> mVp.setCurrentItem(index));
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // The tab for the current page is highlighted straight after a rebuild, without waiting
        // for a page change.
        selectTab(mVp.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            TextView tab = (TextView) tabBar.getChildAt(i);
            // The selected tab is orange and every other tab is black.
            tab.setTextColor(getResources().getColor(i == position ? R.color.tangyuan_main_orange : R.color.black));
        }
    }
}
