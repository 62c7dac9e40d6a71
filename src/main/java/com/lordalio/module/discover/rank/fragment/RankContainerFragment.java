/*
 * Hosts a rank screen with a ListView of rank groups on the left and a frame on the right that
 * shows one RankListFragment per rank and group pair. initData reads the arguments, picks the
 * starting group and rank, and shows the matching child. Group clicks in setupViews and
 * setRankType calls from outside switch the selection. Each child is added once under a tag built
 * from the two ids; later switches hide every recorded tag and then show or add the target, so
 * earlier lists stay cached. The rank type (daily, weekly, monthly, total) is derived from the
 * rank id and pushed into the hosting RankActivity's toolbar text and visibility fields.
 */
package com.lordalio.module.discover.rank.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseFragment2;
import com.lordalio.content.bean.rank.Rank;
import com.lordalio.content.bean.rank.RankGroup;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.discover.rank.activity.RankActivity;
import com.lordalio.module.discover.rank.contract.RankView;
import com.lordalio.module.discover.rank.presenter.RankGroupPresenter;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 逻辑： 每个榜单头部都有榜单类型切换的Tab(总榜、日榜、周榜、月榜), 缓存每一个榜单,切换的时候用show()/hide() 配置所有的榜单
 */
public class RankContainerFragment extends BaseFragment2<RankGroupPresenter> implements RankView {
    @BindView(R.id.fl_rank_menu_left)
    ListView mRvLeft;
    @BindView(R.id.fl_container)
    FrameLayout mVRight;
    @BindView(R.id.tv_rank_tips)
    TextView mTvRankTips;

    /**
     * Filled from the arguments. initData reads index 0, so this list must be non-null and
     * non-empty.
     */
    private List<RankGroup> rankGroups;
    /**
     * groupId and rankId request a starting selection; rankSubGroup is passed on to every
     * RankListFragment this fragment creates.
     */
    private String groupId;
    private String rankId;
    private String rankSubGroup;
    private RankGroup selectedGroup;
    private Rank selectedRank;


    private RankTabAdapter groupAdapter;
    private RankActivity activity;

    /**
     * Tags of every child this instance has added or shown. hideRankFragments walks this set to
     * hide them all before one is shown.
     */
    private HashSet<String> addedFragmentTags = new HashSet<>();
    /**
     * Stays empty until updateTitle finds a known keyword in the selected rank id; setRankType
     * compares incoming types against it.
     */
    private String rankType = "";

    @Override
    public int getLayoutId() {
        return R.layout.fg_rank_container;
    }

    @Override
    public void complete() {
        hideLoading();
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            rankSubGroup = getArguments().getString("rank_sub_group");
            groupId = getArguments().getString("group_id");
            rankId = getArguments().getString("rank_id");
            rankGroups = (ArrayList<RankGroup>) getArguments().getSerializable("groups");
        }

        groupAdapter = new RankTabAdapter(context);
        activity = (RankActivity) getActivity();

        //获取当前选中榜单的实体
        selectedGroup = rankGroups.get(0); //默认选择第一个

        // If either id is missing there is no requested selection, so the first rank of the first
        // group is used.
        if(TextUtils.isEmpty(groupId) || TextUtils.isEmpty(rankId)) {
            selectedGroup = rankGroups.get(0); //默认选择第一个
            selectedRank = selectedGroup.getRanks().get(0);

        } else {
            // Within a matching group, the last rank whose id equals rankId wins. If none matches,
            // selectedRank stays null and is filled in below.
            for (RankGroup group : rankGroups) {
                if (group.getId().equals(groupId)) {
                    selectedGroup = group;
                    for (Rank rank : selectedGroup.getRanks()) {
                        if (rank.getId().equals(rankId)) {
                            selectedRank = rank;
                        }
                    }
                }
            }
        }

        // For example, if groupId matches but rankId does not, the first rank of that group is
        // shown.
        if (selectedRank == null) {
            selectedRank = selectedGroup.getRanks().get(0);
        }

        if (selectedGroup == null) {
            selectedGroup = rankGroups.get(0);
        }


        // Runs after activity and selectedRank are set, because updateTitle reads the rank id and
        // writes to the activity toolbar.
        updateTitle();

        // RankTabAdapter keeps this list reference rather than a copy.
        groupAdapter.updateData(rankGroups);
        groupAdapter.notifyDataSetChanged();

        showRankFragment(selectedRank.getId(), selectedGroup.getId());

        updateTabVisibility();
    }

    public String getRankType(){
        return rankType;
    }

    /**
     * 更新榜单类型和标题
     */
    public void updateTitle(){
        // Keywords are checked in the order daily, weekly, monthly, total, so an id containing
        // several takes the first. An id containing none leaves rankType unchanged. For example,
        // "book_weekly" gives "weekly", and the header below becomes "周榜".
        if(selectedRank != null){
            if(selectedRank.getId().contains("daily")){
                rankType = "daily";
            }else if(selectedRank.getId().contains("weekly")){
                rankType = "weekly";
            }else if(selectedRank.getId().contains("monthly")){
                rankType = "monthly";
            }else if(selectedRank.getId().contains("total")){
                rankType = "total";
            }
        }
        // header
        if(rankType.equals("daily")){
            activity.toolbarRightTextView.setText("日榜");
        }else if(rankType.equals("weekly")){
            activity.toolbarRightTextView.setText("周榜");
        }else if(rankType.equals("monthly")){
            activity.toolbarRightTextView.setText("月榜");
        }else if(rankType.equals("total")){
            activity.toolbarRightTextView.setText("总榜");
        }
    }

    public void updateTabVisibility(){
        // A single-rank group hides the toolbar switch and forces its only rank to be selected.
        if(selectedGroup.getRanks().size() == 1){
            selectedRank = selectedGroup.getRanks().get(0);
            activity.toolbarRightTextView.setVisibility(View.GONE);
        }else {
            // All four flags are reset first so flags from the previous group do not carry over.
            // Then each is turned on when any rank id in the group contains its keyword; for
            // example, ids "x_daily" and "x_total" leave weekly and monthly hidden.
            activity.dailyVisibility = View.GONE;
            activity.weeklyVisibility = View.GONE;
            activity.monthlyVisibility = View.GONE;
            activity.totalVisibility = View.GONE;

            for(int i = 0; i < selectedGroup.getRanks().size();i ++){
                String rankId = selectedGroup.getRanks().get(i).getId();
                if(rankId.contains("daily")){
                    activity.dailyVisibility = View.VISIBLE;
                }
                if(rankId.contains("weekly")){
                    activity.weeklyVisibility = View.VISIBLE;
                }
                if(rankId.contains("monthly")){
                    activity.monthlyVisibility = View.VISIBLE;
                }
                if(rankId.contains("total")){
                    activity.totalVisibility = View.VISIBLE;
                }
            }
            activity.toolbarRightTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换榜单类型
     */
    private void selectRank(){
        // Shows the rank whose id contains rankType, but only when it differs from the current
        // rank. If several ids match, each is shown in turn and the last one stays selected.
        for(Rank rank : selectedGroup.getRanks()){
            if(rank.getId().contains(rankType)){
                if(!selectedRank.getId().equals(rank.getId())){
                    selectedRank = rank;
                    showRankFragment(selectedRank.getId(), selectedGroup.getId());
                }
            }
        }
        // A single-rank group always reshows its only rank. For a tag that already exists,
        // showRankFragment just hides the others and shows that child again.
        if(selectedGroup.getRanks().size() == 1){
            selectedRank = selectedGroup.getRanks().get(0);
            showRankFragment(selectedRank.getId(), selectedGroup.getId());
        }
    }


    @Override
    public void showError(Exception e) {
        hideLoading();
    }

    @Override
    public void setupViews() {
        mRvLeft.setAdapter(groupAdapter);
        mRvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the group that is already selected (same id) skips the switch and only
                // reaches the tracking call.
                if(selectedGroup == null || parent.getAdapter().getItem(position) == null //重复点击不处理
                        || !selectedGroup.getId().equals(((RankGroup) parent.getAdapter().getItem(position)).getId())) {
                    selectedGroup = (RankGroup) parent.getAdapter().getItem(position);
                    // A group with no ranks keeps the previous child fragment and tips text.
                    if(selectedGroup != null && selectedGroup.getRanks() != null && selectedGroup.getRanks().size() > 0) {
                        selectedRank = selectedGroup.getRanks().get(0);
                        showRankFragment(selectedRank.getId(), selectedGroup.getId());
                        mTvRankTips.setText(selectedGroup.tips);
                    }

                    // Toolbar visibility and title are recomputed from the new group's ranks.
                    updateTabVisibility();
                    updateTitle();


                    // 变更选中状态
                    groupAdapter.notifyDataSetChanged();
                    UmengEventTracker.onEvent(context,"rank_tab", "tab", selectedGroup.getName());

                }
                // Runs for every click, including repeated taps on the current group.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Shows the tips of the group chosen in initData when one is already set.
        if(selectedGroup != null) {
            mTvRankTips.setText(selectedGroup.tips);
        }
    }


    /**
     * Stores the arguments that initData reads back under the same keys. rankGroups must hold at
     * least one group with at least one rank, because initData falls back to element 0.
     */
    public static RankContainerFragment newInstance(String rank_sub_group, String group_id, String rank_id, ArrayList<RankGroup> rankGroups ){
        RankContainerFragment rankContainerFragment = new RankContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rank_sub_group", rank_sub_group);
        bundle.putString("group_id", group_id);
        bundle.putString("rank_id", rank_id);
        bundle.putSerializable("groups", rankGroups);
        rankContainerFragment.setArguments(bundle);
        return rankContainerFragment;
    }

    @Override
    protected void inject(ActivityInjector injector) {
        injector.inject(this);
    }


    private void showRankFragment(String rankId, String groupId) {
        // The tag depends only on the two ids. For example, rankId "r_daily" with groupId "g1"
        // gives "RankContainerFragmentr_dailyg1", so the same pair always maps to the same cached
        // child.
        String rankFragmentTag = "RankContainerFragment" + rankId + groupId;

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Hiding happens in the same transaction as the show or add, so only the target list ends
        // up visible.
        hideRankFragments(fragmentManager, transaction);

        Fragment rankFragment = fragmentManager.findFragmentByTag(rankFragmentTag);
        if (rankFragment != null) {
            transaction.show(rankFragment); //show the previously added fragment
            addedFragmentTags.add(rankFragmentTag); //a restored fragment may not be recorded yet
        } else {
            transaction.add(R.id.fl_container, RankListFragment.newInstance(rankSubGroup,rankId,groupId), rankFragmentTag); //no fragment with this tag was added before
            addedFragmentTags.add(rankFragmentTag); //remember the tag so the fragment can be hidden later
        }

        // commitAllowingStateLoss lets a switch commit even after the state has been saved; the
        // change may then be missing after a restore.
        transaction.commitAllowingStateLoss();
    }

    private void hideRankFragments(FragmentManager fragmentManager, FragmentTransaction transaction) {
        for (String rankTag : addedFragmentTags) {
            // Tags whose fragment can no longer be found are skipped.
            Fragment fragment = fragmentManager.findFragmentByTag(rankTag); //fragments previously added with these tags
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }
    // 切换榜单类型
    public void setRankType(String type){
        // A type that is already active is ignored. Otherwise the matching rank is shown first and
        // updateTitle then recomputes rankType from that rank's id.
        if(!rankType.equals(type)){
            rankType = type;
            selectRank();
            updateTitle();
        }
    }

    /**
     * An inner class because convert reads the outer selectedGroup to decide which row is
     * highlighted.
     */
    class RankTabAdapter extends BaseListAdapter<RankGroup>{

        public RankTabAdapter(Context context) {
            super(context, null, R.layout.item_rank_index_v2);
        }

        @Override
        public void convert(ViewHolder holder, RankGroup item) {
            TextView mTvName_tab = (TextView) holder.findViewById(R.id.tv_item_rank_index);
            mTvName_tab.setText(item.getName());
            // The selected row gets the app background and orange text; every other row is reset
            // to a transparent background and grey text.
            if (selectedGroup != null
                    && selectedGroup.getId().equals(item.getId())) {
                mTvName_tab.setBackgroundResource(R.color.tangyuan_bg_color);
                mTvName_tab.setTextColor(RankContainerFragment.this.getResources().getColor(
                        R.color.tangyuan_main_orange));
            } else {
                mTvName_tab.setBackgroundResource(R.color.transparent);
                mTvName_tab.setTextColor(Color.parseColor("#555555"));
            }
        }

        @Override
        public void updateData(List<RankGroup> mDatas) {
            // Keeps the caller's list reference instead of copying it, so later changes to that
            // list appear on the next notify.
            this.mDatas = mDatas;
            notifyDataSetChanged();
        }
    }

    /**
     * The body is empty and super is not called, so nothing is written to outState by this
     * fragment or by its base classes.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
