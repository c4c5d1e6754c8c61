package com.pelmelix.m2appmonitor.sdk.batterytracker;

/**
 * An app's share of the battery used since monitoring started, in percent.
 */
public class BatteryUsage {
    public int uid;
    public double percent;

    public BatteryUsage(int uid, double percent) {
        this.uid = uid;
        this.percent = percent;
    }
}
