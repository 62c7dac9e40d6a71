/*
 * Issues three independent home-screen requests through Api, each with its own parameter map, and
 * forwards each response straight to the matching ChannelView callback. Every subscription goes
 * through RxUtil.applySchedulers and is registered with addDisposable from RxPresenter. Only the
 * channel request passes a key string and hands the view to its observer.
 */
package com.lordalio.module.portlet.presenter;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.portlet.ChannelList;
import com.lordalio.content.bean.portlet.HomePortletAd;
import com.lordalio.content.bean.search.HotSearchWords;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.content.util.RxUtil;
import com.lordalio.module.portlet.contract.ChannelPresenter;
import com.lordalio.module.portlet.contract.ChannelView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class ChannelPresenterImpl extends RxPresenter<ChannelView> implements ChannelPresenter<ChannelView> {

    private Api api;

    @Inject
    public ChannelPresenterImpl(Api api) {
        this.api = api;
    }

    public void loadChannels() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("platform", "android");
        paramMap.put("version", "20200704");
        addDisposable(RxUtil.applySchedulers(api.getHomePortletChannels(paramMap), new SampleProgressObserver<ChannelList>(view) {
            @Override
            public void onNext(ChannelList o) {
                view.showChannels(o);
            }
        },"home_portlet_channel"));
    }

    public void loadAd() {

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("platform", "android");
        paramMap.put("version", "8");
        // The layout key is the running app's package name.
        paramMap.put("layout_unique_key", BaseApp.instance.getPackageName());
        String gender = AppSharedPrefs.getInstance().getSexPreference();
        // An empty stored preference is sent as "secret"; any other value, including null, is put
        // in as is.
        paramMap.put("gender", "".equals(gender) ? "secret" : gender);
        addDisposable(RxUtil.applySchedulers(api.getHomePortAd(paramMap),new SampleProgressObserver<HomePortletAd>() {
            @Override
            public void onNext(HomePortletAd o) {
                view.showAd(o);
            }
        }));
    }

    public void loadHotSearchWords() {
        // Sends no parameters, and the result goes straight to showHotSearchWords.
        addDisposable(RxUtil.applySchedulers(api.getHotSearchWords(),new SampleProgressObserver<HotSearchWords>() {
            @Override
            public void onNext(HotSearchWords o) {
                view.showHotSearchWords(o);
            }
        }));
    }
}
