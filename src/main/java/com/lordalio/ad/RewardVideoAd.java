/*
 * Wraps one rewarded-video ad for a book. It builds an ADProxy carrying the user and book ids,
 * preloads it only on Wi-Fi, and plays it on demand. When showAd has to start a load, it sets
 * playPending so that onADLoaded plays the video once it arrives, or onAdFailed shows a toast.
 * After a click or a close the proxy is destroyed and rebuilt, so the next request uses a fresh
 * proxy.
 */
package com.lordalio.ad;

import android.app.Activity;
import android.content.Context;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.ad.message.EnergyTaskEvent;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.ad.AdConfig;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.user.EnergyManager;
import com.lordalio.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RewardVideoAd {
    private ADProxy adProxy;
    private boolean playPending;
    private Context context;
    private LoadingDialog loadingDialog;
    private String bookId;

    public RewardVideoAd(Context context, String bookId) {
        this.context = context;
        // bookId must be set before initVideoAd runs, because the proxy's extra info copies it
        // into book_id.
        this.bookId = bookId;

        initVideoAd(context);
    }

    public void initVideoAd(Context context) {
        // 初始化
        String location_key = "location_energy_reward_video";
        final String media_key = AdConfig.getChannel(location_key);
        String channel = AdConfig.getAppId(location_key, media_key);
        //设置额外参数
        Map<String, String> extra = new HashMap<String, String>(2);
        extra.put("user_id", AccountManager.getInstance().getCurrentAccount().getId() + "");
        extra.put("book_id", bookId);
        adProxy = ADProxyFactory.create(location_key, media_key, channel,
                AdConfig.getPositionId(location_key, media_key));
        adProxy.getParamers().extrInfo = extra;
        adProxy.setListener(new ADListenerAdapter() {

            @Override
            public void onADLoaded(ADData adData) {
                super.onADLoaded(adData);
                //视频加载成功后，若有等待播放的请求则自动播放
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Only showAd sets this flag when it starts a load, so a background preload does
                // not play on its own; the flag is cleared first so the video plays once.
                if (playPending) {
                    playPending = false;
                    playVideo(context);
                }
            }

            @Override
            public void onAdClick() {
                //广告点击后，销毁该广告。
                destroyAd();
                //并重新初始化一个新广告。
                initVideoAd(RewardVideoAd.this.context);
                // Posts an EnergyTaskEvent with code 2 after the proxy is rebuilt; onAdClosed and
                // onVideoStart post codes 4 and 5 the same way.
                EventBus.getDefault().post(new EnergyTaskEvent(2, context));
            }

            @Override
            public void onAdClosed() {
                //广告关闭后，销毁该广告。
                destroyAd();
                //并重新初始化一个新广告。
                initVideoAd(RewardVideoAd.this.context);
                EventBus.getDefault().post(new EnergyTaskEvent(4, context));
            }

            @Override
            public void onAdFailed(String code) {
                //广告加载失败
                String msg = "视频加载失败了";
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A failed load shows a toast only when the user asked to play; a failed
                // background preload stays silent.
                if (playPending) {
                    playPending = false;
                    ToastUtil.show(RewardVideoAd.this.context, msg);
                }
            }

            @Override
            public void onVideoStart() {
                //视频开始播放
                EventBus.getDefault().post(new EnergyTaskEvent(5, context));
            }
        });//调用加载广告。
        // Preloading needs both a network and active Wi-Fi; without Wi-Fi the proxy stays
        // unrequested, and showAd starts the load on demand.
        if (NetworkUtil.isNetworkAvailable(this.context) && NetworkUtil.isWiFiActive(this.context)) {
            adProxy.loadAD(this.context, BaseApp.getApp());
        }
    }

    public void playVideo(Context context) {
        // The context is cast to Activity, so callers must pass an Activity; the reward and the
        // energy refresh run as soon as the show call returns.
        adProxy.showRewardVideoAD((Activity) context);
        EnergyManager.getInstance().addReward(0);
        EnergyManager.getInstance().refresh();
    }

    public void showAd(Context context) {
        // The checks run in order: no network, then a loaded ad plays, then a missing proxy, a
        // request still in flight, or an unrequested proxy each gets its own handling.
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            ToastUtil.show(this.context, "网络链接异常，请联网后再试！");
        } else if (adProxy != null && adProxy.hasRequestSuccess) {
            playVideo(context);
        } else {
            String msg = "视频太抢手了,稍后再试试哦～";
            if (adProxy != null) {
                if (adProxy.hasRequested()) {
                    msg = "视频正在缓冲中,稍后再试试哦～";
                    ToastUtil.show(this.context, msg);
                } else {
                    if (adProxy == null || adProxy.hasRequested()) {
                        msg = "视频太抢手了,稍后再试试哦～";
                        ToastUtil.show(this.context, msg);
                    } else {
                        // The loading dialog is created once and reused; onADLoaded or onAdFailed
                        // dismisses it.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(this.context, "视频加载中...");
                        }
                        playPending = true;
                        adProxy.loadAD(this.context, BaseApp.getApp());
                        loadingDialog.show();
                    }
                }
            } else {
                ToastUtil.show(this.context, msg);
            }
        }
    }

    public void destroyAd() {
        if (adProxy != null) {
            // Clearing the field makes showAd treat the ad as unavailable until initVideoAd builds
            // a new proxy.
            adProxy.onDestoryAD();
            adProxy = null;
        }
    }

}
