/*
 * Hosts the three search result lists (books, tags, authors) in a ViewPager under a row of tab
 * labels, and remembers the latest search query from the event bus. It stays registered on the
 * default EventBus from onCreate to onDestroy, so a query posted after creation but before a child
 * list exists is still kept, and child lists read it through getQuery when they are first created.
 * Tapping a tab moves the pager, and a page change recolours the tabs, so both paths end in
 * selectTab.
 */
package com.lordalio.module.discover.search.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.message.search.SearchEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索结果：书籍、标签、作者三个Tab，每个Tab是一个结果列表
 */
public class SearchContainerFragment extends Fragment {
    /**
     * This order must match the tab views and the pages array built in onCreateView, because all
     * three are indexed by the same position.
     */
    private static final String[] TITLES = {"书籍", "标签", "作者"};
    private ViewPager viewPager;
    private TextView[] tabs;
    private String query;

    public static SearchContainerFragment newInstance() {
        return new SearchContainerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 记下最近一次搜索，结果列表在第一次显示（创建）时据此加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearch(SearchEvent event) {
        query = event.query;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_container, container, false);
        tabs = new TextView[]{view.findViewById(R.id.tv_search_tab_book),
                view.findViewById(R.id.tv_search_tab_tag), view.findViewById(R.id.tv_search_tab_user)};
        viewPager = view.findViewById(R.id.vp_search_result);
        // The adapter below returns these three instances by position, so index 0 is books, 1 is
        // tags and 2 is authors, matching TITLES.
        final Fragment[] pages = {new SearchBookFragment(), new SearchTagFragment(), new SearchUserFragment()};
        // 三个列表都保持创建，每次搜索都能收到
        viewPager.setOffscreenPageLimit(pages.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setText(TITLES[i]);
            // index is copied on each pass because the lambda can only capture an effectively
            // final value, not the changing loop variable i.
            tabs[i].setOnClickListener(v -> viewPager.setCurrentItem(index));
        }
        // The first tab is coloured by hand because ViewPager does not call onPageSelected for the
        // page it starts on.
        selectTab(0);
        return view;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets R.color.main and the rest get R.color.text_color_66; tabs must
            // already be filled by onCreateView before this runs.
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.main : R.color.text_color_66));
        }
    }

    public void setCurrentTab(int index) {
        // Before onCreateView has built the pager, the request is dropped rather than remembered.
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }
}
