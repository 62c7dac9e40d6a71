/*
 * Runs the home screen as a row of channel tabs over a ViewPager, plus a search bar, a red-packet
 * button and a "continue reading" entry. setupViews wires the widgets and two adapters that both
 * read the shared fragments and pageTitles lists, then asks the presenter for channels and hot
 * search words. The presenter answers through showChannels, showHotSearchWords, showError and
 * complete. showChannels rebuilds both lists, notifies both adapters and may request an ad, which
 * showAd displays as a dialog at most once per calendar day. Loading shown in initData or on retry
 * is hidden by complete or showError.
 */
package com.lordalio.module.portlet;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.bar.ImmersionBar;
import com.col.shenqi.R;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.analytics.ElementInfo;
import com.lordalio.analytics.EventTracker;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseFragment2;
import com.lordalio.content.bean.portlet.ChannelList;
import com.lordalio.content.bean.portlet.HomePortletAd;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.content.bean.portlet.TextLink;
import com.lordalio.content.bean.search.HotSearchWords;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.content.util.RxUtil;
import com.lordalio.module.discover.campaign.WebViewFragment;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.lordalio.module.portlet.contract.ChannelView;
import com.lordalio.module.portlet.customview.RewardBoothView;
import com.lordalio.module.portlet.presenter.ChannelPresenterImpl;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.redpacket.RedPacketBooksActivity;
import com.lordalio.widget.NoNetWorkView;
import com.lordalio.widget.ScaleTransitionPagerTitleView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Presenter-driven view: ChannelPresenterImpl calls the ChannelView methods here with each result.
 */
public class HomeFragment extends BaseFragment2<ChannelPresenterImpl> implements ChannelView {
	@BindView(R.id.iv_home_index_more_tags) ImageView mIvMoreTags;
	@BindView(R.id.iv_home_index_red_package_book) ImageView mIvHomeIndexRedPackageBook;
	@BindView(R.id.tv_home_index_search) RewardBoothView mTvHomeIndexSearch;
	@BindView(R.id.tab_vp) ViewPager mTabVp;
	@BindView(R.id.no_network) NoNetWorkView mViewNoNetwork;
	@BindView(R.id.sl_home_read_entry)  LinearLayout mViewReadEntry;
	@BindView(R.id.magic_indicator) MagicIndicator mMagicIndicator;
	@BindView(R.id.tv_last_read) TextView mTvReadBook;

	/**
	 * fragments and pageTitles are parallel, so index i in both is the same channel, and both
	 * adapters read them live, so any change must be followed by notifyDataSetChanged on both
	 * adapters.
	 */
	protected List<BaseFragment2> fragments = new ArrayList<>();
	private List<String> pageTitles = new ArrayList<>();
	/**
	 * Null until the first non-empty showChannels, and afterwards indexed by pager position in
	 * onPageSelected and showChannels.
	 */
	private List<ChannelList.Channel> channels;
	/**
	 * Last page reported by onPageSelected, starting at 0; refresh and exposure tracking use it.
	 */
	private int currentPosition;

	private CommonNavigatorAdapter navigatorAdapter;
	private FragmentPagerAdapter pagerAdapter;
	/**
	 * Created lazily by getRecycledViewPool, replaced on every initData, and cleared and
	 * dropped in onDestroyView.
	 */
	private RecyclerView.RecycledViewPool recycledViewPool;

	@Override 
	protected void inject(ActivityInjector injector) { injector.inject(this); }

	@Override 
	public int getLayoutId() { return R.layout.fragment_home; }
	
	public void onVisibilityChanged(boolean visible) {}
	
	public void onResumeHook() {}
	
	public void onPauseHook() {}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (recycledViewPool != null) {
			recycledViewPool.clear();
			recycledViewPool = null;
		}
	}

	/**
	 * The stored array is read as name, book id and an optional chapter id; fewer than two entries
	 * hides the entry, so ["A", "42"] opens book 42 with no ChapterId extra.
	 */
	public void showReadEntry(){
		String[] result = AppSharedPrefs.getInstance().getLastReadBookInfo();
		if (result == null || result.length < 2) {
			mViewReadEntry.setVisibility(View.GONE);
			return;
		}
		final String bookName = result[0];
		final String bookId = result[1];
		final String chapterId = result.length > 2 ? result[2] : null;
		mViewReadEntry.setVisibility(View.VISIBLE);
		mTvReadBook.setText(String.format("继续阅读:%s", bookName));
		// A click opens the reader, and the analytics call sits in try so a tracking failure
		// cannot undo the navigation already started.
		ClickUtil.setViewClickListener(mViewReadEntry, view -> {
			Intent intent = new Intent(context, ReadMainActivity.class);
			intent.putExtra("BookId", bookId);
			if (!TextUtils.isEmpty(chapterId))
				intent.putExtra("ChapterId", chapterId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			try {
				ElementInfo elementInfo = new ElementInfo(HomeFragment.class.getSimpleName(), "首页", "继续阅读", "首页右下角", bookName, bookId, "text");
				AnalyticsManager.getInstance().trackWithObject("elementClick", elementInfo);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		});

		// One show event is logged for each call, and setupViews makes one call.
		try {
			ElementInfo elementInfo = new ElementInfo(HomeFragment.class.getSimpleName(), "首页", "继续阅读", "首页右下角", bookName, bookId, "text");
			AnalyticsManager.getInstance().trackWithObject("elementShow", elementInfo);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// Every time the entry is shown, a new hide is scheduled.
		scheduleReadEntryHide();
	}

	// 5 秒后把继续阅读入口滑出屏幕并隐藏
	public void scheduleReadEntryHide(){
		// The timer emits once after 5 seconds on the main thread, and the observer is registered
		// with the presenter through addDisposable.
		DisposableObserver<Long> observer = RxUtil.applySchedulers(Observable.timer(5, TimeUnit.SECONDS)
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread()),
				new SampleProgressObserver<Long>() {
					@Override
					public void onNext(Long aLong) {
						// Slides the entry right by its own width, read when the timer fires, over
						// 1500 ms.
						ObjectAnimator animator = ObjectAnimator.ofFloat(mViewReadEntry, "translationX", mViewReadEntry.getWidth());
						animator.setDuration(1500);
						animator.start();
						animator.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {}

							@Override
							public void onAnimationEnd(Animator animation) {
								// Once off screen it is hidden, and translationX goes back to 0 in
								// 100 ms so a later VISIBLE shows it in place.
								mViewReadEntry.setVisibility(View.GONE);
								ObjectAnimator animator2 = ObjectAnimator.ofFloat(mViewReadEntry, "translationX", 0);
								animator2.setDuration(100);
								animator2.start();
							}

							@Override
							public void onAnimationCancel(Animator animation) {}

							@Override
							public void onAnimationRepeat(Animator animation) {}
						});
					}
				});
		presenter.addDisposable(observer);
	}

	@Override
	public void refresh() {
		super.refresh();
		fragments.get(currentPosition).refresh();
	}

	/**
	 * Returns the pool kept for this fragment, creating one if onDestroyView left none.
	 */
	public RecyclerView.RecycledViewPool getRecycledViewPool(){
		if (recycledViewPool == null)
			recycledViewPool = new RecyclerView.RecycledViewPool();
		return recycledViewPool;
	}

	@Override
	public void complete() {
		hideLoading();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void initData() {
		mViewNoNetwork.setVisibility(View.GONE);
		showLoading();
		// Every initData swaps in an empty pool, discarding views pooled before.
		recycledViewPool = new RecyclerView.RecycledViewPool();
	}

	@Override
	public void showError(Exception ex) {
		hideLoading();
		mViewNoNetwork.setVisibility(View.VISIBLE);
	}

	@Override
	public void setupViews() {
		// 搜索栏下移到状态栏之下
		int height = ImmersionBar.getStatusBarHeight(getActivity());
		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mTvHomeIndexSearch.getLayoutParams();
		lp.setMargins(0, height, 0, 0);
		mTvHomeIndexSearch.setLayoutParams(lp);
		mTvHomeIndexSearch.setViewDividerVisible(View.GONE);
		mTvHomeIndexSearch.setImageResource(R.drawable.icon_search_home_entrance);
		// The red-packet button's show event is logged once per setupViews.
		ElementInfo elementInfo = new ElementInfo("home", "首页", "homeButtonRedPacket", "", "红包书", "红包书", "button");
		AnalyticsManager.getInstance().trackWithObject("elementShow", elementInfo);
		ClickUtil.setViewClickListener(mIvHomeIndexRedPackageBook, v -> {
			ElementInfo elementInfo1 = new ElementInfo("home", "首页", "homeButtonRedPacket", "", "红包书", "红包书", "button");
			AnalyticsManager.getInstance().trackWithObject("elementClick", elementInfo1);
			RedPacketBooksActivity.start(getActivity());
		});
		// The more-tags button starts hidden; its listener opens ChooseChannelActivity only if
		// something makes it visible.
		mIvMoreTags.setVisibility(View.GONE);
		ClickUtil.setViewClickListener(mIvMoreTags, v -> {
			ChooseChannelActivity.start(getActivity());
		});
		// The search click passes the word the booth currently shows, both to analytics and as the
		// search target.
		ClickUtil.setViewClickListener(mTvHomeIndexSearch, v -> {
			ElementInfo elementInfo1 = new ElementInfo("home", "首页", "homeButtonSearch", "", "搜索框", mTvHomeIndexSearch.getTarget(), "button");
			AnalyticsManager.getInstance().trackWithObject("elementClick", elementInfo1);
			GeneralSearchActivity.start(context, mTvHomeIndexSearch.getTarget());
		});
		// Counts, pages and titles come straight from the shared lists, so an empty list gives
		// zero pages.
		pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return pageTitles.get(position);
			}
		};
		// Keeps up to 10 pages on each side alive, so tab fragments are not destroyed while the
		// user swipes between channels.
		mTabVp.setOffscreenPageLimit(10);
		mTabVp.setAdapter(pagerAdapter);
		mTabVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				EventTracker.trackExposure(channels.get(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mViewNoNetwork.setOnRefreshListener(new NoNetWorkView.RefreshListener() {
			@Override
			public void onRefresh() {
				mViewNoNetwork.setVisibility(View.GONE);
				showLoading();
				// Retry hides the error view, shows loading and asks for the channels again.
				presenter.loadChannels();
			}
		});
		// The channel tabs are built when the list arrives, in showChannels.
		presenter.loadChannels();
		showReadEntry();
		mMagicIndicator.setBackgroundColor(getResources().getColor(R.color.white));
		// A scroll pivot of 0.5 keeps the selected title centred when the row scrolls.
		CommonNavigator commonNavigator = new CommonNavigator(context);
		commonNavigator.setScrollPivotX(0.5F);
		navigatorAdapter = new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				// The null check guards fragments, but pageTitles is read by index without one.
				return fragments == null ? 0 : fragments.size();
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				// Draws a fixed 10 dp by 4 dp rounded line in main_yellow that speeds up as it
				// leaves a tab and slows down as it arrives.
				net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
				indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				indicator.setLineHeight(UIUtil.dip2px(context,4.0));
				indicator.setLineWidth(UIUtil.dip2px(context,10.0));
				indicator.setRoundRadius(UIUtil.dip2px(context,3.0));
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
				indicator.setColors(getResources().getColor(R.color.main_yellow));
				return indicator;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, int index) {
				// Each title is bold at size 20 and shifts from text_color_99 to text_color_66 as
				// its tab becomes selected.
				ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
				simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				simplePagerTitleView.setText(pageTitles.get(index));
				simplePagerTitleView.setTextSize(20);


				simplePagerTitleView.setNormalColor(getResources().getColor(R.color.text_color_99));
				simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.text_color_66));
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						// Clicking a title moves the pager, which then drives the indicator
						// through the binding below.
						mTabVp.setCurrentItem(index);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});

				return simplePagerTitleView;
			}
		};
		commonNavigator.setAdapter(navigatorAdapter);
		mMagicIndicator.setNavigator(commonNavigator);
		// Binding pager scroll and selection to the indicator keeps the line and titles in step
		// with swipes.
		ViewPagerHelper.bind(mMagicIndicator, mTabVp);
		presenter.loadHotSearchWords();
	}

	@Override
	public void showChannels(ChannelList channelList) {
		if (channelList != null && channelList.data != null && channelList.data.size() > 0) {
			channels = channelList.data;
			pageTitles.clear();
			fragments.clear();
			for (int i = 0; i < channelList.data.size(); i++) {
				ChannelList.Channel channel = channelList.data.get(i);
				// custom_made 频道用首页栏目页，其余频道用网页
				if (channel.type_str.equals("custom_made")) {
					pageTitles.add(channel.name);
					fragments.add(HomePortletFragment.newInstance(channel.unique_key, channel.name));
				} else {
					pageTitles.add(channel.name);
					fragments.add(WebViewFragment.newInstance(channel.topic_url, channel.name));
				}
			}
			// Both adapters are notified only after the lists are fully rebuilt, so neither reads
			// a half-filled list.
			pagerAdapter.notifyDataSetChanged();
			navigatorAdapter.notifyDataSetChanged();
			if (fragments.get(0) instanceof HomePortletFragment) {
				((HomePortletFragment) fragments.get(0)).getUniqueKey();
			}
			EventTracker.trackExposure(channels.get(currentPosition));
		}
		// Runs even when the channel list was empty, and the ad is requested unless one was
		// already shown today.
		if (!DateFormatUtil.isToday(AppSharedPrefs.getInstance().getLastShowForceAd()))
			presenter.loadAd();
	}

	@Override
	public void showAd(HomePortletAd ad) {
		final ImageLink imageLink = ad.data;
		if (imageLink != null) {
			ImageLoadUtil.loadImage(imageLink.getImage(), true, true, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (loadedImage == null)
						return;
					imageLink.setImageWidth(loadedImage.getWidth());
					imageLink.setImageHeight(loadedImage.getHeight());
					if (activity != null) {
						new AdDialog(activity, imageLink).show();
						AppSharedPrefs.getInstance().setLastShowForceAd(System.currentTimeMillis());
					}
				}
			});
		}
	}

	@Override
	public void showHotSearchWords(HotSearchWords list) {
		if (list == null || list.data == null) {
			return;
		}
		List<TextLink> textLinks = new ArrayList<TextLink>();
		for (int i = 0; i < list.data.size(); i++) {
			TextLink link = new TextLink();
			link.setTarget(list.data.get(i));
			link.setText(String.format("%s", list.data.get(i)));
			textLinks.add(link);
			mTvHomeIndexSearch.onRecycle();
		}
		mTvHomeIndexSearch.setData(textLinks);
	}
}
