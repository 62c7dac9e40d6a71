/*
 * Tracks which activities are alive and whether any is started, by listening to application-wide
 * lifecycle callbacks. attach swaps in a fresh instance and registers it, so getInstance only
 * reflects real activity events after attach has run. The live list is kept so that its last entry
 * is the current screen. startedCount also drives TangYuanApp.isAppActive.
 */
package com.lordalio.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录应用中存活的 Activity（按创建顺序），以及前台的 Activity 个数
 */
public class AppActivityManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Replaced by attach. Until then, getInstance returns an instance that is not registered and
     * stays empty.
     */
    private static AppActivityManager instance = new AppActivityManager();

    private final List<Activity> activities = new ArrayList<>();
    private int startedCount;

    public static AppActivityManager getInstance() {
        return instance;
    }

    /**
     * 应用启动时调用：从空记录开始跟踪这个应用的界面
     */
    static void attach(Application app) {
        // A new instance means records start empty, even if attach is called again.
        instance = new AppActivityManager();
        app.registerActivityLifecycleCallbacks(instance);
    }

    /**
     * 最近创建且未销毁的 Activity，没有时为 null
     */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 是否有 Activity 处于前台（started）
     */
    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Set on every start, so the app counts as active as soon as any activity becomes visible.
        TangYuanApp.getInstance().isAppActive = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // 回到前台的界面排到最后，成为当前界面
        if (activities.remove(activity)) {
            // Only an activity that is already tracked is moved. A resumed activity that was never
            // created through these callbacks is not added.
            activities.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Started and stopped calls pair up, so the count drops to 0 only when the last visible
        // activity stops, and only then does isAppActive turn false.
        startedCount--;
        TangYuanApp.getInstance().isAppActive = startedCount > 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing the activity lets getCurrentActivity fall back to the previous screen, or to
        // null once the list is empty.
        activities.remove(activity);
    }
}
