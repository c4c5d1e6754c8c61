package com.pelmelix.m2appinsight.sdk.vo;

/**
 * One running process of an app, filled by the monitoring service each collection cycle: memory
 * (PSS in kB), CPU percent in the foreground or background, thread count and user from top.
 * UsageAggregate.updateAverages sums these over the app's processes.
 */
public class ProcessInfo {
    public int pid;
    public int uid;
    public int totalPss;
    public int foregroundCpu;
    public int backgroundCpu;
    public int threads;
    public String user;
}
