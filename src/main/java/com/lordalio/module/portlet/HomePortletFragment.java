/*
 * Shows one home-page channel as a list of modules, fills it through the presenter and inserts ad
 * items into it. initData takes the channel key and title from the arguments. onRefresh asks for
 * the channel's modules, and showPortlet either diffs a first-page reload against the rows already
 * shown or appends the page. A first page that opens with a carousel gets an ad slide in its first
 * module two seconds later. Each later page triggers a recommend ad, and once that ad is placed, a
 * big-image ad further down. Paging goes through the subscribed tags: onLoadMore fetches them and
 * showSubscribeTags requests the next batch of books; all ad callbacks edit the adapter's live
 * data list directly and then notify the adapter.
 */
package com.lordalio.module.portlet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DataDiffUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.col.shenqi.R;
import com.lordalio.ad.AdConfig;
import com.lordalio.ad.AdSwitch;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseRVFragment;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.subscribetag.SubribeTags;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.message.user.UserSubscribeTagMessage;
import com.lordalio.module.portlet.adapter.HomePortletAdapter;
import com.lordalio.module.portlet.contract.PortletView;
import com.lordalio.module.portlet.presenter.PortletPresenterImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Fil HomePortletFragment
 * @Brief 首页栏目。
 */
public class HomePortletFragment extends BaseRVFragment<PortletPresenterImpl, HomePortletResult.ModuleBean>
    implements PortletView{

    @BindView(R.id.iv_home_portlet_goahead)
    ImageView mIvStrollToTop;

    /**
     * Channel key from the arguments. It filters BookDeleteEvent messages, tags carousel ad items
     * and is passed to the presenter's portlet and book loads.
     */
    private String uniqueKey;
    private int randomIndex;
    private Random random = new Random();
    /**
     * Mirrors whether the scroll-to-top button is showing; only the scroll listener in setupViews
     * writes it.
     */
    private boolean toTopVisible;

    /**
     * ReCycleView预加载复用池。
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * Only stops the pull-to-refresh spinner; the list contents are left as they are.
     */
    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Paging takes two steps: the tags come back in showSubscribeTags, which then requests the
     * books for the next page.
     */
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        presenter.loadSubscribeTags();
    }

    /**
     * Reloads the channel's modules using the key and title read in initData.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        presenter.loadPortlet(uniqueKey, title);
    }

    /**
     * This handler and the two below redraw every row without reloading data, so rows are rebound
     * after a login, logout or tag subscription change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginChanged(UserLoginMessage message) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogoutChanged(UserLogoutMessage message) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSubscribedTags(UserSubscribeTagMessage message) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Scrolls to the top before reloading, so the reloaded first page is what the user sees.
     */
    @Override
    public void refresh() {
        super.refresh();
        scrollToTop();
        onRefresh();
    }

    @Override
    public void showError(Exception e) {
        showNetworkError();
        mRecyclerView.setRefreshing(false);
    }

    /**
     * Removes a deleted book's row from this channel only; events carrying another channel key are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unLikeBook(
            BookDeleteEvent bookDeleteEvent) {
        if ( bookDeleteEvent.channelKey.equals(uniqueKey) ) {
            hideLoading();
            // The row leaves the live list and the adapter is notified before the presenter call,
            // so it disappears without waiting for the server. The position must be a valid index
            // into the live data list.
            adapter.getRealAllData().remove(bookDeleteEvent.position);
            adapter.notifyItemRemoved(bookDeleteEvent.position);
            presenter.unlikeBook(bookDeleteEvent.bookId);
        }
    }


    /**
     * 加载广告
     */
    private void loadCarouselAd(){
        // Gives up when ads are switched off or the list is still empty, because the ad slot lives
        // inside the first module.
        if (!AdSwitch.isAdEnabled()){
            return;
        }
        if (adapter.getRealAllData() == null || adapter.getRealAllData().size()<=0){
            return;
        }
        // The first module is taken as the carousel: showPortlet schedules this method only when
        // the first module's type is "carousel".
        HomePortletResult.ModuleBean moduleBean = adapter.getRealAllData().get(0);
        List<HomePortletResult.BookInfo> bookInfos = moduleBean.data;
        String platform1 = AdConfig.getChannel("location_home_carousel_second");
        String platformId1 = AdConfig.getAppId("location_home_carousel_second", platform1);
        String platformKey1 = AdConfig.getPositionId("location_home_carousel_second", platform1);
        ADProxy adProxy = ADProxyFactory.create("location_home_carousel_second",platform1,platformId1,platformKey1);
        // The context is cast to Activity so the ad can be attached to the window's decor view.
        adProxy.setParentView((ViewGroup) ((Activity) context).getWindow().getDecorView());
        adProxy.setListener(new ADListenerAdapter(){
            @Override
            public void onADLoaded(ADData data) {
                super.onADLoaded(data);
                HomePortletResult.BookInfo adItem = new HomePortletResult.BookInfo();
                adItem.channelKey = uniqueKey;
                adItem.moduleName = "ad_banner";
                adItem.setAd(true);
                // Looks up the ad platform's logo by its drawable name in this package; an unknown
                // name gives 0.
                adItem.adResId = context.getResources().getIdentifier(adProxy.getParamers().ad_logo,"drawable",context.getPackageName());
                adItem.setImage(data.getImage());
                // The proxy's hash code ties this item to the proxy handed to putAd just below.
                adItem.adHashCode = adProxy.hashCode();
                // The ad becomes the second slide, or the only one when the carousel has no books:
                // with 4 books it lands at index 1 and the list grows to 5.
                bookInfos.add(bookInfos.size() > 0 ? 1 : 0 , adItem);
                ((HomePortletAdapter)adapter).putAd(adProxy);
                // Row 0 holds the carousel, so only that row is redrawn, 200 ms after the insert.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(0);
                    }
                },200);
            }

            @Override
            public void onAdClick() {
                super.onAdClick();
            }
        });
        adProxy.loadAD(context, BaseApp.getApp());
    }


    /**
     * 滚动到顶部
     */
    private void scrollToTop() {
        mRecyclerView.getRecyclerView().scrollToPosition(0);
    }

    @Override
    public void setupViews() {
        setupRecyclerView(HomePortletAdapter.class, true, true, false);
        ((HomePortletAdapter)adapter).setChannelInfo(uniqueKey, title);
        // Keeps up to 500 offscreen item views cached so they can be shown again without being
        // rebound.
        mRecyclerView.getRecyclerView().setItemViewCacheSize(500);
        mRecyclerView.getRecyclerView().setDrawingCacheEnabled(true);
        mRecyclerView.getRecyclerView().setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        ClickUtil.setViewClickListener(mIvStrollToTop, v -> scrollToTop());
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getRecyclerView().getLayoutManager();
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any first visible position other than 0 shows the button; it hides again only
                // when row 0 is the first visible one.
                if (layoutManager.findFirstVisibleItemPosition() != 0) {
                    mIvStrollToTop.setVisibility(View.VISIBLE);
                    toTopVisible = true;
                } else {
                    mIvStrollToTop.setVisibility(View.GONE);
                    toTopVisible = false;
                }
            }
        });
    }

    @Override
    public void showActionResult(BaseBean baseBean) {
        refresh();
    }


    @Override
    public void initData() {
        // Without arguments, uniqueKey and title are left unchanged.
        if (getArguments() != null) {
            uniqueKey = getArguments().getString("unique_key");
            title = getArguments().getString("title");
        }
        // nextInt(5) yields 0 to 4, and 0 is raised to 1, so randomIndex ends up between 1 and 4,
        // with 1 twice as likely as each other value.
        randomIndex = random.nextInt(5);
        if (randomIndex== 0){
            randomIndex = 1;
        }
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    @Override
    public void showSubscribeTags(SubribeTags subribeTags) {
        // Joins the subscribed tag ids with commas, so ["3", "7", "9"] becomes "3,7,9"; a null
        // list sends an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        List<String> subscribedTagIdsStrings = subribeTags.getSubscribed_tag_ids_string();
        if (subscribedTagIdsStrings != null) {
            for (int i=0; i<subscribedTagIdsStrings.size(); i++) {
                stringBuffer.append(subscribedTagIdsStrings.get(i));
                if (i != (subscribedTagIdsStrings.size()-1) ) {
                    stringBuffer.append(",");
                }
            }
        }
        // The offset is ten per page counted from currentPage: with currentPage 3 the request
        // starts at 20 and currentPage becomes 4. Without a network, currentPage is left alone, so
        // the next attempt asks for the same page.
        if (NetworkUtil.isNetworkAvailable(context)) {
            presenter.loadRecommendBooks(stringBuffer.toString(), (currentPage-1)* 10, uniqueKey, title);
            currentPage += 1;
        } else {
            ToastUtil.show(context, "请检查网络是否可用~");
        }
    }

    public static HomePortletFragment newInstance(String uniqueKey, String title){
        HomePortletFragment fragment = new HomePortletFragment();
        Bundle args = new Bundle();
        // These keys must match those read in initData.
        args.putString("unique_key", uniqueKey);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_portlet_v3;
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    protected void inject(ActivityInjector activityInjector) {
        activityInjector.inject(this);
    }

    /**
     * rowCount is the adapter count when the page arrived, and pageModuleCount is the number of
     * modules on that page. The ad is aimed just past the rows counted in rowCount.
     */
    private void loadRecommendAd(int rowCount, int pageModuleCount){
        if(!AdSwitch.isAdEnabled()){
            return;
        }
        String platformId = AdConfig.getChannel("location_homepage_recommend_book");
        String appId = AdConfig.getAppId("location_homepage_recommend_book",platformId);
        String appKey = AdConfig.getPositionId("location_homepage_recommend_book",platformId);
        final ADProxy proxy = ADProxyFactory.create("location_homepage_recommend_book",platformId,appId,appKey);
        Map<String,String> extr = new HashMap<>();
        // The target position travels with the proxy as a string and is parsed back in onADLoaded.
        // The index is one past the rows shown: 12 rows give index 13.
        extr.put("index","" + (rowCount + 1));
        proxy.getParamers().extrInfo = extr;
        proxy.setParentView((ViewGroup)activity.getWindow().getDecorView());
        proxy.setListener(new ADListenerAdapter(){
            @Override
            public void onADLoaded(ADData data) {
                int index = 0;
                // A target past the end is pulled back to the last row, or to 0 for an empty list:
                // 10 rows with index 13 give 9, so the ad goes in just before the last row.
                index = Integer.parseInt(proxy.getParamers().extrInfo.get("index"));
                if ( index >= adapter.getRealAllData().size() ) {
                    index = adapter.getRealAllData().size() - 1;
                    if (index<0){
                        index = 0;
                    }
                }
                HomePortletResult.ModuleBean newItemSwitch = new HomePortletResult.ModuleBean();
                HomePortletResult.BookInfo adItem = new HomePortletResult.BookInfo();
                adItem.moduleName = "ad_common_image";
                adItem.setAd(true);
                adItem.setImage(data.getImage());
                adItem.summary = data.getDesc();
                adItem.name = data.getTitle();
                adItem.authorName = "广告";
                adItem.adHashCode = proxy.hashCode();
                newItemSwitch.itemModuleType = "ad_common_image";
                newItemSwitch.data.add(adItem);
                // With an empty list the clamped 0 still fails this check, so no ad row is added
                // and no big-image ad follows.
                if ( adapter.getRealAllData() != null
                        && adapter.getRealAllData().size() > index) {
                    adapter.getRealAllData().add(index, newItemSwitch);
                    String text = "111111  onADLoaded  " + index;
                    adapter.notifyItemInserted(index);
                    ((HomePortletAdapter)adapter).putAd(proxy);
                    // A big-image ad is requested only after this recommend ad was placed.
                    if (pageModuleCount > 0) {
                        loadBigAd(rowCount);
                    }
                }
                super.onADLoaded(data);
            }

            // When the ad is dismissed, every row is redrawn.
            @Override
            public void onAdDismiss() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAdFailed(String errorMsg) {
                super.onAdFailed(errorMsg);
                String text = "111111  onAdFailed" + errorMsg;
            }
        });
        proxy.loadAD(activity, BaseApp.getApp());
    }

    @Override
    public void showPortlet(HomePortletResult homePortletResult) {

        mRecyclerView.setRefreshing(false);
        // A first-page reload over rows already shown is merged by diff; a first load, or any
        // later page, is appended instead.
        if (adapter.getCount() > 0 && currentPage == 1
                && homePortletResult.data != null
                && homePortletResult.data.size() > 0) {
            DataDiffUtil.diffResult(adapter, homePortletResult.data, new DataDiffUtil.ItemSameCallBack<HomePortletResult.ModuleBean>() {
                @Override
                public boolean isContentSame(HomePortletResult.ModuleBean newItem, HomePortletResult.ModuleBean oldItem) {
                    // Two modules count as the same content when they have the same number of
                    // books and at least one position carries the same non-empty image. For
                    // example, of three books, a matching image at position 1 alone is enough.
                    if(newItem.data.size() == oldItem.data.size()){
                        for(int q=0;q<newItem.data.size();q++){
                            if(newItem.data.get(q) != null
                                    && oldItem.data.get(q) != null
                                    && !TextUtils.isEmpty(newItem.data.get(q).getImage())
                                    && !TextUtils.isEmpty(oldItem.data.get(q).getImage())
                                    && newItem.data.get(q).getImage().equals(oldItem.data.get(q).getImage())){
                                //轮播面子大图是否一致
                                return true;
                            }
                        }
                    }
                    return false;
                }

                @Override
                public boolean isItemSame(HomePortletResult.ModuleBean bean, HomePortletResult.ModuleBean bean2) {
                    // Modules are matched by module_type alone, and a null or empty type never
                    // matches.
                    return bean != null
                            && bean2 != null
                            && !TextUtils.isEmpty(bean.module_type)
                            && !TextUtils.isEmpty(bean2.module_type)
                            && bean.module_type.equals(bean2.module_type);
                }
            });
        } else {
            // The append is posted to the list's message queue, so it runs after this method
            // returns.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.addAll(homePortletResult.data);
                }
            });
        }

        // Only a first page whose first module is a carousel gets the carousel ad.
        if(currentPage==1//第一页
                && homePortletResult!=null //值不为空
                && homePortletResult.data!=null
                && homePortletResult.data.size()>0
                 //存在
                 && homePortletResult.data.get(0) != null
                 && homePortletResult.data.get(0).itemModuleType != null
                && homePortletResult.data.get(0).itemModuleType.equals("carousel")){
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the list is in the middle of a layout when the 2 s delay ends, the
                    // carousel ad is skipped for this load and not retried.
                    if (!mRecyclerView.getRecyclerView().isComputingLayout()) {
                        loadCarouselAd();
                    }
                }
            },2000);
        }else if(currentPage>1//第二页，第三页。。。
                && homePortletResult!=null
                && homePortletResult.data!=null
                && homePortletResult.data.size()>0){
                // getCount runs before the posted addAll above, so rowCount is the row count
                // before this page is added.
                loadRecommendAd(adapter.getCount(),homePortletResult.data.size());
        }
    }


    /**
     * 大图广告
     */
    private void loadBigAd(int rowCount){
        // Called only after a recommend ad has been inserted, with that call's rowCount.
        if(!AdSwitch.isAdEnabled()){
            return;
        }
        String platformId = AdConfig.getChannel("location_homepage_big_ad");
        String appId = AdConfig.getAppId("location_homepage_big_ad",platformId);
        String appKey = AdConfig.getPositionId("location_homepage_big_ad",platformId);
        final ADProxy proxy = ADProxyFactory.create("location_homepage_big_ad",platformId,appId,appKey);
        Map<String,String> extr = new HashMap<>();
        // The big ad aims six rows further than the recommend ad, at rowCount + 7 against
        // rowCount + 1. For example, 12 rows give 19, clamped the same way in onADLoaded.
        extr.put("index","" + (rowCount + 7));
        proxy.getParamers().extrInfo = extr;
        proxy.setParentView((ViewGroup)activity.getWindow().getDecorView());
        proxy.setListener(new ADListenerAdapter(){
            @Override
            public void onADLoaded(ADData data) {
                int index = 0;
                index = Integer.parseInt(proxy.getParamers().extrInfo.get("index"));
                // Same clamping as for the recommend ad: 10 rows with index 19 give 9.
                if ( index >= adapter.getRealAllData().size() ) {
                    index = adapter.getRealAllData().size() - 1;
                    if (index<0){
                        index = 0;
                    }
                }
                HomePortletResult.ModuleBean newItemSwitch = new HomePortletResult.ModuleBean();
                HomePortletResult.BookInfo adItem = new HomePortletResult.BookInfo();
                adItem.moduleName = "ad_big_image";
                adItem.setAd(true);
                adItem.setImage(data.getImage());
                adItem.summary = data.getDesc();
                adItem.name = data.getTitle();
                adItem.authorName = "广告";
                adItem.adHashCode = proxy.hashCode();
                newItemSwitch.itemModuleType = "ad_big_image";
                newItemSwitch.data.add(adItem);
                // The ad is inserted only while the list still has a row at the target index;
                // otherwise the ad is dropped and its proxy is not kept.
                if ( adapter.getRealAllData() != null
                        && adapter.getRealAllData().size() > index) {
                    adapter.getRealAllData().add(index, newItemSwitch);
                    String text = "111111  onADLoaded 大图  " + index;
                    adapter.notifyItemInserted(index);
                    ((HomePortletAdapter)adapter).putAd(proxy);
                }
                super.onADLoaded(data);
            }

            @Override
            public void onAdDismiss() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAdFailed(String errorMsg) {
                super.onAdFailed(errorMsg);
                String text = "111111  onAdFailed" + errorMsg;
            }
        });
        proxy.loadAD(activity, BaseApp.getApp());
    }

    @Override
    public void showPortletPage(String key, int itemViewType, int recycleViewCount) {
        // Only under HomeFragment does the list use the parent's shared pool; otherwise it keeps
        // its own.
        if (getParentFragment() instanceof HomeFragment){
            recycledViewPool = ((HomeFragment)getParentFragment()).getRecycledViewPool();
            // Prefilling adds recycleViewCount new holders whenever the pool holds fewer than
            // that, not just the shortfall: with 2 held and 5 wanted, 5 more are created.
            if (recycledViewPool != null && recycledViewPool.getRecycledViewCount(
                    itemViewType) < recycleViewCount ) {
                prefillRecycledViews(itemViewType, recycleViewCount);
            }
            mRecyclerView.getRecyclerView().setRecycledViewPool(recycledViewPool);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        // Loads the channel the first time it becomes visible with an empty list; later visits
        // with rows keep what is shown.
        if (isVisibleToUser && adapter.getCount() == 0) {
            onRefresh();
        }
    }

    /**
     * 提前创建ViewHolder来填充RecyclerView复用池
     *
     * @param itemViewType     item类型
     * @param recycleViewCount 默认item数量
     */
    public void prefillRecycledViews(final int itemViewType, final int recycleViewCount) {
        // Each holder is created by the adapter with the list as its parent and goes straight into
        // the pool, so later items of this type can reuse it. A null pool or holder is skipped.
        for (int i = 0; i < recycleViewCount; i++) {
            BaseViewHolder viewHolder = adapter.createViewHolder(
                    mRecyclerView.getRecyclerView(), itemViewType);
            if (null != recycledViewPool && null != viewHolder) {
                recycledViewPool.putRecycledView(viewHolder);
            }
        }

    }
}
