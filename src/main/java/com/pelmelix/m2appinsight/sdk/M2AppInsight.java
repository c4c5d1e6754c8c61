package com.pelmelix.m2appinsight.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.appmonitor.AppLog;
import com.pelmelix.m2appinsight.sdk.messaging.callbacks.MessageCallback;
import com.pelmelix.m2appinsight.sdk.vo.AppSortingConstants;

import java.util.ArrayList;

/**
 * Static entry point of the App Insight SDK; calls are forwarded to the AppMonitorAgent.
 */
public class M2AppInsight {

    static String TAG = "M2AppMonitor";

    private static String sdkApiKey = "";

    static AppMonitorAgent appMonitorAgent; 

    /**
     * Returns false when the agent could not be created. After the first success the agent is
     * reused and a new apiKey only updates sdkApiKey.
     */
    public static boolean initialize(Context context, String apiKey){
        AppLog.broadcastLog(context, TAG, "Initialize", apiKey);
        sdkApiKey = apiKey;
        appMonitorAgent = AppMonitorAgent.getInstance(context, apiKey);

        return appMonitorAgent != null;
    }

    private BroadcastReceiver sdkMessageReceiver = new SdkMessageReceiver(this);

    /**
     * Returns the stored application list in the requested order.
     * 
     * @param appListSorting the sorting to apply to the list of apps
     * @return ArrayList with the application information, or null if the data is not available
     */
    public static ArrayList getSortedApplicationList(AppSortingConstants appListSorting) {

        // This and every method below dereference appMonitorAgent, so initialize must have
        // succeeded first or a NullPointerException follows.
        return appMonitorAgent.getSortedApplicationList(appListSorting);
    }

    /**
     * Call to stop monitoring of background usage.
     */
    public static void stopMonitoring () {
        appMonitorAgent.stopMonitoringCommand();
    }

    /**
     * Call to start monitoring of background usage.  Runs the initial setup first
     * if it has not been completed yet.
     */
    public static void startMonitoring () {
        // Does nothing if already monitoring. Before setup, addListener also posts the setup task,
        // and the handler calls startMonitoring again when setup completes.
        if( ! appMonitorAgent.isMonitoring() ) {
            if( ! appMonitorAgent.isInitialSetupComplete() ) {
                Log.i(TAG, "Starting initial setup...");
                MessageCallback setupMessageHandler = new SetupMessageHandler();
                appMonitorAgent.addListener( setupMessageHandler );
            }
            else {
                appMonitorAgent.startMonitoringCommand();
            }

        }

    }

    public static void restartSDK() {
        // restart replaces the worker thread and clears state, so startMonitoring may run the
        // initial setup again.
        appMonitorAgent.restart();
        startMonitoring();
    }

    /**
     * Triggers a transmission of the collected data on the SDK worker thread.
     */
    public static void transmitData( Context context ) {
        // Only queues the work; returns before transmission finishes.
        appMonitorAgent.transmit(context);
    }


    /**
     * This method is called after the user has accepted or rejected the Terms of Service
     * @param state Accept or reject
     */
    public static void setToSAccepted(boolean state) {
        appMonitorAgent.setToSAccepted(state);
    }

    /**
     * Indicates whether the user has accepted the Terms of Service.
     */
    public static boolean getToSAccepted() {
        return appMonitorAgent.isToSAccepted();
    }

    /**
     * Set whether this SDK should monitor app usage persistently.
     */
    public static void setPersistentMonitoringMode(boolean persistentMonitoringMode) {

        Log.i(TAG, "Set persistent monitoring - "+persistentMonitoringMode);

        appMonitorAgent.setMonitoringFlag(persistentMonitoringMode);

    }

    /**
     * Indicates whether persistent monitoring mode is turned on.
     */
    public static boolean isPersistentMonitoringMode() {
        return appMonitorAgent.isPersistentMonitoring();
    }

    /**
     * Indicates whether monitoring is currently turned on or off.
     */
    public static boolean isMonitoring() {
        return appMonitorAgent.isMonitoring();

    }

    /**
     * Returns the list of apps which are currently in the background
     * @return the list, or null if the data is not available
     */
    public static ArrayList getBackgroundAppsList() {
        return appMonitorAgent.getBackgroundAppsList();
    }

    /**
     * Not implemented; does nothing.
     */
    public static void setForegroundNotification() {
    }

    /**
     * Switches the foreground mode of the monitoring on or off.
     */
    public static void runAsForegroundService(boolean isForegroundService) {
        // Both branches post a task to the worker thread and return at once.
        if( isForegroundService ) {
            appMonitorAgent.runAsForeground();
        }
        else {
            appMonitorAgent.stopForeground();
        }
    }

    /**
     * Application developers can use this method to get version of
     * M2AppInsight SDK that they are using.
     */
    public static String getVersion() {
        // Hard-coded string, not read from the build.
        return "2.1.6";
    }

    /**
     * Copies the SDK database to the given file.
     */
    public static void copyDatabase( String fileName ) {
        appMonitorAgent.copyDatabase(fileName);
    }

}
