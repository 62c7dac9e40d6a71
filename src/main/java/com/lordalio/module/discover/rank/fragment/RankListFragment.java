/*
 * Shows one rank list in a recycler view, loads it page by page through the presenter and mixes in
 * ads. newInstance stores the arguments, initData reads them, and each load passes them to the
 * presenter. onRefresh and onLoadMore request a page, and the presenter answers through
 * onRankListLoaded, showError and complete. After each non-empty page, loadAd requests one ad for
 * a row near that page's start. RankAdapter holds the ad proxies so scroll exposure and clicks can
 * reach them; currentPage 0 means the next result replaces the list.
 */
package com.lordalio.module.discover.rank.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.col.shenqi.R;
import com.lordalio.ad.AdConfig;
import com.lordalio.ad.AdSwitch;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseRVFragment;
import com.lordalio.content.bean.portlet.RankList;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.discover.rank.adapter.RankAdapter;
import com.lordalio.module.discover.rank.contract.RankListView;
import com.lordalio.module.discover.rank.presenter.RankListPresenter;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.module.zhaomi.read.StoryIndexActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RankListFragment extends BaseRVFragment<RankListPresenter, RankList.Elements> implements RankListView {

	private String subGroupKey;
	private String rankId;
	private String groupId;
	
	/**
	 * Distance in rows from the first row of each newly loaded page to where that page's ad is
	 * placed; chosen in initData.
	 */
	private int adIndexOffset;
	private Random random = new Random();
	

	@Override
	protected void inject(ActivityInjector injector) {
		injector.inject(this);
	}

	@Override
	public void setupViews() {
		setupRecyclerView(RankAdapter.class, true, true, false);

		mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
		});

		RecyclerView rv = mRecyclerView.getRecyclerView();
		LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
		// Runs on every scroll event, so exposeAd can be called many times while the same ad stays
		// the first visible row.
		rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
				// 首个可见项为广告时上报曝光
				if(adapter!=null&&adapter.getRealAllData()!=null&&adapter.getRealAllData().size()>0){
					if (adapter.getRealAllData().get(firstVisiblePosition).moduleType.equals("ad")) {
						RankAdapter rankAdapter = (RankAdapter)adapter;
						rankAdapter.exposeAd(recyclerView, firstVisiblePosition);
					}
				}
			}
		});
	}

	public static RankListFragment newInstance(String subGroupKey, String rankId, String groupId) {
		RankListFragment fragment = new RankListFragment();
		Bundle args = new Bundle();
		args.putString("subGroupKey",subGroupKey);
		args.putString("rankId",rankId);
		args.putString("groupId",groupId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void initData() {
		currentPage = 0;
		// 广告插入位置的随机偏移（1~4）
		adIndexOffset = random.nextInt(5);
		// nextInt(5) gives 0 to 4 and 0 is turned into 1, so 1 is twice as likely as 2, 3 or 4.
		if(adIndexOffset==0){adIndexOffset=1;}
		if (getArguments() != null) {
			subGroupKey = getArguments().getString("subGroupKey");
			rankId = getArguments().getString("rankId");
			groupId = getArguments().getString("groupId");
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_easy_recyclerview;
	}

    @Override
    protected void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);

        if (isVisibleToUser) {
            // 榜单类型不同时才刷新
            RankContainerFragment rankContainerFragment = (RankContainerFragment)
					getParentFragment();
			if (rankContainerFragment != null) {
				String rankType = rankContainerFragment.getRankType();
				// A tab whose rankId differs from the parent's rank type reloads from page 0 each
				// time it becomes visible.
				if (!rankId.equals(rankType)) {
					onRefresh();
				}
			}
		}
	}
	
	@Override
	public void onLoadMore() {
		super.onLoadMore();
		currentPage ++;
		// The offset is the page times the page size: with pageSize 20, currentPage 2 asks for
		// rows starting at 40.
		presenter.loadRankList(subGroupKey, rankId, groupId, pageSize, currentPage*pageSize);
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		currentPage = 0;
		// currentPage is 0 here, so the offset sent is 0, and the result that comes back clears
		// the old rows.
		presenter.loadRankList(subGroupKey, rankId, groupId, pageSize, currentPage);
	}


	@Override
	public void showError(Exception e) {
		// The loading indicators stop and a failed page is requested again on the next load-more.
		// Existing rows stay and nothing is shown for the error.
		if (currentPage > 0) {
			currentPage --;
		}
		hideLoading();
		mRecyclerView.setRefreshing(false);
	}

	@Override
	public void onRankListLoaded(final RankList rankList) {
		if (adapter.getCount() > 0 && currentPage == 0) {
			adapter.clear();
		}
		// Taken before the post, so it marks where this page's rows begin: 0 after a refresh, 20
		// after one full page of 20.
		final int startPosition = adapter.getRealAllData().size();
		// Rows are added later on the view's queue, and an ad is requested only after they are in
		// place and only if the page had rows.
		mRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				if(rankList.data!=null){
					adapter.addAll(rankList.data.elements);
					if(rankList.data.elements!=null&&rankList.data.elements.size()>0){
						loadAd(startPosition);
					}
				}
			}
		});
	}

	@Override
	public void complete() {
		hideLoading();
		mRecyclerView.setRefreshing(false);
	}

	/**
	 * Returns at once when ads are switched off. The target row goes into the proxy's extra info
	 * as a string and is read back when the ad arrives.
	 */
	private void loadAd(int startPosition) {
		if(!AdSwitch.isAdEnabled()){return;}
		String location="location_book_rank";
		String appid = AdConfig.getChannel(location);
		ADProxy proxy = ADProxyFactory.create(location, appid,AdConfig.getAppId(location, appid),AdConfig.getPositionId(location,appid));
		Map extra = new HashMap<String, Object>();
		extra.put("index", ""+(startPosition+adIndexOffset));
		proxy.getParamers().extrInfo = extra;
		proxy.setParentView((ViewGroup) (activity.getWindow().getDecorView()));
		proxy.setListener(new ADListenerAdapter(){
			@Override
			public void onADLoaded(ADData adData) {
				// Rows may have changed before the ad arrives, so the index is clamped: 23 with 22
				// rows becomes 21, and with no rows it becomes 0.
				int index = Integer.parseInt(proxy.getParamers().extrInfo.get("index"));
				if(index>=adapter.getRealAllData().size()){
					index = adapter.getRealAllData().size()-1;
					if(index<0){
						index =0;
					}
				}
				RankAdapter rankAdapter = (RankAdapter)adapter;
				rankAdapter.addAd(index, proxy);
				adapter.notifyDataSetChanged();
				super.onADLoaded(adData);
			}

			@Override
			public void onAdDismiss() {
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onAdFailed(String msg) {
				String s = "111111  onAdFailed"+msg;
				super.onAdFailed(msg);
			}
		});
		proxy.loadAD(activity, BaseApp.getApp());
	}
	
	@Override
    public void onItemClick(int position) {
		// Each row type opens its own screen with the id in the form that screen reads: a string
		// for books and users, a long for stories.
		RankList.Elements element = adapter.getItem(position);
		String vtype = element.moduleType;

		switch (vtype) {
			case "book": {
				Intent intent = new Intent(activity, BookIndexActivity.class);
				intent.putExtra("bookid", element.id + "");
				startActivity(intent);
				break;
			}
			case "story": {
				Intent intent = new Intent(activity, StoryIndexActivity.class);
				intent.putExtra("extra_story_id", (long) element.id);
				startActivity(intent);

				break;
			}
			case "user": {
				Intent intent = new Intent(activity, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_USER_ID, "" + element.id);
				startActivity(intent);
				break;
			}
			case "ad": {
				RankAdapter rankAdapter = (RankAdapter)adapter;
				// An ad row holds its proxy's hash code; the adapter finds the proxy by that code
				// and passes the click to it.
				rankAdapter.getAd(adapter.getRealAllData().get(position).adHashCode).onClicked(mRecyclerView);
				break;
			}
			default:
				break;
		}

    }

}
