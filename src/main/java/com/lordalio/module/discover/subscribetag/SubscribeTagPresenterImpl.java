/*
 * Fetches and submits subscription tags for SubscribeTagView. loadTags and submitTags run network
 * calls through RxUtil.applySchedulers and pass the results to the view. loadCachedTags reads
 * stored tags and calls the view before returning. Every network subscription is registered
 * through addDisposable.
 */
package com.lordalio.module.discover.subscribetag;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.subscribetag.SubribeTags;
import com.lordalio.content.bean.subscribetag.SubscribeTagBean;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.content.prefs.SubscribeTagPrefs;
import com.lordalio.content.util.RxUtil;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class SubscribeTagPresenterImpl extends RxPresenter<SubscribeTagView> implements SubscribeTagPresenter<SubscribeTagView> {

    private final Api api;

    @Inject
    public SubscribeTagPresenterImpl(Api api) {
        this.api = api;
    }

    public void loadTags() {
        // The request carries only the gender, taken from the stored sex preference.
        Map<String, String> params = new HashMap<>(1);
        String sex = AppSharedPrefs.getInstance().getSexPreference();
        params.put("gender", sex);
        addDisposable(RxUtil.applySchedulers(api.getSubscribeTags(params), new SampleProgressObserver<SubscribeTagBean>(view) {
            @Override
            public void onNext(SubscribeTagBean subscribeTagBean) {
                // Only the data part of the reply reaches the view, through onTagsSaved.
                view.onTagsSaved(subscribeTagBean.data);
            }
        }));
    }

    public void loadCachedTags() {
        SubribeTags tags = AppSharedPrefs.getInstance().getSubribeTags();
        // Stored tags get the locally saved subscribed ids. A null cache is still passed on, so
        // the view goes on to the network load.
        if(tags != null) {
            tags.setSubscribed_tag_ids_string(SubscribeTagPrefs.getInstance().getSubscribedTagIdsString());
        }
        view.onTagsLoaded(tags);
    }

    public void submitTags(String tagIds) {
        Map<String, String> params = new HashMap<>();
        // tagIds is the comma-separated list built by the activity, possibly empty.
        params.put("tag_ids", tagIds);
        addDisposable(RxUtil.applySchedulers(api.subscribeTags(params), new SampleProgressObserver<SubscribeTagResult>(view) {
            @Override
            public void onNext(SubscribeTagResult result) {
                view.onSubscribeResult(result);
            }
        }));
    }

}
