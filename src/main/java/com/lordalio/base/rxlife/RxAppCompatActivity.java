/*
 * Base activity that adds a loading dialog created on first use and a destroyed flag exposed
 * through ActivityStatusInterFace. It also gives subclasses shared prefs access and a page-type
 * holder. onDestroy dismisses the dialog and sets the flag before handing off to the superclass.
 */
package com.lordalio.base.rxlife;

import android.support.v7.app.AppCompatActivity;

import com.ixneren.gluepudding.core.ActivityStatusInterFace;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.module.common.dialog.LoadingDialog;

/**
 * BaseActivity 的父类：AppCompat 界面，带页面名、设置、生命周期状态和一个加载框
 */
public abstract class RxAppCompatActivity extends AppCompatActivity implements ActivityStatusInterFace {
    /** 页面名，记录最后访问的页面时使用 */
    protected String pageName = getClass().getSimpleName();
    protected AppSharedPrefs sharedPrefUtil = AppSharedPrefs.getInstance();
    protected boolean activityDestroyed;
    /** 页面类型（统计用） */
    protected final PageTracker pageTracker = new PageTracker();
    private LoadingDialog loadingDialog;

    /** 与其他基类一样，界面销毁后才为 true */
    @Override
    public boolean isActivityDestroyed() {
        return activityDestroyed;
    }

    /**
     * Does nothing while the activity is finishing; otherwise later calls reuse the first dialog.
     */
    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog was ever created or when it is already hidden.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed before the activity is torn down.
        hideLoading();
        activityDestroyed = true;
        super.onDestroy();
    }

    /**
     * Plain holder for an int page type; it reads 0 until setPageType is called.
     */
    public static class PageTracker {
        private int pageType;

        public void setPageType(int pageType) {
            this.pageType = pageType;
        }

        public int getPageType() {
            return pageType;
        }
    }
}
