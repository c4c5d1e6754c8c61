package com.pelmelix.m2appmonitor.sdk.batterytracker;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares out the battery used while monitoring runs among the apps. Each one-percent step down
 * while unplugged goes to the foreground app when the screen is on, otherwise in equal parts to
 * the apps with running processes. usageList holds each app's share of all the battery used so
 * far, in percent; it is replaced, never changed, so readers on other threads can iterate it.
 */
public class BatteryMonitor {
    public static volatile List<BatteryUsage> usageList;

    private final Context context;
    private final ActivityManager activityManager;
    private final ForegroundTracker tracker;
    private final SparseArray<Double> drained = new SparseArray<Double>();
    private double totalDrained = 0;
    private int lastLevel = -1;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryChanged(intent);
        }
    };

    public BatteryMonitor(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        tracker = new ForegroundTracker(activityManager);
    }

    public void start() {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void stop() {
        context.unregisterReceiver(receiver);
    }

    private void onBatteryChanged(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return;
        }
        int percent = (level * 100) / scale;
        boolean plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;

        if (lastLevel > percent && !plugged) {
            share(lastLevel - percent);
        }
        lastLevel = percent;
    }

    private void share(int drop) {
        List<Integer> uids = new ArrayList<Integer>();
        int foreground = tracker.getForegroundUid();
        if (foreground != -1 && ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
            uids.add(foreground);
        } else {
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (!uids.contains(process.uid)) {
                        uids.add(process.uid);
                    }
                }
            }
        }
        if (uids.isEmpty()) {
            return;
        }

        for (int uid : uids) {
            drained.put(uid, drained.get(uid, 0.0) + (double) drop / uids.size());
        }
        totalDrained += drop;

        List<BatteryUsage> usages = new ArrayList<BatteryUsage>();
        for (int i = 0; i < drained.size(); i++) {
            usages.add(new BatteryUsage(drained.keyAt(i), drained.valueAt(i) * 100.0 / totalDrained));
        }
        usageList = usages;
    }
}
