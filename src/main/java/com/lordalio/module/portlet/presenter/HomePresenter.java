/*
 * Sends home-screen requests through the injected Api and routes each reply. The device report and
 * the deep-link query both send the map built by deviceParams. Recommended books are written
 * straight to the local database, and the device report, deep-link target and income info go to
 * the view. Each request is wrapped by RxUtil.applySchedulers and registered with addDisposable.
 */
package com.lordalio.module.portlet.presenter;

import android.os.Build;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.ixneren.gluepudding.util.ChannelUtil;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.DeepLinkTarget;
import com.lordalio.content.bean.booklist.RecommendBooks;
import com.lordalio.content.bean.user.UserIncomeInfo;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.util.RxUtil;
import com.lordalio.module.portlet.contract.DeepLinkPresenter;
import com.lordalio.module.portlet.contract.DeepLinkView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * 首页（HomeActivity）的请求：上报设备信息、深度链接、新用户推荐书籍和收入提醒
 */
public class HomePresenter extends RxPresenter<DeepLinkView> implements DeepLinkPresenter<DeepLinkView> {

    private Api api;

    @Inject
    public HomePresenter(Api api) {
        this.api = api;
    }

    /**
     * Builds a new map on each call, holding platform, device id, IMEI, channel name, phone model
     * and OS release.
     */
    private Map<String, String> deviceParams() {
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("device_id", DeviceUtil.getPhoneUid());
        params.put("imei", DeviceUtil.getIMEI(BaseApp.getApp(), 0));
        params.put("channel", ChannelUtil.getChannelName(BaseApp.getApp()));
        params.put("model", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        return params;
    }

    /**
     * 上报未登录设备的信息，成功后由view记下已上报
     */
    public void loadData() {
        // addDisposable hands the subscription to RxPresenter, and the reply object goes to the
        // view as received.
        addDisposable(RxUtil.applySchedulers(api.postDeviceInfo(deviceParams()), new SampleProgressObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean result) {
                view.showBaseResult(result);
            }
        }));
    }

    /**
     * 取得读取设备信息的权限后查询深度链接的目标页
     */
    public void onPhonePermissionGranted() {
        addDisposable(RxUtil.applySchedulers(api.getDeepLinkInfo(deviceParams()), new SampleProgressObserver<DeepLinkTarget>() {
            @Override
            public void onNext(DeepLinkTarget target) {
                view.showDeepLink(target);
            }
        }));
    }

    /**
     * 按订阅的标签取推荐书籍，放入书架
     */
    public void loadRecommendBooks(String tags) {
        addDisposable(RxUtil.applySchedulers(api.getRecommendBooks(tags), new SampleProgressObserver<RecommendBooks>() {
            @Override
            public void onNext(RecommendBooks result) {
                // A null reply or a null data list stores nothing. Otherwise each book is inserted
                // or updated with one DAO call, with the flag set to true.
                if (result != null && result.data != null) {
                    for (int i = 0; i < result.data.size(); i++) {
                        DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao()
                                .insertOrUpdateBookInfo(result.data.get(i), true);
                    }
                }
            }
        }));
    }

    /**
     * 查询上次查看收入之后是否有新的收入
     */
    public void updateReadTime(String userId, long lastTime) {
        // userId and lastTime go to the API unchanged, and the view gets the UserIncomeInfo as
        // returned.
        addDisposable(RxUtil.applySchedulers(api.getUserIncomeTips(userId, lastTime), new SampleProgressObserver<UserIncomeInfo>() {
            @Override
            public void onNext(UserIncomeInfo info) {
                view.showIncome(info);
            }
        }));
    }
}
