/*
 * Holds one usage interval: start, end and duration, a count, foreground and background time, and
 * whether the app was in front, the device was charging and the screen was on.
 */
package com.pelmelix.m2appinsight.sdk.vo;

public class UsageRecord {
    public long startTime;
    public long endTime;
    public boolean wasCharging;
    public boolean isScreenOn;
    public boolean isForeground;
    public int count;
    public long backgroundTime;
    public long foregroundTime;
    public long duration;

    /**
     * Takes every field as an argument, in an order that differs from the field declarations, so
     * callers must match this parameter order.
     */
    public UsageRecord(int count, long startTime, long endTime, boolean isForeground,
                       long backgroundTime, long foregroundTime, boolean wasCharging, boolean isScreenOn, long duration) {
        this.count = count;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isForeground = isForeground;
        this.backgroundTime = backgroundTime;
        this.foregroundTime = foregroundTime;
        this.wasCharging = wasCharging;
        this.isScreenOn = isScreenOn;
        this.duration = duration;
    }
};
