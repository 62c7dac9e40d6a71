/*
 * Base for app-compat activities. It caches the context, class-name TAG and "data_key" intent
 * extra, and on destroy it sets a flag and removes that key's entry from IntentDataManger. It also
 * keeps BaseApp's active flag in step with the foreground state, refreshing network info when the
 * app becomes active again. onCreate casts the application to BaseApp, so the app must use that
 * class.
 */
package com.ixneren.gluepudding.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.IntentDataManger;

public abstract class BaseActivity extends AppCompatActivity implements ActivityStatusInterFace {

    protected boolean isActivityDestroyed = false;
    protected Context mContext;
    protected String TAG = "";
    protected String mDataKey;

    private BaseApp app;

    @Override
    public void finish() {
        // Calls to finish after onDestroy are ignored.
        if (!isActivityDestroyed) {
            super.finish();
        }
    }

    @Override
    public boolean isActivityDestroyed() {
        return isActivityDestroyed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        app = (BaseApp) getApplication();
        TAG = getClass().getSimpleName();
        mDataKey = getIntent().getStringExtra("data_key");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityDestroyed = true;
        if (mDataKey != null) {
            IntentDataManger.Companion.getInstance().removeData(mDataKey);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume after the app went inactive marks it active and refreshes network
        // info; onStop clears the flag only when the app is no longer in the foreground.
        if (!app.isActive()) {
            app.setActive(true);
            app.networkService.updateNetworkInfo(BaseActivity.this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!DeviceUtil.isAppOnForeground(app.getApplicationContext())) {
            app.setActive(false);
        }
    }
}
