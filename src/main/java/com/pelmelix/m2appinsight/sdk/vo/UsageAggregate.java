/*
 * Aggregates usage for a set of apps: running averages of CPU, memory, data and battery built from
 * the ProcessInfo values in appMap, a list of AppEntry items, timers, byte totals and time bounds.
 * updateAverages sums appMap's values and folds each positive sum into its average. The add
 * methods fold single samples by the same count-weighted rule. mergeFrom combines another
 * aggregate into this one, adding totals and averages and widening the time bounds.
 */
package com.pelmelix.m2appinsight.sdk.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class UsageAggregate {
    /**
     * A raw list filled by addEntry; updateAverages copies its size into entryCount when it is not
     * null.
     */
    public ArrayList entries;

    public boolean hasEntries;
    public long peakValue;
    public boolean hasRecords;

    public int appCount;

    public int cpuCount;
    public int memoryCount;
    public int dataCount;

    public long earliestTime;
    public long latestTime;

    public long rangeStart;
    public long rangeEnd;

    public int limit;

    public boolean isDirty;
    public String key;
    /**
     * A raw map whose values updateAverages casts to ProcessInfo, so any other value type makes it
     * throw ClassCastException.
     */
    public HashMap appMap;

    public int status;

    public long startTime;
    public long endTime;

    public long runningTotal;
    public long runningDuration;

    public boolean isActive;
    public long lastStart;
    public long lastEnd;

    public long activeTotal;
    public long activeDuration;

    public boolean isReported;
    public long pausedTime;
    public long accumulatedTotal;
    public long roamingTotal;

    public long avgCpu;
    public long avgMemory;
    public long avgData;

    public int entryCount;

    public Double primaryAverage;
    public int primaryCount;

    public Double secondaryAverage;
    public int secondaryCount;

    public int avgBattery;
    public int batteryCount;

    /**
     * The app's uid and tracking state, its run and foreground timers (elapsedRealtime stamps, 0
     * when closed, and the time they have run) and the last traffic counters that the byte totals
     * are counted from, with whether each has been sampled yet.
     */
    public int uid;
    public int trackingState;
    public boolean foreground;
    public long runStart;
    public long runtime;
    public long foregroundStart;
    public long foregroundRuntime;
    public long lastRx;
    public long lastTx;
    public boolean trafficSampled;
    public long lastBackgroundRx;
    public long lastBackgroundTx;
    public boolean backgroundSampled;
    public long lastMobileBytes;
    public boolean mobileSampled;

    public UsageAggregate() {
        // Fields not assigned here, such as entries, uid and the timers, keep Java defaults: null,
        // 0 and false.
        this.limit = 2;
        this.isDirty = false;
        this.key = "";
        this.appMap = new HashMap();
        this.status = 0;

        this.startTime = 0;
        this.endTime = 0;

        this.hasEntries = false;
        this.peakValue = 0;
        this.runningTotal = 0;
        this.runningDuration = 0;

        this.hasRecords = false;
        this.lastStart = 0;
        this.lastEnd = 0;

        this.cpuCount = 0;
        this.avgCpu = 0;
        this.memoryCount = 0;
        this.avgMemory = 0;
        this.dataCount = 0;
        this.avgData = 0;

        this.appCount = 0;

        this.activeTotal = 0;
        this.activeDuration = 0;

        this.earliestTime = 0;
        this.latestTime = 0;
        this.rangeStart = 0;
        this.rangeEnd = 0;

        this.pausedTime = 0;
        this.accumulatedTotal = 0;

        // The two Double averages must start non-null, since addPrimarySample, addSecondarySample
        // and mergeFrom unbox them in arithmetic.
        this.primaryAverage = 0.0;
        this.secondaryAverage = 0.0;
    }

    //////////////////////  Public Methods ////////////////////////////////

    // Sums the usage of every app in appMap and folds each positive sum into its running average
    public void updateAverages() {
        // appCount is recounted from scratch on each call.
        this.appCount = 0;
        int batterySum = 0;
        int memorySum = 0;
        int dataSum = 0;
        int cpuSum = 0;

        Iterator iterator = this.appMap.values().iterator();
        while(iterator.hasNext()) {
            // Each entry's foregroundCpu, totalPss, backgroundCpu and threads go into the cpu,
            // memory, data and battery sums respectively.
            ProcessInfo entry = (ProcessInfo) iterator.next();
            cpuSum += entry.foregroundCpu;
            memorySum += entry.totalPss;
            dataSum += entry.backgroundCpu;
            batterySum += entry.threads;
            this.appCount++;
        }

        // Integer division truncates: an avgCpu of 10 over 2 samples plus a sum of 15 gives (20 +
        // 15) / 3 = 11.
        if (cpuSum > 0) {
            this.avgCpu = ((this.avgCpu * ((long) this.cpuCount)) + ((long) cpuSum)) / ((long) (this.cpuCount + 1));
            this.cpuCount++;
        }

        if (memorySum > 0) {
            this.avgMemory = ((this.avgMemory * ((long) this.memoryCount)) + ((long) memorySum)) / ((long) (this.memoryCount + 1));
            this.memoryCount++;
        }

        if (dataSum > 0) {
            this.avgData = ((this.avgData * ((long) this.dataCount)) + ((long) dataSum)) / ((long) (this.dataCount + 1));
            this.dataCount++;
        }

        // avgBattery and batteryCount are ints, so this average is kept entirely in int
        // arithmetic.
        if (batterySum > 0) {
            this.avgBattery = ((this.avgBattery * this.batteryCount) + batterySum) / (this.batteryCount + 1);
            this.batteryCount++;
        }

        // entryCount is overwritten with the list size, replacing whatever addEntry and mergeFrom
        // added to it.
        if (this.entries != null) {
            this.entryCount = this.entries.size();
        }
    }

    /**
     * Folds one memory sample into avgMemory by the same positive-only, count-weighted rule that
     * updateAverages uses.
     */
    public void addMemorySample(long newV) {
        if (newV > 0) {
            this.avgMemory = ((this.avgMemory * ((long) this.memoryCount)) + newV) / ((long) (this.memoryCount + 1));
            this.memoryCount++;
        }
    }

    /**
     * Folds one CPU percent into avgCpu by the same positive-only rule as updateAverages.
     */
    public void addWeightedValue(int cpu) {
        if (cpu > 0) {
            this.avgCpu = ((this.avgCpu * ((long) this.cpuCount)) + cpu) / ((long) (this.cpuCount + 1));
            this.cpuCount++;
        }
    }

    public void addEntry(AppEntry newEntry) {
        // When hasEntries is false, the list is replaced by a new one even if entries already held
        // items, while entryCount keeps counting from its old value.
        if (!this.hasEntries || this.entries == null) {
            this.entries = new ArrayList();
            this.entries.add(newEntry);
            this.entryCount++;
            this.hasEntries = true;
        } else {
            this.entries.add(newEntry);
            this.entryCount++;
        }
    }

    public void mergeFrom(UsageAggregate source, boolean incrementAll) {
        // hasEntries and hasRecords end up true if either side had them set.
        if (this.hasEntries || source.hasEntries) {
            this.hasEntries = true;
        }

        if (this.peakValue < source.peakValue) {
            this.peakValue = source.peakValue;
        }

        if (this.hasRecords || source.hasRecords) {
            this.hasRecords = true;
        }

        // The totals below are added only when incrementAll is false; when it is true they stay as
        // they were.
        if (!incrementAll) {
            // Each sum is taken only when it grows the field. A zero, negative or NaN source value
            // leaves the field unchanged, and for the long totals so does a sum that passes
            // Long.MAX_VALUE and wraps negative.
            if (this.primaryAverage < (this.primaryAverage + source.primaryAverage)) {
                this.primaryAverage = this.primaryAverage + source.primaryAverage;
            }

            if (this.secondaryAverage < (this.secondaryAverage + source.secondaryAverage)) {
                this.secondaryAverage = this.secondaryAverage + source.secondaryAverage;
            }

            if (this.runningTotal < (this.runningTotal + source.runningTotal)) {
                this.runningTotal += source.runningTotal;
            }

            if (this.runningDuration < (this.runningDuration + source.runningDuration)) {
                this.runningDuration += source.runningDuration;
            }

            if (this.activeTotal < (this.activeTotal + source.activeTotal)) {
                this.activeTotal += source.activeTotal;
            }

            if (this.activeDuration < (this.activeDuration + source.activeDuration)) {
                this.activeDuration += source.activeDuration;
            }

            if (this.accumulatedTotal < (this.accumulatedTotal + source.accumulatedTotal)) {
                this.accumulatedTotal += source.accumulatedTotal;
            }

            if (this.roamingTotal < (this.roamingTotal + source.roamingTotal)) {
                this.roamingTotal += source.roamingTotal;
            }
        }

        // The three averages are added together rather than re-weighted, whatever incrementAll is;
        // merging averages of 10 and 20 gives 30.
        this.avgCpu += source.avgCpu;
        this.avgMemory += source.avgMemory;
        this.avgData += source.avgData;

        // entryCount is summed too; the next updateAverages resets it to the list size when
        // entries is not null.
        this.entryCount += source.entryCount;

        // earliestTime keeps the smaller, and latestTime the larger, of the two sides.
        if (this.earliestTime > source.earliestTime) {
            this.earliestTime = source.earliestTime;
        }

        if (this.latestTime < source.latestTime) {
            this.latestTime = source.latestTime;
        }
    }


    public void addPrimarySample(Double sample) {
        // Unboxes the sample, so a null argument throws NullPointerException; zero, negative and
        // NaN samples are skipped.
        if (sample > 0) {
            this.primaryAverage = ((this.primaryAverage * ((double) this.primaryCount)) + sample) / ((double) (this.primaryCount + 1));
            this.primaryCount++;
        }
    }

    /**
     * Empties appMap only; averages and counts built from its earlier contents stay.
     */
    public void clearApps() {
        this.appMap.clear();
    }

    public void addSecondarySample(Double sample) {
        if (sample > 0) {
            this.secondaryAverage = ((this.secondaryAverage * ((double) this.secondaryCount)) + sample) / ((double) (this.secondaryCount + 1));
            this.secondaryCount++;
        }
    }
}
