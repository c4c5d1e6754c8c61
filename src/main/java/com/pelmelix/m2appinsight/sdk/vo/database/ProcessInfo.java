/*
 * Plain holder of one process's identity, usage figures, counts and status, set and read through
 * accessors. In ApplicationScoreVO the scoring code reads only getProcessCount(), which it uses as
 * a divisor for the memory terms.
 */
package com.pelmelix.m2appinsight.sdk.vo.database;

public class ProcessInfo {
    /**
     * State codes 1 to 4 for the state field. They are static but not final, so they can be
     * reassigned, and setState accepts any int.
     */
    public static int STATE_RUNNING = 1;
    public static int STATE_STOPPED = 2;
    public static int STATE_PAUSED = 3;
    public static int STATE_KILLED = 4;

    int state = STATE_RUNNING;
    int mode = 0;

    int instanceCount;
    String processName;
    String packageLabel;
    String label;
    double cpuUsage;
    double memoryUsage;
    long lastUsedTime;
    int processId;
    int processCount;
    int importance;
    double processorSpeed;

    /**
     * cpuUsage, lastUsedTime and processId start at -1 and the strings start empty. memoryUsage,
     * processCount and the other numbers stay 0, and a processCount left at 0 makes
     * ApplicationScoreVO's per-process memory terms divide by zero.
     */
    public ProcessInfo() {
        processName = "";
        packageLabel = "";
        label = "";
        cpuUsage = -1;
        lastUsedTime = -1;
        processId = -1;
    }

    public int getInstanceCount() {
        return instanceCount;
    }

    public void setMemoryUsage(double memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public void setInstanceCount(int instanceCount) {
        this.instanceCount = instanceCount;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public double getMemoryUsage() {
        return memoryUsage;
    }

    public void setCpuUsage(double cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    public void setPackageLabel(String packageLabel) {
        this.packageLabel = packageLabel;
    }

    public double getCpuUsage() {
        return cpuUsage;
    }

    public void setProcessCount(int processCount) {
        this.processCount = processCount;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public int getProcessId() {
        return processId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProcessCount() {
        return processCount;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getImportance() {
        return importance;
    }

    public int getState() {
        return state;
    }

    public int getMode() {
        return mode;
    }

    public String getProcessName() {
        return processName;
    }

    public String getPackageLabel() {
        return packageLabel;
    }

    public void setProcessorSpeed(double processorSpeed) {
        this.processorSpeed = processorSpeed;
    }

}
