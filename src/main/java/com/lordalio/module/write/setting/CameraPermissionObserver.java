/*
 * Handles a Boolean result for the given activity. On true it hides the keyboard and then shows
 * the cover chooser; on false it shows a permission dialog with the no-camera-permission message.
 */
package com.lordalio.module.write.setting;

import com.ixneren.gluepudding.observer.MyObserver;
import com.col.shenqi.R;
import com.lordalio.module.common.dialog.DialogHelper;

class CameraPermissionObserver extends MyObserver<Boolean> {
    final WriteBookInfoSettingActivity activity;

    CameraPermissionObserver(WriteBookInfoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Boolean aBoolean) {
        if (aBoolean)
        {
            activity.hideKeyboardIfNeeded();
            activity.showCoverChooser();
        }
        else
        {
            DialogHelper.showPermissionDialog(activity.context,activity.getString(R.string.no_camera_permission));
        }
    }
}
