/*
 * Wraps one ad placement. It holds the placement's parameters and, on the first loadAD call,
 * creates the channel-specific AD implementation by reflection, then forwards binding, clicks,
 * exposure, destruction and reward-video playback to it. setListener writes a wrapping listener
 * into the current parameters object, so it must follow setAdParamers, which replaces that object.
 * The wrapper records success or failure and posts sticky statistics events, and on failure it can
 * switch to the next channel in the retry list and load again. Flags such as hasRequested,
 * hasRequestSuccess, hasExposured and isPlayingVideo stop repeated calls from acting twice.
 */
package com.ixneren.gluepudding.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.gluepudding.ad.impl.AD;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListener;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ADProxy {

    /**
     * Values for the public status field, which starts at AD_INIT.
     */
    public static final int AD_INIT = 1;    //广告初始化
    public static final int AD_REQUEST = 2;
    public static final int AD_READY = 3;
    public static final int AD_NONE = 4;

    private final static String TAG = "ADProxy";
    /**
     * Set true only by the wrapped listener's onADLoaded and onAdShow, and reset by the retry
     * path; getAD, onClicked and onExposured check it first.
     */
    public boolean hasRequestSuccess;   //是否请求成功
    public boolean hasRequestFailed;    //是否请求失败
    public int status = AD_INIT;
    private AD.ADParamers adParamers;     //参数
    private AD ad;    //广告对象
    private Context context;
    private Application application;
    /**
     * Lets only the first loadAD call create and load an ad; only the retry path clears it.
     */
    private boolean hasRequested;   //请求一次
    private boolean hasExposured;   //是否曝光
    private boolean isPlayingVideo = false;
    /**
     * Fallback channels, taken from the front; retries need a non-empty list and canTryCount above
     * zero.
     */
    private ArrayList<String> retryChannelList;
    private int canTryCount = 0;

    /**
     * Package-private, so only code in this package can create instances.
     */
    ADProxy() {
    }

    //将广告添加到广告容器view中
    public synchronized void bindADView(ViewGroup adView) {
        if (adView != null) {
            // A null container is ignored; otherwise the channel object attaches its ad to the
            // container.
            ad.bindAd(adView);
        }
    }

    public ADData getAD() {
        // Returns the ad only after a success callback, so callers never get a half-loaded
        // instance.
        return hasRequestSuccess ? ad : null;
    }

    public String getBookId() {
        // Reads the "book_id" entry of the extra map; gives null when no extra map was set.
        if (adParamers.extrInfo != null) {
            return adParamers.extrInfo.get("book_id");
        } else {
            return null;
        }
    }

    /**
     * Creates empty parameters on demand so the setters work before setAdParamers, but a later
     * setAdParamers replaces this object and drops those values.
     */
    public AD.ADParamers getParamers() {
        if (adParamers == null) {
            adParamers = new AD.ADParamers();
        }
        return adParamers;
    }

    public boolean hasExposured() {
        return hasExposured;
    }

    public boolean hasRequestSuccess() {
        return hasRequestSuccess;
    }

    public boolean hasRequested() {
        return hasRequested;
    }

    //加载广告
    public void loadAD(Context context, Application application) {
        synchronized (this) {
            // A null context keeps the stored one, which the retry path relies on when it calls
            // loadAD again with the fields.
            if (context != null) {
                this.context = context;
                this.application = application;
            }
            if (hasRequested) {
                return;
            }
            hasRequested = true;
            //光点通
            if ("CHANNEL_GUANGDIANTONG".equals(adParamers.channel)) {
                try {
                    // This channel's class is only constructed; the other channels also get
                    // init(Context), and the last one gets init(Application).
                    ad = (AD) Class.forName("com.ixneren.gluepudding.ad.GuangDianTongAD").newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    hasRequestSuccess = false;
                    // This may reach the retry path, which calls loadAD again on the same thread;
                    // the lock is reentrant, so this does not block.
                    reportLoadError(e);
                    return;
                }
            } else if ("CHANNEL_TOUTIAO".equals(adParamers.channel)) {
                //头条
                try {
                    Class<?> clazz = Class.forName("com.ixneren.gluepudding.ad.TouTiaoAD");
                    ad = (AD) clazz.newInstance();
                    clazz.getMethod("init", Context.class).invoke(ad, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    hasRequestSuccess = false;
                    reportLoadError(e);
                    return;
                }
            } else if ("CHANNEL_YTAD".equals(adParamers.channel)) {
                //有图
                try {
                    Class<?> clazz = Class.forName("com.ixneren.gluepudding.ad.YtAD");
                    ad = (AD) clazz.newInstance();
                    clazz.getMethod("init", Context.class).invoke(ad, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    hasRequestSuccess = false;
                    reportLoadError(e);
                    return;
                }
            } else if ("CHANNEL_OPPO".equals(adParamers.channel)) {
                //OPPO
                try {
                    Class<?> clazz = Class.forName("com.ixneren.gluepudding.ad.OppoAD");
                    ad = (AD) clazz.newInstance();
                    clazz.getMethod("init", Context.class).invoke(ad, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    hasRequestSuccess = false;
                    reportLoadError(e);
                    return;
                }
            } else if ("CHANNEL_VIVO".equals(adParamers.channel)) {
                //VIVO
                try {
                    Class<?> clazz = Class.forName("com.ixneren.gluepudding.ad.ViVoAD");
                    ad = (AD) clazz.newInstance();
                    clazz.getMethod("init", Application.class).invoke(ad, application);
                } catch (Exception e) {
                    e.printStackTrace();
                    hasRequestSuccess = false;
                    reportLoadError(e);
                    return;
                }
            }

            // Parameters go to the implementation before its loadAD, so it sees the channel
            // settings and the wrapping listener; a sticky statistics message with code 1 follows.
            if (ad != null) {
                ad.setADParamers(adParamers);
                ad.loadAD(context);
                EventBus.getDefault().postSticky(new ADStatisticsMessage(getParamers().type,
                        getBookId(),
                        getParamers().channel,
                        getParamers().channel_info,
                        getParamers().location,
                        getParamers().location_info,
                        1));

            }
        }
    }

    // Drops a channel object that failed to load and reports the failure, which may start a retry.
    private void reportLoadError(Exception e) {
        // Clears the failed instance before the failure callback, so a retry or later call cannot
        // use it.
        ad = null;
        if (adParamers.listener != null) {
            adParamers.listener.onAdFailed(String.valueOf(e));
        }
    }

    //点击广告
    public synchronized boolean onClicked(View view) {
        // Returns false until a success callback has arrived.
        if (hasRequestSuccess && ad != null) {
            return ad.onClicked(view);
        }
        return false;
    }

    //销毁广告
    public synchronized void onDestoryAD() {
        if (ad != null) {
            ad.destoryAd();
        }
    }

    //记录曝光
    public synchronized boolean onExposured(View view) {
        // Exposure is counted once: after the flag is true, later calls return true without
        // calling the channel again.
        if (ad == null || hasExposured) return hasExposured;
        if (hasRequestSuccess) {
            // Set before the call so a re-entrant call on the same thread returns early. If the
            // channel returns false, the flag resets, no event is posted and a later call tries
            // again.
            hasExposured = true;
            hasExposured = ad.onExposured(view);
            if (hasExposured) {
                // The code 3 statistics message is posted only on the first successful exposure.
                EventBus.getDefault().postSticky(new ADStatisticsMessage(getParamers().type,
                        getBookId(),
                        getParamers().channel,
                        getParamers().channel_info,
                        getParamers().location,
                        getParamers().location_info,
                        3));
            }
        }
        return hasExposured;
    }

    //设置参数
    public void setAdParamers(AD.ADParamers adParamers) {
        // Replaces the whole parameters object, so call this before setListener, setParentView and
        // setSkipView.
        this.adParamers = adParamers;
    }

    //设置监听
    public void setListener(final ADListener listener) {
        // Only onAdFailed checks the caller's listener for null; the other callbacks call it
        // directly, so a non-null listener is expected.
        getParamers().listener = new ADListener() {
            @Override
            public void onADLoaded(ADData ad) {
                hasRequestSuccess = true;
                hasRequestFailed = false;
                listener.onADLoaded(ad);
                // Posted after the caller has been told, with code 2.
                EventBus.getDefault().postSticky(new ADStatisticsMessage(getParamers().type,
                        getBookId(),
                        getParamers().channel,
                        getParamers().channel_info,
                        getParamers().location,
                        getParamers().location_info,
                        2));
                ADLog.e(TAG, "onADLoaded " + getParamers().type + "   " + getParamers().channel + "  " + getParamers().location_info);
            }

            @Override
            public void onAdShow(ADData ad) {
                hasRequestSuccess = true;
                hasRequestFailed = false;
                listener.onAdShow(ad);
                ADLog.e(TAG, "onAdShow " + getParamers().type + "   " + getParamers().channel + "  " + getParamers().location_info);
            }

            @Override
            public void onAdDismiss() {
                listener.onAdDismiss();
                ADLog.e(TAG, "onAdDismiss " + getParamers().type + "  " + getParamers().channel + "  " + getParamers().location_info);
            }

            @Override
            public void onAdClick() {
                // The click is counted with code 4 before the caller is told.
                EventBus.getDefault().postSticky(new ADStatisticsMessage(getParamers().type,
                        getBookId(),
                        getParamers().channel,
                        getParamers().channel_info,
                        getParamers().location,
                        getParamers().location_info,
                        4));
                listener.onAdClick();
            }

            @Override
            public void onAdFailed(String message) {
                if (listener != null) {
                    listener.onAdFailed(message);
                    ADLog.e(TAG, "onAdFailed   " + getParamers().type + "  " + getParamers().channel + "  " + getParamers().location_info + "  key=" + getParamers().key + "  " + message);
                    hasRequestFailed = true;
                    // Retry trace: the list is ["A","B"] and canTryCount is 1. The first failure
                    // takes "A", leaving ["B"], reconfigures the parameters for the same location
                    // and loads again. canTryCount is not changed here, so each later failure
                    // takes the next entry until the list is empty.
                    if (retryChannelList != null && retryChannelList.size() > 0 && canTryCount > 0) {
                        String channel = retryChannelList.get(0);
                        retryChannelList.remove(0);
                        ADProxyFactory.configADParamers(getParamers(), adParamers.location, channel);
                        // Must be cleared, or the hasRequested guard in loadAD would return at
                        // once.
                        hasRequested = false;
                        hasRequestSuccess = false;
                        isPlayingVideo = false;
                        // The old channel object is destroyed and dropped before loading, so the
                        // new load starts from a null ad.
                        ADProxy.this.onDestoryAD();
                        ADProxy.this.ad = null;
                        loadAD(context, application);
                        // Posted with code 6 after the new load starts, carrying the new channel's
                        // parameters.
                        EventBus.getDefault().postSticky(new ADStatisticsMessage(getParamers().type,
                                getBookId(),
                                getParamers().channel,
                                getParamers().channel_info,
                                getParamers().location,
                                getParamers().location_info,
                                6));
                    }
                }
            }

            @Override
            public void onVideoStart() {
                listener.onVideoStart();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        };
    }

    public void setParentView(ViewGroup parentView) {
        getParamers().parent = parentView;
    }

    public void setRetryChannelList(ArrayList<String> retryChannelList) {
        // The list is kept by reference and consumed with remove(0), so the caller's list shrinks
        // as retries happen.
        this.retryChannelList = retryChannelList;
        this.canTryCount = 1;
    }

    public void setSkipView(View skipView) {
        getParamers().skipView = skipView;
    }

    public synchronized boolean showRewardVideoAD(Activity activity) {
        // Only the first call per load shows the video; isPlayingVideo is cleared only by the
        // retry path, so later calls return false.
        if (!isPlayingVideo) {
            isPlayingVideo = true;
            return ad.showRewardVideoAd(activity);
        } else {
            return false;
        }
    }
}
