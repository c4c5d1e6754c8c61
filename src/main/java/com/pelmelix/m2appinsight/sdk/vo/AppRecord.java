/*
 * Describes one app at a recorded time: its name, package, launch count, foreground and background
 * time, flags and a score, read and changed through getters and setters.
 */
package com.pelmelix.m2appinsight.sdk.vo;

public class AppRecord {

    long foregroundTime = 0;
    long backgroundTime = 0;

    String name;
    String packageName;
    int appId;
    int count;
    Long timeStamp;
    int flags = 0;
    double score;

    public AppRecord() {
        // The no-arg constructor marks appId as -1 and sets every other field to an empty or zero
        // value.
        appId = -1;
        // timeStamp is a boxed Long, so it gets an explicit 0L here; left unset it would be null,
        // and a caller unboxing getTimeStamp would then throw NullPointerException.
        timeStamp = 0l;
        name = "";
        packageName = "";
        count = 0;

        foregroundTime = 0;
        backgroundTime = 0;
        flags = 0;

        score = 0;
    }

    /**
     * appId is not assigned here, so it keeps the Java default 0 rather than the -1 of the no-arg
     * constructor, and flags starts at 0.
     */
    public AppRecord(Long recordedTime, String appName, int appCount, String packageName, long foregroundTime, long backgroundTime, double score) {
        this.timeStamp = recordedTime;
        this.name = appName;
        this.packageName = packageName;
        this.count = appCount;

        this.foregroundTime = foregroundTime;
        this.backgroundTime = backgroundTime;
        this.flags = 0;

        this.score = score;

    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setForegroundTime(long foregroundTime) {
        this.foregroundTime = foregroundTime;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setBackgroundTime(long backgroundTime) {
        this.backgroundTime = backgroundTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getCount() {
        return count;
    }

    public long getForegroundTime() {
        return foregroundTime;
    }

    public long getBackgroundTime() {
        return backgroundTime;
    }

    public double getScore() {
        return score;
    }
}
