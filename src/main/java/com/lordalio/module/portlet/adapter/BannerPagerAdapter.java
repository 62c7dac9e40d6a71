/*
 * Drives a banner ViewPager whose pages come from a list of image links plus an ad page. The views
 * and links lists are kept in step, so instantiateItem reads a page and its link at the same
 * index. setImageLinks rebuilds both lists, while loadAd requests an ad whose callback inserts a
 * page and sets dataChanged, so the next loadAd removes that page first. Pages are inflated once
 * per ratio and index and reused from viewCache, so setRatio should come before setImageLinks and
 * loadAd.
 */
package com.lordalio.module.portlet.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.col.shenqi.R;
import com.lordalio.ad.AdConfig;
import com.lordalio.ad.AdSwitch;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Also cast to an Activity in loadAd to reach the window's decor view, so ads need an Activity
     * context.
     */
    private Context context;
    /**
     * Parallel to views: links.get(i) describes the page views.get(i).
     */
    private ArrayList<ImageLink> links = new ArrayList<ImageLink>();
    private ArrayList<View> views = new ArrayList<View>();
    /**
     * Inflated pages, keyed first by ratio and then by link index, with the ad page under index
     * -1; setImageLinks empties it so the next pages are inflated fresh.
     */
    private HashMap<Float, SparseArray<View>> viewCache = new HashMap<Float, SparseArray<View>>();

    /**
     * Width-to-height ratio of a page; at a 1080 px screen width, a ratio of 2.5 gives pages 432
     * px tall.
     */
    private float ratio;

    /**
     * Current ad request; loadAd drops it once it has succeeded or failed, so that call starts a
     * new one.
     */
    private ADProxy adProxy;
    /**
     * True from the moment an ad page is inserted until loadAd takes it out or setImageLinks
     * clears the lists.
     */
    private boolean dataChanged;

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // views may have shifted (through setImageLinks or ad changes) before the pager destroys
        // its old pages, so the page passed in is removed.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for every page makes the pager discard and re-instantiate all pages after
        // a change, which is needed because adding or removing the ad page shifts the indices of
        // the pages after it.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (views != null)
            size = views.size();

        return size;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final View view = views.get(position);
        ImageView ivAd = (ImageView) view.findViewById(R.id.view_ad);

        ImageLink link = links.get(position);
        // Ad pages hand their view to the ad proxy and report clicks to it; other pages open the
        // link's target when clicked.
        if (link.isAd() && adProxy != null) {
            //广告绑定
            ImageUtil.setRoundedCornerImage(context, link.getImage(), 0, ivAd);
            view.setOnClickListener(new BannerClickListener(adProxy, view));
            adProxy.bindADView((ViewGroup) view);
        } else {
            try {
                //书城banner点击
                ImageUtil.setRoundedCornerImage(context, link.getImage(), 0, ivAd);
            } catch (OutOfMemoryError e) {
                // An out-of-memory error while loading the image is swallowed, so the page is
                // still added, just without its picture.
                System.gc();
            }
            view.setOnClickListener(new BannerClickListener(link));
        }

        // A cached page may still be attached to this container, and adding a view that already
        // has a parent throws, hence the check.
        if (container.indexOfChild(view) == -1) {
            container.addView(view);
        }
        return view;
    }

    /**
     * Affects only pages inflated afterwards; pages already cached under the old ratio keep their
     * size.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void loadAd(String slot) {

        if (!AdSwitch.isAdEnabled()) {//广告开关
            return;
        }

        // A proxy whose request is still pending is kept, and then no new request is made below.
        if (adProxy != null && (adProxy.hasRequestSuccess || adProxy.hasRequestFailed)) {
            adProxy = null;
        }
        // The earlier ad page sits at index 1, or at index 0 when it is the only page.
        if (dataChanged) {
            // Both lists drop the same index so they stay aligned; for example [a, ad, b] becomes
            // [a, b].
            if (views.size() > 0)
                views.remove(views.size() > 1 ? 1 : 0);
            if (links.size() > 0)
                links.remove(links.size() > 1 ? 1 : 0);

            if (listener != null)
                listener.onCountChanged(views.size());

            dataChanged = false;
            notifyDataSetChanged();
        }

        if (adProxy == null) {
            // The channel chosen for the slot is, together with the slot, the key for the app id
            // and position id.
            String adId = AdConfig.getChannel(slot);
            adProxy = ADProxyFactory.create(slot,
                                            adId, 
                                            AdConfig.getAppId(slot, adId),
                                            AdConfig.getPositionId(slot, adId));
            adProxy.setParentView((ViewGroup) ((Activity) context).getWindow().getDecorView());
            adProxy.setListener(new ADListenerAdapter() {

                @Override
                public void onADLoaded(ADData adData) {
                    super.onADLoaded(adData);
                    dataChanged = true;

                    // Index -1 never clashes with link indices 0..n-1, so the ad page is cached
                    // apart from the banners and reused on later loads at the same ratio.
                    View view = createItemView(-1);
                    // Inserted after the first banner, or at 0 on an empty pager; links gets the
                    // same index, so [a, b] becomes [a, ad, b] in both lists.
                    views.add(views.size() > 0 ? 1 : 0, view);

                    ImageLink link = new ImageLink();
                    link.setAd(true);
                    link.setImage(adData.getImage());
                    links.add(links.size() > 0 ? 1 : 0, link);

                    //广告标示
                    ImageView ivAdFrom = (ImageView) view.findViewById(R.id.view_ad_from);
                    // The ad source's logo is looked up as a drawable by the name the proxy
                    // reports; an unknown name gives resource id 0.
                    int adFromResId = context.getResources()
                        .getIdentifier(adProxy.getParamers().ad_logo, "drawable", context.getPackageName());
                    ivAdFrom.setVisibility(View.VISIBLE);
                    ivAdFrom.setImageResource(adFromResId);

                    if (listener != null)
                        listener.onCountChanged(views.size());

                    notifyDataSetChanged();
                }
            });

            // The page appears only when onADLoaded is called back after this request.
            adProxy.loadAD(context, BaseApp.getApp());
        }
    }

    /**
     * Replaces every page; null or an empty list leaves zero pages. dataChanged is reset because
     * any ad page goes with the cleared lists, while adProxy is kept.
     */
    public void setImageLinks(List<ImageLink> links) {
        this.links.clear();
        this.views.clear();
        viewCache.clear();
        dataChanged = false;
        if (links != null && links.size() > 0) {
            for (int i = 0; i < links.size(); i++) {
                // Each banner is cached under its position in the new list.
                View view = createItemView(i);
                views.add(view);
            }

            this.links.addAll(links);
        }
        notifyDataSetChanged();
    }

    /**
     * 创建index处的view
     */
    private View createItemView(int index) {
        // Keyed by the current ratio, so pages made under different ratios never share an entry.
        SparseArray<View> itemCache = viewCache.get(ratio);
        if (itemCache == null) {
            itemCache = new SparseArray<View>();
            viewCache.put(ratio, itemCache);
        }

        View view = itemCache.get(index);
        if (view == null) {
            view = View.inflate(context, R.layout.layout_ad, null);
            int[] size = DisplayUtil.getScreenSize(context);
            int width = size[0];
            // The width is the full screen width; at 720 px and ratio 2.0 the page is 360 px tall.
            int height = (int) (width / ratio);
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            itemCache.put(index, view);
        }

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so a page is its own key.
        return view == object;
    }


    public ADProxy getAdProxy() {
        return adProxy;
    }

    /**
     * Exposure is reported only after the ad request has succeeded; before that, or without a
     * proxy, the call does nothing.
     */
    public synchronized void exposeAd(View rootView) {
        if (adProxy != null && adProxy.hasRequestSuccess()) {
            adProxy.onExposured(rootView);
        }
    }

    /**
     * Works in one of two modes set by its constructor: with a link it opens the target and logs a
     * carousel event; with an ad proxy it forwards the click to the proxy.
     */
    class BannerClickListener implements View.OnClickListener {
        ImageLink link = null;
        ADProxy adProxy;
        View adView;

        public BannerClickListener(ImageLink link) {
            this.link = link;
        }
        public BannerClickListener(ADProxy adProxy, View adView) {
            this.adProxy = adProxy;
            this.adView = adView;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            if (link != null) {
                LinkRouter.open(view.getContext(), link.getTarget());
                UmengEventTracker.onEvent(view.getContext(), "story_Carousel", "轮播图",
                        "img : " + link.getImage() + "_target :" + link.getTarget());
            }
            if (adProxy != null)
                adProxy.onClicked(adView);
            // Every click goes to the analytics auto-tracker, whichever mode applies.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Receives the new page count after an ad page is added or removed; setImageLinks does not
     * call it.
     */
    private OnCountChangeListener listener;

    public void setListener(OnCountChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCountChangeListener {
        void onCountChanged(int count);
    }

}
