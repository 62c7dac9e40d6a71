/*
 * Relays a permission result to its GuardianActivity: on true it hands the activity's pending data
 * to handlePermissionGranted; false does nothing.
 */
package com.lordalio.module.write.onlinesign;

import com.ixneren.gluepudding.observer.MyObserver;

class GuardianResultObserver extends MyObserver<Boolean> {
    final GuardianActivity activity;

    GuardianResultObserver(GuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Boolean isOk) {
        if (isOk) {
            activity.handlePermissionGranted(activity.mPendingData);
        }
    }
}
