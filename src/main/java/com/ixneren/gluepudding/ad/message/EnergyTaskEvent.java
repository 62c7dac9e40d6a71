package com.ixneren.gluepudding.ad.message;

import android.content.Context;

/**
 * 能量任务(激励视频)的进度事件，task为任务阶段
 */
public class EnergyTaskEvent {

    private final int task;
    private final Context context;

    public EnergyTaskEvent(int task, Context context) {
        this.task = task;
        this.context = context;
    }

    public int getTask() {
        return task;
    }

    public Context getContext() {
        return context;
    }
}
