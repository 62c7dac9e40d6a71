/*
 * Event carrying an energy-task stage code and a Context, optionally with a chapter id. The stage
 * and context are final; the chapter id is set only by the three-argument constructor.
 */
package com.ixneren.gluepudding.ad.message;

import android.content.Context;

/**
 * 能量任务(激励视频)的进度事件，task为任务阶段
 */
public class EnergyTaskEvent {

    private final int task;
    private final Context context;
    /**
     * Stays null when the two-argument constructor is used.
     */
    private String mChapterId;

    public EnergyTaskEvent(int task, Context context) {
        this.task = task;
        this.context = context;
    }

    /**
     * 带章节的任务事件（如用能量读完一章后的统计）
     */
    public EnergyTaskEvent(int task, Context context, String chapterId) {
        this(task, context);
        this.mChapterId = chapterId;
    }

    public int getTask() {
        return task;
    }

    public Context getContext() {
        return context;
    }

    public String getmChapterId() {
        return mChapterId;
    }
}
