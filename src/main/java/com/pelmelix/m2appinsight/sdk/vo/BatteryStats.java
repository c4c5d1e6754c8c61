/*
 * Tracks a battery drain measurement: its start level and time, drain rate, elapsed time and
 * sample count.
 */
package com.pelmelix.m2appinsight.sdk.vo;

public class BatteryStats {
    public float startLevel = -1.0f;
    public float drainRate = 0.0f;
    public long startTime = -1;
    public long elapsedTime = 0;
    public int sampleCount = 0;

    public BatteryStats() {
        this.startLevel = -1.0f;
        this.drainRate = 0.0f;
        this.startTime = -1;
        this.elapsedTime = 0;
        this.sampleCount = 0;
    };

    /**
     * Restores the constructor's values: start level and start time at -1, the rest at zero.
     */
    public void reset() {
        this.startLevel = -1.0f;
        this.drainRate = 0.0f;
        this.startTime = -1;
        this.elapsedTime = 0;
        this.sampleCount = 0;
    }
}
