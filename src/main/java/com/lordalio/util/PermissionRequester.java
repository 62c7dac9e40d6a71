/*
 * Checks and requests Android runtime permissions. requestPermissions delivers its result to the
 * activity's onRequestPermissionsResult. request instead adds a headless RequestFragment that
 * carries the observer and the permissions. The fragment asks in onCreate, removes itself when the
 * result arrives, and reports true only if every permission was granted. jumpPermissionPage opens
 * the app's details page in system settings.
 */
package com.lordalio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.ixneren.gluepudding.observer.MyObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */
public class PermissionRequester {

    /**
     * Shared by requestPermission and RequestFragment; the fragment ignores results carrying any
     * other code.
     */
    public static final int REQUEST_CODE = 0x7e;
    private static final String FRAGMENT_TAG = "PermissionRequester";

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 未授予的权限，全部已授予时为空数组
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!hasPermission(context, permission)) {
                    denied.add(permission);
                }
            }
        }
        // Null permissions give an empty array, so request treats that case as all granted.
        return denied.toArray(new String[0]);
    }

    /**
     * 结果回到activity的onRequestPermissionsResult
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermission(Activity activity, String permission) {
        requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    /**
     * 申请权限，全部授予时observer收到true，否则false
     */
    public static void request(FragmentActivity activity, MyObserver<Boolean> observer, String... permissions) {
        // When nothing is denied, the observer gets true synchronously and no fragment is added.
        if (getDeniedPermissions(activity, permissions).length == 0) {
            observer.onNext(true);
            observer.onComplete();
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.observer = observer;
        fragment.permissions = permissions;
        // commitAllowingStateLoss lets this run even after the activity has saved its state. The
        // fragment is added without a container, so it has no view.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * 打开本应用的系统设置页，让用户手动授权
     */
    public static void jumpPermissionPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 无界面的Fragment，代为申请权限并接收结果
     */
    public static class RequestFragment extends Fragment {
        /**
         * Package-private fields set by request before the fragment is added. They are not stored
         * in any Bundle, so an instance re-created by the system has them null.
         */
        MyObserver<Boolean> observer;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (observer == null) {
                // 被系统重建的实例没有回调，直接移除
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // The fragment's own requestPermissions routes the result to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || observer == null) {
                return;
            }
            // An empty grantResults array, as happens when the request is interrupted, counts as
            // not granted.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            // Clearing observer before calling back means a second result cannot notify it again.
            // The fragment is removed before the observer runs.
            MyObserver<Boolean> callback = observer;
            observer = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            callback.onNext(granted);
            callback.onComplete();
        }
    }
}
