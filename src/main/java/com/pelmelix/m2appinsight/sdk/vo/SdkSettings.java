/*
 * Holds the SDK's switches, device name and flagging sensitivity multiplier. It writes them to,
 * and reads them from, the private SharedPreferences file "SDKSettings" under keys matching the
 * field names.
 */
package com.pelmelix.m2appinsight.sdk.vo;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkSettings {
    public boolean runMonitoringService;
    public String deviceName;
    public int flaggingSensitivityMultiplier;
    public boolean hasBeenThroughIntro;
    public boolean canIncludeManufacturerApps;
    public boolean canMonitorGlobalStats;
    /** Set when onUpgrade has migrated an older database; not stored. */
    public boolean databaseUpgraded;

    public SdkSettings() {
        runMonitoringService = true;
        deviceName = "";
        flaggingSensitivityMultiplier = 1;
        hasBeenThroughIntro = false;
        canIncludeManufacturerApps = false;
        canMonitorGlobalStats = false;
    }

    public void save(Context context) {
        // Every field that save writes has a matching read in load; a field added to one must be
        // added to the other under the same key.
        SharedPreferences sharedPreferences = context.getSharedPreferences("SDKSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("runMonitoringService", this.runMonitoringService);
        editor.putString("deviceName", this.deviceName);
        editor.putBoolean("hasBeenThroughIntro", this.hasBeenThroughIntro);
        editor.putBoolean("canIncludeManufacturerApps", this.canIncludeManufacturerApps);
        editor.putBoolean("canMonitorGlobalStats", this.canMonitorGlobalStats);
        editor.putInt("flaggingSensitivityMultiplier", this.flaggingSensitivityMultiplier);
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // ignored here.
        editor.commit();
    }

    public void load(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SDKSettings", Context.MODE_PRIVATE);
        // Each fallback for a missing key equals the constructor's default, so loading before
        // anything was saved leaves a fresh object unchanged.
        this.runMonitoringService = sharedPreferences.getBoolean("runMonitoringService", true);
        this.deviceName = sharedPreferences.getString("deviceName", "");
        this.hasBeenThroughIntro = sharedPreferences.getBoolean("hasBeenThroughIntro", false);
        this.canIncludeManufacturerApps = sharedPreferences.getBoolean("canIncludeManufacturerApps", false);
        this.canMonitorGlobalStats = sharedPreferences.getBoolean("canMonitorGlobalStats", false);
        this.flaggingSensitivityMultiplier = sharedPreferences.getInt("flaggingSensitivityMultiplier", 1);
    }
}
