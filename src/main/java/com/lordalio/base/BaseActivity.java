/*
 * Base class for the app's activities that have a presenter. onCreate runs a fixed order: create
 * the immersion bar and apply the status bar, inflate and bind the layout, register with EventBus,
 * run the subclass injection hook, wire the toolbar, attach the presenter, then initViews,
 * initData and finally restoreState. Night mode is a translucent black view laid over the window's
 * decor view. onResume re-checks the stored reader scene and editor skin every time and adds or
 * removes that view. onDestroy undoes the setup by detaching the presenter, releasing the bar and
 * unregistering. onStop saves whatever getPageInfo returns as the last page.
 */
package com.lordalio.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixneren.gluepudding.core.BaseContract;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.util.bar.ImmersionBar;
import com.col.shenqi.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.base.rxlife.RxAppCompatActivity;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.message.ActivityEvent;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity<T1 extends BaseContract.BasePresenter> extends RxAppCompatActivity {
    /**
     * Holds a color resource id, not a color value. refreshStatusBar treats 0 as a request for a
     * transparent bar when no toolbar is visible.
     */
    protected int statusBarColor = R.color.white;
    protected boolean statusBarDarkFont = true;
    @Inject
    public T1 presenter;

    public TextView toolbarTitleView;
    public TextView toolbarRightTextView;
    public ImageView toolbarRightImageView;
    public Toolbar toolbar;
    //夜间模式的黑色蒙层
    private View nightModeMask;

    /**
     * The null check stops repeated onResume calls from stacking several masks. 0x66000000 is
     * black with alpha 0x66, which darkens the window without hiding it. The status bar is
     * switched to transparent so the mask shows through it too.
     */
    private void openNightMode() {
        if (null == nightModeMask) {
            nightModeMask = new View(this);
            nightModeMask.setBackgroundColor(0x66000000);
            ((ViewGroup) getWindow().getDecorView()).addView(nightModeMask);
            statusBarColor = R.color.transparent;
            refreshStatusBar();
        }
    }

    public void changeTheme() {
        if (isNightMode()) {            //夜间模式
            openNightMode();
        } else {                        //白天模式
            closeNightMode();
        }
    }

    /**
     * Setting the field back to null lets openNightMode add a fresh mask the next time night mode
     * turns on.
     */
    public void closeNightMode() {
        if (null != nightModeMask) {
            nightModeMask.setBackgroundColor(Color.TRANSPARENT);//透明
            ((ViewGroup) getWindow().getDecorView()).removeView(nightModeMask);
            statusBarColor = R.color.white;
            refreshStatusBar();
            nightModeMask = null;
        }
    }

    public Context context;
    private ImmersionBar immersionBar;

    /**
     * Needs immersionBar, which onCreate creates first. A transparent bar is used only when the
     * color is 0 and no visible toolbar is attached to the support action bar; otherwise the color
     * resource is applied. init() must come last so the preceding settings take effect.
     */
    public void refreshStatusBar() {
        boolean toolbarIsShow = false;
        if (getSupportActionBar() != null && toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
            toolbarIsShow = true;
        }
        if (statusBarColor == 0 && !toolbarIsShow) {
            immersionBar.transparentStatusBar();
        } else {
            immersionBar.statusBarColor(statusBarColor);
        }
        immersionBar.statusBarDarkFont(statusBarDarkFont);
        immersionBar.init();
    }

    /**
     * Either condition turns night mode on: reader scene 69634, or editor skin code "05". With the
     * defaults 69633 and "01" passed here, neither condition holds.
     */
    public boolean isNightMode() {
        boolean isNight = false;
        AppSharedPrefs sharedPref = AppSharedPrefs.getInstance();
        // 69633为白天场景，69634为夜间场景
        int sceneMode = sharedPref.getReaderSceneMode(69633);
        String skinCode = sharedPref.getWriteEditorSkinCode("01");
        if (sceneMode == 69634 || skinCode.equals("05")) {
            isNight = true;
        }
        return isNight;
    }

    /**
     * Gives the toolbar a height of the theme's actionBarSize plus the status-bar height. The
     * toolbar is padded at the top by the status-bar height, so its content sits below the status
     * bar. Does nothing while toolbar is null.
     */
    protected void applyStatusBarPadding() {
        if (null != toolbar) {
            int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            //获取actionbar-size的资源
            TypedValue value = new TypedValue();
            this.context.getTheme().resolveAttribute(com.col.shenqi.R.attr.actionBarSize, value, true);
            //获得actionbar高度
            lp.height = (int) (getResources().getDimension(value.resourceId) + statusBarHeight);
            toolbar.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        //在点击返回时，如果软键盘存在，则隐藏软键盘。
        if (ViewUtil.isSoftShowing(this)) {
            ViewUtil.toggelSoftInput(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersionBar = ImmersionBar.with(this);
        applyStatusBarPadding();
        refreshStatusBar();
        // The layout must be inflated before ButterKnife.bind, because binding looks up views in
        // it.
        setContentView(getLayoutId());
        context = this;
        //绑定 使用 ButterKnife
        ButterKnife.bind(this);
        // The guard keeps the activity from registering with EventBus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The subclass hook receives the injector from ComponentHolder. It runs before the
        // presenter check below, so a presenter set by the hook is attached to this view.
        applyReaderStyle(ComponentHolder.get());
        //获取本界面的toolbar
        toolbar = findViewById(R.id.toolbar);
        //初始化toolbar
        if (null != toolbar) {
            toolbarTitleView = findViewById(R.id.tv_toolbar_title);
            toolbarRightTextView = findViewById(R.id.tv_toolbar_right);
            toolbarRightImageView = findViewById(R.id.iv_toolbar_right);
            toolbar.setNavigationOnClickListener(v -> {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            initToolbar();
        }

        // Activities without a presenter skip attach here and detach in onDestroy.
        if (null != presenter) {
            presenter.attachView(this);
        }

        initViews();
        initData();

        // restoreState runs after initViews and initData, so restored values overwrite the initial
        // data.
        if (null != savedInstanceState) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * @return 当前activity的布局id
     */
    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected void restoreState(Bundle savedInstanceState) {

    }

    protected abstract void initToolbar();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
        }

        if (null != immersionBar) {
            immersionBar.destroy();
        }

        // Unregistering here pairs with the registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        View view = getWindow().getDecorView();
        if (null != view) {
            ViewUtil.hideSoftInput(view);
        }
    }

    @Override
    protected void onResume() {
        // Running changeTheme on every resume means a scene or skin changed on another screen
        // applies when the user comes back.
        super.onResume();
        //切换皮肤
        changeTheme();
    }

    public void setStatusBarDarkFont(boolean darkFont){
        statusBarDarkFont = darkFont;
    }

    protected void showToast(CharSequence msg){
        ToastUtil.show(context, msg);
    }

    protected abstract void applyReaderStyle(ActivityInjector injector);

    /**
     * The map is filled and then passed through getPageInfo. The base getPageInfo returns null, so
     * unless a subclass overrides it, null is what setLastPage receives.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //对数据打点
        Map<String, Object> pageInfo = new HashMap<>(8);
        pageInfo.put("pageName", pageName);
        pageInfo.put("timeStamp", System.currentTimeMillis());
        AppSharedPrefs.getInstance().setLastPage(getPageInfo(pageInfo));
    }

    /**
     * Subclasses override this to return the page-info map that is stored on stop.
     */
    public Map<String, Object> getPageInfo(Map<String, Object> pageInfo) {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityEvent(ActivityEvent activityEvent) {

    }

}
