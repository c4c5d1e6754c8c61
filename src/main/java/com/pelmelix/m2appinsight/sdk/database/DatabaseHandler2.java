/*
 * Stores the SDK's per-app and per-device measurements in one SQLite database, behind a single
 * shared helper that is created when the class loads. onCreate builds every table and seeds the
 * device-stats row, the device-info row and the permission dictionary. onUpgrade moves older
 * schemas forward one step at a time. Writers add samples to applog_tbl and to the battery, cell
 * and wifi tables. Readers fetch batches of up to 3000 unsent rows by ascending id, and the
 * matching mark methods flag the same batch as sent, while trimAppLog folds the older half of
 * applog_tbl into apploghistory_tbl. Several readers map cursor columns by position, so the column
 * order in onCreate and in the upgrade steps must stay in step, and most public methods lock the
 * instance and use lazily cached database handles.
 */
package com.pelmelix.m2appinsight.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.controller.MonitorController;
import com.pelmelix.m2appinsight.sdk.vo.AppInfo;
import com.pelmelix.m2appinsight.sdk.vo.AppRecord;
import com.pelmelix.m2appinsight.sdk.vo.AppSortingConstants;
import com.pelmelix.m2appinsight.sdk.vo.BatteryState;
import com.pelmelix.m2appinsight.sdk.vo.CellSignalInfo;
import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2appinsight.sdk.vo.RunningAverages;
import com.pelmelix.m2appinsight.sdk.vo.StringCount;
import com.pelmelix.m2appinsight.sdk.vo.WifiInfo2;
import com.pelmelix.m2appinsight.sdk.vo.database.AppLog;
import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;
import com.pelmelix.m2appinsight.sdk.vo.database.ProcessInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Registers itself as an Observer of the SdkModel in the constructor and removes that registration
 * in close(). The update callback is empty, so notifications from the model are received but not
 * acted on.
 */
public class DatabaseHandler2 extends SQLiteOpenHelper implements Observer {

    // Database Version
    private static final int DATABASE_VERSION = 38;
    /**
     * DATABASE_VERSION above must match the last oldVersion test in onUpgrade, which is currently
     * 38. The name is the file name that SQLiteOpenHelper opens in the app's database directory.
     */
    private static final String DATABASE_NAME = "appMonitor";

    /**
     * Built during class initialization from whatever MonitorController.getContext() returns at
     * that moment, so that context must be available before anything touches this class.
     * getInstance and getSharedInstance both return this one object.
     */
    private static DatabaseHandler2 instance = new DatabaseHandler2(MonitorController.getContext());
    protected Context context;
    /**
     * The SdkModel singleton. This class subscribes to it in the constructor and reads profile
     * settings from it that change query filters. It also keeps the cached permission list there
     * and calls broadcastUpdate on it after app data is deleted.
     */
    protected SdkModel manager = SdkModel.getInstance();

    /**
     * Both handles are filled on first use by getWritableDb and getReadableDb and reused by every
     * later call. They are static while the helper itself is a single instance, and nothing in
     * this class sets them back to null, including close().
     */
    private static SQLiteDatabase writableDatabase;
    private static SQLiteDatabase readableDatabase;

    /**
     * Copied into the device_id column of the seeded deviceinfo_tbl row in onCreate. Only
     * onUpgrade assigns it, and on a fresh install onCreate runs instead of onUpgrade, so the seed
     * row gets this field's initializer value.
     */
    private String deviceId = "";

    /**
     * Protected, so only this class and its subclasses can build a helper. The super constructor
     * only records the name and version. The file is opened later, on the first
     * getWritableDatabase or getReadableDatabase call, and that is when onCreate or onUpgrade
     * runs.
     */
    protected DatabaseHandler2(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        manager.addObserver(this);
    }

    /**
     * The context argument is not used. Every caller gets the single instance created when the
     * class loaded.
     */
    public static synchronized DatabaseHandler2 getInstance(Context context) {
        return getSharedInstance();
    }

    public static synchronized DatabaseHandler2 getSharedInstance() {
        return instance;
    }

    /**
     * Fetches the helper's writable database once and keeps it in the static field. The first call
     * is where SQLiteOpenHelper creates or upgrades the schema, so onCreate or onUpgrade runs
     * inside whichever public method first reaches this.
     */
    protected SQLiteDatabase getWritableDb(){
        if(writableDatabase == null){
            writableDatabase = instance.getWritableDatabase();
        }

        return writableDatabase;
    }

    /**
     * Same lazy pattern for the readable handle. SQLiteOpenHelper.getReadableDatabase returns the
     * same object as getWritableDatabase unless the database can only be opened read-only, so the
     * two cached fields normally refer to one connection.
     */
    protected SQLiteDatabase getReadableDb(){
        if(readableDatabase == null){
            readableDatabase = instance.getReadableDatabase();
        }

        return readableDatabase;
    }

    /**
     * Removes the observer registration made in the constructor, then lets the base class close
     * its database. The static cached handles keep their references.
     */
    @Override
    public synchronized void close() {
        Log.i("DatabaseHandler", "Database Closed - " + this);
        manager.deleteObserver(this);
        super.close();
    }


    /**
     * SQLiteOpenHelper calls this each time it opens the database, after any create or upgrade.
     * Here it only logs and defers to the base class.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        Log.i("DatabaseHandler", "Database Opened - " + this);
        super.onOpen(db);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file has no schema version yet. SQLiteOpenHelper runs it
        // inside a transaction, so an exception thrown here leaves no half-built schema behind.
        synchronized (this)
        {
            // Java monitors are reentrant, so this inner block on the same object just re-enters
            // the lock that the outer block already holds. Every method below that uses this
            // double block locks exactly as a single block would.
            synchronized (this)
            {
                // cursorToAppList reads this table by position, so the column order here is a
                // contract. id is 0, data 13, total_score 25, total_time 30, version_name 31, the
                // bool_* columns 41 to 50, can_notify_* 51 to 60, the *_flag columns 61 to 70,
                // app_type 73, application_version_id 76, m2_category 77 and front_runtime 78. The
                // DEFAULT for last_time_used is the clock value at the moment this string is
                // built, so it is fixed into the schema rather than taken at each insert.
                String CREATE_APPLICATIONS_TABLE = "CREATE TABLE applications_tbl(id INTEGER PRIMARY KEY,uid INTEGER, name TEXT COLLATE NOCASE, package_name TEXT COLLATE NOCASE, apk_size INTEGER, " +
                        "install_date INTEGER, last_update INTEGER, total_updates INTEGER," +
                        "battery REAL, back_battery REAL, cpu REAL, back_cpu REAL, memory REAL, data REAL, last_crash_date INTEGER, crash_count INTEGER, total_crash_count INTEGER, " +
                        "battery_count INTEGER, cpu_count INTEGER, memory_count INTEGER, data_count INTEGER, exclude INTEGER, " +
                        "flag_status INTEGER, flag_message TEXT, permissions TEXT, total_score REAL, permission_weight INTEGER, notification_score INTEGER, analytics TEXT, ad_networks TEXT, " +
                        "total_time INTEGER, " +
                        "version_name TEXT, app_category INTEGER, back_memory REAL, back_data REAL, update_frequency REAL, " +
                        "code_size REAL, data_size REAL, cache_size REAL, other_size REAL, last_time_used INTEGER DEFAULT " + System.currentTimeMillis() + ", " +
                        "bool_battery INTEGER DEFAULT 1, bool_cpu INTEGER DEFAULT 1, bool_data INTEGER DEFAULT 1, bool_memory INTEGER DEFAULT 1, bool_storage INTEGER DEFAULT 1, bool_analytics INTEGER DEFAULT 1, bool_permissions INTEGER DEFAULT 1, bool_notification INTEGER DEFAULT 1, bool_crashes INTEGER DEFAULT 1, bool_update INTEGER DEFAULT 1, " +
                        "can_notify_battery INTEGER DEFAULT 0, can_notify_cpu INTEGER DEFAULT 0, can_notify_data INTEGER DEFAULT 0, can_notify_memory INTEGER DEFAULT 0, can_notify_storage INTEGER DEFAULT 0, can_notify_analytics INTEGER DEFAULT 0, can_notify_permissions INTEGER DEFAULT 0, can_notify_notification INTEGER DEFAULT 0, can_notify_crashes INTEGER DEFAULT 0, can_notify_update INTEGER DEFAULT 0, " +
                        "battery_flag INTEGER DEFAULT 0, memory_flag INTEGER DEFAULT 0, data_flag INTEGER DEFAULT 0, cpu_flag INTEGER DEFAULT 0, storage_flag INTEGER DEFAULT 0, permissions_flag INTEGER DEFAULT 0, crashes_flag INTEGER DEFAULT 0, notifications_flag INTEGER DEFAULT 0, analytics_flag INTEGER DEFAULT 0, update_flag INTEGER DEFAULT 0, " +
                        "resource_score REAL DEFAULT 0, back_resource_score REAL DEFAULT 0, app_type INTEGER DEFAULT 0, package_name_list TEXT, app_label_list TEXT, application_version_id INTEGER DEFAULT -1, m2_category INTEGER default 0, front_runtime INTEGER)";

                // applog_tbl is also read by position. transmitted sits at index 18 after
                // screen_status at 17, back_memory through mobile_data are at 19 to 22 and
                // roaming_data at 23; new columns belong at the end. transmitted has no default,
                // and every reader treats NULL the same as 0, meaning not yet sent.
                String CREATE_APPLOG_TABLE = "CREATE TABLE applog_tbl(id INTEGER PRIMARY KEY,log_date INTEGER, log_time TEXT, name TEXT COLLATE NOCASE, uid INTEGER, battery REAL, back_battery REAL, " +
                        "cpu REAL, back_cpu REAL, memory REAL, data REAL, crash_count INTEGER, flagable INTEGER, flag_variances TEXT, crash_description TEXT, run_time INTEGER, front_run_time INTEGER, screen_status int, transmitted int, back_memory REAL, back_data REAL, wifi_data REAL, mobile_data REAL, roaming_data REAL )";

                // insertDormantAppLog and getDormantAppLogsAndClear move AppRecord fields through
                // these columns by position: log_date 1, log_time 2, name 3, uid 4, run_time 5,
                // front_run_time 6, transmitted 7 and ave_memory 8.
                String CREATE_DORMANTAPP_TABLE = "CREATE TABLE dormantapplog_tbl(id INTEGER PRIMARY KEY,log_date INTEGER, log_time TEXT, name TEXT COLLATE NOCASE, uid INTEGER, run_time INTEGER, front_run_time INTEGER, transmitted int, ave_memory REAL )";

                // Only trimAppLog fills this table, writing one row per uid and name each time it
                // runs. getAverageBattery and getAverageBackBattery read ave_battery and
                // ave_back_battery from here. There is no roaming column.
                String CREATE_APPLOGHISTORY_TABLE = "CREATE TABLE apploghistory_tbl(id INTEGER PRIMARY KEY,log_start_date INTEGER, log_end_date INTEGER, line_count INTEGER, uid INTEGER, name TEXT COLLATE NOCASE, ave_battery REAL, " +
                        "ave_back_battery REAL, ave_cpu REAL, ave_back_cpu REAL, ave_memory REAL, ave_data REAL, crash_count INTEGER, run_time REAL, front_run_time REAL, ave_back_memory REAL, ave_back_data REAL, ave_wifi_data REAL, ave_mobile_data REAL )";

                // transmitted defaults to 0, so insertBatteryReading can leave it out.
                // getBatteryReadings reads positions 1 to 6 in this order. The version 37 upgrade
                // step recreates the table with exactly this definition.
                String CREATE_BATTERY_TABLE = "CREATE TABLE battery_tbl(id INTEGER PRIMARY KEY AUTOINCREMENT, charge_reading REAL, drain_reading REAL, time_in_seconds REAL, charging_or_draining INTEGER, battery_percentage REAL, date_time REAL, transmitted INTEGER DEFAULT 0)";

                // Holds a single row, id 1, which is seeded below. updateDeviceStats always
                // targets id 1 and getDeviceStats reads the first row, so both depend on that seed
                // row existing.
                String CREATE_DEVICESTATS_TABLE = "CREATE TABLE devicestats_tbl(id INTEGER PRIMARY KEY,battery_drained REAL, battery_collect_duration REAL, " +
                        "avg_cpu REAL, cpu_counter INTEGER, avg_memory REAL,memory_counter INTEGER,data_total REAL,data_wifi REAL, data_mobile REAL, duration REAL )";

                // Holds one seeded row. getDeviceInfo reads it by position, from id at 0 to
                // device_id at 10, and updateDeviceInfo writes it back keyed on id.
                String CREATE_DEVICEINFO_TABLE = "CREATE TABLE deviceinfo_tbl(id INTEGER PRIMARY KEY,monthly_allowance INTEGER, estimated_data_usage INTEGER, billing_start_date INTEGER," +
                        " pay_period_duration INTEGER, max_memory INTEGER, num_cores INTEGER,collect_data INTEGER,notification_bar INTEGER, device_type TEXT, device_id TEXT)";

                // permission is the primary key and holds bare names without the
                // android.permission. prefix. sumPermissionFlagLevels and
                // countDangerousPermissions strip that prefix before they match.
                String CREATE_PERMISSIONS_TABLE = "CREATE TABLE permisions_tbl(permission text not null primary key, description text, long_description text ,flag_level integer)";

                // Any column that insertMobileInfo leaves out stays NULL. getMobileInfos reads
                // positions 0 to 10 in this order.
                String CREATE_MOBILE_INFO_TABLE = "CREATE TABLE mobile_info_tbl(id INTEGER PRIMARY KEY,time_stamp INTEGER, base_station_id INTEGER, base_station_long INTEGER, base_station_lat INTEGER, " +
                        "cid INTEGER, lac INTEGER, network_id INTEGER, system_id INTEGER, phone_type TEXT, network_type TEXT)";

                // Positions 0 to 17 match the field order in getMobileSignals. Every signal column
                // is optional and stays NULL whenever insertMobileSignal skips a reading.
                String CREATE_mMOBILE_SIGNAL_TABLE = "CREATE TABLE mobile_signal_info_tbl(id INTEGER PRIMARY KEY,time_stamp INTEGER, cdma_dbm INTEGER, cdma_asu_level INTEGER, cdma_ecio INTEGER, " +
                        "evdo_dbm INTEGER, evdo_asu_level INTEGER, evdo_ecio INTEGER, gsm_dbm INTEGER, gsm_asu_level INTEGER," +
                        " tdscdma_dbm INTEGER, tdscdma_asu_level INTEGER, lte_dbm INTEGER, lte_asu_level INTEGER, lte_rsrp INTEGER, lte_rsrq INTEGER, longitude REAL, latitude REAL)";

                // getWifiInfos reads positions 0 to 6 in this order, with the row id going into
                // networkId.
                String CREATE_WIFI_INFO_TABLE = "CREATE TABLE wifi_info_tbl(id INTEGER PRIMARY KEY,time_stamp INTEGER, ssid TEXT, ip_address TEXT, " +
                        "connection_speed INTEGER, connected_wifi_band_frequency INTEGER, signal_strength_dbm INTEGER)";

                db.execSQL(CREATE_APPLICATIONS_TABLE);
                db.execSQL(CREATE_APPLOG_TABLE);
                db.execSQL(CREATE_DORMANTAPP_TABLE);
                db.execSQL(CREATE_APPLOGHISTORY_TABLE);
                db.execSQL(CREATE_BATTERY_TABLE);
                db.execSQL(CREATE_DEVICESTATS_TABLE);

                // Seeds the single device-stats row with an explicit id of 1, which is the key
                // updateDeviceStats looks up. Without this row every updateDeviceStats call would
                // match nothing and return 0, and getDeviceStats would return null.
                ContentValues initialdevicestats = new ContentValues();
                initialdevicestats.put("id", 1);
                initialdevicestats.put("battery_drained", 0);
                initialdevicestats.put("battery_collect_duration", 0);
                initialdevicestats.put("avg_cpu", 0);
                initialdevicestats.put("cpu_counter", 0);
                initialdevicestats.put("avg_memory", 0);
                initialdevicestats.put("memory_counter", 0);
                initialdevicestats.put("data_total", 0);
                initialdevicestats.put("data_wifi", 0);
                initialdevicestats.put("data_mobile", 0);
                initialdevicestats.put("duration", 0);
                db.insert("devicestats_tbl", null, initialdevicestats);

                db.execSQL(CREATE_DEVICEINFO_TABLE);

                // This seed row has no explicit id, and SQLite gives the first row of an empty
                // table rowid 1. The four billing-related columns start at -1 and max_memory and
                // num_cores at 1, until updateDeviceInfo overwrites them.
                ContentValues initialdevice = new ContentValues();
                initialdevice.put("monthly_allowance", -1);
                initialdevice.put("estimated_data_usage", -1);
                initialdevice.put("billing_start_date", -1);
                initialdevice.put("pay_period_duration", -1);
                initialdevice.put("max_memory", 1);
                initialdevice.put("num_cores", 1);
                initialdevice.put("collect_data", 1);
                initialdevice.put("notification_bar", 0);
                // Stored as the manufacturer and the model joined by one space. getDeviceInfo
                // hands it back through setPackageLabel.
                initialdevice.put("device_type", Build.MANUFACTURER + " " + Build.MODEL);
                initialdevice.put("device_id", deviceId);

                db.insert("deviceinfo_tbl", null, initialdevice);

                db.execSQL(CREATE_PERMISSIONS_TABLE);

                //add permission level dictionary values

                String[][] permissionTable = new String[][] {
                        {"ACCESS_CHECKIN_PROPERTIES", "Allows read/write access to the \"properties\" table in the checkin database, to change values that get uploaded.","","1"}
                        ,{"ACCESS_COARSE_LOCATION", "Allows an application to access coarse (e.g., Cell-ID, WiFi) location","","2"}
                        ,{"ACCESS_FINE_LOCATION", "Allows an application to access fine (e.g., GPS) location","","4"}
                        ,{"ACCESS_LOCATION_EXTRA_COMMANDS", "Allows an application to access extra location provider commands","","2"}
                        ,{"ACCESS_MOCK_LOCATION", "Allows an application to create mock location providers for testing","","0"}
                        ,{"ACCESS_NETWORK_STATE", "Allows applications to access information about networks","","0"}
                        ,{"ACCESS_SURFACE_FLINGER", "Allows an application to use SurfaceFlinger's low level features","","0"}
                        ,{"ACCESS_WIFI_STATE", "Allows applications to access information about Wi-Fi networks","","0"}
                        ,{"ACCOUNT_MANAGER", "Allows applications to call into AccountAuthenticators.","","5"}
                        ,{"ADD_VOICEMAIL", "Allows an application to add voicemails into the system.","","5"}
                        ,{"AUTHENTICATE_ACCOUNTS", "Allows an application to act as an AccountAuthenticator for the AccountManager","","5"}
                        ,{"BATTERY_STATS", "Allows an application to collect battery statistics","","0"}
                        ,{"BIND_ACCESSIBILITY_SERVICE", "Must be required by an AccessibilityService, to ensure that only the system can bind to it.","","0"}
                        ,{"BIND_APPWIDGET", "Allows an application to tell the AppWidget service which application can access AppWidget's data.","","0"}
                        ,{"BIND_DEVICE_ADMIN", "Must be required by device administration receiver, to ensure that only the system can interact with it.","","0"}
                        ,{"BIND_INPUT_METHOD", "Must be required by an InputMethodService, to ensure that only the system can bind to it.","","0"}
                        ,{"BIND_REMOTEVIEWS", "Must be required by a RemoteViewsService, to ensure that only the system can bind to it.","","0"}
                        ,{"BIND_TEXT_SERVICE", "Must be required by a TextService (e.g.","","0"}
                        ,{"BIND_VPN_SERVICE", "Must be required by an VpnService, to ensure that only the system can bind to it.","","0"}
                        ,{"BIND_WALLPAPER", "Must be required by a WallpaperService, to ensure that only the system can bind to it.","","0"}
                        ,{"BLUETOOTH", "Allows applications to connect to paired bluetooth devices","","3"}
                        ,{"BLUETOOTH_ADMIN", "Allows applications to discover and pair bluetooth devices","","4"}
                        ,{"BRICK", "Required to be able to disable the device (very dangerous!).","","5"}
                        ,{"BROADCAST_PACKAGE_REMOVED", "Allows an application to broadcast a notification that an application package has been removed.","","0"}

                        ,{"BROADCAST_SMS", "Allows an application to broadcast an SMS receipt notification","","0"}
                        ,{"BROADCAST_STICKY", "Allows an application to broadcast sticky intents.","","0"}
                        ,{"BROADCAST_WAP_PUSH", "Allows an application to broadcast a WAP PUSH receipt notification","","0"}
                        ,{"CALL_PHONE", "Allows an application to initiate a phone call without going through the Dialer user interface for the user to confirm the call being placed.","","5"}
                        ,{"CALL_PRIVILEGED", "Allows an application to call any phone number, including emergency numbers, without going through the Dialer user interface for the user to confirm the call being placed.","","5"}
                        ,{"CAMERA", "Required to be able to access the camera device.","","0"}
                        ,{"CHANGE_COMPONENT_ENABLED_STATE", "Allows an application to change whether an application component (other than its own) is enabled or not.","","0"}
                        ,{"CHANGE_CONFIGURATION", "Allows an application to modify the current configuration, such as locale.", "","0"}
                        ,{"CHANGE_NETWORK_STATE", "Allows applications to change network connectivity state","","0"}
                        ,{"CHANGE_WIFI_MULTICAST_STATE", "Allows applications to enter Wi-Fi Multicast mode","","0"}
                        ,{"CHANGE_WIFI_STATE", "Allows applications to change Wi-Fi connectivity state","","0"}
                        ,{"CLEAR_APP_CACHE", "Allows an application to clear the caches of all installed applications on the device.","","5"}
                        ,{"CLEAR_APP_USER_DATA", "Allows an application to clear user data","","5"}
                        ,{"CONTROL_LOCATION_UPDATES", "Allows enabling/disabling location update notifications from the radio.","","0"}
                        ,{"DELETE_CACHE_FILES", "Allows an application to delete cache files.","","0"}
                        ,{"DELETE_PACKAGES", "Allows an application to delete packages.","","0"}
                        ,{"DEVICE_POWER", "Allows low-level access to power management","","0"}
                        ,{"DIAGNOSTIC", "Allows applications to RW to diagnostic resources.","","0"}
                        ,{"DISABLE_KEYGUARD", "Allows applications to disable the keyguard","","1"}
                        ,{"DUMP", "Allows an application to retrieve state dump information from system services.","","0"}
                        ,{"EXPAND_STATUS_BAR", "Allows an application to expand or collapse the status bar.","","0"}
                        ,{"FACTORY_TEST", "Run as a manufacturer test application, running as the root user.","","0"}
                        ,{"FLASHLIGHT", "Allows access to the flashlight","","0"}
                        ,{"FORCE_BACK", "Allows an application to force a BACK operation on whatever is the top activity.","","0"}
                        ,{"GET_ACCOUNTS", "Allows access to the list of accounts in the Accounts Service","","3"}
                        ,{"GET_PACKAGE_SIZE", "Allows an application to find out the space used by any package.","","0"}
                        ,{"GET_TASKS", "Allows an application to get information about the currently or recently running tasks.","","0"}
                        ,{"GLOBAL_SEARCH", "This permission can be used on content providers to allow the global search system to access their data.","","0"}
                        ,{"HARDWARE_TEST", "Allows access to hardware peripherals.","","0"}
                        ,{"INJECT_EVENTS", "Allows an application to inject user events (keys, touch, trackball) into the event stream and deliver them to ANY window.","","0"}
                        ,{"INSTALL_LOCATION_PROVIDER", "Allows an application to install a location provider into the Location Manager","","5"}
                        ,{"INSTALL_PACKAGES", "Allows an application to install packages.","","5"}
                        ,{"INTERNAL_SYSTEM_WINDOW", "Allows an application to open windows that are for use by parts of the system user interface.","","0"}
                        ,{"INTERNET", "Allows applications to open network sockets.","","4"}
                        ,{"KILL_BACKGROUND_PROCESSES", "Allows an application to call killBackgroundProcesses(String).","","0"}
                        ,{"MANAGE_ACCOUNTS", "Allows an application to manage the list of accounts in the AccountManager","","4"}
                        ,{"MANAGE_APP_TOKENS", "Allows an application to manage (create, destroy, Z-order) application tokens in the window manager.","","0"}
                        ,{"MASTER_CLEAR", "", "","0"}
                        ,{"MODIFY_AUDIO_SETTINGS", "Allows an application to modify global audio settings","","0"}
                        ,{"MODIFY_PHONE_STATE", "Allows modification of the telephony state - power on, mmi, etc.","","0"}
                        ,{"MOUNT_FORMAT_FILESYSTEMS", "Allows formatting file systems for removable storage.","","0"}
                        ,{"MOUNT_UNMOUNT_FILESYSTEMS", "Allows mounting and unmounting file systems for removable storage.","","0"}
                        ,{"NFC", "Allows applications to perform I/O operations over NFC","","0"}
                        ,{"PERSISTENT_ACTIVITY", " This constant is deprecated. This functionality will be removed in the future; please do not use. Allow an application to make its activities persistent.","","0"}
                        ,{"PROCESS_OUTGOING_CALLS", "Allows an application to monitor, modify, or abort outgoing calls.","","4"}
                        ,{"READ_CALENDAR", "Allows an application to read the user's calendar data.","","3"}
                        ,{"READ_CALL_LOG", "Allows an application to read the user's call log.","","0"}
                        ,{"READ_CONTACTS", "Allows an application to read the user's contacts data.","","3"}
                        ,{"READ_EXTERNAL_STORAGE", "Allows an application to read from external storage","","0"}
                        ,{"READ_FRAME_BUFFER", "Allows an application to take screen shots and more generally get access to the frame buffer data","","0"}
                        ,{"READ_HISTORY_BOOKMARKS", "Allows an application to read (but not write) the user's browsing history and bookmarks.","","0"}
                        ,{"READ_INPUT_STATE", " This constant is deprecated. The API that used this permission has been removed.","","0"}
                        ,{"READ_LOGS", "Allows an application to read the low-level system log files.","","0"}
                        ,{"READ_PHONE_STATE", "Allows read only access to phone state.","","0"}
                        ,{"READ_PROFILE", "Allows an application to read the user's personal profile data.","","0"}
                        ,{"READ_SMS", "Allows an application to read SMS messages.","","0"}
                        ,{"READ_SOCIAL_STREAM", "Allows an application to read from the user's social stream.","","0"}
                        ,{"READ_SYNC_SETTINGS", "Allows applications to read the sync settings","","0"}
                        ,{"READ_SYNC_STATS", "Allows applications to read the sync stats","","0"}
                        ,{"READ_USER_DICTIONARY", "Allows an application to read the user dictionary.","","0"}
                        ,{"REBOOT", "Required to be able to reboot the device.","","0"}
                        ,{"RECEIVE_BOOT_COMPLETED", "Allows an application to receive the ACTION_BOOT_COMPLETED that is broadcast after the system finishes booting.","","0"}
                        ,{"RECEIVE_MMS", "Allows an application to monitor incoming MMS messages, to record or perform processing on them.","","0"}
                        ,{"RECEIVE_SMS", "Allows an application to monitor incoming SMS messages, to record or perform processing on them.","","0"}
                        ,{"RECEIVE_WAP_PUSH", "Allows an application to monitor incoming WAP push messages.","","0"}
                        ,{"RECORD_AUDIO", "Allows an application to record audio","","0"}
                        ,{"REORDER_TASKS", "Allows an application to change the Z-order of tasks","","0"}
                        ,{"RESTART_PACKAGES", " This constant is deprecated. The restartPackage(String) API is no longer supported.","","0"}
                        ,{"SEND_SMS", "Allows an application to send SMS messages.","","0"}
                        ,{"SET_ACTIVITY_WATCHER", "Allows an application to watch and control how activities are started globally in the system.","","0"}
                        ,{"SET_ALARM", "Allows an application to broadcast an Intent to set an alarm for the user.","","0"}
                        ,{"SET_ALWAYS_FINISH", "Allows an application to control whether activities are immediately finished when put in the background.","","0"}
                        ,{"SET_ANIMATION_SCALE", "Modify the global animation scaling factor.","","0"}
                        ,{"SET_DEBUG_APP", "Configure an application for debugging.","","0"}
                        ,{"SET_ORIENTATION", "Allows low-level access to setting the orientation (actually rotation) of the screen.","","0"}
                        ,{"SET_POINTER_SPEED", "Allows low-level access to setting the pointer speed.","","0"}
                        ,{"SET_PREFERRED_APPLICATIONS", " This constant is deprecated. No longer useful, see addPackageToPreferred(String) for details.","","0"}
                        ,{"SET_PROCESS_LIMIT", "Allows an application to set the maximum number of (not needed) application processes that can be running.","","0"}
                        ,{"SET_TIME", "Allows applications to set the system time","","0"}
                        ,{"SET_TIME_ZONE", "Allows applications to set the system time zone","","0"}
                        ,{"SET_WALLPAPER", "Allows applications to set the wallpaper","","0"}
                        ,{"SET_WALLPAPER_HINTS", "Allows applications to set the wallpaper hints","","0"}
                        ,{"SIGNAL_PERSISTENT_PROCESSES", "Allow an application to request that a signal be sent to all persistent processes","","0"}
                        ,{"STATUS_BAR", "Allows an application to open, close, or disable the status bar and its icons.","","0"}
                        ,{"SUBSCRIBED_FEEDS_READ", "Allows an application to allow access the subscribed feeds ContentProvider.","","0"}
                        ,{"SUBSCRIBED_FEEDS_WRITE", "", "","0"}
                        ,{"SYSTEM_ALERT_WINDOW", "Allows an application to open windows using the type TYPE_SYSTEM_ALERT, shown on top of all other applications.","","0"}
                        ,{"UPDATE_DEVICE_STATS", "Allows an application to update device statistics.","","0"}
                        ,{"USE_CREDENTIALS", "Allows an application to request authtokens from the AccountManager","","0"}
                        ,{"USE_SIP", "Allows an application to use SIP service","","0"}
                        ,{"VIBRATE", "Allows access to the vibrator","","0"}
                        ,{"WAKE_LOCK", "Allows using PowerManager WakeLocks to keep processor from sleeping or screen from dimming","","0"}
                        ,{"WRITE_APN_SETTINGS", "Allows applications to write the apn settings","","0"}
                        ,{"WRITE_CALENDAR", "Allows an application to write (but not read) the user's calendar data.","","4"}
                        ,{"WRITE_CALL_LOG", "Allows an application to write (but not read) the user's contacts data.","","5"}
                        ,{"WRITE_CONTACTS", "Allows an application to write (but not read) the user's contacts data.","","5"}
                        ,{"WRITE_EXTERNAL_STORAGE", "Allows an application to write to external storage","","0"}
                        ,{"WRITE_GSERVICES", "Allows an application to modify the Google service map.","","0"}
                        ,{"WRITE_HISTORY_BOOKMARKS", "Allows an application to write (but not read) the user's browsing history and bookmarks.","","5"}
                        ,{"WRITE_PROFILE", "Allows an application to write (but not read) the user's personal profile data.","","5"}
                        ,{"WRITE_SECURE_SETTINGS", "Allows an application to read or write the secure system settings.","","5"}
                        ,{"WRITE_SETTINGS", "Allows an application to read or write the system settings.","","5"}
                        ,{"WRITE_SMS", "Allows an application to write SMS messages.","","5"}
                        ,{"WRITE_SOCIAL_STREAM", "Allows an application to write (but not read) the user's social stream data.","","5"}
                        ,{"WRITE_SYNC_SETTINGS", "Allows applications to write the sync settings","","0"}
                        ,{"WRITE_USER_DICTIONARY", "Allows an application to write to the user dictionary.","","0"}
                        ,{"INSTALL_SHORTCUT", "Allows an application to install a shortcut on a phone's home screen.","","4"}
                        ,{"NOTIFICATION", "Allows an application to send notifications to a phone's notification tray.","","4"}

                };

                // Each entry is name, short description, long description and a flag level from 0
                // to 5. Level 5 is what isPermissionSevere and countDangerousPermissions treat as
                // dangerous. The level is inserted as a digit string, and the INTEGER column
                // affinity stores it as a number, which is why SUM(flag_level) and getInt work on
                // it later. db.insert returns -1 rather than throwing when a name repeats the
                // primary key.
                for(String[] str : permissionTable)
                {
                    ContentValues initValues = new ContentValues();
                    initValues.put("permission",str[0]);
                    initValues.put("description",str[1]);
                    initValues.put("long_description",str[2]);
                    initValues.put("flag_level",str[3]);
                    db.insert("permisions_tbl",null,initValues);
                }

                db.execSQL(CREATE_MOBILE_INFO_TABLE);

                db.execSQL(CREATE_mMOBILE_SIGNAL_TABLE);

                db.execSQL(CREATE_WIFI_INFO_TABLE);

            }
        }
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade steps are cumulative and depend only on the old version. A database at version
        // 24 runs the blocks for 25, 27, 36, 37 and 38 in that order. A new schema change needs a new
        // block here, the same change in onCreate, and a matching DATABASE_VERSION. The version 25
        // block has its own catch, so a failure there still lets later blocks run. Any other
        // SQLiteException lands in the outer catch, skips every block after it, and is only
        // logged.
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {

                    this.deviceId = manager.database.getProcessName();

                    // Checks sqlite_master rather than relying on oldVersion alone, so a database
                    // that already has battery_tbl is left untouched. The application_version_id
                    // column is added only in this same branch, that is, only when battery_tbl was
                    // missing.
                    if(oldVersion < 25)
                    {
                        try {
                            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='battery_tbl';", null);
                            if (!c.moveToFirst()) {
                                // This definition has no transmitted column. The version 37 step
                                // below drops the table and recreates it with one, so any database
                                // starting below 25 ends up with the current definition.
                                String CREATE_BATTERY_TABLE = "CREATE TABLE battery_tbl(id INTEGER PRIMARY KEY AUTOINCREMENT, charge_reading REAL, drain_reading REAL, time_in_seconds REAL, charging_or_draining INTEGER, battery_percentage REAL, date_time REAL)";
                                db.execSQL(CREATE_BATTERY_TABLE);
                                db.execSQL("ALTER TABLE applications_tbl ADD COLUMN application_version_id INTEGER DEFAULT -1;");
                            }
                            c.close();
                        } catch (SQLiteException error) {
                            Log.e("SQLiteException", "DATABASE ERROR 01", error);
                        }
                    }

                    if(oldVersion < 27)
                    {
                        String CREATE_DORMANTAPP_TABLE = "CREATE TABLE dormantapplog_tbl(id INTEGER PRIMARY KEY,log_date INTEGER, log_time TEXT, name TEXT COLLATE NOCASE, uid INTEGER, run_time INTEGER, front_run_time INTEGER, transmitted int, ave_memory REAL )";
                        // SQLite evaluates every right-hand side against the row as it was before
                        // the UPDATE, so this swaps the two columns' contents in one pass. Two
                        // separate UPDATE statements would copy one value into both columns.
                        db.execSQL("Update applications_tbl set name=package_name, package_name=name;");

                        db.execSQL(CREATE_DORMANTAPP_TABLE);

                        // The table is rebuilt by renaming, creating and copying. Only id,
                        // monthly_allowance, max_memory, num_cores, collect_data,
                        // notification_bar, device_type and device_id are carried over.
                        // estimated_data_usage, billing_start_date and pay_period_duration are
                        // NULL in the rebuilt row until updateDeviceInfo writes them.
                        db.execSQL("ALTER TABLE deviceinfo_tbl RENAME TO deviceinfo_tblold");
                        db.execSQL("CREATE TABLE deviceinfo_tbl(id INTEGER PRIMARY KEY,monthly_allowance INTEGER, estimated_data_usage INTEGER, billing_start_date INTEGER, pay_period_duration INTEGER, max_memory INTEGER, num_cores INTEGER,collect_data INTEGER,notification_bar INTEGER, device_type TEXT, device_id TEXT)");
                        db.execSQL("INSERT INTO deviceinfo_tbl (id, monthly_allowance, max_memory, num_cores, collect_data, notification_bar, device_type, device_id) SELECT id, monthly_allowance, max_memory, num_cores, collect_data, notification_bar, device_type, device_id FROM deviceinfo_tblold");
                        db.execSQL("DROP TABLE deviceinfo_tblold");

                        // Records in the saved profile that this upgrade step ran. The profile is
                        // saved before the DROP statements below, so a failure in one of them
                        // still leaves the flag saved.
                        manager.profile.databaseUpgraded = true;
                        manager.profile.save(context);

                        //delete pre version 27 tables
                        db.execSQL("DROP TABLE IF EXISTS reportdataglobal_tbl");
                        db.execSQL("DROP TABLE IF EXISTS reportdataperapp_tbl");
                        db.execSQL("DROP TABLE IF EXISTS pushnotifications_tbl");
                        db.execSQL("DROP TABLE IF EXISTS devicecrowdsource_tbl");
                        db.execSQL("DROP TABLE IF EXISTS appcrowdsource_tbl");
                        db.execSQL("DROP TABLE IF EXISTS categorycrowdsource_tbl");
                        db.execSQL("DROP TABLE IF EXISTS groups_tbl");
                        db.execSQL("DROP TABLE IF EXISTS groups_devices_tbl");
                        db.execSQL("DROP TABLE IF EXISTS groups_requests_tbl");
                        db.execSQL("DROP TABLE IF EXISTS rules_tbl");
                        db.execSQL("DROP TABLE IF EXISTS rules_groups_tbl");
                        db.execSQL("DROP TABLE IF EXISTS rules_user_tbl");
                        db.execSQL("DROP TABLE IF EXISTS rules_categories_tbl");
                        db.execSQL("DROP TABLE IF EXISTS child_rules_tbl");
                        db.execSQL("DROP TABLE IF EXISTS child_rules_categories_tbl");
                        db.execSQL("DROP TABLE IF EXISTS child_rules_notifications_tbl");

                    }
                    // ALTER TABLE ADD COLUMN appends at the end, which keeps these two columns
                    // last, where cursorToAppList expects them, provided every earlier column is
                    // already present.
                    if(oldVersion < 36)
                    {
                        db.execSQL("ALTER TABLE applications_tbl ADD COLUMN m2_category INTEGER DEFAULT 0;");
                        db.execSQL("ALTER TABLE applications_tbl ADD COLUMN front_runtime INTEGER DEFAULT 0;");
                    }
                    if(oldVersion < 37)
                    {
                        // Dropping the table discards every stored battery reading, sent or not.
                        // The recreated table is identical to the one in onCreate, with
                        // transmitted defaulting to 0.
                        db.execSQL("DROP TABLE IF EXISTS battery_tbl");
                        String CREATE_BATTERY_TABLE = "CREATE TABLE battery_tbl(id INTEGER PRIMARY KEY AUTOINCREMENT, charge_reading REAL, drain_reading REAL, time_in_seconds REAL, charging_or_draining INTEGER, battery_percentage REAL, date_time REAL, transmitted INTEGER DEFAULT 0)";
                        db.execSQL(CREATE_BATTERY_TABLE);
                    }
                    // Rows already in the table read 0 through the DEFAULT, so
                    // getWeeklyRoamingUsage can sum them without special NULL handling.
                    if(oldVersion < 38)
                        db.execSQL("ALTER TABLE applog_tbl ADD COLUMN roaming_data REAL DEFAULT 0;");
                }catch (SQLiteException e){
                    // The exception is only logged, and nothing is rethrown. SQLiteOpenHelper
                    // therefore still records the new version when this method returns, and the
                    // skipped steps are not attempted again on a later open.
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    /**
     * Writes one applications_tbl row from the value object. SQLite assigns id, and
     * application_version_id is not written, so it takes the column default of -1. db.insert
     * returns -1 rather than throwing on a constraint failure, and that value is dropped, so a
     * rejected row leaves no trace beyond SQLite's own log.
     */
    public void insertApplication(ApplicationScoreVO app){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getWritableDb();


                    ContentValues values = new ContentValues();
                    values.put("uid", app.getUID());
                    values.put("name", app.getAppLabel());
                    values.put("package_name", app.getPackageName());
                    values.put("apk_size", app.getTotalStorageSize());
                    values.put("install_date", app.getInstallDate());
                    values.put("last_update", app.getLastUpdate());
                    values.put("total_updates", app.getTotalUpdates());
                    values.put("battery", app.getBattery());
                    values.put("back_battery", app.getBackBattery());
                    values.put("cpu", app.getCPU());
                    values.put("back_cpu", app.getBackCpu());
                    values.put("memory", app.getMemory());
                    values.put("data", app.getDataUsage());
                    values.put("last_crash_date", app.getLastCrashDate());
                    values.put("crash_count", app.getCrashCount());
                    values.put("battery_count", app.getBatteryCount());
                    values.put("cpu_count", app.getCpuCount());
                    values.put("memory_count", app.getMemoryCount());
                    values.put("data_count", app.getDataCount());
                    values.put("total_crash_count", app.getTotalCrashCount());
                    values.put("exclude", app.getExclude());
                    values.put("flag_status", app.getFlagStatus());
                    values.put("flag_message", app.getFlagMessage());
                    values.put("permissions", app.getPermissions());
                    values.put("total_score", app.getTotalScore());
                    values.put("permission_weight", app.getPermissionWeight());
                    values.put("notification_score", app.getNotificationScore());
                    values.put("analytics", app.getAnalyticProviders());
                    values.put("total_time", app.getTotalRuntime());
                    values.put("version_name", app.getVersionName());
                    values.put("app_category", app.getCategory());
                    values.put("back_memory", app.getBackMemory());
                    values.put("back_data", app.getBackDataUsage());
                    values.put("update_frequency", app.getUpdateFrequency());
                    values.put("code_size", app.getCodeSize());
                    values.put("data_size", app.getDataSize());
                    values.put("cache_size", app.getCacheSize());
                    values.put("other_size", app.getOtherSize());
                    // Written explicitly here, so the schema DEFAULT on last_time_used only
                    // applies to rows inserted without this value.
                    values.put("last_time_used", app.getLastTimeUsed());

                    // Booleans are stored as 1 or 0. cursorToAppList turns only a stored 1 back
                    // into true.
                    values.put("battery_flag", app.isBatteryFlag() ? 1 : 0);
                    values.put("memory_flag", app.isMemoryFlag() ? 1 : 0);
                    values.put("data_flag", app.isDataFlag() ? 1 : 0);
                    values.put("cpu_flag", app.isCpuFlag() ? 1 : 0);
                    values.put("storage_flag", app.isStorageFlag() ? 1 : 0);
                    values.put("permissions_flag", app.isPermissionFlag() ? 1 : 0);
                    values.put("crashes_flag", app.isCrashFlag() ? 1 : 0);
                    values.put("notifications_flag", app.isNotificationFlag() ? 1 : 0);
                    values.put("analytics_flag", app.isProviderFlag() ? 1 : 0);
                    values.put("update_flag", app.isUpdateFlag() ? 1 : 0);
                    values.put("can_notify_battery", app.getBatteryLevel());
                    values.put("can_notify_cpu", app.getCpuLevel());
                    values.put("can_notify_data", app.getDataLevel());
                    values.put("can_notify_memory", app.getMemoryLevel());
                    values.put("can_notify_storage", app.getStorageLevel());
                    values.put("can_notify_analytics", app.getProviderLevel());
                    values.put("can_notify_permissions", app.getPermissionLevel());
                    values.put("can_notify_notification", app.getNotificationLevel());
                    values.put("can_notify_crashes", app.getCrashLevel());
                    values.put("can_notify_update", app.getUpdateLevel());
                    // The front and back scores go into resource_score and back_resource_score,
                    // which cursorToAppList reads back from positions 71 and 72.
                    values.put("resource_score", app.getFrontScore());
                    values.put("back_resource_score",app.getBackScore());
                    values.put("app_type",app.getTypeOfApp());
                    values.put("package_name_list", app.getPackageNameList());
                    values.put("app_label_list",app.getAppLabelList());
                    values.put("m2_category",app.getM2Category());
                    values.put("front_runtime",app.getForegroundRuntime());

                    db.insert("applications_tbl", null, values);
                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

            }
        }
    }

    /**
     * Rewrites every mapped column of the row whose id equals app.getID(), and unlike the inserts
     * it also writes application_version_id. Returns the number of rows changed: 1 on a match, and
     * 0 when no row has that id or an SQLiteException was logged.
     */
    public int updateApplication(ApplicationScoreVO app){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getWritableDb();

                    int n = 0;

                    ContentValues values = new ContentValues();
                    values.put("uid", app.getUID());
                    values.put("name", app.getAppLabel());
                    values.put("package_name", app.getPackageName());
                    values.put("apk_size", app.getTotalStorageSize());
                    values.put("install_date", app.getInstallDate());
                    values.put("last_update", app.getLastUpdate());
                    values.put("total_updates", app.getTotalUpdates());
                    values.put("battery", app.getBattery());
                    values.put("back_battery", app.getBackBattery());
                    values.put("cpu", app.getCPU());
                    values.put("back_cpu", app.getBackCpu());
                    values.put("memory", app.getMemory());
                    values.put("data", app.getDataUsage());
                    values.put("last_crash_date", app.getLastCrashDate());
                    values.put("crash_count", app.getCrashCount());
                    values.put("battery_count", app.getBatteryCount());
                    values.put("cpu_count", app.getCpuCount());
                    values.put("memory_count", app.getMemoryCount());
                    values.put("data_count", app.getDataCount());
                    values.put("total_crash_count", app.getTotalCrashCount());
                    values.put("exclude", app.getExclude());
                    values.put("flag_status", app.getFlagStatus());
                    values.put("flag_message", app.getFlagMessage());
                    values.put("permissions", app.getPermissions());
                    values.put("total_score", app.getTotalScore());
                    values.put("permission_weight", app.getPermissionWeight());
                    values.put("notification_score", app.getNotificationScore());
                    values.put("analytics", app.getAnalyticProviders());
                    values.put("total_time", app.getTotalRuntime());
                    values.put("version_name", app.getVersionName());
                    values.put("app_category", app.getCategory());
                    values.put("back_memory", app.getBackMemory());
                    values.put("back_data", app.getBackDataUsage());
                    values.put("update_frequency", app.getUpdateFrequency());
                    values.put("code_size", app.getCodeSize());
                    values.put("data_size", app.getDataSize());
                    values.put("cache_size", app.getCacheSize());
                    values.put("other_size", app.getOtherSize());
                    values.put("last_time_used", app.getLastTimeUsed());
                    values.put("battery_flag", app.isBatteryFlag() ? 1 : 0);
                    values.put("memory_flag", app.isMemoryFlag() ? 1 : 0);
                    values.put("data_flag", app.isDataFlag() ? 1 : 0);
                    values.put("cpu_flag", app.isCpuFlag() ? 1 : 0);
                    values.put("storage_flag", app.isStorageFlag() ? 1 : 0);
                    values.put("permissions_flag", app.isPermissionFlag() ? 1 : 0);
                    values.put("crashes_flag", app.isCrashFlag() ? 1 : 0);
                    values.put("notifications_flag", app.isNotificationFlag() ? 1 : 0);
                    values.put("analytics_flag", app.isProviderFlag() ? 1 : 0);
                    values.put("update_flag", app.isUpdateFlag() ? 1 : 0);
                    values.put("can_notify_battery", app.getBatteryLevel());
                    values.put("can_notify_cpu", app.getCpuLevel());
                    values.put("can_notify_data", app.getDataLevel());
                    values.put("can_notify_memory", app.getMemoryLevel());
                    values.put("can_notify_storage", app.getStorageLevel());
                    values.put("can_notify_analytics", app.getProviderLevel());
                    values.put("can_notify_permissions", app.getPermissionLevel());
                    values.put("can_notify_notification", app.getNotificationLevel());
                    values.put("can_notify_crashes", app.getCrashLevel());
                    values.put("can_notify_update", app.getUpdateLevel());
                    values.put("resource_score", app.getFrontScore());
                    values.put("back_resource_score",app.getBackScore());
                    values.put("app_type",app.getTypeOfApp());
                    values.put("package_name_list", app.getPackageNameList());
                    values.put("app_label_list",app.getAppLabelList());
                    values.put("m2_category",app.getM2Category());
                    values.put("front_runtime",app.getForegroundRuntime());
                    values.put("application_version_id", app.getApplicationVersionId());
                    values.put("total_time", app.getTotalRuntime());

                    // The key is the table's own id, not uid. A value object built by
                    // cursorToAppList carries that id from position 0.
                    n = db.update("applications_tbl", values, "id = ?",
                            new String[]{String.valueOf(app.getID())});

                    return n;

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return 0;
            }
        }
    }

    /**
     * Appends one applog_tbl row. transmitted is not written, so the row starts out unsent as far
     * as getAppLogsWithNames is concerned. log_date is whatever the caller set, and every
     * date-range query on this table filters on it.
     */
    public void insertAppLog(AppLog appLog){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getWritableDb();


                    ContentValues values = new ContentValues();
                    values.put("log_date", appLog.getLogDate());
                    values.put("log_time", appLog.getLogTime());
                    values.put("name", appLog.getName());
                    values.put("uid", appLog.getUid());
                    values.put("battery", appLog.getBattery());
                    values.put("back_battery", appLog.getBackBattery());
                    values.put("cpu", appLog.getCpu());
                    values.put("back_cpu", appLog.getBackCpu());
                    values.put("memory", appLog.getMemory());
                    values.put("data", appLog.getData());

                    values.put("crash_count", appLog.getCrashCount());
                    values.put("flagable", appLog.getFlagable());

                    values.put("flag_variances", appLog.getFlagVariances());
                    values.put("crash_description", appLog.getCrashDescription());
                    values.put("run_time", appLog.getRunTime());
                    values.put("front_run_time", appLog.getFrontRunTime());
                    values.put("screen_status", appLog.getScreenStatus());

                    values.put("back_memory", appLog.getBackMemory());
                    values.put("back_data", appLog.getBackData());
                    values.put("wifi_data",appLog.getWifiData());
                    values.put("mobile_data",appLog.getMobileData());
                    // roaming_data exists once either onCreate or the version 38 upgrade step has
                    // run.
                    values.put("roaming_data", appLog.roamingData);

                    db.insert("applog_tbl", null, values);

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

            }
        }
    }

    /**
     * Builds the INSERT as text and stamps date_time with the current clock in milliseconds,
     * leaving transmitted to its DEFAULT of 0. Returns 0 on success and -1 when any exception is
     * caught, whether from SQLite or elsewhere.
     */
    public int insertBatteryReading(BatteryState batReading){
        synchronized (this)
        {
            synchronized (this)
            {
                int n = 0;
                try
                {
                    SQLiteDatabase db = this.getWritableDb();

                    String insertQuery = "INSERT INTO battery_tbl(charge_reading, drain_reading, time_in_seconds, charging_or_draining, battery_percentage, date_time )" +
                            "VALUES( " + batReading.chargeRate+ "," + batReading.drainRate + "," + batReading.deltaTime + "," + batReading.chargingOrDraining + "," + batReading.batteryPercentage + "," + System.currentTimeMillis() + ")";
                    // Logged before the statement runs, so this debug line appears even when the
                    // insert then fails.
                    com.pelmelix.m2appinsight.sdk.appmonitor.AppLog.debug("DatabaseHandler", "Insert Battery Rate", "Charge Rate: " + batReading.chargeRate + ", Discharge Rate: " + batReading.drainRate);

                    db.execSQL(insertQuery);

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    com.pelmelix.m2appinsight.sdk.appmonitor.AppLog.error("DatabaseHandler", "Insert Battery Rate Error", e.getMessage());
                    n = -1;
                }
                catch (Exception e){
                    e.printStackTrace();
                    com.pelmelix.m2appinsight.sdk.appmonitor.AppLog.error("DatabaseHandler", "Insert Battery Rate Error", e.getMessage());
                    n = -1;
                }
                return n;
            }
        }
    }

    /**
     * Reads every dormant row into AppRecord objects, sorted by name and then newest log_date
     * first, and then deletes the whole table. Returns null only when an SQLiteException was
     * logged. Because the delete comes after the read, a failure while reading leaves the stored
     * rows in place.
     */
    public ArrayList getDormantAppLogsAndClear(){
        synchronized (this)
        {
            synchronized (this)
            {
                SQLiteDatabase db = this.getReadableDb();
                try
                {
                    ArrayList dlogs = new ArrayList<AppRecord>();

                    String selectQuery = "SELECT * FROM dormantapplog_tbl ORDER BY name, log_date DESC";

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            AppRecord appLog = new AppRecord();
                            // Positions follow dormantapplog_tbl and mirror insertDormantAppLog.
                            // log_time comes back as the name, the stored name as the package
                            // name, uid as the count, run_time as foreground time and
                            // front_run_time as background time. Position 7 (transmitted, which
                            // insertDormantAppLog never writes) goes into flags, and position 8
                            // (ave_memory) becomes the score.
                            appLog.setAppId((cursor.getInt(0)));
                            appLog.setTimeStamp(cursor.getLong(1));
                            appLog.setName(cursor.getString(2));
                            appLog.setPackageName(cursor.getString(3));
                            appLog.setCount(cursor.getInt(4));
                            appLog.setForegroundTime(cursor.getLong(5));
                            appLog.setBackgroundTime(cursor.getLong(6));
                            appLog.setFlags(cursor.getInt(7));
                            appLog.setScore(cursor.getDouble(8));




                            dlogs.add(appLog);
                        } while (cursor.moveToNext());
                    }

                    cursor.close();

                    // The rows are read through the readable handle and deleted through the
                    // writable one, and the delete runs only after the cursor has been fully read
                    // and closed. The empty where clause removes every row in the table.
                    SQLiteDatabase db2 = this.getWritableDb();
                    db2.delete("dormantapplog_tbl", "", new String[] {});

                    return dlogs;

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return null;
            }
        }
    }

    /**
     * Stores one cell snapshot. Each of the seven id and coordinate fields is written only when it
     * is not -1, so a skipped field leaves its column NULL. The phone type and network type are
     * always written.
     */
    public void insertMobileInfo(CellSignalInfo mobileInfo){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getWritableDb();


                    ContentValues values = new ContentValues();
                    values.put("time_stamp", mobileInfo.timeStamp);


                    if (mobileInfo.baseStationId != -1)
                    {
                        values.put("base_station_id", mobileInfo.baseStationId);
                    }

                    if (mobileInfo.baseStationLongitude != -1)
                    {
                        values.put("base_station_long", mobileInfo.baseStationLongitude);
                    }

                    if (mobileInfo.baseStationLatitude != -1)
                    {
                        values.put("base_station_lat", mobileInfo.baseStationLatitude);
                    }

                    if (mobileInfo.cellId != -1)
                    {
                        values.put("cid", mobileInfo.cellId);
                    }

                    if (mobileInfo.locationAreaCode != -1)
                    {
                        values.put("lac", mobileInfo.locationAreaCode);
                    }

                    if (mobileInfo.networkId != -1)
                    {
                        values.put("network_id", mobileInfo.networkId);
                    }

                    if (mobileInfo.systemId != -1)
                    {
                        values.put("system_id", mobileInfo.systemId);
                    }

                    values.put("phone_type", mobileInfo.phoneType);
                    values.put("network_type", mobileInfo.networkType);

                    db.insert("mobile_info_tbl", null, values);

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

            }
        }
    }

    /**
     * Deletes every row in mobile_info_tbl, including any beyond the 3000 that getMobileInfos
     * returns.
     */
    public void clearMobileInfo(){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getWritableDb();
                    db.delete("mobile_info_tbl", "", new String[] {});

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    /**
     * Returns at most the 3000 oldest rows by id, mapped by position. Columns that
     * insertMobileInfo left NULL are not turned back into -1 here. null is returned only after a
     * logged SQLiteException; an empty table gives an empty list.
     */
    public ArrayList getMobileInfos(){
        synchronized (this)
        {
            synchronized (this)
            {
                SQLiteDatabase db = this.getReadableDb();
                try
                {
                    ArrayList infos = new ArrayList<CellSignalInfo>();

                    String selectQuery = "SELECT * FROM mobile_info_tbl ORDER BY id ASC LIMIT 3000";

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            CellSignalInfo mobileInfo = new CellSignalInfo();
                            mobileInfo.recordId = cursor.getInt(0);
                            mobileInfo.timeStamp = cursor.getLong(1);
                            mobileInfo.baseStationId = cursor.getInt(2);
                            mobileInfo.baseStationLongitude = cursor.getInt(3);
                            mobileInfo.baseStationLatitude = cursor.getInt(4);
                            mobileInfo.cellId = cursor.getInt(5);
                            mobileInfo.locationAreaCode = cursor.getInt(6);
                            mobileInfo.networkId = cursor.getInt(7);
                            mobileInfo.systemId = cursor.getInt(8);
                            mobileInfo.phoneType = cursor.getString(9);
                            mobileInfo.networkType = cursor.getString(10);

                            infos.add(mobileInfo);
                        } while (cursor.moveToNext());
                    }

                    cursor.close();

                    return infos;

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return null;
            }
        }
    }

    /**
     * Each reading is rounded with Math.round and stored only when it differs from -1 and from the
     * value it is compared against. Those values are -120 for the CDMA, EVDO and GSM dBm fields,
     * 99 for their ASU levels, -160 for both Ec/Io values, 255 for the TD-SCDMA and LTE ASU
     * levels, and Integer.MAX_VALUE for the remaining TD-SCDMA and LTE values. Any skipped reading
     * stays NULL.
     */
    public void insertMobileSignal(CellSignalInfo mobileSignalInfo){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getWritableDb();


                    ContentValues values = new ContentValues();
                    values.put("time_stamp", mobileSignalInfo.timeStamp);

                    if (mobileSignalInfo.cdmaDbm != -120 && mobileSignalInfo.cdmaDbm != -1) {
                        values.put("cdma_dbm", Math.round(mobileSignalInfo.cdmaDbm));
                    }

                    if (mobileSignalInfo.cdmaAsuLevel != 99 && mobileSignalInfo.cdmaAsuLevel != -1) {
                        values.put("cdma_asu_level", Math.round(mobileSignalInfo.cdmaAsuLevel));
                    }

                    if (mobileSignalInfo.cdmaEcio != -160 && mobileSignalInfo.cdmaEcio != -1) {
                        values.put("cdma_ecio", Math.round(mobileSignalInfo.cdmaEcio));
                    }

                    if (mobileSignalInfo.evdoDbm != -120 && mobileSignalInfo.evdoDbm != -1) {
                        values.put("evdo_dbm", Math.round(mobileSignalInfo.evdoDbm));
                    }

                    if (mobileSignalInfo.evdoAsuLevel != 99 && mobileSignalInfo.evdoAsuLevel != -1) {
                        values.put("evdo_asu_level", Math.round(mobileSignalInfo.evdoAsuLevel));
                    }

                    if (mobileSignalInfo.evdoEcio != -160 && mobileSignalInfo.evdoEcio != -1) {
                        values.put("evdo_ecio", Math.round(mobileSignalInfo.evdoEcio));
                    }

                    if (mobileSignalInfo.gsmDbm != -120 && mobileSignalInfo.gsmDbm != -1) {
                        values.put("gsm_dbm", Math.round(mobileSignalInfo.gsmDbm));
                    }

                    if (mobileSignalInfo.gsmAsuLevel != 99 && mobileSignalInfo.gsmAsuLevel != -1) {
                        values.put("gsm_asu_level", Math.round(mobileSignalInfo.gsmAsuLevel));
                    }

                    if (mobileSignalInfo.tdScdmaDbm != Integer.MAX_VALUE && mobileSignalInfo.tdScdmaDbm != -1) {
                        values.put("tdscdma_dbm", Math.round(mobileSignalInfo.tdScdmaDbm));
                    }

                    if (mobileSignalInfo.tdScdmaAsuLevel != 255 && mobileSignalInfo.tdScdmaAsuLevel != -1) {
                        values.put("tdscdma_asu_level", Math.round(mobileSignalInfo.tdScdmaAsuLevel));
                    }

                    if (mobileSignalInfo.lteDbm != Integer.MAX_VALUE && mobileSignalInfo.lteDbm != -1) {
                        values.put("lte_dbm", Math.round(mobileSignalInfo.lteDbm));
                    }

                    if (mobileSignalInfo.lteAsuLevel!= 255 && mobileSignalInfo.lteAsuLevel != -1) {
                        values.put("lte_asu_level", Math.round(mobileSignalInfo.lteAsuLevel));
                    }

                    if (mobileSignalInfo.lteRsrp != Integer.MAX_VALUE && mobileSignalInfo.lteRsrp != -1) {
                        values.put("lte_rsrp", Math.round(mobileSignalInfo.lteRsrp));
                    }

                    if (mobileSignalInfo.lteRsrq != Integer.MAX_VALUE && mobileSignalInfo.lteRsrq != -1) {
                        values.put("lte_rsrq", Math.round(mobileSignalInfo.lteRsrq));
                    }

                    // A coordinate is skipped only when it is exactly 0.0, so a reading taken on
                    // the equator or the prime meridian is stored without that coordinate.
                    if (mobileSignalInfo.longitude != 0.0) {
                        values.put("longitude", mobileSignalInfo.longitude);
                    }

                    if (mobileSignalInfo.latitude != 0.0) {
                        values.put("latitude", mobileSignalInfo.latitude);
                    }

                    db.insert("mobile_signal_info_tbl", null, values);

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

            }
        }
    }

    /**
     * Reads the 3000 oldest signal rows by id, copying positions 0 to 17 straight into the fields.
     * Readings that are NULL are not restored to the values insertMobileSignal filtered out.
     * Returns null after a logged SQLiteException.
     */
    public ArrayList getMobileSignals(){
        synchronized (this)
        {
            synchronized (this)
            {
                SQLiteDatabase db = this.getReadableDb();
                try
                {
                    ArrayList signals = new ArrayList<CellSignalInfo>();

                    String selectQuery = "SELECT * FROM mobile_signal_info_tbl ORDER BY id ASC LIMIT 3000";

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            CellSignalInfo mobileSignalInfo = new CellSignalInfo();
                            mobileSignalInfo.recordId = cursor.getInt(0);
                            mobileSignalInfo.timeStamp = cursor.getLong(1);
                            mobileSignalInfo.cdmaDbm = cursor.getInt(2);
                            mobileSignalInfo.cdmaAsuLevel = cursor.getInt(3);
                            mobileSignalInfo.cdmaEcio = cursor.getInt(4);
                            mobileSignalInfo.evdoDbm = cursor.getInt(5);
                            mobileSignalInfo.evdoAsuLevel = cursor.getInt(6);
                            mobileSignalInfo.evdoEcio = cursor.getInt(7);
                            mobileSignalInfo.gsmDbm = cursor.getInt(8);
                            mobileSignalInfo.gsmAsuLevel = cursor.getInt(9);
                            mobileSignalInfo.tdScdmaDbm = cursor.getInt(10);
                            mobileSignalInfo.tdScdmaAsuLevel = cursor.getInt(11);
                            mobileSignalInfo.lteDbm = cursor.getInt(12);
                            mobileSignalInfo.lteAsuLevel = cursor.getInt(13);
                            mobileSignalInfo.lteRsrp = cursor.getInt(14);
                            mobileSignalInfo.lteRsrq = cursor.getInt(15);
                            mobileSignalInfo.longitude = cursor.getDouble(16);
                            mobileSignalInfo.latitude = cursor.getDouble(17);

                            signals.add(mobileSignalInfo);
                        } while (cursor.moveToNext());
                    }

                    cursor.close();

                    return signals;

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return null;
            }
        }
    }

    /**
     * Removes every row, whether or not getMobileSignals returned it.
     */
    public void clearMobileSignals(){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getWritableDb();

                    db.delete("mobile_signal_info_tbl", "", new String[] {});

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

            }
        }
    }

    /**
     * Writes every field unconditionally, unlike the two cell-info inserts, so no column here
     * depends on a skip rule.
     */
    public void insertWifiInfo(WifiInfo2 wifiInfo){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getWritableDb();

                    ContentValues values = new ContentValues();
                    values.put("time_stamp", wifiInfo.timeStamp);
                    values.put("ssid", wifiInfo.ssid);
                    values.put("ip_address", wifiInfo.ipAddress);
                    values.put("connection_speed", wifiInfo.connectionSpeed);
                    values.put("connected_wifi_band_frequency", wifiInfo.frequency);
                    values.put("signal_strength_dbm", wifiInfo.signalStrength);

                    db.insert("wifi_info_tbl", null, values);

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

            }
        }
    }

    /**
     * Returns up to the 3000 oldest rows by id. The row id goes into networkId, so in these
     * objects that field holds the table key rather than a value read from the network. Returns
     * null after a logged SQLiteException.
     */
    public ArrayList getWifiInfos(){
        synchronized (this)
        {
            synchronized (this)
            {
                SQLiteDatabase db = this.getReadableDb();
                try
                {
                    ArrayList wifiInfos = new ArrayList<WifiInfo2>();

                    String selectQuery = "SELECT * FROM wifi_info_tbl ORDER BY id ASC LIMIT 3000";

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            WifiInfo2 wifiInfo = new WifiInfo2();
                            wifiInfo.networkId = cursor.getInt(0);
                            wifiInfo.timeStamp = cursor.getLong(1);
                            wifiInfo.ssid = cursor.getString(2);
                            wifiInfo.ipAddress = cursor.getString(3);
                            wifiInfo.connectionSpeed = cursor.getInt(4);
                            wifiInfo.frequency = cursor.getInt(5);
                            wifiInfo.signalStrength = cursor.getInt(6);

                            wifiInfos.add(wifiInfo);
                        } while (cursor.moveToNext());
                    }

                    cursor.close();

                    return wifiInfos;

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return null;
            }
        }
    }

    /**
     * Removes all rows from wifi_info_tbl, including any that getWifiInfos did not return.
     */
    public void clearWifiInfo(){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getWritableDb();

                    db.delete("wifi_info_tbl", "", new String[] {});

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

            }
        }
    }

    /**
     * Overwrites the single row with id 1 from the RunningAverages fields. carriedValue and
     * carriedTime go into the battery pair, firstAverage and firstCount into the CPU pair, and
     * secondAverage and secondCount into the memory pair. The three readings go into the data
     * columns and updateTime into duration. Returns 1 when the seed row exists, and 0 when it is
     * missing or any exception is caught.
     */
    public int updateDeviceStats(RunningAverages runningAverages){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getWritableDb();


                    int n = 0;

                    ContentValues values = new ContentValues();
                    values.put("battery_drained", runningAverages.carriedValue);
                    values.put("battery_collect_duration", runningAverages.carriedTime);
                    values.put("avg_cpu", runningAverages.firstAverage);
                    values.put("cpu_counter", runningAverages.firstCount);
                    values.put("avg_memory", runningAverages.secondAverage);
                    values.put("memory_counter", runningAverages.secondCount);
                    values.put("data_total", runningAverages.startReading);
                    values.put("data_wifi", runningAverages.endReading);
                    values.put("data_mobile", runningAverages.lastReading);
                    values.put("duration", runningAverages.updateTime);

                    // The id bound here is always the fixed seed id 1. update() returns the number
                    // of rows it changed.
                    n = db.update("devicestats_tbl", values, "id = ?",
                            new String[]{String.valueOf(1)});

                    return n;

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                return 0;
            }
        }
    }

    /**
     * The row is chosen by deviceInfo.getImportance(). collect_data and notification_bar are not written
     * and keep their stored values. Returns the rows changed, or 0 on no match or error.
     */
    public int updateDeviceInfo(ProcessInfo deviceInfo){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getWritableDb();


                    int n = 0;

                    ContentValues values = new ContentValues();
                    // Field-to-column pairs, which getDeviceInfo reverses: memory usage to
                    // monthly_allowance, CPU usage to estimated_data_usage, last used time to
                    // billing_start_date, instance count to pay_period_duration, process id to
                    // max_memory, process count to num_cores, package label to device_type and
                    // process name to device_id.
                    values.put("monthly_allowance", deviceInfo.getMemoryUsage());
                    values.put("estimated_data_usage", deviceInfo.getCpuUsage());

                    values.put("billing_start_date", deviceInfo.getLastUsedTime());
                    values.put("pay_period_duration", deviceInfo.getInstanceCount());
                    values.put("max_memory", deviceInfo.getProcessId());
                    values.put("num_cores",deviceInfo.getProcessCount());
                    values.put("device_type", deviceInfo.getPackageLabel());
                    values.put("device_id", deviceInfo.getProcessName());

                    n = db.update("deviceinfo_tbl", values, "id = ?",
                            new String[]{String.valueOf(deviceInfo.getImportance())});

                    return n;

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return 0;
            }
        }
    }

    /**
     * Reads the first deviceinfo_tbl row back into a ProcessInfo, the reverse of updateDeviceInfo,
     * with collect_data becoming the state and notification_bar the mode. Returns null when the
     * table has no row or an SQLiteException was logged.
     */
    public ProcessInfo getDeviceInfo(){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getReadableDb();

                    Cursor cursor = db.rawQuery("SELECT  * FROM deviceinfo_tbl LIMIT 1", null);

                    if (cursor.moveToFirst())
                    {
                        ProcessInfo deviceInfo = new ProcessInfo();
                        // Positions 0, 5, 6, 7 and 8 are parsed from text with Integer.parseInt,
                        // so they must hold whole numbers, and position 1 is parsed as a double.
                        // Positions 2 to 4 use getLong and getInt directly.
                        deviceInfo.setImportance(Integer.parseInt(cursor.getString(0)));
                        deviceInfo.setMemoryUsage(Double.parseDouble(cursor.getString(1)));
                        deviceInfo.setCpuUsage(cursor.getLong(2));
                        deviceInfo.setLastUsedTime(cursor.getLong(3));
                        deviceInfo.setInstanceCount(cursor.getInt(4));
                        deviceInfo.setProcessId(Integer.parseInt(cursor.getString(5)));
                        deviceInfo.setProcessCount(Integer.parseInt(cursor.getString(6)));
                        deviceInfo.setState(Integer.parseInt(cursor.getString(7)));
                        deviceInfo.setMode(Integer.parseInt(cursor.getString(8)));
                        deviceInfo.setPackageLabel(cursor.getString(9));
                        deviceInfo.setProcessName(cursor.getString(10));

                        cursor.close();

                        return deviceInfo;
                    }

                    cursor.close();

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return null;
            }
        }
    }

    /**
     * Inserts one row per element, using the same column mapping as insertApplication, each as its
     * own statement with no surrounding transaction. Returns true once the loop finishes, even if
     * some db.insert calls returned -1. Returns false when an exception stops the loop partway,
     * and the rows inserted before that point stay in the table.
     */
    public boolean insertApplications(ArrayList apps){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getWritableDb();

                    // The raw list is treated as ApplicationScoreVO without any check. An element
                    // of another type fails with ClassCastException inside the loop, and the
                    // generic catch turns that into false.
                    ArrayList<ApplicationScoreVO> appList = apps;

                    for (ApplicationScoreVO app : appList)
                    {
                        ContentValues values = new ContentValues();
                        values.put("uid", app.getUID());
                        values.put("name", app.getAppLabel());
                        values.put("package_name", app.getPackageName());
                        values.put("apk_size", app.getTotalStorageSize());
                        values.put("install_date", app.getInstallDate());
                        values.put("last_update", app.getLastUpdate());
                        values.put("total_updates", app.getTotalUpdates());
                        values.put("battery", app.getBattery());
                        values.put("back_battery", app.getBackBattery());
                        values.put("cpu", app.getCPU());
                        values.put("back_cpu", app.getBackCpu());
                        values.put("memory", app.getMemory());
                        values.put("data", app.getDataUsage());
                        values.put("last_crash_date", app.getLastCrashDate());
                        values.put("crash_count", app.getCrashCount());
                        values.put("battery_count", app.getBatteryCount());
                        values.put("cpu_count", app.getCpuCount());
                        values.put("memory_count", app.getMemoryCount());
                        values.put("data_count", app.getDataCount());
                        values.put("total_crash_count", app.getTotalCrashCount());
                        values.put("exclude", app.getExclude());
                        values.put("flag_status", app.getFlagStatus());
                        values.put("flag_message", app.getFlagMessage());
                        values.put("permissions", app.getPermissions());
                        values.put("total_score", app.getTotalScore());
                        values.put("permission_weight", app.getPermissionWeight());
                        values.put("notification_score", app.getNotificationScore());
                        values.put("analytics", app.getAnalyticProviders());
                        values.put("total_time", app.getTotalRuntime());
                        values.put("version_name", app.getVersionName());
                        values.put("app_category", app.getCategory());
                        values.put("back_memory", app.getBackMemory());
                        values.put("back_data", app.getBackDataUsage());
                        values.put("update_frequency", app.getUpdateFrequency());
                        values.put("code_size", app.getCodeSize());
                        values.put("data_size", app.getDataSize());
                        values.put("cache_size", app.getCacheSize());
                        values.put("other_size", app.getOtherSize());
                        values.put("last_time_used", app.getLastTimeUsed());
                        values.put("battery_flag", app.isBatteryFlag() ? 1 : 0);
                        values.put("memory_flag", app.isMemoryFlag() ? 1 : 0);
                        values.put("data_flag", app.isDataFlag() ? 1 : 0);
                        values.put("cpu_flag", app.isCpuFlag() ? 1 : 0);
                        values.put("storage_flag", app.isStorageFlag() ? 1 : 0);
                        values.put("permissions_flag", app.isPermissionFlag() ? 1 : 0);
                        values.put("crashes_flag", app.isCrashFlag() ? 1 : 0);
                        values.put("notifications_flag", app.isNotificationFlag() ? 1 : 0);
                        values.put("analytics_flag", app.isProviderFlag() ? 1 : 0);
                        values.put("update_flag", app.isUpdateFlag() ? 1 : 0);
                        values.put("can_notify_battery", app.getBatteryLevel());
                        values.put("can_notify_cpu", app.getCpuLevel());
                        values.put("can_notify_data", app.getDataLevel());
                        values.put("can_notify_memory", app.getMemoryLevel());
                        values.put("can_notify_storage", app.getStorageLevel());
                        values.put("can_notify_analytics", app.getProviderLevel());
                        values.put("can_notify_permissions", app.getPermissionLevel());
                        values.put("can_notify_notification", app.getNotificationLevel());
                        values.put("can_notify_crashes", app.getCrashLevel());
                        values.put("can_notify_update", app.getUpdateLevel());

                        values.put("resource_score", app.getFrontScore());
                        values.put("back_resource_score",app.getBackScore());
                        values.put("app_type",app.getTypeOfApp());
                        values.put("package_name_list",app.getPackageNameList());
                        values.put("app_label_list",app.getAppLabelList());
                        values.put("m2_category",app.getM2Category());
                        values.put("front_runtime",app.getForegroundRuntime());

                        db.insert("applications_tbl", null, values);


                    }
                    return true;


                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }
        }
    }//end insertApplications

    /**
     * FieldName is spliced into the statement as a column name, since a column cannot be a bound
     * parameter. val and AppUid are ints, so FieldName alone decides what text the statement
     * contains beyond numbers. Every row with that uid is updated.
     */
    public void updateAppField(String FieldName, int val, int AppUid){
        synchronized (this)
        {
            synchronized (this)
            {
                String updateQuery = "UPDATE applications_tbl SET "+ FieldName +" = " + val + " where UID = " + AppUid;

                Log.d("SQLiteException","Update DB: " + updateQuery);

                try
                {
                    SQLiteDatabase db = this.getWritableDb();

                    db.execSQL(updateQuery);

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

            }
        }
    }

    /**
     * Reads one column for the uid and maps it to a boolean. A stored 0, a missing row or a logged
     * SQLiteException gives false. A stored 1, or any other number, gives true, so a stored 2
     * counts as set.
     */
    public boolean getAppFlag(String FlagName, int AppUid){
        synchronized (this)
        {
            synchronized (this)
            {
                String sqlStatement = "SELECT " + FlagName + " FROM applications_tbl Where UID = " + AppUid;
                int i = 0;
                try
                {
                    SQLiteDatabase db = this.getWritableDb();
                    Cursor cursor = db.rawQuery(sqlStatement, null);

                    if (cursor.moveToFirst())
                    {
                        i = Integer.parseInt(cursor.getString(0));
                    }
                    else
                    {
                        i = 0;
                    }

                    cursor.close();


                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                if (i == 1)
                {
                    return true;
                }
                else if(i == 0)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
        }
    }

    /**
     * Returns every applications_tbl row, excluded or not and of any app_type, converted by
     * cursorToAppList. Returns null only after a logged SQLiteException.
     */
    public List getAllApplications(){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getWritableDb();

                    String selectQuery = "SELECT * FROM applications_tbl";

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    List appList = cursorToAppList(cursor);
                    cursor.close();

                    return appList;

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return null;
            }
        }
    }

    /**
     * Returns up to 3000 unsent applog rows whose log_date lies inside the inclusive range, oldest
     * id first, each with a version name and application version id from the matching app. A start
     * or end of 0 skips the query and returns an empty list, and so does a logged SQLiteException.
     */
    public List getAppLogsWithNames(Long startTimeStamp, Long endTimeStamp){
        synchronized (this)
        {
            synchronized (this)
            {
                List thelist  = new ArrayList<AppLog>();
                if(startTimeStamp != 0 && endTimeStamp != 0){
                    try
                    {
                        SQLiteDatabase db = this.getReadableDb();

                        // applog_tbl.name is joined to applications_tbl.package_name. The LEFT
                        // JOIN keeps log rows with no matching app; for those, version_name is
                        // NULL and becomes "0" below, and COALESCE turns the missing
                        // application_version_id into -1. Indexes 24 and 25 are these two extra
                        // values, after the 24 columns of l.*.
                        String selectQuery = "SELECT l.*, a.version_name, COALESCE(a.application_version_id, -1) FROM applog_tbl l Left Join applications_tbl a On l.name = a.package_name  " +
                                "WHERE (l.transmitted = 0 OR l.transmitted Is Null) And l.log_date >= " + startTimeStamp.toString() + " AND l.log_date <=" + endTimeStamp.toString() + " ORDER BY id ASC LIMIT 3000";

                        Cursor cursor = db.rawQuery(selectQuery, null);

                        if (cursor.moveToFirst())
                        {
                            do
                            {
                                AppLog appLog = new AppLog();
                                appLog.setId(cursor.getInt(0));
                                appLog.setLogDate(Long.valueOf(cursor.getLong(1)));
                                appLog.setLogTime(cursor.getString(2));
                                appLog.setName(cursor.getString(3));

                                appLog.setUid((cursor.getInt(4)));
                                appLog.setBattery(cursor.getDouble(5));
                                appLog.setBackBattery(cursor.getDouble(6));
                                appLog.setCpu(cursor.getDouble(7));
                                appLog.setBackCpu(cursor.getDouble(8));
                                appLog.setMemory(cursor.getDouble(9));
                                appLog.setData(cursor.getDouble(10));

                                appLog.setCrashCount(cursor.getInt(11));
                                appLog.setFlagable(cursor.getInt(12));
                                appLog.setFlagVariances(cursor.getString(13));
                                appLog.setCrashDescription(cursor.getString(14));
                                appLog.setRunTime((cursor.getLong(15)));
                                appLog.setFrontRunTime(cursor.getLong(16));
                                appLog.setScreenStatus(cursor.getInt(17));

                                appLog.setBackMemory(cursor.getDouble(19));
                                appLog.setBackData(cursor.getDouble(20));
                                appLog.setWifiData(cursor.getDouble(21));
                                appLog.setMobileData(cursor.getDouble(22));

                                // getString returning null is how a NULL transmitted value is
                                // detected here. getInt on its own is not relied on to tell NULL
                                // apart from 0.
                                if(cursor.getString(18) == null){
                                    appLog.setTransmitted(0);
                                }
                                else{
                                    appLog.setTransmitted(cursor.getInt(18));
                                }

                                if(cursor.getString(24) == null || cursor.getString(24).isEmpty()){
                                    appLog.versionName = "0";
                                }
                                else{
                                    appLog.versionName = cursor.getString(24);
                                }
                                // Every row gets the same fixed SDK version string, whenever it
                                // was logged.
                                appLog.sdkVersion = "2.1.6";
                                appLog.applicationVersionId = cursor.getInt(25);

                                thelist.add(appLog);
                            }
                            while (cursor.moveToNext());
                        }

                        cursor.close();

                    }catch (SQLiteException e){
                        Log.e("SQLiteException", "DATABASE LOCKED", e);
                    }
                }

                return thelist;
            }
        }
    }

    /**
     * Counts unsent rows in the inclusive date range with the same filter as getAppLogsWithNames,
     * but this join matches applications_tbl.name rather than package_name. LIMIT caps the single
     * aggregate row, not the rows being counted, so the result can exceed the 3000 that one batch
     * returns. Bounds of 0 return 0 without a query.
     */
    public int countUntransmittedLogs(Long startTimeStamp, Long endTimeStamp){
        synchronized (this)
        {
            synchronized (this)
            {
                int thecount = 0;
                if(startTimeStamp != 0 && endTimeStamp != 0){
                    try
                    {
                        SQLiteDatabase db = this.getReadableDb();

                        String selectQuery = "SELECT Count(l.id) From applog_tbl l Left Join applications_tbl a On l.name = a.name  " +
                                "WHERE (l.transmitted = 0 OR l.transmitted Is Null) And l.log_date >= " + startTimeStamp.toString() + " AND l.log_date <=" + endTimeStamp.toString() + " ORDER BY l.id ASC LIMIT 3000";

                        Cursor cursor = db.rawQuery(selectQuery, null);

                        if (cursor.moveToFirst())
                        {
                            do
                            {
                                // COUNT without GROUP BY yields exactly one row, so this loop body
                                // runs once.
                                thecount = Integer.parseInt(cursor.getString(0));
                            }
                            while (cursor.moveToNext());
                        }

                        cursor.close();

                    }catch (SQLiteException e){
                        Log.e("SQLiteException", "DATABASE LOCKED", e);
                    }
                }

                return thecount;
            }
        }
    }

    /**
     * Chooses one of several fixed queries from field and returns the apps it selects, converted
     * by cursorToAppList; an SQLiteException leaves the empty list. Except for "*", every query
     * restricts app_type: only type 2 when the profile leaves out manufacturer apps, and anything
     * but type 3 otherwise.
     */
    public List getSortedApplications(String field){
        synchronized (this)
        {
            synchronized (this)
            {
                List appList  = new ArrayList<ApplicationScoreVO>();
                String selectQuery;

                String appTypeWhere = "";
                if(!manager.profile.canIncludeManufacturerApps) {
                    appTypeWhere = " AND app_type == 2 ";
                }
                else{
                    appTypeWhere = " AND app_type != 3 ";
                }

                if (field.equalsIgnoreCase("excluded")){
                    // The only branch that returns excluded apps, highest total_score first.
                    selectQuery = "SELECT * FROM applications_tbl  Where exclude=1" + appTypeWhere + " Order By total_score DESC";
                }
                else if (field.equalsIgnoreCase("background_apps"))
                {
                    // No query runs for this key, so the caller gets an empty list.
                    return appList;
                }
                else if (field.equalsIgnoreCase("excluded")){
                    Long prev7days = System.currentTimeMillis() - (86400000L * 30L);
                    selectQuery = "SELECT * FROM applications_tbl Where last_time_used < " + prev7days + appTypeWhere + " DESC";
                }
                else if (field.equalsIgnoreCase("last_time_used")){
                    // Most recently used first, with excluded apps left out.
                    selectQuery = "SELECT * FROM applications_tbl Where (exclude=0 or exclude Is Null)" + appTypeWhere + " Order By " + field + " DESC";
                }
                else if(field.equalsIgnoreCase("*")){
                    // No exclusion filter, no app_type filter and no ordering.
                    selectQuery = "SELECT * FROM applications_tbl";
                }
                else{
                    String replaceCriteria = "";

                    if (field.equalsIgnoreCase("update_frequency")){
                        // Ranks apps by updates per month since install, where the elapsed
                        // milliseconds are divided by 2,629,740,000, about 30.4 days. An app with
                        // 6 updates that was installed 3 such months ago ranks at 6 / 3 = 2.
                        replaceCriteria = " Order By (total_updates/((" + System.currentTimeMillis() + "- install_date) / 2629740000.0)) ";
                    }
                    else if(field.equalsIgnoreCase("back_runtime")){
                        // Background runtime, computed as total_time minus the foreground runtime.
                        replaceCriteria = " Order By (total_time - front_runtime) ";
                    }
                    else if (!field.equalsIgnoreCase("")){
                        // Any other non-empty key is appended as a raw ORDER BY expression, so it
                        // must be a valid column or SQL expression over applications_tbl.
                        replaceCriteria = " Order By " + field;
                    }
                    // DESC is added unless there is no ORDER BY at all or the key is UPPER(name),
                    // which then sorts names ascending. The key "cpu" ends the query with "Order
                    // By cpu DESC", while "UPPER(name)" ends it with "Order By UPPER(name)".
                    selectQuery = "SELECT * FROM applications_tbl Where (exclude=0 or exclude Is Null) " + appTypeWhere + (!(replaceCriteria.equalsIgnoreCase("") || field.equalsIgnoreCase("UPPER(name)")) ? replaceCriteria + " DESC" : replaceCriteria);
                }

                try
                {
                    SQLiteDatabase db = this.getWritableDb();

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    appList = cursorToAppList(cursor);
                    cursor.close();

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return appList;
            }
        }
    }

    /**
     * Returns ProfileInfo entries (uid, name, package, and a weight with display text) for apps of
     * the allowed app_type, sorted descending by the chosen measure. Only apps whose weight is
     * above 0 are kept, and excluded apps are not filtered out. Which column feeds the weight, and
     * how the text reads, depends on which AppSortingConstants sorting string field equals.
     */
    public List getSortedAppSummaries(String field){
        synchronized (this)
        {
            synchronized (this)
            {
                List infoList  = new ArrayList<ProfileInfo>();
                // "#,###" groups thousands and rounds to a whole number, so 1234.6 formats as
                // "1,235".
                NumberFormat formatter = new DecimalFormat("#,###");


                // The same app_type rule as in getSortedApplications, written without a leading
                // AND because it opens the WHERE clause.
                String appTypeWhere = "app_type == 2 ";

                if(manager.profile.canIncludeManufacturerApps) {
                    appTypeWhere = "app_type != 3 ";
                }

                String sortByPart1 = "";
                String sortByPart2 = "";
                if(field.equalsIgnoreCase(AppSortingConstants.PERMISSIONS.getDatabaseSortingString()))
                {
                    // For permissions, the fourth column is the permission text itself, which is
                    // counted in Java below, while the ordering uses the stored permission_weight.
                    sortByPart1 = "permissions";
                    sortByPart2 = " ORDER BY permission_weight DESC";
                }
                else if(field.equalsIgnoreCase(AppSortingConstants.UPDATE_FREQUENCY.getDatabaseSortingString()))
                {
                    // Shows the raw update count but orders by monthly rate, as
                    // getSortedApplications does, so an app showing fewer updates can come first.
                    sortByPart1 = "total_updates";
                    sortByPart2 = " Order By (total_updates/((" + System.currentTimeMillis() + "- install_date) / 2629740000.0)) DESC";
                }
                else{
                    // Any other key becomes both the selected fourth column and the sort column,
                    // so it must name something selectable from applications_tbl.
                    sortByPart1 = field;
                    sortByPart2 = " ORDER BY " + sortByPart1 + " DESC";
                }


                String selectQuery = "SELECT uid, name, package_name, " + sortByPart1 + " FROM applications_tbl where " + appTypeWhere + sortByPart2;

                try
                {
                    SQLiteDatabase db = this.getWritableDb();

                    Cursor cursor = db.rawQuery(selectQuery, null);


                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            ProfileInfo appInfo = new ProfileInfo();
                            appInfo.id = Integer.parseInt(cursor.getString(0));
                            appInfo.name = cursor.getString(1);
                            appInfo.packageName = cursor.getString(2);

                            if(field.equalsIgnoreCase(AppSortingConstants.PERMISSIONS.getDatabaseSortingString())) {
                                // The weight becomes the number of level-5 permissions in the
                                // app's list, and the category text is left blank.
                                appInfo.weight = countDangerousPermissions(cursor.getString(3));
                                appInfo.category = "";
                            }
                            else  if(field.equalsIgnoreCase(AppSortingConstants.CRASHES.getDatabaseSortingString())) {
                                appInfo.weight = cursor.getInt(3);
                                appInfo.category = formatter.format(appInfo.weight) + " Crashes";
                            }
                            else if(field.equalsIgnoreCase(AppSortingConstants.ANALYTICS.getDatabaseSortingString())) {
                                appInfo.weight = cursor.getInt(3);
                                appInfo.category = formatter.format(appInfo.weight) + " Analytics";
                            }
                            else if(field.equalsIgnoreCase(AppSortingConstants.UPDATE_FREQUENCY.getDatabaseSortingString())) {
                                appInfo.weight = cursor.getInt(3);
                                appInfo.category = formatter.format(appInfo.weight) + " updates";
                            }
                            else if(field.equalsIgnoreCase(AppSortingConstants.STORAGE_SPACE.getDatabaseSortingString())) {
                                // The storage weight is in bytes. Above one MiB it is shown in
                                // whole MiB, otherwise in KiB: 5,242,880 gives "5 MB" and 512,000
                                // gives "500 KB". Exactly 1,048,576 is not above one MiB, so it
                                // shows as "1,024 KB".
                                appInfo.weight = cursor.getDouble(3);
                                double mbVal = 1024 * 1024;
                                if((appInfo.weight/mbVal) > 1){
                                    appInfo.category = formatter.format(appInfo.weight/mbVal) + " MB";
                                }
                                else{
                                    appInfo.category = formatter.format(appInfo.weight/1024) + " KB";
                                }
                            }

                            // Entries whose weight is not above 0 are dropped, so apps with
                            // nothing to count for the chosen measure are missing from the result.
                            if(appInfo.weight > 0){
                                infoList.add(appInfo);
                            }


                        }
                        while (cursor.moveToNext());
                    }

                    cursor.close();

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "SQLiteException", e);
                }

                return infoList;
            }
        }
    }

    /**
     * Reads the first devicestats_tbl row back into a RunningAverages, the reverse of
     * updateDeviceStats, parsing each column from its text form. Returns null when there is no row
     * or an SQLiteException was logged.
     */
    public RunningAverages getDeviceStats(){
       synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getReadableDb();

                    String selectQuery = "SELECT  * FROM devicestats_tbl LIMIT 1";
                    Cursor cursor = db.rawQuery(selectQuery, null);

                    RunningAverages runningAverages = null;

                    if (cursor.moveToFirst())
                    {
                        runningAverages = new RunningAverages();
                        runningAverages.carriedValue = Float.parseFloat(cursor.getString(1));
                        // battery_collect_duration and duration are REAL columns and read back as
                        // text such as "0.0", which Long.parseLong would reject, so they go
                        // through Double.valueOf and then longValue.
                        runningAverages.carriedTime = Double.valueOf(cursor.getString(2)).longValue();
                        runningAverages.firstAverage = Float.parseFloat(cursor.getString(3));
                        runningAverages.firstCount = Integer.parseInt(cursor.getString(4));
                        runningAverages.secondAverage = Float.parseFloat(cursor.getString(5));
                        runningAverages.secondCount = Integer.parseInt(cursor.getString(6));
                        runningAverages.startReading = Float.parseFloat(cursor.getString(7));
                        runningAverages.endReading = Float.parseFloat(cursor.getString(8));
                        runningAverages.lastReading = Float.parseFloat(cursor.getString(9));
                        runningAverages.updateTime = Double.valueOf(cursor.getString(10)).longValue();

                        cursor.close();

                        return runningAverages;
                    }

                    cursor.close();

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return null;
            }
        }
    }

    /**
     * Loads every dictionary row as a StringCount, with the bare permission name as the value and
     * flag_level as the count. countDangerousPermissions caches this list in the model. An
     * SQLiteException returns the list as built up to that point.
     */
    public ArrayList getPermissionList(){
        synchronized (this)
        {
            synchronized (this)
            {
                ArrayList pl = new ArrayList<StringCount>();

                String selectQuery = "SELECT permission, flag_level From permisions_tbl";

                try
                {
                    SQLiteDatabase db = this.getReadableDb();

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            StringCount perm = new StringCount();
                            perm.value = cursor.getString(0);
                            perm.count = cursor.getInt(1);
                            pl.add(perm);
                        }
                        while (cursor.moveToNext());
                    }

                    cursor.close();

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return pl;
            }
        }
    }

    /**
     * Writes app_category and then the derived m2_category as two separate statements, so if the
     * second fails the first stays applied. Both match on uid, so every row with that uid changes.
     */
    public void updateAppCategory(int uid, int category){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getWritableDb();

                    String updateQuery = "UPDATE applications_tbl SET app_category=" + category + " WHERE uid=" + uid;
                    db.execSQL(updateQuery);

                    updateQuery = "UPDATE applications_tbl SET m2_category=" + mapToM2Category(category) + " WHERE uid=" + uid;
                    db.execSQL(updateQuery);

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    /**
     * Looks the trimmed name up exactly as stored, so it expects the bare form without the
     * android.permission. prefix; unlike sumPermissionFlagLevels it strips nothing. An unknown
     * name or a logged SQLiteException returns false.
     */
    public boolean isPermissionSevere(String permission){
        synchronized (this)
        {
            synchronized (this)
            {
                boolean severe = false;
                try
                {
                    SQLiteDatabase db = this.getReadableDb();

                    Cursor cursor = db.rawQuery("SELECT flag_level From permisions_tbl WHERE permission=? LIMIT 1", new String[]{permission.trim()});
                    int i = 0;
                    if (cursor.moveToFirst())
                    {
                        // Only the first character of flag_level is parsed, which covers the
                        // single-digit levels 0 to 5 in the dictionary. Level 5 is the only one
                        // that reaches the severe threshold.
                        String s = cursor.getString(0).substring(0, 1);
                        i = Integer.parseInt(s);
                        if (i >= 5)
                        {
                            severe = true;
                        }
                    }

                    cursor.close();

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return severe;
            }
        }
    }

    /**
     * Adds up flag_level over the distinct dictionary names in permissions. Null or empty input
     * returns 0 without running a query. A list whose names are all unknown also gives 0, because
     * SUM over no rows is NULL.
     */
    public int sumPermissionFlagLevels(String[] permissions){
        synchronized (this)
        {
            synchronized (this)
            {
                int sum = 0;
                String where = "";
                ArrayList<String> args = new ArrayList<>();

                if (permissions == null)
                {
                    sum = 0;
                }
                else if (permissions.length > 0)
                {
                    // skip permissions already covered by the condition built so far
                    for (String permission : permissions)
                    {
                        // The test looks for the stripped name among the arguments collected so
                        // far. For example, once "android.permission.CAMERA" is
                        // added, a later "CAMERA" or a second "android.permission.CAMERA" is
                        // skipped. A table row matches an OR list once however often its name is
                        // listed, so skipping repeats only shortens the argument list.
                        if (!args.contains(permission.replace("android.permission.", "")))
                        {
                            where = where + " or permission=?";
                            args.add(permission.replace("android.permission.", ""));
                        }
                    }

                    try
                    {
                        SQLiteDatabase db = this.getReadableDb();

                        // substring(4) removes the leading " or " from the first condition. The
                        // names "android.permission.INTERNET" and "CAMERA" give "permission=? or
                        // permission=?" with the arguments INTERNET and CAMERA, and a sum of 4 + 0
                        // = 4.
                        Cursor cursor = db.rawQuery("SELECT SUM(flag_level) as thesum FROM permisions_tbl WHERE " + where.substring(4),
                                args.toArray(new String[0]));

                        if (cursor.moveToFirst() && cursor.getString(0) != null)
                        {
                            sum = Integer.parseInt(cursor.getString(0));
                        }

                        cursor.close();

                    }catch (SQLiteException e){
                        Log.e("SQLiteException", "DATABASE LOCKED", e);
                    }
                }
                else
                {
                    sum = 0;
                }

                return sum;
            }
        }
    }

    /**
     * Returns the stored memory value of the first row with this uid. Returns 0.0 when no row
     * matches or an SQLiteException was logged.
     */
    public Double getAppMemory(int uid){
        synchronized (this)
        {
            synchronized (this)
            {
                Double val = Double.valueOf(0.0D);
                String selectionQuery = "SELECT memory FROM applications_tbl WHERE uid = " + uid;

                try
                {
                    SQLiteDatabase db = this.getReadableDb();

                    Cursor cursor = db.rawQuery(selectionQuery, null);
                    if (cursor.moveToFirst())
                    {
                        val = Double.parseDouble(cursor.getString(0));
                        cursor.close();
                        return val;
                    }

                    cursor.close();

                    return Double.valueOf(0.0D);


                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE ERROR", e);
                }

                return val;
            }
        }
    }

    /**
     * Battery average for one uid that blends live applog rows with the averages trimAppLog left
     * in apploghistory_tbl. The uid is bound twice, once for each subquery.
     */
    public Double getAverageBattery(int uid){
        synchronized (this)
        {
            synchronized (this)
            {
                Double val = Double.valueOf(0.0D);
                // Combines log rows and history averages into one weighted mean: (average of log
                // values × their count + average of history values × their count) / total count.
                // With no history rows the history side counts 0, so logged values 2 and 4 give (3
                // × 2 + 0) / 2 = 3. When no log row has battery above 0, the log sum is NULL, so
                // the whole expression is NULL and ifnull turns it into 0. Because of that,
                // history rows only contribute when the uid also has
                // at least one qualifying log row.
                String selectionQuery = "SELECT ifnull((l.s + ifnull(h.s, 0)) / (l.c + h.c), 0) as theval " +
                        "FROM (SELECT sum(battery) as s, count(battery) as c FROM applog_tbl WHERE battery > 0 And uid = ?) l, " +
                        "(SELECT sum(ave_battery) as s, count(ave_battery) as c FROM apploghistory_tbl WHERE uid = ?) h";

                try
                {
                    SQLiteDatabase db = this.getReadableDb();

                    Cursor cursor = db.rawQuery(selectionQuery, new String[] { uid + "", uid + "" });
                    if (cursor.moveToFirst())
                    {
                        val = Double.parseDouble(cursor.getString(0));
                        cursor.close();
                        return val;
                    }

                    cursor.close();

                    return Double.valueOf(0.0D);


                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return val;
            }
        }
    }

    /**
     * The same weighted mean as getAverageBattery, computed over back_battery and
     * ave_back_battery. History rows again count only when at least one log row has back_battery
     * above 0.
     */
    public Double getAverageBackBattery(int uid){
        synchronized (this)
        {
            synchronized (this)
            {
                Double val = Double.valueOf(0.0D);
                String selectionQuery = "SELECT ifnull((l.s + ifnull(h.s, 0)) / (l.c + h.c), 0) as theval " +
                        "FROM (SELECT sum(back_battery) as s, count(back_battery) as c FROM applog_tbl WHERE back_battery > 0 And uid = ?) l, " +
                        "(SELECT sum(ave_back_battery) as s, count(ave_back_battery) as c FROM apploghistory_tbl WHERE uid = ?) h";

                try
                {
                    SQLiteDatabase db = this.getReadableDb();

                    Cursor cursor = db.rawQuery(selectionQuery, new String[] { uid + "", uid + "" });
                    if (cursor.moveToFirst())
                    {
                        val = Double.parseDouble(cursor.getString(0));
                        cursor.close();
                        return val;
                    }

                    cursor.close();

                    return Double.valueOf(0.0D);


                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return val;
            }
        }
    }

    /**
     * Summarises the older half of applog_tbl into apploghistory_tbl and deletes those rows.
     * Battery, CPU, memory, back memory, back data, wifi and mobile data are averaged, while data,
     * crash counts and both run times are summed, each grouped by uid and name. line_count records
     * how many log rows went into each summary row.
     */
    public void trimAppLog(){
        synchronized (this)
        {
            synchronized (this)
            {
                int maxId = 0;

                try
                {
                    SQLiteDatabase db = this.getWritableDb();

                    Cursor cursor = db.rawQuery("SELECT MIN(id) as minvalue, MAX(id) as maxvalue FROM applog_tbl", null);
                    int minId;

                    // MIN over an empty table still returns one row holding NULL, so this null
                    // check is what detects an empty table. maxId then stays 0 and the trim is
                    // skipped.
                    if (cursor.moveToFirst() && cursor.getString(0) != null)
                    {
                        minId = Integer.parseInt(cursor.getString(0));
                        maxId = Integer.parseInt(cursor.getString(1));
                    }
                    else
                    {
                        minId = 0;
                    }

                    cursor.close();

                    if (maxId > 0)
                    {
                        // move the older half of the log rows into the history table
                        int midId = (maxId - minId) / 2 + minId;
                        // midId lies halfway between the smallest and largest ids: ids 101 to 301
                        // give (301 - 101) / 2 + 101 = 201, so rows 101 to 200 move. With one row,
                        // or with two adjacent ids, nothing is below midId and nothing moves. The
                        // summary must be written before the delete, because in the other order
                        // the INSERT would find no rows.
                        db.execSQL("Insert Into apploghistory_tbl (log_start_date , log_end_date , line_count , uid, name, ave_battery, ave_back_battery, ave_cpu, ave_back_cpu, ave_memory, ave_data, crash_count, run_time, front_run_time, ave_back_memory, ave_back_data, ave_wifi_data, ave_mobile_data)  Select  Min(log_date), Max(log_date), Count(id), UID, name, Avg(battery), Avg(back_battery), Avg(CPU), Avg(back_cpu), Avg(memory), Sum(Data), Sum(crash_count), Sum(run_time), Sum(front_run_time), Avg(back_memory), Avg(back_data), Avg(wifi_data), Avg(mobile_data) From applog_tbl Where id < "
                                + midId + " Group By uid, name;");
                        // Uses the same id < midId bound as the INSERT, so exactly the summarised
                        // rows are removed. roaming_data has no history column and goes with them.
                        // The weekly sums read only applog_tbl, so trimmed rows drop out of them
                        // too.
                        db.delete("applog_tbl", "id < ?", new String[] { midId+"" });
                    }
                    else
                    {
                        Log.d("SQLite Purging Error ", "Database Trimming Failed.");
                    }

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE ERROR", e);
                }
            }
        }
    }

    /**
     * Returns the earliest log_date in applog_tbl, opening through getReadableDatabase directly
     * rather than through the cached handle. -1 comes from a logged SQLiteException. On an empty
     * table MIN still returns one row, so the value then comes from getLong on a NULL column.
     */
    public long getOldestLogDate(){
        synchronized (this)
        {
            synchronized (this)
            {
                long logDate;
                try
                {
                    SQLiteDatabase db = this.getReadableDatabase();
                    Cursor cursor = db.rawQuery("SELECT MIN(log_date) FROM applog_tbl", null);

                    logDate = cursor.moveToFirst() ? cursor.getLong(0) : -1L;

                    cursor.close();
                }
                catch (SQLiteException e)
                {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    logDate = -1L;
                }

                return logDate;
            }
        }
    }


    /**
     * Counts the entries in a space-separated permission string whose dictionary flag_level is 5
     * or more. This method is not synchronized, and it fills manager.cachedList from
     * getPermissionList on first use, so later dictionary changes are not seen. permissions must
     * not be null. Repeated entries count each time. For "android.permission.CAMERA
     * android.permission.WRITE_SMS" the levels are 0 and 5, which gives 1.
     */
    public int countDangerousPermissions(String permissions){

        if(manager.cachedList == null)
            manager.cachedList = getPermissionList();

        String[] parts = permissions.split(" ");
        int b = 0;
        for(String n : parts)
        {
            int i = n.lastIndexOf(".");
            // Only a dot after the first character triggers the cut, so a name with no dot, or
            // with only a leading one, is compared as it is.
            if (i > 0){
                n = (String) n.subSequence(i + 1, n.length());
            }

            // Names match case-insensitively, and the inner loop stops at the first match, so each
            // entry is scored once against the dictionary.
            for (StringCount crap: (ArrayList<StringCount>) manager.cachedList)
            {
                if(!n.equalsIgnoreCase(crap.value))continue;

                if (crap.count >= 5){
                    b++;
                }
                break;
            }
        }
        return b;

    }//end permissions function

    /**
     * Size in bytes of the main database file at the open handle's path; File.length returns 0 if
     * that file does not exist. Any files SQLite keeps beside it, such as a journal, are not
     * counted.
     */
    public synchronized Long getDatabaseSize(){
        String dbPath = this.getReadableDb().getPath();
        File dbFile=new File(dbPath);
        return dbFile.length();
    }

    /**
     * Opens the database first if no readable handle has been cached yet, then returns its file
     * path.
     */
    public synchronized String getDatabasePath(){
        return this.getReadableDb().getPath();
    }

    /**
     * Notifications from the SdkModel arrive here because of the registration in the constructor,
     * but this method takes no action on them.
     */
    @Override
    public void update(Observable o, Object arg) {}

    /**
     * Turns each row of a SELECT * over applications_tbl into an ApplicationScoreVO by position,
     * so it only works with queries that return every column in onCreate order. Most columns go
     * through getString and a parse, which needs a value to be present; only data, total_time and
     * total_score are checked for NULL, and they default to 0. Position 29 (ad_networks) is not
     * read, and the caller closes the cursor.
     */
    private List cursorToAppList(Cursor c) {
        List a = new ArrayList<ApplicationScoreVO>();

        if (c.moveToFirst())
        {

            do
            {
                ApplicationScoreVO app = new ApplicationScoreVO();
                app.setId(Integer.parseInt(c.getString(0)));
                app.setUid(Integer.parseInt(c.getString(1)));
                app.setAppLabel(c.getString(2));

                app.setPackageName(c.getString(3));
                app.setTotalStorageSize(Long.valueOf(Long.parseLong(c.getString(4))));
                app.setInstallDate(Long.valueOf(Long.parseLong(c.getString(5))));
                app.setLastUpdate(Long.valueOf(Long.parseLong(c.getString(6))));
                app.setTotalUpdates(Integer.parseInt(c.getString(7)));
                app.setBattery(Double.parseDouble(c.getString(8)));
                app.setBackBattery(Double.parseDouble(c.getString(9)));
                app.setCpu(Double.parseDouble(c.getString(10)));
                app.setBackCpu(Double.parseDouble(c.getString(11)));
                app.setMemory(Double.parseDouble(c.getString(12)));

                if (c.getString(13) != null) {
                    app.setData(Double.parseDouble(c.getString(13)));
                }
                else {
                    app.setData(0.0);
                }

                app.setLastCrashDate(Long.valueOf(Long.parseLong(c.getString(14))));

                app.setCrashCount(Integer.parseInt(c.getString(15)));
                app.setTotalCrashCount(Integer.parseInt(c.getString(16)));
                app.setBatteryCount(Integer.parseInt(c.getString(17)));
                app.setCpuCount(Integer.parseInt(c.getString(18)));
                app.setMemoryCount(Integer.parseInt(c.getString(19)));
                app.setDataCount(Integer.parseInt(c.getString(20)));
                app.setExclude(Integer.parseInt(c.getString(21)));
                app.setFlagStatus(Integer.parseInt(c.getString(22)));
                app.setFlagMessage(c.getString(23));
                app.setPermissions(c.getString(24));
                app.setPermissionWeight(Integer.parseInt(c.getString(26)));
                app.setNotificationScore(Integer.parseInt(c.getString(27)));
                app.setAnalyticProviders(c.getString(28));
                app.setVersionName(c.getString(31));
                // A leading "0" does not change the parsed number: an app_category of 12 reads as
                // "012" and parses to 12.
                String tempCat = "0" + c.getString(32);
                app.setCategory(Integer.parseInt(tempCat));
                app.setBackMemory(Double.parseDouble(c.getString(33)));
                app.setBackData(Double.parseDouble(c.getString(34)));
                app.setUpdateFrequency(Double.parseDouble(c.getString(35)));

                app.setCodeSize(Double.parseDouble(c.getString(36)));
                app.setDataSize(Double.parseDouble(c.getString(37)));
                app.setCacheSize(Double.parseDouble(c.getString(38)));
                app.setOtherSize(Double.parseDouble(c.getString(39)));

                app.setLastTimeUsed(Long.parseLong(c.getString(40)));

                // Positions 41 to 50 are the bool_* columns, which onCreate creates with DEFAULT
                // 1.
                app.setScoreRank(Integer.parseInt(c.getString(41)));
                app.setSortOrder(Integer.parseInt(c.getString(42)));
                app.setPriority(Integer.parseInt(c.getString(43)));
                app.setRanking(Integer.parseInt(c.getString(44)));
                app.setTier(Integer.parseInt(c.getString(45)));
                app.setGrade(Integer.parseInt(c.getString(46)));
                app.setBucket(Integer.parseInt(c.getString(47)));
                app.setPhase(Integer.parseInt(c.getString(48)));
                app.setStage(Integer.parseInt(c.getString(49)));
                app.setBand(Integer.parseInt(c.getString(50)));

                // Positions 51 to 60 are the can_notify_* levels, in the same order
                // insertApplication writes them.
                app.setBatteryLevel(Integer.parseInt(c.getString(51)));
                app.setCpuLevel(Integer.parseInt(c.getString(52)));
                app.setDataLevel(Integer.parseInt(c.getString(53)));
                app.setMemoryLevel(Integer.parseInt(c.getString(54)));
                app.setStorageLevel(Integer.parseInt(c.getString(55)));
                app.setProviderLevel(Integer.parseInt(c.getString(56)));

                app.setPermissionLevel(Integer.parseInt(c.getString(57)));
                app.setNotificationLevel(Integer.parseInt(c.getString(58)));
                app.setCrashLevel(Integer.parseInt(c.getString(59)));
                app.setUpdateLevel(Integer.parseInt(c.getString(60)));

                // Positions 61 to 70 are the *_flag columns, in schema order from battery_flag to
                // update_flag. Only a stored 1 becomes true.
                if (Integer.parseInt(c.getString(61)) == 1)
                    app.setBatteryFlag(true);
                else
                    app.setBatteryFlag(false);

                if (Integer.parseInt(c.getString(62)) == 1)
                    app.setMemoryFlag(true);
                else
                    app.setMemoryFlag(false);

                if (Integer.parseInt(c.getString(63)) == 1)
                    app.setDataFlag(true);
                else
                    app.setDataFlag(false);

                if (Integer.parseInt(c.getString(64)) == 1)
                    app.setCpuFlag(true);
                else
                    app.setCpuFlag(false);

                if (Integer.parseInt(c.getString(65)) == 1)
                    app.setStorageFlag(true);
                else
                    app.setStorageFlag(false);

                if (Integer.parseInt(c.getString(66)) == 1)
                    app.setPermissionFlag(true);
                else
                    app.setPermissionFlag(false);

                if (Integer.parseInt(c.getString(67)) == 1)
                    app.setCrashFlag(true);
                else
                    app.setCrashFlag(false);

                if (Integer.parseInt(c.getString(68)) == 1)
                    app.setNotificationFlag(true);
                else
                    app.setNotificationFlag(false);

                if (Integer.parseInt(c.getString(69)) == 1)
                    app.setProviderFlag(true);
                else
                    app.setProviderFlag(false);

                if (Integer.parseInt(c.getString(70)) == 1)
                    app.setUpdateFlag(true);
                else
                    app.setUpdateFlag(false);

                // Positions 71 to 75 are resource_score, back_resource_score, app_type and the two
                // list columns, all present in both the onCreate and the upgraded layout.
                app.setFrontScore(Double.parseDouble(c.getString(71)));
                app.setBackScore(Double.parseDouble(c.getString(72)));

              app.setTypeOfApp(Integer.parseInt(c.getString(73)));
                app.setPackageNameList(c.getString(74));
                app.setAppLabelList(c.getString(75));

                // The three appended columns are read with getInt and getLong directly rather than
                // parsed from text.
                app.setApplicationVersionId(c.getInt(76));
                app.setM2Category(c.getInt(77));
                app.setFrontRuntime(c.getLong(78));

                // total_time and total_score are read last but come from positions 30 and 25. Both
                // fall back to 0 when the column is NULL.
                if(c.getString(30) != null) {
                    app.setTotalTime(Long.parseLong(c.getString(30)));
                } else {
                    app.setTotalTime(0L);
                }
                if (c.getString(25) != null) {
                    app.setTotalScore(Double.parseDouble(c.getString(25)));
                }
                else {
                    app.setTotalScore(0.0);
                }

                a.add(app);
            }
            while (c.moveToNext());
        }

        return a;
    }

    /**
     * The uid is compared with a quoted text literal. Because the uid column has INTEGER affinity,
     * SQLite converts that text to a number before comparing, so the match behaves as if it were
     * unquoted. Returns the first matching app, or null when none matches or an SQLiteException
     * was logged.
     */
    public ApplicationScoreVO getApplication(int uid){
        synchronized (this)
        {
            synchronized (this)
            {
                ApplicationScoreVO app = null;

                try
                {
                    SQLiteDatabase db = this.getReadableDb();

                    String selectQuery = "SELECT * FROM applications_tbl WHERE uid = '" + uid + "'";

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    List appList = cursorToAppList(cursor);
                    cursor.close();

                    if (appList.size() > 0) {
                        app = (ApplicationScoreVO) appList.get(0);
                    }

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return app;
            }
        }
    }

    /**
     * Returns the package_name of the first row with this uid, or the marker "name_not_found" when
     * there is no such row or an SQLiteException was logged.
     */
    public String getPackageName(int uid){
        synchronized (this)
        {
            synchronized (this)
            {
                String name = "name_not_found";
                try
                {
                    SQLiteDatabase db = this.getReadableDb();

                    String selectQuery = "SELECT package_name FROM applications_tbl WHERE uid = '" + uid + "'";

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    if (cursor.moveToFirst())
                    {
                        name = cursor.getString(0);
                        cursor.close();
                        return name;
                    }

                    cursor.close();


                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return name;
            }
        }
    }

    /**
     * Removes the uid from applications_tbl, applog_tbl, apploghistory_tbl and dormantapplog_tbl
     * as four separate deletes, then calls manager.broadcastUpdate. An SQLiteException stops at
     * the failing delete, keeps the deletes already done and skips the broadcast.
     */
    public void deleteApplicationData(int uid){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getWritableDb();
                    db.delete("applications_tbl", "uid = ?", new String[] { uid+"" });

                    db.delete("applog_tbl", "uid = ?", new String[] { uid+"" });

                    db.delete("apploghistory_tbl", "uid = ?", new String[] { uid+"" });

                    db.delete("dormantapplog_tbl", "uid = ?", new String[] { uid+"" });

                    manager.broadcastUpdate(9);


                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }


    /**
     * Sets transmitted to 1 on the rows getAppLogsWithNames returns for the same bounds, using the
     * same filter, the same ascending id order and the same 3000 cap. If matching rows are added
     * or changed between that read and this call, the marked set can differ from the set that was
     * read. A bound of 0 does nothing.
     */
    public void markAppLogTransmitted(Long startTimeStamp, Long endTimeStamp){
        synchronized (this)
        {
            synchronized (this)
            {
                if (startTimeStamp != 0 && endTimeStamp != 0){
                    try
                    {
                        SQLiteDatabase db = this.getWritableDb();

                        String updateQuery = "UPDATE applog_tbl set transmitted = 1 " +
                                "WHERE id IN (SELECT l.id FROM applog_tbl l Left Join applications_tbl a On l.name = a.package_name  " +
                                "WHERE (l.transmitted = 0 OR l.transmitted Is Null) And l.log_date >= " + startTimeStamp.toString() +
                                " AND l.log_date <=" + endTimeStamp.toString() + " ORDER BY l.id ASC LIMIT 3000)";
                        db.execSQL(updateQuery);


                    }catch (SQLiteException e){
                        Log.e("SQLiteException", "DATABASE LOCKED", e);
                    }
                }
            }
        }
    }

    /**
     * The battery counterpart of markAppLogTransmitted. It marks the same up-to-3000 unsent rows,
     * filtered by date_time and taken in ascending id order, that getBatteryReadings returns for
     * these bounds.
     */
    public void markBatteryTransmitted(Long startTimeStamp, Long endTimeStamp){
        synchronized (this)
        {
            synchronized (this)
            {
                if (startTimeStamp != 0 && endTimeStamp != 0){
                    try
                    {
                        SQLiteDatabase db = this.getWritableDb();

                        String updateQuery = "UPDATE battery_tbl set transmitted = 1 " +
                                "WHERE id IN (SELECT id FROM battery_tbl " +
                                "WHERE (transmitted = 0 OR transmitted IS Null) And date_time >= " + startTimeStamp.toString() +
                                " AND date_time <=" + endTimeStamp.toString() + " ORDER BY id ASC LIMIT 3000)";
                        db.execSQL(updateQuery);


                    }catch (SQLiteException e){
                        Log.e("SQLiteException", "DATABASE LOCKED", e);
                    }
                }
            }
        }
    }

    /**
     * Grades how long ago the newest applog row was written, using 604,800,000, 86,400,000 and
     * 3,600,000 ms, which are 7 days, 1 day and 1 hour. With checkExclusion, more than 7 days
     * gives 3, more than 1 day 2 and more than 1 hour 1; without it, more than 7 days gives 2 and
     * more than 1 day 1. Anything else, a date that does not read as positive, or an error gives
     * 0. A last log 2 days old gives 2 with the flag and 1 without.
     */
    public int getLastLogAgeLevel(boolean checkExclusion)
    {
        synchronized (this)
        {
            synchronized (this)
            {
                int l = 0;
                try
                {
                    String selectQuery = "SELECT MAX(log_date) FROM applog_tbl";
                    SQLiteDatabase db = this.getReadableDatabase();
                    Cursor cursor = db.rawQuery(selectQuery, null);

                    long logDate = 0L;

                    if (cursor.moveToFirst())
                    {
                        logDate = cursor.getLong(0);
                    }

                    cursor.close();

                    if (logDate > 0L)
                    {
                        long timeSinceLastLog = System.currentTimeMillis() - logDate;
                        if (checkExclusion)
                        {
                            if (timeSinceLastLog > 604800000L)
                            {
                                l = 3;
                            }
                            else if (timeSinceLastLog > 86400000L)
                            {
                                l = 2;
                            }
                            else if (timeSinceLastLog > 3600000L)
                            {
                                l = 1;
                            }
                        }
                        else
                        {
                            if (timeSinceLastLog > 604800000L)
                            {
                                l = 2;
                            }
                            else if (timeSinceLastLog > 86400000L)
                            {
                                l = 1;
                            }
                        }
                    }
                }
                catch (SQLiteException e)
                {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return l;
            }
        }
    }

    /**
     * Grades the age of the oldest applog row. With checkStopped: under 1 hour gives 0, under 1
     * day 1, under 7 days 2, and anything older 4. Without it: under 7 days gives 0, under
     * 2,630,000,000 ms (about 30.4 days) 1, and anything older 3. An oldest row 10 days old gives
     * 4 with the flag and 1 without.
     */
    public int getOldestLogAgeLevel(boolean checkStopped)
    {
        synchronized (this)
        {
            synchronized (this)
            {
                int l = 0;
                try
                {
                    String selectQuery = "SELECT MIN(log_date) FROM applog_tbl";
                    SQLiteDatabase db = this.getReadableDatabase();
                    Cursor cursor = db.rawQuery(selectQuery, null);

                    long logDate = 0L;

                    if (cursor.moveToFirst())
                    {
                        logDate = cursor.getLong(0);
                    }

                    cursor.close();

                    if (logDate > 0L)
                    {
                        long timeSinceLastLog = System.currentTimeMillis() - logDate;
                        if (checkStopped)
                        {
                            if (timeSinceLastLog >= 3600000L)
                            {
                                if(timeSinceLastLog < 86400000L)
                                {
                                    l = 1;
                                }
                                else if(timeSinceLastLog < 604800000L)
                                {
                                    l = 2;
                                }
                                else
                                {
                                    l = 4;
                                }
                            }
                        }
                        else if (timeSinceLastLog >= 604800000L)
                        {
                            if(timeSinceLastLog < 2630000000L)
                            {
                                l = 1;
                            }
                            else
                            {
                                l = 3;
                            }
                        }
                    }
                }
                catch (SQLiteException e)
                {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return l;
            }
        }
    }

    /**
     * Drains dormantapplog_tbl through getDormantAppLogsAndClear and folds its records into
     * applog_tbl rows. Each record either merges into an existing partial whose name matches its
     * package name, ignoring case, and whose log date is late enough, or starts a new partial.
     * This method is not synchronized itself, and the table has already been cleared when the
     * partials are inserted one by one.
     */
    public void aggregateDormantLogs(){
        ArrayList dormantLogs = getDormantAppLogsAndClear();
        if (dormantLogs == null)
            return;
        ArrayList partials = new ArrayList<AppLog>();

        for(Object obj : dormantLogs)
        {
            if (obj instanceof AppRecord)
            {
                AppRecord r = (AppRecord) obj;

                boolean found = false;

                for (Object o : partials)
                {
                    if (o instanceof AppLog)
                    {
                        AppLog l = (AppLog) o;
                        if (r.getPackageName().equalsIgnoreCase(l.getName()))
                        {
                            // The merge test: the record's timestamp minus its foreground time,
                            // its background time and one more minute must not be later than the
                            // partial's log date. A record at 1,000,000 ms with 200,000 and
                            // 100,000 ms of run time gives 1,000,000 - 300,000 - 60,000 = 640,000,
                            // so it merges into a partial logged at 640,000 or later.
                            if (r.getTimeStamp() - r.getForegroundTime() - r.getBackgroundTime()  - 60000L <= l.getLogDate())
                            {
                                // Foreground time is added to runTime and background time to
                                // frontRunTime, the same pairing insertDormantAppLog used when it
                                // stored run_time and front_run_time.
                                l.setRunTime(l.getRunTime() + r.getForegroundTime());
                                l.setFrontRunTime(l.getFrontRunTime() + r.getBackgroundTime());

                                // Keeps a running mean of memory over the samples. A partial at
                                // 100 after one sample, given a record score of 200, becomes (100
                                // × 1 + 200) / 2 = 150, and sampleCount goes to 2.
                                l.setMemory(((l.getMemory() * l.sampleCount) + r.getScore()) / (l.sampleCount + 1));

                                l.sampleCount++;

                                // found is set but the loop keeps going, so every partial that
                                // passes the test absorbs this record.
                                found = true;
                            }
                        }
                    }
                }

                if(!found){
                    // A new partial is built from the record's timestamp, name, count, package
                    // name, score and both run times, with the remaining numeric arguments at 0
                    // and two fixed crash texts. sampleCount is then incremented for this first
                    // record.
                    AppLog appLog = new AppLog(r.getTimeStamp(),
                            r.getName(),
                            r.getCount(),
                            r.getPackageName(),
                            0.0,
                            0.0,
                            r.getScore(),
                            0.0,
                            0,
                            0,
                            "No Crashes",
                            "No Stack Trace",
                            r.getForegroundTime(),
                            r.getBackgroundTime()
                    );
                    appLog.sampleCount++;
                    partials.add(appLog);
                }
            }
        }

        // Each partial goes through insertAppLog, which takes the lock per row and logs its own
        // SQLiteException, so one failed insert does not stop the rest.
        for(Object obj : partials){
            if(obj instanceof  AppLog){
                AppLog appLog = (AppLog) obj;
                insertAppLog(appLog);
            }
        }
    }

    /**
     * Returns up to the 8000 newest applog rows, newest id first, whether sent or not. The bounds
     * only decide whether the query runs at all: a start or end of 0 returns an empty list, and
     * otherwise rows are not filtered by them. Unlike getAppLogsWithNames, the version fields are
     * not filled.
     */
    public List getAppLogs(Long startTimeStamp, Long endTimeStamp){
        synchronized (this)
        {
            synchronized (this)
            {
                ArrayList thelist  = new ArrayList<AppLog>();

                if(startTimeStamp != 0 && endTimeStamp != 0){
                    try
                    {
                        String selectQuery = "SELECT * FROM applog_tbl ORDER BY id DESC LIMIT 8000";

                        SQLiteDatabase db = this.getReadableDb();

                        Cursor cursor = db.rawQuery(selectQuery, null);

                        if (cursor.moveToFirst())
                        {
                            do
                            {
                                AppLog appLog = new AppLog();
                                appLog.setId((cursor.getInt(0)));
                                appLog.setLogDate(Long.valueOf(cursor.getLong(1)));
                                appLog.setLogTime(cursor.getString(2));
                                appLog.setName(cursor.getString(3));

                                appLog.setUid((cursor.getInt(4)));
                                appLog.setBattery(cursor.getDouble(5));
                                appLog.setBackBattery(cursor.getDouble(6));
                                appLog.setCpu(cursor.getDouble(7));
                                appLog.setBackCpu(cursor.getDouble(8));
                                appLog.setMemory(cursor.getDouble(9));
                                appLog.setData(cursor.getDouble(10));

                                appLog.setCrashCount((cursor.getInt(11)));
                                appLog.setFlagable(cursor.getInt(12));
                                appLog.setFlagVariances(cursor.getString(13));
                                appLog.setCrashDescription(cursor.getString(14));
                                appLog.setRunTime((cursor.getLong(15)));
                                appLog.setFrontRunTime(cursor.getLong(16));
                                appLog.setScreenStatus(cursor.getInt(17));

                                appLog.setBackMemory(cursor.getDouble(19));
                                appLog.setBackData(cursor.getDouble(20));
                                appLog.setWifiData(cursor.getDouble(21));
                                appLog.setMobileData(cursor.getDouble(22));

                                if(cursor.getString(18) == null){
                                    appLog.setTransmitted(0);
                                }
                                else{
                                    appLog.setTransmitted(cursor.getInt(18));
                                }
                                thelist.add(appLog);
                            }
                            while (cursor.moveToNext());
                        }

                        System.out.println("4.4");

                        cursor.close();

                    }catch (SQLiteException e){
                        Log.e("SQLiteException", "DATABASE LOCKED", e);
                    }
                }

                return thelist;
            }
        }
    }

    /**
     * Averages the reciprocal of stored charge or drain readings from the last duration
     * milliseconds. "charge" uses rows with charging_or_draining 0 and charge_reading below 3;
     * "drain" uses rows with 1 and drain_reading above -3. Any other posNeg returns 0.0 without a
     * query. Charge readings of 0.5 and 2 give (2 + 0.5) / 2 = 1.25.
     */
    public Double getBatteryAverage(long duration, String posNeg){
        synchronized (this)
        {
            synchronized (this)
            {
                Double batteryAve = 0.0;

                try
                {
                    String sql;

                    SQLiteDatabase db = this.getReadableDb();

                    if(posNeg.equalsIgnoreCase("charge")){
                        // A reading of 0 divides to NULL in SQLite, and AVG skips NULLs. When no
                        // row qualifies at all, COALESCE returns 0.0. The cutoff is computed when
                        // the query is built, so a duration of 3,600,000 covers the last hour.
                        sql = "SELECT COALESCE(AVG(1/charge_reading), 0.0) FROM battery_tbl WHERE charging_or_draining=0 AND charge_reading < 3 AND date_time >= " + (System.currentTimeMillis() - duration);
                    }
                    else if(posNeg.equalsIgnoreCase("drain")){
                        sql = "SELECT COALESCE(AVG(1/drain_reading), 0.0) FROM battery_tbl WHERE charging_or_draining=1 AND drain_reading > -3 AND date_time >= " + (System.currentTimeMillis() - duration);
                    }
                    else{ return batteryAve; }

                    Cursor cursor = db.rawQuery(sql, null);

                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            // The aggregate yields one row, so this loop assigns once, parsing the
                            // text of the COALESCE result.
                            batteryAve = Double.valueOf(cursor.getString(0));
                        }
                        while (cursor.moveToNext());
                    }




                    cursor.close();

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE ERROR", e);
                }


                return batteryAve;
            }
        }
    }

    /**
     * Returns up to 3000 unsent battery rows inside the inclusive date_time range, oldest id
     * first. The row id is not copied into BatteryState. A bound of 0 returns an empty list.
     */
    public List getBatteryReadings(Long startTimeStamp, Long endTimeStamp){
        synchronized (this)
        {
            synchronized (this)
            {
                List thelist  = new ArrayList<BatteryState>();

                if(startTimeStamp != 0 && endTimeStamp != 0){
                    try
                    {
                        SQLiteDatabase db = this.getReadableDb();

                        String selectQuery = "SELECT * FROM battery_tbl WHERE (transmitted = 0 OR transmitted IS Null) And date_time >= " + startTimeStamp.toString() + " AND date_time <=" + endTimeStamp.toString() + " ORDER BY id ASC LIMIT 3000";

                        Cursor cursor = db.rawQuery(selectQuery, null);

                        if (cursor.moveToFirst())
                        {
                            do
                            {
                                BatteryState batReading = new BatteryState();
                                batReading.chargeRate = cursor.getDouble(1);
                                batReading.drainRate = cursor.getDouble(2);
                                batReading.deltaTime = cursor.getDouble(3);
                                batReading.chargingOrDraining = cursor.getInt(4);
                                batReading.batteryPercentage = cursor.getFloat(5);
                                batReading.timeStamp = cursor.getLong(6);

                                thelist.add(batReading);
                            }
                            while (cursor.moveToNext());
                        }

                        cursor.close();

                    }catch (SQLiteException e){
                        Log.e("SQLiteException", "DATABASE LOCKED", e);
                    }
                }

                return thelist;
            }
        }
    }

    /**
     * Returns the uid of the highest total_score app whose flag_status is at most flagLevel, under
     * the usual app_type filter; excluded apps are not filtered out. flagLevel is quoted, but
     * flag_status has INTEGER affinity, so SQLite compares numerically. Returns -1 when no app
     * qualifies and -2 after a logged SQLiteException.
     */
    public int getTopFlaggedAppUid(int flagLevel){
        synchronized (this)
        {
            synchronized (this)
            {
                int r;

                String appTypeWhere = "";
                if(!manager.profile.canIncludeManufacturerApps) {
                    appTypeWhere = " AND app_type == 2 ";
                }
                else{
                    appTypeWhere = " AND app_type != 3 ";
                }
                String selectQuery = "SELECT uid FROM applications_tbl WHERE flag_status <= '" + flagLevel + "'" + appTypeWhere + " ORDER BY total_score DESC LIMIT 1";


                try
                {
                    SQLiteDatabase db = this.getReadableDb();

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    if (cursor.moveToFirst())
                    {
                        r = Integer.parseInt(cursor.getString(0));

                        cursor.close();

                        return r;
                    }

                    cursor.close();


                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);

                    return -2;
                }

                return -1;
            }
        }
    }

    /**
     * Fetches the top two apps by the same rule as getTopFlaggedAppUid and returns the first uid
     * that is not prevUID. With top uids 1001 and 1005, a prevUID of 1001 gives 1005 and any other
     * prevUID gives 1001. -1 means no app qualifies; -2 means either every fetched uid equals
     * prevUID or an SQLiteException was logged. Only the top two are checked, so this does not
     * walk further down the ranking.
     */
    public int getNextFlaggedAppUid(int flagLevel, int prevUID){
        synchronized (this)
        {
            synchronized (this)
            {
                String appTypeWhere = "";
                if(!manager.profile.canIncludeManufacturerApps) {
                    appTypeWhere = " AND app_type == 2 ";
                }
                else{
                    appTypeWhere = " AND app_type != 3 ";
                }
                String selectQuery = "SELECT uid FROM applications_tbl WHERE flag_status <= '" + flagLevel + "'" + appTypeWhere + " ORDER BY total_score DESC LIMIT 2";

                try
                {
                    SQLiteDatabase db = this.getReadableDb();

                    Cursor cursor = db.rawQuery(selectQuery, null);
                    int r;

                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            r = Integer.parseInt(cursor.getString(0));
                            if (r != prevUID)
                            {
                                cursor.close();
                                return r;
                            }
                        }
                        while (cursor.moveToNext());

                        cursor.close();
                        return -2;
                    }

                    cursor.close();

                    return -1;


                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return -2;
            }
        }
    }


    /**
     * Counts apps whose flag_status equals flagLevel exactly, unlike the at-most test in the
     * ranking methods. Excluded apps are skipped and the app_type filter applies. Returns 0 after
     * a logged SQLiteException.
     */
    public int countAppsWithFlag(int flagLevel){
        synchronized (this)
        {
            synchronized (this)
            {
                String appTypeWhere = "";
                if(!manager.profile.canIncludeManufacturerApps) {
                    appTypeWhere = " AND app_type == 2 ";
                }
                else{
                    appTypeWhere = " AND app_type != 3 ";
                }
                String selectQuery = "SELECT IFNULL(COUNT(*), 0) FROM applications_tbl WHERE flag_status=" + flagLevel + appTypeWhere + " AND (exclude=0 Or exclude Is Null)";
                int i = 0;

                try
                {
                    SQLiteDatabase db = this.getReadableDb();

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    if (cursor.moveToFirst())
                    {
                        i = Integer.parseInt(cursor.getString(0));
                    }

                    cursor.close();


                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }


                return i;
            }
        }
    }


    /**
     * Returns the sum of mobile_data logged for the uid over the last 604,800,000 ms (7 days).
     * Only rows still in applog_tbl count, so rows trimAppLog has moved to history are not
     * included, and ifnull gives 0 when no row matches.
     */
    public double getWeeklyMobileUsage(int uid){
        synchronized (this)
        {
            synchronized (this)
            {
                double mobile = 0.0;

                String selectQuery = "SELECT ifnull(SUM(mobile_data), 0) as SumOfData FROM applog_tbl WHERE uid = " + uid + " And log_date >= " + (System.currentTimeMillis() - 604800000L);

                try
                {
                    SQLiteDatabase db = this.getReadableDb();

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            mobile = Double.parseDouble(cursor.getString(0));

                        }
                        while (cursor.moveToNext());
                    }


                    cursor.close();

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return mobile;
            }
        }
    }

    /**
     * Sum of roaming_data (mobile bytes counted while roaming) for the uid over the last seven
     * days; 0 when there are no rows.
     */
    public double getWeeklyRoamingUsage(int uid){
        // This method holds the lock once instead of through the nested pair used elsewhere. With
        // a reentrant monitor the locking is the same.
        synchronized (this)
        {
            double roaming = 0.0;
            try
            {
                // Both values are bound as strings. uid and log_date have INTEGER affinity, so
                // SQLite converts the bound text to numbers before comparing, and both filters
                // behave numerically.
                Cursor cursor = this.getReadableDb().rawQuery("SELECT ifnull(SUM(roaming_data), 0) FROM applog_tbl WHERE uid = ? And log_date >= ?",
                        new String[] { uid + "", (System.currentTimeMillis() - 604800000L) + "" });
                if (cursor.moveToFirst())
                    roaming = cursor.getDouble(0);
                cursor.close();
            }catch (SQLiteException e){
                Log.e("SQLiteException", "DATABASE LOCKED", e);
            }
            return roaming;
        }
    }

    /**
     * Returns the seven-day sum of wifi_data for the uid, built the same way as the mobile total.
     * It is 0 when nothing matches or an SQLiteException was logged.
     */
    public double getWeeklyWifiUsage(int uid){
        synchronized (this)
        {
            synchronized (this)
            {
                double wifi = 0.0;

                String selectQuery = "SELECT ifnull(SUM(wifi_data), 0) as SumOfData FROM applog_tbl WHERE uid = " + uid + " And log_date >= " + (System.currentTimeMillis() - 604800000L);


                try
                {
                    SQLiteDatabase db = this.getReadableDb();

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            wifi = Double.parseDouble(cursor.getString(0));

                        }
                        while (cursor.moveToNext());
                    }


                    cursor.close();

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return wifi;
            }
        }
    }

    /**
     * Returns the seven-day sum of the data column for the uid, with the same window and fallbacks
     * as the wifi and mobile sums.
     */
    public double getWeeklyDataUsage(int uid){
        synchronized (this)
        {
            synchronized (this)
            {
                double mb = 0.0;

                String selectQuery = "SELECT ifnull(SUM(data), 0) as SumOfData FROM applog_tbl WHERE uid = " + uid + " And log_date >= " + (System.currentTimeMillis() - 604800000L);

                try
                {
                    SQLiteDatabase db = this.getReadableDb();

                    Cursor cursor = db.rawQuery(selectQuery, null);


                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            mb = Double.parseDouble(cursor.getString(0));
                        }
                        while (cursor.moveToNext());
                    }


                    cursor.close();

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return mb;
            }
        }
    }

    /**
     * Returns the seven-day sum of back_data for the uid. It reads only applog_tbl rows, like the
     * other weekly sums.
     */
    public double getWeeklyBackgroundDataUsage(int uid){
        synchronized (this)
        {
            synchronized (this)
            {
                double mb = 0.0;

                String selectQuery = "SELECT ifnull(SUM(back_data), 0) as SumOfData FROM applog_tbl WHERE uid = " + uid + " And log_date >= " + (System.currentTimeMillis() - 604800000L);

                try
                {
                    SQLiteDatabase db = this.getReadableDb();

                    Cursor cursor = db.rawQuery(selectQuery, null);


                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            mb = Double.parseDouble(cursor.getString(0));
                        }
                        while (cursor.moveToNext());
                    }


                    cursor.close();

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return mb;
            }
        }
    }

    /**
     * Returns background data per minute of run time over the 30 days (2,592,000,000 ms) ending at
     * timestamp, using only rows whose back_data is above 0. run_time is treated as milliseconds,
     * so 1,000 units of back_data over 120,000 ms gives 1,000 / 2 = 500. No matching rows, a
     * run-time sum that is not positive, a negative data sum, or a logged SQLiteException all give
     * 0.
     */
    public double getBackgroundDataRate(int uid, long timestamp){
        synchronized (this)
        {
            synchronized (this)
            {
                double rate = 0.0;

                String selectQuery = "SELECT SUM(run_time), SUM(back_data) FROM applog_tbl WHERE uid = " + uid + " AND back_data > 0 AND (log_date BETWEEN " + (timestamp - 2592000000L) + " AND " + timestamp + ")";

                try
                {
                    SQLiteDatabase db = this.getWritableDb();

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    // An aggregate without GROUP BY always returns one row, so this count check
                    // passes even when nothing matched. The NULL test below is what catches that
                    // case.
                    if (cursor.getCount() > 0)
                    {
                        if (cursor.moveToFirst())
                        {
                            do
                            {
                                if (cursor.getString(0) == null)
                                {
                                    rate = 0.0D;
                                    break;
                                }
                                Double txt = Double.parseDouble(cursor.getString(1));
                                // parseLong needs the run_time sum as a whole number, which holds
                                // while run_time is stored as INTEGER.
                                long rtt = Long.parseLong(cursor.getString(0));

                                if (rtt > 0.0D){
                                    if (txt >= 0.0D) {
                                        rate = txt / ((rtt / 60000.0D));
                                    }
                                    else
                                    {
                                        System.out.println("divide by zero error");
                                        rate = 0.0D;
                                    }
                                }
                                else{
                                    rate = 0.0D;
                                    break;
                                }
                            }
                            while (cursor.moveToNext());
                        }
                        else
                        {
                            rate = 0.0D;
                        }
                    }
                    else
                    {
                        Log.i("NOT IN DATABASE", "not in database " + uid);
                    }

                    cursor.close();

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);

                    System.out.println("data caught");
                }

                return rate;
            }
        }
    }

    /**
     * Computes the same per-minute rate as getBackgroundDataRate, but over all data, counting rows
     * with data above 0 or any foreground run time. 3,000 units over 60,000 ms gives 3,000.
     * Returns 0 when nothing matched or the run-time sum is not positive. Since the aggregate
     * always yields a row, -1 comes back only when an SQLiteException was logged.
     */
    public double getDataRatePerMinute(int uid, long timestamp){
        synchronized (this)
        {
            synchronized (this)
            {
               double rate = -1.0D;

                String selectQuery = "SELECT SUM(run_time), SUM(data) FROM applog_tbl WHERE uid = " + uid + " AND (data > 0 OR front_run_time > 0) AND (log_date BETWEEN " + (timestamp - 2592000000L) + " AND " + timestamp + ")";

                try
                {
                    SQLiteDatabase db = this.getWritableDb();

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    if (cursor.getCount() > 0)
                    {
                        if (cursor.moveToFirst())
                        {
                            do
                            {
                                if (cursor.getString(0) == null)
                                {
                                    cursor.close();
                                    return 0.0D;
                                }
                                Double txt = Double.parseDouble(cursor.getString(1));
                                long rtt = Long.parseLong(cursor.getString(0));

                                if (rtt > 0.0)
                                {
                                    if (txt >= 0.0D) {
                                        rate = txt / ((rtt / 60000.0D));
                                    }
                                    else {
                                        System.out.println("divide by zero error");
                                        rate = 0.0D;
                                    }
                                }
                                else
                                {
                                    cursor.close();
                                    return 0.0D;
                                }


                            }while (cursor.moveToNext());
                        }
                        else
                        {
                            rate = -1.0D;
                        }
                    }
                    else
                    {
                        Log.e("NOT IN DATABASE", "not in database " + uid);
                        cursor.close();
                        return 0.0D;
                    }

                    cursor.close();

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);

                    System.out.println("data caught");
                }

                return rate;
            }
        }
    }

    /**
     * Stores an AppRecord using this column pairing: name in log_time, package name in name, count
     * in uid, foreground time in run_time, background time in front_run_time and score in
     * ave_memory. getDormantAppLogsAndClear reads the columns back with the same pairing, so the
     * two methods must change together. transmitted is not written.
     */
    public void insertDormantAppLog(AppRecord appLog){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getWritableDb();


                    ContentValues values = new ContentValues();
                    values.put("log_date", appLog.getTimeStamp());
                    values.put("log_time", appLog.getName());
                    values.put("name", appLog.getPackageName());
                    values.put("uid", appLog.getCount());
                    values.put("run_time", appLog.getForegroundTime());
                    values.put("front_run_time", appLog.getBackgroundTime());
                    values.put("ave_memory", appLog.getScore());

                    db.insert("dormantapplog_tbl", null, values);


                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

            }
        }
    }

    /**
     * Sums wifi_data and mobile_data for rows whose log_date lies in the inclusive range and
     * divides each sum by 1,048,576 (1024 × 1024). Both columns are REAL, so fractions survive,
     * and 3,145,728 becomes 3.0. The result is a two-element array with wifi first, and a NULL sum
     * becomes 0.0. If the query fails, both elements stay null, because a new Double array starts
     * with null entries.
     */
    public Double[] getWifiMobileDataTotals(Long startTimeStamp, Long endTimeStamp){
        Double[] dUsages = new Double[2];
        synchronized (this)
        {
            synchronized (this)
            {
                String selectQuery = "SELECT (Sum(wifi_data)/1048576) as wifi, (Sum(mobile_data)/1048576) as mobile " +
                        "FROM applog_tbl WHERE log_date BETWEEN " + startTimeStamp.toString() + " AND " + endTimeStamp.toString();

                try
                {
                    SQLiteDatabase db = this.getReadableDb();

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    if (cursor.moveToFirst())
                    {
                        if(cursor.getString(0) != null){
                            dUsages[0] = Double.parseDouble(cursor.getString(0));
                        }
                        else{
                            dUsages[0] = 0.0;
                        }

                        if(cursor.getString(1) != null){
                            dUsages[1] = Double.parseDouble(cursor.getString(1));
                        }
                        else{
                            dUsages[1] = 0.0;
                        }
                    }

                    cursor.close();

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return dUsages;
            }
        }
    }


    /**
     * Sets application_version_id on every row with this uid. getAppLogsWithNames later attaches
     * this value to each log row through its join.
     */
    public void updateApplicationVersion(int uid, int versionId){
        synchronized (this)
        {
            synchronized (this)
            {
                try
                {
                    SQLiteDatabase db = this.getWritableDb();

                    String updateQuery = "UPDATE applications_tbl SET application_version_id=" + versionId + " WHERE uid=" + uid;
                    db.execSQL(updateQuery);

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    /**
     * Returns the uid, label, package and version name of every app, with no app_type or exclusion
     * filter. It takes its handle from instance.getWritableDatabase() directly instead of the
     * cached field. An SQLiteException returns whatever was collected before it.
     */
    public List getAppBasicInfos()
    {
        synchronized (this)
        {
            synchronized (this)
            {
                ArrayList appListInfo = new ArrayList<AppInfo>();
                try
                {

                    SQLiteDatabase db = instance.getWritableDatabase();

                    String selectQuery = "SELECT uid, name, package_name, version_name FROM applications_tbl";

                    Cursor c = db.rawQuery(selectQuery, null);
                    if (c.moveToFirst())
                    {
                        do
                        {
                            AppInfo app = new AppInfo();
                            app.setUid(Integer.parseInt(c.getString(0)));
                            app.setAppLabel(c.getString(1));
                            app.setPackageName(c.getString(2));
                            app.setVersionName(c.getString(3));

                            appListInfo.add(app);
                        }
                        while (c.moveToNext());
                    }

                    c.close();


                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE ERROR", e);
                }
                return appListInfo;
            }
        }
    }

    /**
     * Maps uid to app_type for every row. SparseIntArray.put replaces an earlier value, so when a
     * uid appears on several rows, the last row read wins.
     */
    public SparseIntArray getAppTypeMap() {
        synchronized (this)
        {
            synchronized (this)
            {
                SparseIntArray appTypeMap = new SparseIntArray();

                try
                {
                    SQLiteDatabase db = this.getWritableDb();
                    Cursor cursor = db.rawQuery("SELECT uid, app_type FROM applications_tbl", null);

                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            appTypeMap.put(cursor.getInt(0), cursor.getInt(1));
                        }
                        while (cursor.moveToNext());
                    }

                    cursor.close();

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return appTypeMap;
            }
        }
    }


    /**
     * Maps uid to package name for every row. A uid that appears on several rows keeps the package
     * of the last row read.
     */
    public SparseArray getAppPackageMap() {
        synchronized (this)
        {
            synchronized (this)
            {
                SparseArray appPackageMap = new SparseArray();

                try
                {
                    SQLiteDatabase db = this.getReadableDb();
                    Cursor cursor = db.rawQuery("SELECT uid, package_name FROM applications_tbl", null);

                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            appPackageMap.put(cursor.getInt(0), cursor.getString(1));
                        }
                        while (cursor.moveToNext());
                    }

                    cursor.close();

                }catch (SQLiteException e){
                    Log.e("SQLiteException", "SQLiteException", e);
                }

                return appPackageMap;
            }
        }
    }

    /**
     * Maps an app_category value to an m2_category bucket from 1 to 9 using fixed lists: 2 gives
     * 1, 15 gives 2 and 26 gives 4, while any value not listed, such as 0 or 30, gives 9. The
     * branches are tested in order, so 22, which appears in both the 6 list and the 8 list, gives
     * 6.
     */
    public int mapToM2Category(int category){
        if(category == 2){
            return 1;
        }
        else if(category == 15){
            return 2;
        }
        else if(category == 7 || category == 8 || category == 29){
            return 3;
        }
        else if(category == 23 || category == 24 || category == 25 || category == 26 || category == 27 || category == 28){
            return 4;
        }
        else if(category == 4 || category == 6 || category == 21){
            return 5;
        }
        else if(category == 1 || category == 5 || category == 9 || category == 10 || category == 11 || category == 14 || category == 18 || category == 22){
            return 6;
        }
        else if(category == 17){
            return 7;
        }
        else if(category == 3 || category == 12 || category == 13 || category == 16 || category == 19 || category == 20 || category == 22) {
            return 8;
        }
        else{
            return 9;
        }
    }



}
