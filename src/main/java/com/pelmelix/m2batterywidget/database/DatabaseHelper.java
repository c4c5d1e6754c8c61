/*
 * Keeps a widget's global report figures and crowd-sourced statistics in a local SQLite database
 * named appMonitorApp and reads them back. Callers get one shared helper through getInstance,
 * which builds it from the application object. The read and write methods share two connections
 * cached in static fields. onCreate lays out the tables and seeds fixed rows that the save methods
 * later update in place, so a save changes only rows that already exist. Each data method locks on
 * the helper, and the read methods catch SQLiteException from their queries and return 0.0, zeroed
 * drain rates or null instead.
 */
package com.pelmelix.m2batterywidget.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.criteria.CrowdSourceData;
import com.pelmelix.m2batterywidget.criteria.Channel;
import com.pelmelix.m2batterywidget.criteria.ChannelSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The shared helper, assigned only in getInstance. The two open methods call through it, so
     * they rely on getInstance having run first.
     */
    private static DatabaseHelper instance = null;
    /**
     * Connections opened on first use and reused by every later call; being static, they are
     * shared by every helper object.
     */
    private static SQLiteDatabase readableDb, writableDb;
    private Context context;

    /**
     * Creates the helper lazily from WidgetApplication.instance. The method is synchronized on the
     * class, so two threads racing here cannot each build one.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(WidgetApplication.instance);
        }
        return instance;
    }


    /**
     * The context argument is ignored: the helper is always built from the application object, so
     * both overloads return the same helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        return getInstance();
    }

    /**
     * Opens the writable connection once and hands back the cached one on every later call.
     */
    private SQLiteDatabase openWritableDatabase() {
        if (writableDb == null) {
            writableDb = instance.getWritableDatabase();
        }

        return writableDb;
    }

    /**
     * Same caching as openWritableDatabase, kept in its own static field for read-only queries.
     */
    private SQLiteDatabase openReadableDatabase() {
        if (readableDb == null) {
            readableDb = instance.getReadableDatabase();
        }
        return readableDb;
    }

    /**
     * The version 1 passed here decides whether SQLiteOpenHelper runs onCreate or onUpgrade on
     * first open; raising it makes onUpgrade rebuild every table. The log line flags a second
     * helper being built beside the existing one.
     */
    public DatabaseHelper(Context context) {
        super(context, "appMonitorApp", null, 1);
        if (instance != null) {
            Log.e("DATABASE INSTANCE", "Instance not null");
        }
        this.context = context;
    }

    /**
     * Runs when the database file is first created. The column order of reportdataglobal_tbl fixes
     * the indices loadReports reads: id at 0, report_type at 1, battery_usage_foreground at 2, and
     * so on up to memory_maximum at 31.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        synchronized (this) {
            String CREATE_REPORT_GLOBAL_DATA_TABLE = "CREATE TABLE reportdataglobal_tbl("
                    + "id INTEGER PRIMARY KEY,report_type INTEGER, "
                    + "battery_usage_foreground REAL, battery_usage_background REAL, "
                    + "battery_usage_total REAL, battery_drain_rate_foreground_monthly REAL, "
                    + "battery_drain_rate_background_monthly REAL, battery_drain_rate_total_monthly REAL, "
                    + "battery_drain_rate_foreground_weekly REAL, battery_drain_rate_background_weekly REAL, "
                    + "battery_drain_rate_total_weekly REAL, battery_drain_rate_foreground_daily REAL, "
                    + "battery_drain_rate_background_daily REAL, battery_drain_rate_total_daily REAL, "
                    + "data_mobile INTEGER, data_wifi INTEGER, "
                    + "data_total INTEGER, data_foreground INTEGER, "
                    + "data_background INTEGER, cpu_usage_foreground REAL, "
                    + "cpu_usage_background REAL, cpu_usage_total REAL, "
                    + "memory_foreground REAL, memory_background REAL, "
                    + "memory_total REAL, crashes_total_count INTEGER, "
                    + "storage_space_free REAL, storage_used_total INTEGER, "
                    + "duration_total INTEGER, duration_foreground INTEGER, "
                    + "cpu_maximum REAL, memory_maximum REAL )";
            db.execSQL(CREATE_REPORT_GLOBAL_DATA_TABLE);
            // One zeroed row per report type
            for (int i = 0; i < ChannelSet.channelIds.length; i++) {
                // saveReports only updates these rows by report_type and never inserts. A report
                // type missing from ChannelSet.channelIds when the file was created therefore
                // never gets stored.
                ContentValues values = new ContentValues();

                values.put("report_type", ChannelSet.channelIds[i]);
                values.put("battery_usage_foreground", 0);
                values.put("battery_usage_background", 0);
                values.put("battery_usage_total", 0);
                values.put("battery_drain_rate_foreground_monthly", 0);
                values.put("battery_drain_rate_background_monthly", 0);
                values.put("battery_drain_rate_total_monthly", 0);
                values.put("battery_drain_rate_foreground_weekly", 0);
                values.put("battery_drain_rate_background_weekly", 0);
                values.put("battery_drain_rate_total_weekly", 0);
                values.put("battery_drain_rate_foreground_daily", 0);
                values.put("battery_drain_rate_background_daily", 0);
                values.put("battery_drain_rate_total_daily", 0);
                values.put("data_mobile", 0);
                values.put("data_wifi", 0);
                values.put("data_total", 0);
                values.put("data_foreground", 0);
                values.put("data_background", 0);
                values.put("cpu_usage_foreground", 0);
                values.put("cpu_usage_background", 0);
                values.put("cpu_usage_total", 0);
                values.put("memory_foreground", 0);
                values.put("memory_background", 0);
                values.put("memory_total", 0);
                values.put("crashes_total_count", 0);
                values.put("storage_space_free", 0);
                values.put("storage_used_total", 0);
                values.put("duration_total", 0);
                values.put("duration_foreground", 0);
                values.put("cpu_maximum", 0);
                values.put("memory_maximum", 0);

                // id is left out, so SQLite assigns it as the INTEGER PRIMARY KEY rowid.
                db.insert("reportdataglobal_tbl", null, values);
            }

            String CREATE_REPORT_DATA_PER_APP_TABLE = "CREATE TABLE reportdataperapp_tbl("
                    + "id INTEGER PRIMARY KEY,uid INTEGER, report_type"
                    + " INTEGER, battery_usage_foreground REAL, battery_usage_background"
                    + " REAL, battery_usage_total REAL, battery_drain_rate_foreground"
                    + " REAL, battery_drain_rate_background REAL, battery_drain_rate_total"
                    + " REAL, data_mobile INTEGER, data_wifi INTEGER, "
                    + "data_total INTEGER, data_foreground INTEGER, "
                    + "data_background INTEGER, cpu_usage_foreground REAL, "
                    + "cpu_usage_background REAL, cpu_usage_total REAL, "
                    + "memory_foreground REAL, memory_background REAL, "
                    + "memory_total REAL, crashes_total_count INTEGER, "
                    + "storage_space_used REAL, duration_total INTEGER, "
                    + "duration_foreground INTEGER, flagged_permissions INTEGER, "
                    + "total_number_of_permissions INTEGER )";

            db.execSQL(CREATE_REPORT_DATA_PER_APP_TABLE);

            String CREATE_DEVICE_CROWDSOURCE_TABLE = "CREATE TABLE devicecrowdsource_tbl("
                    + "id INTEGER PRIMARY KEY,criteria1 TEXT, "
                    + "criteria2 TEXT, type INTEGER, "
                    + "timeframe INTEGER, value REAL )";

            db.execSQL(CREATE_DEVICE_CROWDSOURCE_TABLE);

            String CREATE_APP_CROWDSOURCE_TABLE = "CREATE TABLE appcrowdsource_tbl("
                    + "id INTEGER PRIMARY KEY,application_id"
                    + " INTEGER, criteria1 TEXT, criteria2"
                    + " TEXT, type INTEGER, timeframe"
                    + " INTEGER, value REAL )";

            db.execSQL(CREATE_APP_CROWDSOURCE_TABLE);

            // Rows here are keyed by category_id plus a criteria text. replaceCategoryData fills
            // the table and getCategoryValue reads it.
            String CREATE_CATEGORY_CROWDSOURCE_TABLE = "CREATE TABLE categorycrowdsource_tbl("
                    + "id INTEGER PRIMARY KEY,category_id INTEGER, "
                    + "criteria TEXT, value REAL )";

            db.execSQL(CREATE_CATEGORY_CROWDSOURCE_TABLE);

            String CREATE_BATTERY_DRAIN_CROWDSOURCE_TABLE = "CREATE TABLE battdrainratecrowdsource_tbl("
                    + "id INTEGER PRIMARY KEY,device_avg REAL, "
                    + "network_avg REAL, device_charge_avg REAL )";

            db.execSQL(CREATE_BATTERY_DRAIN_CROWDSOURCE_TABLE);

            // The single drain-rate row is pinned at id 0. saveDrainRates updates it by that id
            // and loadDrainRates reads it with LIMIT 1.
            ContentValues values = new ContentValues();
            values.put("id", 0);
            values.put("device_avg", 0);
            values.put("network_avg", 0);
            values.put("device_charge_avg", 0);
            db.insert("battdrainratecrowdsource_tbl", null, values);
        }
    }

    /**
     * Overwrites the three averages in the id 0 row seeded by onCreate. It returns the number of
     * rows updated: 1 normally, and 0 if the row is absent or an exception was caught and logged.
     */
    public int saveDrainRates(CrowdSourceData data) {
        int result = 0;
        synchronized (this) {
            try {
                SQLiteDatabase db = openWritableDatabase();
                ContentValues values = new ContentValues();
                // carrierDrainRate is stored under network_avg. loadDrainRates reads columns 1 to
                // 3 back in this same order: device, network, charge.
                values.put("device_avg", data.deviceDrainRate);
                values.put("network_avg", data.carrierDrainRate);
                values.put("device_charge_avg", data.deviceChargeRate);


                result = db.update("battdrainratecrowdsource_tbl", values, "id = ?", new String[] { String.valueOf(0) });
            } catch (SQLiteException se) {
                Log.e("SQLiteException", "DATABASE LOCKED", se);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // Update the global report row of each channel's report type
    public int saveReports(ChannelSet cs) {
        // result keeps only the count from the last channel's update. A return of 1 means the
        // final channel found its row, not that every channel did. With no channels, or on a
        // caught SQLiteException, it stays 0.
        int result = 0;

        synchronized (this) {
            try {
                SQLiteDatabase db = openWritableDatabase();
                // Update Report Data Global Table
                for (Channel c : cs.getChannels()) {
                    ContentValues values = new ContentValues();

                    values.put("battery_usage_foreground", c.batteryUsageForeground);
                    values.put("battery_usage_background", c.batteryUsageBackground);
                    values.put("battery_usage_total", c.batteryUsageTotal);
                    values.put("battery_drain_rate_foreground_monthly", c.batteryDrainRateForegroundMonthly);
                    values.put("battery_drain_rate_background_monthly", c.batteryDrainRateBackgroundMonthly);
                    values.put("battery_drain_rate_total_monthly", c.batteryDrainRateTotalMonthly);
                    values.put("battery_drain_rate_foreground_weekly", c.batteryDrainRateForegroundWeekly);
                    values.put("battery_drain_rate_background_weekly", c.batteryDrainRateBackgroundWeekly);
                    values.put("battery_drain_rate_total_weekly", c.batteryDrainRateTotalWeekly);
                    values.put("battery_drain_rate_foreground_daily", c.batteryDrainRateForegroundDaily);
                    values.put("battery_drain_rate_background_daily", c.batteryDrainRateBackgroundDaily);
                    values.put("battery_drain_rate_total_daily", c.batteryDrainRateTotalDaily);
                    values.put("data_mobile", c.dataMobile);
                    values.put("data_wifi", c.dataWifi);
                    values.put("data_total", c.dataTotal);
                    values.put("data_foreground", c.dataForeground);
                    values.put("data_background", c.dataBackground);
                    values.put("cpu_usage_foreground", c.cpuUsageForeground);
                    values.put("cpu_usage_background", c.cpuUsageBackground);
                    values.put("cpu_usage_total", c.cpuUsageTotal);
                    values.put("memory_foreground", c.memoryForeground);
                    values.put("memory_background", c.memoryBackground);
                    values.put("memory_total", c.memoryTotal);
                    values.put("crashes_total_count", c.crashesTotalCount);
                    values.put("storage_space_free", c.storageSpaceFree);
                    values.put("storage_used_total", c.storageUsedTotal);
                    values.put("duration_total", c.durationTotal);
                    values.put("duration_foreground", c.durationForeground);
                    values.put("cpu_maximum", c.cpuMaximum);
                    values.put("memory_maximum", c.memoryMaximum);

                    // The report type is bound as text. SQLite applies the INTEGER affinity of
                    // report_type to the comparison, so "3" still matches a stored 3.
                    result = db.update("reportdataglobal_tbl", values, "report_type = ?",
                        new String[] { String.valueOf(c.reportType) });
                }
            } catch (SQLiteException se) {
                Log.e("SQLiteException", "DATABASE LOCKED", se);
            }
        }
        return result;
    }

    /**
     * Returns the stored value for one criteria and category, or 0.0 when no row matches or the
     * query fails. For example, after replaceCategoryData receives an object with category_id 3
     * and avg_cpu 12.5, getCategoryValue("CPU", 3) returns 12.5.
     */
    public Double getCategoryValue(String criteria, int catid) {
        synchronized (this) {
            Double out = 0.0;
            try {
                SQLiteDatabase db = openReadableDatabase();
                // catid is an int and is concatenated into the SQL. criteria is passed as a bound
                // argument instead.
                String selectQuery = "SELECT value from categorycrowdsource_tbl Where "
                    + "criteria = ? And category_id = " + catid;
                Log.d("DatabaseHandler", "Criteria Query:" + selectQuery);

                Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(criteria) });

                // the last matching row wins
                if (cursor.moveToFirst()) {
                    do {
                        // The value is read as text and parsed. Each further row overwrites out,
                        // so with duplicate matches the last row the cursor yields is returned.
                        out = Double.parseDouble(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (SQLiteException se) {
                Log.e("SQLiteException", "DATABASE ERROR", se);
            }

            return out;
        }
    }

    // Replace the category crowdsource table with the given data
    public void replaceCategoryData(JSONArray categoryData) {
        // Deletes every row first, then inserts four rows per JSON object. The delete and inserts
        // are separate statements with no enclosing transaction, so work done before a failure
        // stays in the table.
        synchronized (this) {
            try {
                SQLiteDatabase db = openWritableDatabase();
                db.execSQL("Delete From categorycrowdsource_tbl");
                // An empty array leaves the table empty, and getCategoryValue then returns 0.0 for
                // every lookup.
                int count = categoryData.length();
                Log.d("DatabaseHandler", "Data Set Size: " + count);
                // One ContentValues is reused. Each put replaces the same three keys, so each
                // insert carries only the current criteria and value. For example, an object with
                // category_id 3, avg_battery 1.5, avg_cpu 12.5, avg_data 40 and avg_memory 200
                // yields rows (3, Battery, 1.5), (3, CPU, 12.5), (3, Data, 40.0) and (3, Memory,
                // 200.0).
                ContentValues values = new ContentValues();
                for (int i = 0; i < count; i++) {
                    // A missing key throws JSONException, which the generic catch logs. By then
                    // the delete and earlier inserts have run, so the table holds only the objects
                    // processed so far.
                    JSONObject temp = categoryData.getJSONObject(i);

                    values.put("category_id", temp.getInt("category_id"));
                    values.put("criteria", "Battery");
                    values.put("value", temp.getDouble("avg_battery"));
                    // Inserting Row
                    db.insert("categorycrowdsource_tbl", null, values);

                    values.put("category_id", temp.getInt("category_id"));
                    values.put("criteria", "CPU");
                    values.put("value", temp.getDouble("avg_cpu"));
                    // Inserting Row
                    db.insert("categorycrowdsource_tbl", null, values);

                    values.put("category_id", temp.getInt("category_id"));
                    values.put("criteria", "Data");
                    values.put("value", temp.getDouble("avg_data"));
                    // Inserting Row
                    db.insert("categorycrowdsource_tbl", null, values);

                    values.put("category_id", temp.getInt("category_id"));
                    values.put("criteria", "Memory");
                    values.put("value", temp.getDouble("avg_memory"));
                    // Inserting Row
                    db.insert("categorycrowdsource_tbl", null, values);
                }
            } catch (SQLiteException se) {
                Log.e("SQLiteException", "DATABASE Error", se);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a ChannelSet with one Channel per row of the global table. It returns null when the
     * query raises SQLiteException. The database is opened before the try, so an exception while
     * opening reaches the caller.
     */
    public ChannelSet loadReports() {
        synchronized (this) {
            ChannelSet cs = new ChannelSet();
            SQLiteDatabase db = openReadableDatabase();
            try {
                String selectQuery = "SELECT * FROM reportdataglobal_tbl";

                Cursor cursor = db.rawQuery(selectQuery, null);

                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        // Every value is read as text and parsed. Each index follows the CREATE
                        // TABLE order in onCreate, so adding or reordering a column there shifts
                        // every index below.
                        Channel c = new Channel(Integer.parseInt(cursor.getString(1)));
                        // Add data to Channel
                        c.id = Integer.parseInt(cursor.getString(0));
                        c.reportType = Integer.parseInt(cursor.getString(1));
                        c.batteryUsageForeground = Double.parseDouble(cursor.getString(2));
                        c.batteryUsageBackground = Double.parseDouble(cursor.getString(3));
                        c.batteryUsageTotal = Double.parseDouble(cursor.getString(4));
                        c.batteryDrainRateForegroundMonthly = Double.parseDouble(cursor.getString(5));
                        c.batteryDrainRateBackgroundMonthly = Double.parseDouble(cursor.getString(6));
                        c.batteryDrainRateTotalMonthly = Double.parseDouble(cursor.getString(7));
                        c.batteryDrainRateForegroundWeekly = Double.parseDouble(cursor.getString(8));
                        c.batteryDrainRateBackgroundWeekly = Double.parseDouble(cursor.getString(9));
                        c.batteryDrainRateTotalWeekly = Double.parseDouble(cursor.getString(10));
                        c.batteryDrainRateForegroundDaily = Double.parseDouble(cursor.getString(11));
                        c.batteryDrainRateBackgroundDaily = Double.parseDouble(cursor.getString(12));
                        c.batteryDrainRateTotalDaily = Double.parseDouble(cursor.getString(13));
                        c.dataMobile = Double.parseDouble(cursor.getString(14));
                        c.dataWifi = Double.parseDouble(cursor.getString(15));
                        c.dataTotal = Double.parseDouble(cursor.getString(16));
                        c.dataForeground = Double.parseDouble(cursor.getString(17));
                        c.dataBackground = Double.parseDouble(cursor.getString(18));
                        c.cpuUsageForeground = Double.parseDouble(cursor.getString(19));
                        c.cpuUsageBackground = Double.parseDouble(cursor.getString(20));
                        c.cpuUsageTotal = Double.parseDouble(cursor.getString(21));
                        c.memoryForeground = Double.parseDouble(cursor.getString(22));
                        c.memoryBackground = Double.parseDouble(cursor.getString(23));
                        c.memoryTotal = Double.parseDouble(cursor.getString(24));
                        // crashes_total_count and columns 27 to 29 are parsed as whole numbers, so
                        // they must hold integers. A fractional value throws
                        // NumberFormatException, which this method does not catch and which
                        // reaches the caller.
                        c.crashesTotalCount = Integer.parseInt(cursor.getString(25));
                        c.storageSpaceFree = Double.parseDouble(cursor.getString(26));
                        c.storageUsedTotal = Long.parseLong(cursor.getString(27));
                        c.durationTotal = Long.parseLong(cursor.getString(28));
                        c.durationForeground = Long.parseLong(cursor.getString(29));
                        c.cpuMaximum = Double.parseDouble(cursor.getString(30));
                        c.memoryMaximum = Double.parseDouble(cursor.getString(31));

                        cs.setChannel(c);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (SQLiteException se) {
                Log.e("SQLiteException", "DATABASE LOCKED", se);
                cs = null;
            }

            return cs;
        }
    }

    public CrowdSourceData loadDrainRates() {
        synchronized (this) {
            // These zeros are returned unchanged when the table has no row or the query fails.
            CrowdSourceData cData = new CrowdSourceData(0, 0, 0);

            try {
                SQLiteDatabase db = openReadableDatabase();
                String loader = "SELECT * from battdrainratecrowdsource_tbl LIMIT 1";
                Cursor c = db.rawQuery(loader, null);
                if (c.moveToFirst()) {
                    // Columns 1 to 3 are device_avg, network_avg and device_charge_avg; column 0
                    // is the id. They are read with getFloat, so the stored REAL values are
                    // narrowed to float.
                    cData = new CrowdSourceData(c.getFloat(1), c.getFloat(2), c.getFloat(3));
                }
                c.close();
            } catch (SQLiteException se) {
                Log.e("SQLiteException", "DATABASE ERROR", se);
            }
            return cData;
        }
    }
    // Closing database connection

    @Override
    public synchronized void close() {
        // Logs which helper is closing before SQLiteOpenHelper closes its open database. The
        // method is synchronized, like the data methods.
        Log.i("DatabaseHandler", "Database Closed - " + this);
        super.close();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Logs each time SQLiteOpenHelper opens a connection, then defers to the default
        // behaviour.
        Log.i("DatabaseHandler", "Database Opened - " + this);
        super.onOpen(db);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        synchronized (this) {
            try {
                // Drops all six tables and then calls onCreate. This discards every stored report
                // and crowd-sourced value and reseeds the zeroed rows. If any drop throws, the
                // error is logged and onCreate is skipped.
                db.execSQL("DROP TABLE IF EXISTS reportdataglobal_tbl");
                db.execSQL("DROP TABLE IF EXISTS reportdataperapp_tbl");
                db.execSQL("DROP TABLE IF EXISTS devicecrowdsource_tbl");
                db.execSQL("DROP TABLE IF EXISTS appcrowdsource_tbl");
                db.execSQL("DROP TABLE IF EXISTS categorycrowdsource_tbl");
                db.execSQL("DROP TABLE IF EXISTS battdrainratecrowdsource_tbl");
                // Create tables again
                onCreate(db);
            } catch (SQLiteException se) {
                Log.e("SQLiteException", "DATABASE LOCKED", se);
            }
        }
    }
}
