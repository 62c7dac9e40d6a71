/*
 * Older base for plain activities, deprecated. It records destruction and caches the class-name
 * TAG and the "data_key" extra, whose IntentDataManger entry is removed on destroy. It also tracks
 * BaseApp's active flag the way BaseActivity does. Unlike BaseActivity, it keeps no context field
 * and does not guard finish.
 */
package com.ixneren.gluepudding.core;

import android.app.Activity;
import android.os.Bundle;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.IntentDataManger;

@Deprecated
public abstract class BaseActivityOld extends Activity implements ActivityStatusInterFace {

    protected boolean isActivityDestroyed = false;
    protected String TAG = "";
    protected String mDataKey;

    private BaseApp app;

    @Override
    public boolean isActivityDestroyed() {
        return isActivityDestroyed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the application to be a BaseApp; onResume and onStop use it.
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
        if (!app.isActive()) {
            app.setActive(true);
            app.networkService.updateNetworkInfo(BaseActivityOld.this);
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
