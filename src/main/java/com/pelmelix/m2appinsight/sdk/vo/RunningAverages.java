/*
 * Averages two separate streams of positive float samples, each with its own count. It also holds
 * readings, totals and timestamps that callers read and write directly as public fields.
 */
package com.pelmelix.m2appinsight.sdk.vo;

// Keeps two running averages together with further tracking values

public class RunningAverages {
    public float carriedValue;
    public long carriedTime;

    public float firstAverage;
    public int firstCount;

    public float secondAverage;
    public int secondCount;

    public float startReading;
    public float endReading;
    public float lastReading;

    public long totalTime;
    public long totalCount;

    public long elapsedTime;
    public long elapsedCount;

    public long startTime;
    public long endTime;
    public long pauseTime;

    public long resumeTime;
    public long resetTime;

    public long accumulatedTime;

    public long updateTime;

    public RunningAverages() {

        this.carriedValue = 0.0f;
        this.carriedTime = 0;

        this.firstAverage = 0.0f;
        this.firstCount = 0;

        this.secondAverage = 0.0f;
        this.secondCount = 0;

        this.startReading = 0.0f;
        this.endReading = 0.0f;
        this.lastReading = 0.0f;

        this.totalTime = 0;
        this.totalCount = 0;

        this.elapsedTime = 0;
        this.elapsedCount = 0;

        // The five timestamps start at -1, while every reading, total and count starts at 0.
        this.startTime = -1;
        this.endTime = -1;
        this.pauseTime = -1;
        this.resumeTime = -1;
        this.resetTime = -1;

        this.accumulatedTime = 0;
        this.updateTime = 0;
    }

    // Zero returns the current average, a negative value returns -1
    public float updateFirstAverage(float newA) {
        // A NaN sample is neither zero nor positive, so it also falls through to -1 and leaves the
        // average and count alone.
        float result = -1.0f;

        if (newA == 0) {
            result = this.firstAverage;
        }
        else
        {
            if (newA > 0) {
                // With no prior samples, the new value is taken as the average directly.
                if (this.firstCount <= 0) {
                    this.firstAverage = newA;
                } else {
                    // Weights the old average by its count: an average of 10 over 2 samples plus a
                    // new 16 gives (20 + 16) / 3 = 12.
                    this.firstAverage = ((this.firstAverage * ((float) this.firstCount)) + newA) / ((float) (this.firstCount + 1));
                }

                // The count grows only on positive samples, so zero and negative inputs never
                // shift later weighting.
                this.firstCount++;
                result = this.firstAverage;
            }
        }

        return result;
    }

    /**
     * Follows the same rules as updateFirstAverage, applied to secondAverage and secondCount.
     */
    public float updateSecondAverage(float newB) {
        float result =  -1.0f;

        if (newB == 0) {
            result = this.secondAverage;
        }
        else
        {
            if (newB > 0) {
                if (this.secondCount <= 0) {
                    this.secondAverage = newB;
                } else {
                    this.secondAverage = ((this.secondAverage * ((float) this.secondCount)) + newB) / ((float) (this.secondCount + 1));
                }

                this.secondCount++;
                result = this.secondAverage;
            }
        }

        return result;
    }

    /**
     * The total device memory in kB, which the monitoring service keeps in accumulatedTime.
     */
    public long getTotalMemory() {
        return accumulatedTime;
    }
}
