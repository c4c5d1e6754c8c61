package com.pelmelix.m2appinsight.sdk.vo.database;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of applog_tbl: an app's usage over one database update period (battery share, CPU,
 * memory, data, crashes and run times). versionName, sdkVersion and applicationVersionId are
 * filled only by getAppLogsWithNames, for transmission; sampleCount only counts the dormant
 * records merged into a row by aggregateDormantLogs.
 */
public class AppLog {
    int id;
    Long logDate;
    String logTime;
    String name;
    int uid;
    double battery;
    double backBattery;
    double cpu;
    double backCpu;
    double memory;
    double data;
    int crashCount;
    int flagable;
    String flagVariances;
    String crashDescription;
    long runTime;
    long frontRunTime;
    int screenStatus;
    int transmitted;
    double backMemory;
    double backData;
    double wifiData;
    double mobileData;

    public int sampleCount = 0;
    public String versionName = "0";
    public String sdkVersion = "";
    public int applicationVersionId = -1;
    /** Of mobileData, the bytes counted while the phone was roaming. */
    public double roamingData;

    public AppLog() {
        logDate = 0L;
        logTime = "";
        name = "";
        flagVariances = "";
        crashDescription = "";
    }

    /**
     * A row built from dormant records, which have no CPU, screen or network split.
     */
    public AppLog(Long logDate, String logTime, int uid, String name, double battery, double backBattery,
                  double memory, double data, int crashCount, int flagable, String flagVariances,
                  String crashDescription, long runTime, long frontRunTime) {
        this(logDate, logTime, uid, name, battery, backBattery, 0.0, 0.0, memory, data, crashCount, flagable,
                flagVariances, crashDescription, 0, 0.0, 0.0, 0.0);
        this.runTime = runTime;
        this.frontRunTime = frontRunTime;
    }

    public AppLog(Long logDate, String logTime, int uid, String name, double battery, double backBattery,
                  double cpu, double backCpu, double memory, double data, int crashCount, int flagable,
                  String flagVariances, String crashDescription, int screenStatus, double mobileData,
                  double wifiData, double backData) {
        this.logDate = logDate;
        this.logTime = logTime;
        this.uid = uid;
        this.name = name;
        this.battery = battery;
        this.backBattery = backBattery;
        this.cpu = cpu;
        this.backCpu = backCpu;
        this.memory = memory;
        this.data = data;
        this.crashCount = crashCount;
        this.flagable = flagable;
        this.flagVariances = flagVariances;
        this.crashDescription = crashDescription;
        this.screenStatus = screenStatus;
        this.mobileData = mobileData;
        this.wifiData = wifiData;
        this.backData = backData;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getLogDate() {
        return logDate;
    }

    public void setLogDate(Long logDate) {
        this.logDate = logDate;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public double getBattery() {
        return battery;
    }

    public void setBattery(double battery) {
        this.battery = battery;
    }

    public double getBackBattery() {
        return backBattery;
    }

    public void setBackBattery(double backBattery) {
        this.backBattery = backBattery;
    }

    public double getCpu() {
        return cpu;
    }

    public void setCpu(double cpu) {
        this.cpu = cpu;
    }

    public double getBackCpu() {
        return backCpu;
    }

    public void setBackCpu(double backCpu) {
        this.backCpu = backCpu;
    }

    public double getMemory() {
        return memory;
    }

    public void setMemory(double memory) {
        this.memory = memory;
    }

    public double getData() {
        return data;
    }

    public void setData(double data) {
        this.data = data;
    }

    public int getCrashCount() {
        return crashCount;
    }

    public void setCrashCount(int crashCount) {
        this.crashCount = crashCount;
    }

    public int getFlagable() {
        return flagable;
    }

    public void setFlagable(int flagable) {
        this.flagable = flagable;
    }

    public String getFlagVariances() {
        return flagVariances;
    }

    public void setFlagVariances(String flagVariances) {
        this.flagVariances = flagVariances;
    }

    public String getCrashDescription() {
        return crashDescription;
    }

    public void setCrashDescription(String crashDescription) {
        this.crashDescription = crashDescription;
    }

    public long getRunTime() {
        return runTime;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    public long getFrontRunTime() {
        return frontRunTime;
    }

    public void setFrontRunTime(long frontRunTime) {
        this.frontRunTime = frontRunTime;
    }

    public int getScreenStatus() {
        return screenStatus;
    }

    public void setScreenStatus(int screenStatus) {
        this.screenStatus = screenStatus;
    }

    public void setTransmitted(int transmitted) {
        this.transmitted = transmitted;
    }

    public double getBackMemory() {
        return backMemory;
    }

    public void setBackMemory(double backMemory) {
        this.backMemory = backMemory;
    }

    public double getBackData() {
        return backData;
    }

    public void setBackData(double backData) {
        this.backData = backData;
    }

    public double getWifiData() {
        return wifiData;
    }

    public void setWifiData(double wifiData) {
        this.wifiData = wifiData;
    }

    public double getMobileData() {
        return mobileData;
    }

    public void setMobileData(double mobileData) {
        this.mobileData = mobileData;
    }

    /**
     * The upload form of this row: each column under its name with a leading underscore, plus the
     * app's version, the SDK version and the server's application version id.
     */
    public JSONObject toLogJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_log_date", logDate);
            jsonObject.put("_log_time", logTime);
            jsonObject.put("_name", name);
            jsonObject.put("_uid", uid);
            jsonObject.put("_battery", battery);
            jsonObject.put("_back_battery", backBattery);
            jsonObject.put("_cpu", cpu);
            jsonObject.put("_back_cpu", backCpu);
            jsonObject.put("_memory", memory);
            jsonObject.put("_data", data);
            jsonObject.put("_crash_count", crashCount);
            jsonObject.put("_flagable", flagable);
            jsonObject.put("_flag_variances", flagVariances);
            jsonObject.put("_crash_description", crashDescription);
            jsonObject.put("_run_time", runTime);
            jsonObject.put("_front_run_time", frontRunTime);
            jsonObject.put("_screen_status", screenStatus);
            jsonObject.put("_back_memory", backMemory);
            jsonObject.put("_back_data", backData);
            jsonObject.put("_wifi_data", wifiData);
            jsonObject.put("_mobile_data", mobileData);
            jsonObject.put("_version_name", versionName);
            jsonObject.put("_sdk_version", sdkVersion);
            jsonObject.put("_application_version_id", applicationVersionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
