package com.pelmelix.m2appmonitor.sdk.batterytracker;

import android.app.ActivityManager;

import java.util.List;

/**
 * Finds the app whose process is in the foreground.
 */
public class ForegroundTracker {
    private final ActivityManager activityManager;

    public ForegroundTracker(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    /**
     * @return The uid of the first running process with foreground importance, or -1 when none is
     * in the foreground.
     */
    public int getForegroundUid() {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return process.uid;
                }
            }
        }
        return -1;
    }
}
