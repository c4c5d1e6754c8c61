/*
 * Started service that, once created, gets the app's database helper and runs CrowdSourceTask on a
 * new thread. That task posts two JSON requests and stops the service afterwards. The battery
 * stats request sends the SDK device id. Unless the reply is "false" or all zeros, it stores the
 * device drain, carrier drain and charge rates in widget state and the database. The crowd-source
 * request sends the device label, SDK level and sortKey. It copies matching global stats into the
 * ChannelSet groups, saves the set, replaces the category data and notifies report observers with
 * 13.
 */
package com.pelmelix.m2batterywidget.service.datatransmit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.network.HttpConnectionUtils;
import com.pelmelix.m2batterywidget.criteria.ChannelSet;
import com.pelmelix.m2batterywidget.criteria.CrowdSourceData;
import com.pelmelix.m2batterywidget.database.DatabaseHelper;
import com.pelmelix.m2batterywidget.state.ReportsState;
import com.pelmelix.m2batterywidget.state.WidgetState;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that fetches crowd-sourced statistics from the server and stores them.
 */
public class GetCrowdSourceData extends Service {
    /**
     * Assigned in onCreate before the worker thread starts, because both response handlers save
     * through it.
     */
    DatabaseHelper crowdDataStore;
    /**
     * widgetSettings supplies the SDK handle and receives drain rates; preferenceStore gives
     * sortKey and the report set and is notified with 13; sdkState gives the device id.
     */
    WidgetState widgetSettings = WidgetState.getInstance();
    ReportsState preferenceStore = ReportsState.getInstance();
    SdkModel sdkState = SdkModel.getInstance();
    final String logTag     = "ServerNotifications";
    /**
     * Both endpoints receive a JSON body posted through HttpConnectionUtils.sendPayload, and both
     * replies are parsed as JSONObject.
     */
    String crowdSourceUrl = "https://ingest.example/dataTrans/main/utility/getCrowdSourceData.php";
    String batteryStatsUrl = "https://ingest.example/dataTrans/main/utility/getDeviceBatteryStats.php";
    // six days ago in milliseconds
    final Long cutoffTime = System.currentTimeMillis() - 518400000L;

    /**
     * Not used, but it is part of the class this extends.
     */
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when it is started.
        return null;
    }

    /**
     * Gets called when the service is started. It runs on the main thread
     */
    public void onCreate() {
        super.onCreate();
        Log.d(logTag, "OnCreate");
        // Set before the thread starts, because the handlers on that thread write through this
        // helper.
        crowdDataStore = DatabaseHelper.getInstance(this.getBaseContext());
        Runnable requestCrowdSource = new CrowdSourceTask(this);
        // Android does not allow network calls on the main thread, so the requests run on a plain
        // thread, and that thread calls stopSelf when it finishes.
        new Thread(requestCrowdSource).start();
    }

    /**
     * Not used, but it is part of the class this extends.
     */
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends device type, SDK level and sortKey as carrier_name, then applies the reply. On any
     * failure, notifyChanged(13) still fires once the SDK has finished its initial setup.
     */
    public void requestCrowdSourceData(Context context) {
        // sortKey is sent under carrier_name; with JSONObject.put, a null value removes the key,
        // so the body then has no carrier_name.
        String carrierName = preferenceStore.sortKey;

        JSONObject json = new JSONObject();
        // A JSONException from any put is only logged; the request still goes out with the fields
        // that were added before the failure.
        try {
            json.put("device_type", widgetSettings.insightSdk.dataStore.getDeviceInfo().getPackageLabel());
            json.put("android_version", android.os.Build.VERSION.SDK_INT);
            json.put("carrier_name", carrierName);
        } catch (JSONException e) {
            Log.e(logTag, "Error Creating Device JSON");
        }
        Log.d(logTag, "JSON Being Sent, " + json);

        try {
            URL url = new URL(crowdSourceUrl);
            // Network errors, URL errors and JSON errors thrown from processCrowdSourceResponse
            // all land in the catch below.
            JSONObject serverResponse = HttpConnectionUtils.sendPayload(url, json.toString(), true);
            processCrowdSourceResponse(serverResponse);
        } catch (Exception e) {
            e.printStackTrace();
            // If the SDK setup has not finished, a failed request sends no notification, and
            // nothing here retries it.
            if (widgetSettings.insightSdk.isInitialSetupComplete()){
                preferenceStore.notifyChanged(13);
            }
        }
    }

    /**
     * A missing required key throws JSONException up to requestCrowdSourceData, and the remaining
     * entries are abandoned. Entries applied before the throw stay saved, because saveReports runs
     * after each entry.
     */
    public void processCrowdSourceResponse(JSONObject serverResponse) throws JSONException {
        Log.d(logTag, "JSON Response, " + "Success " + serverResponse.toString());
        // success is compared as a string, so only the exact text "false" counts as failure; any
        // other value, such as "0", goes to the parsing branch.
        String success = serverResponse.getString("success");
        // If no data was sent back from the server
        if (success.equals("false")) {
            if (widgetSettings.insightSdk.isInitialSetupComplete())
                preferenceStore.notifyChanged(13);
        }

        // If data was received parse data
        else {
            // Each entry is matched on criteria1, type, timeframe and criteria2, then written to
            // one field of reportsSet. Entries that match no combination are skipped but still
            // saved.
            JSONArray array2 = serverResponse.getJSONArray("global_stats");
            int dataSetSize = array2.length();
            Log.d(logTag, "Data Set Size: " + dataSetSize);

            Log.d(logTag, "___________________---- Start crowd source data processing");
            // Fields that get no matching entry in the reply keep whatever values getScreenInfo
            // returned.
            ChannelSet reportsSet = preferenceStore.getScreenInfo();

            for (int i = 0; i < dataSetSize; i++) {
                JSONObject stats = array2.getJSONObject(i);
                // criteria1 "all" fills the fourth group. Because the branches use else-if, an
                // entry matched here is never also tried against the SDK-level or device-label
                // branches.
                if (stats.getString("criteria1").equals("all")) {
                    if (stats.getInt("type") == 1) {
                        // Timeframes 1, 2 and 3 map to the Daily, Weekly and Monthly drain fields;
                        // criteria2 picks the total, foreground or background field.
                        if (stats.getInt("timeframe") == 1) {
                            if (stats.getString("criteria2").equals("all")) {
                                reportsSet.fourth.batteryDrainRateTotalDaily = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("foreground")) {
                                reportsSet.fourth.batteryDrainRateForegroundDaily = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("background")) {
                                reportsSet.fourth.batteryDrainRateBackgroundDaily = stats.getDouble("value");
                            }
                        }
                        if (stats.getInt("timeframe") == 2) {
                            if (stats.getString("criteria2").equals("all")) {
                                reportsSet.fourth.batteryDrainRateTotalWeekly = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("foreground")) {
                                reportsSet.fourth.batteryDrainRateForegroundWeekly = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("background")) {
                                reportsSet.fourth.batteryDrainRateBackgroundWeekly = stats.getDouble("value");
                            }
                        }
                        if (stats.getInt("timeframe") == 3) {
                            if (stats.getString("criteria2").equals("all")) {
                                reportsSet.fourth.batteryDrainRateTotalMonthly = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("foreground")) {
                                reportsSet.fourth.batteryDrainRateForegroundMonthly = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("background")) {
                                reportsSet.fourth.batteryDrainRateBackgroundMonthly = stats.getDouble("value");
                            }
                        }
                    }
                    // Type 2 data values are used only with timeframe 3. Each is divided by 1024,
                    // so a value of 2048 is stored as 2.0.
                    if (stats.getInt("type") == 2) {
                        if (stats.getInt("timeframe") == 3) {
                            if (stats.getString("criteria2").equals("all")) {
                                reportsSet.fourth.dataTotal = (stats.getDouble("value")) / 1024.0;
                            }
                            if (stats.getString("criteria2").equals("foreground")) {
                                reportsSet.fourth.dataForeground = (stats.getDouble("value")) / 1024.0;
                            }
                            if (stats.getString("criteria2").equals("background")) {
                                reportsSet.fourth.dataBackground = (stats.getDouble("value")) / 1024.0;
                            }
                            if (stats.getString("criteria2").equals("wifi")) {
                                reportsSet.fourth.dataWifi = (stats.getDouble("value")) / 1024.0;
                            }
                            if (stats.getString("criteria2").equals("mobile")) {
                                reportsSet.fourth.dataMobile = (stats.getDouble("value")) / 1024.0;
                            }
                        }
                    }
                }
                else if (stats.getString("criteria1").equals(android.os.Build.VERSION.SDK_INT+"")) {
                    if (stats.getInt("type") == 1) {
                        if (stats.getInt("timeframe") == 1) {
                            if (stats.getString("criteria2").equals("all")) {
                                reportsSet.third.batteryDrainRateTotalDaily = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("foreground")) {
                                reportsSet.third.batteryDrainRateForegroundDaily = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("background")) {
                                reportsSet.third.batteryDrainRateBackgroundDaily = stats.getDouble("value");
                            }
                        }
                        if (stats.getInt("timeframe") == 2) {
                            if (stats.getString("criteria2").equals("all")) {
                                reportsSet.third.batteryDrainRateTotalWeekly = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("foreground")) {
                                reportsSet.third.batteryDrainRateForegroundWeekly = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("background")) {
                                reportsSet.third.batteryDrainRateBackgroundWeekly = stats.getDouble("value");
                            }
                        }
                        if (stats.getInt("timeframe") == 3) {
                            if (stats.getString("criteria2").equals("all")) {
                                reportsSet.third.batteryDrainRateTotalMonthly = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("foreground")) {
                                reportsSet.third.batteryDrainRateForegroundMonthly = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("background")) {
                                reportsSet.third.batteryDrainRateBackgroundMonthly = stats.getDouble("value");
                            }
                        }
                    }
                    if (stats.getInt("type") == 2) {
                        if (stats.getInt("timeframe") == 3) {
                            if (stats.getString("criteria2").equals("all")) {
                                reportsSet.third.dataTotal = (stats.getDouble("value")) / 1024.0;
                            }
                            if (stats.getString("criteria2").equals("foreground")) {
                                reportsSet.third.dataForeground = (stats.getDouble("value")) / 1024.0;
                            }
                            if (stats.getString("criteria2").equals("background")) {
                                reportsSet.third.dataBackground = (stats.getDouble("value")) / 1024.0;
                            }
                            if (stats.getString("criteria2").equals("wifi")) {
                                reportsSet.third.dataWifi = (stats.getDouble("value")) / 1024.0;
                            }
                            if (stats.getString("criteria2").equals("mobile")) {
                                reportsSet.third.dataMobile = (stats.getDouble("value")) / 1024.0;

                            }
                        }
                    }
                }
                else if (stats.getString("criteria1").equals(widgetSettings.insightSdk.dataStore.getDeviceInfo().getPackageLabel())) {
                    if (stats.getInt("type") == 1) {
                        if (stats.getInt("timeframe") == 1) {
                            if (stats.getString("criteria2").equals("all")) {
                                reportsSet.second.batteryDrainRateTotalDaily = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("foreground")) {
                                reportsSet.second.batteryDrainRateForegroundDaily = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("background")) {
                                reportsSet.second.batteryDrainRateBackgroundDaily = stats.getDouble("value");
                            }
                        }
                        if (stats.getInt("timeframe") == 2) {
                            if (stats.getString("criteria2").equals("all")) {
                                reportsSet.second.batteryDrainRateTotalWeekly = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("foreground")) {
                                reportsSet.second.batteryDrainRateForegroundWeekly = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("background")) {
                                reportsSet.second.batteryDrainRateBackgroundWeekly = stats.getDouble("value");
                            }
                        }
                        if (stats.getInt("timeframe") == 3) {
                            if (stats.getString("criteria2").equals("all")) {
                                reportsSet.second.batteryDrainRateTotalMonthly = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("foreground")) {
                                reportsSet.second.batteryDrainRateForegroundMonthly = stats.getDouble("value");
                            }
                            if (stats.getString("criteria2").equals("background")) {
                                reportsSet.second.batteryDrainRateBackgroundMonthly = stats.getDouble("value");
                            }
                        }
                    }
                    if (stats.getInt("type") == 2) {
                        if (stats.getInt("timeframe") == 3) {
                            if (stats.getString("criteria2").equals("all")) {
                                reportsSet.second.dataTotal = (stats.getDouble("value")) / 1024.0;
                            }
                            if (stats.getString("criteria2").equals("foreground")) {
                                reportsSet.second.dataForeground = (stats.getDouble("value")) / 1024.0;
                            }
                            if (stats.getString("criteria2").equals("background")) {
                                reportsSet.second.dataBackground = (stats.getDouble("value")) / 1024.0;
                            }
                            if (stats.getString("criteria2").equals("wifi")) {
                                reportsSet.second.dataWifi = (stats.getDouble("value")) / 1024.0;
                            }
                            if (stats.getString("criteria2").equals("mobile")) {
                                reportsSet.second.dataMobile = (stats.getDouble("value")) / 1024.0;
                            }
                        }
                    }
                }
                // Saved once per entry inside the loop, so N entries mean N saves of the growing
                // set, and zero entries mean no save at all.
                crowdDataStore.saveReports(reportsSet);
            }
            // category_stats is read only after the loop. If it is missing, the throw comes after
            // the global stats were saved and skips the category replacement and the notification
            // below; the caller's catch may then send 13.
            JSONArray array1 = serverResponse.getJSONArray("category_stats");
            crowdDataStore.replaceCategoryData(array1);
            Log.d(logTag, "___________________---- Finished crowd source data processing");
            // Unlike the failure paths, this success notification is sent whether or not the SDK's
            // initial setup has finished.
            preferenceStore.notifyChanged(13);
        }
    }

    /**
     * Errors are only printed, and no observer is notified; a failure here does not stop
     * CrowdSourceTask from making the crowd-source request next.
     */
    public void requestBatteryStats(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The device id comes from the SDK model; a null id leaves device_id out of the body.
            jsonObject.put("device_id", sdkState.deviceId);
        } catch (JSONException e) {
            Log.e(logTag, "Error Creating Device JSON");
        }
        Log.d(logTag, "JSON Being Sent, " + jsonObject);
        try {
            URL url = new URL(batteryStatsUrl);
            JSONObject serverResponse = HttpConnectionUtils.sendPayload(url, jsonObject.toString(), true);
            processBatteryStatsResponse(serverResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void processBatteryStatsResponse(JSONObject serverResponse) throws JSONException {
        // Only the exact string "false" skips the update. A missing success key or rate key throws
        // JSONException, which requestBatteryStats catches and prints.
        String success = serverResponse.getString("success");

        // If data was received parse data
        if (!success.equals("false")) {
            double deviceDrain = serverResponse.getDouble("device_drain_rate");
            double carrierDrain = serverResponse.getDouble("carrier_drain_rate");
            double deviceCharge = serverResponse.getDouble("device_charge_rate");

            // If response from server all has 0 values skip this step and stick with local rates
            if(!(deviceDrain==0 && carrierDrain==0 && deviceCharge==0)){
                // The in-memory widget state is assigned before the database save, so if
                // saveDrainRates throws, widgetSettings already holds the new rates.
                widgetSettings.crowdSourceData.deviceDrainRate = deviceDrain;
                widgetSettings.crowdSourceData.carrierDrainRate = carrierDrain;
                widgetSettings.crowdSourceData.deviceChargeRate = deviceCharge;
                crowdDataStore.saveDrainRates(new CrowdSourceData(deviceDrain,carrierDrain,deviceCharge));
            }
        }
    }
}
