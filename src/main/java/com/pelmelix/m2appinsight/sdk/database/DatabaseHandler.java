/*
 * Builds and runs read-only SQLite queries over the per-app log table applog_tbl and the
 * applications table applications_tbl, and turns the rows into totals, history pairs or ranked
 * ProfileInfo lists. getInstance hands out one lazily created handler. Its constructor also
 * registers it as an observer of the inherited manager, and manager's profile flag
 * canIncludeManufacturerApps decides which app_type values the ranking queries admit. Each query
 * method holds this object's monitor while it opens a readable database, builds its SQL by string
 * concatenation, walks the cursor and closes it. A SQLiteException is logged and the method
 * returns whatever it had collected, so callers get 0.0 or a possibly empty list rather than an
 * exception.
 */
package com.pelmelix.m2appinsight.sdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.controller.MonitorController;
import com.pelmelix.m2appinsight.sdk.vo.DoublePair;
import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;

import java.util.ArrayList;

/**
 * Queries app usage statistics from the database.
 */
public class DatabaseHandler extends DatabaseHandler2 {

    // Singleton instance
    private static DatabaseHandler instance2 = null;

    // Gets the instance of the class
    public synchronized static DatabaseHandler getInstance() {
        // Created lazily with MonitorController's context; the class lock keeps concurrent callers
        // from creating two.
        if (instance2 == null) {
            instance2 = new DatabaseHandler(MonitorController.getContext());
        }
        return instance2;
    }

    /**
     * Drops the cached singleton so the next getInstance call builds a fresh handler from
     * MonitorController's current context; references already handed out are not touched by this
     * call.
     */
    public synchronized void clearInstance() {
        instance2 = null;
    }

    public DatabaseHandler(Context context) {
        super(context);
        // The constructor is public, so handlers can be built beside the singleton; a non-null
        // instance2 is only logged as an error, not refused, and the new object is not stored as
        // the singleton.
        if (instance2 != null) {
            Log.e("DATABASE INSTANCE","Instance not null");
        }
        // Stores the given context in the inherited field; then every new handler adds itself as
        // one more observer of manager, even when a singleton already exists.
        this.context = context;
        // Register as observer of the manager
        manager.addObserver(this);
    }

    /**
     * Display name for the merged row that groups app types 0, 1 and 3 under uid 100; it is
     * spliced between single quotes into SQL, so it must not contain a single quote.
     */
    private static String preloadedAppsLabel = "Preloaded Apps";

    // Get SUM total mobile and wifi usage in history (MB)
    public Double getDataUsageSum(int networkType, Long addTime) {
        // Holds this object's monitor for the whole query, so calls on the shared handler run one
        // after another.
        synchronized (this) {
            synchronized (this) {

                // Stays 0.0 when the query yields no row, when the sum is NULL, or when SQLite
                // throws before the row is read.
                Double results = 0.0;

                //Open a connection with the database to retrieve Data
                try {
                    SQLiteDatabase db = this.getReadableDb();
                    // networkType 1 selects wifi_data and any other value selects mobile_data;
                    // addTime is a window in milliseconds back from now, e.g. 86400000 keeps rows
                    // with log_date in the last 24 hours, and each row is divided by 1048576
                    // (1024*1024) before summing. addTime is unboxed, so null throws
                    // NullPointerException.
                    String selectQuery = "";

                    // If Network type is wifi
                    if (networkType == 1)
                        selectQuery = "SELECT SUM((wifi_data/1048576)) as data From applog_tbl WHERE log_date >= " + (System.currentTimeMillis() - addTime);
                        // If Network type is Mobile
                    else{
                        selectQuery = "SELECT SUM((mobile_data/1048576)) as data From applog_tbl WHERE log_date >= " + (System.currentTimeMillis() - addTime);
                    }

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    // An aggregate without GROUP BY returns one row, so the loop runs once; SUM
                    // over no matching rows is NULL, which the null check maps to 0.0.
                    if (cursor.moveToFirst()) {
                        do {
                            // A null sum means no data
                            if(cursor.getString(0) == null)
                                results = 0.0;
                            else
                                results = Double.parseDouble(cursor.getString(0));
                        } while (cursor.moveToNext());
                    }// end of if

                    // Close the cursor
                    cursor.close();

                } catch (SQLiteException se) {
                    Log.e("SQLiteException", "DATABASE LOCKED", se);
                }
                return results;
            }
        }
    }
    
    // Gets the list of all logs in history for key key.
    // Each element of the list is a value pair
    public ArrayList getAppLogHistory(int appid, String key) {
        synchronized (this) {
            synchronized (this) {

                // Pairs come out newest first by id, at most 20, and only for rows whose key
                // column is above 0.
                ArrayList<DoublePair> applogHistory = new ArrayList<DoublePair>();

                try {
                    SQLiteDatabase db = this.getReadableDb();
                    // key is spliced into the SQL as a column name, both in the select list and in
                    // the > 0 filter, so it must name a numeric column of applog_tbl; a null key
                    // throws at equalsIgnoreCase.
                    String selectQuery = "";
                    // Data is normalized per minute of run time
                    if (key.equalsIgnoreCase("data")) {
                        // run_time is in milliseconds here: data 3000 with run_time 120000 gives
                        // 3000 / (120000 / 60000) = 1500; the 1.0 factors force real rather than
                        // integer division.
                        selectQuery = "SELECT (data/(((1.0*run_time)/60000)*1.0)) as data, log_date From applog_tbl WHERE uid=" + appid + " AND " + key + " > 0 Order by id DESC " + "LIMIT 20";
                    } else {
                        selectQuery = "SELECT " + key + ", log_date From applog_tbl WHERE uid=" + appid + " AND " + key + " > 0 Order by id DESC " + "LIMIT 20";
                    }
                    // Logs the full statement at debug level, which shows the spliced key when a
                    // query fails.
                    Log.d("DatabaseHandler", "SQL Query:" + selectQuery);

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    // Column 1 (log_date) is passed first and column 0 (the value) second, so each
                    // pair's first element is the timestamp.
                    if (cursor.moveToFirst()) {
                        do {
                            // Convert the timestamp to double
                            applogHistory.add(new DoublePair(cursor.getDouble(1), cursor.getDouble(0)));
                        } while (cursor.moveToNext());
                    }
                    // Close the cursor
                    cursor.close();

                } catch (SQLiteException se) {
                    // On failure the pairs read so far, possibly none, are returned.
                    Log.e("SQLiteException", "DATABASE LOCKED", se);
                }
                return applogHistory;
            }
        }
    }
    
    // Gets the top data usage for the network type within the given period
    public ArrayList getTopDataUsage(String networkType, long days) {

        synchronized (this) {
            synchronized (this) {

                // Raw list of ProfileInfo entries, one per app plus one merged preloaded entry, in
                // descending order of megabytes.
                ArrayList topDataUse = new ArrayList();
                String timeZoneOp = "";
                // days is a window in milliseconds back from now, not a count of days; 0 or less
                // leaves the filter empty so all history counts.
                if (days > 0)
                    timeZoneOp = " AND (log_date >= " + (System.currentTimeMillis()-days) + ")";

                String selectQuery = "";

                try {
                    SQLiteDatabase db = this.getReadableDatabase();

                    // networkType is matched ignoring case; the three branches differ only in the
                    // summed column: mobile_data, wifi_data or data.
                    if (networkType.equalsIgnoreCase("mobile")) {
                        // The first inner SELECT aggregates without GROUP BY, so it yields one row
                        // with num 100 holding the total for app types 0, 1 and 3 except uid 1013;
                        // the second yields one row per log entry for every other type and for uid
                        // 1013. The outer GROUP BY num then sums each app's entries divided by
                        // 1048576, e.g. entries of 1048576 and 2097152 give 1.0 + 2.0 = 3.0.
                        selectQuery = "SELECT num, name, package_name, SUM(totalvalue / 1048576) as value FROM (" +
                                "SELECT 100 as num, '" + preloadedAppsLabel + "' as name, 'android' as package_name, SUM(l.mobile_data) as totalvalue FROM " +
                                "applog_tbl l Left Join applications_tbl a on l.uid = a.uid  WHERE ((a.app_type = 0 OR a.app_type = 1 OR a.app_type = 3) And a.uid <> 1013)" + timeZoneOp +
                                " UNION ALL " +
                                "SELECT a.uid as num, a.name as name, a.package_name as package_name, l.mobile_data as totalvalue FROM " +
                                "applog_tbl l Left Join applications_tbl a on l.uid = a.uid  WHERE ((a.app_type != 0 AND a.app_type != 1 AND a.app_type != 3) OR a.uid = 1013)" + timeZoneOp +
                                ") GROUP BY num  ORDER BY value DESC";
                    } else if (networkType.equalsIgnoreCase("wifi")) {
                        // Same shape as the mobile query with wifi_data. Since both WHERE clauses
                        // test columns of a, a log row with no matching application has NULL
                        // there, fails both filters and is counted nowhere.
                        selectQuery = "SELECT num, name, package_name, SUM(totalvalue / 1048576) as value FROM (" +
                                "SELECT 100 as num, '" + preloadedAppsLabel + "' as name, 'android' as package_name, SUM(l.wifi_data) as totalvalue FROM " +
                                "applog_tbl l Left Join applications_tbl a on l.uid = a.uid  WHERE ((a.app_type = 0 OR a.app_type = 1 OR a.app_type = 3) And a.uid <> 1013)" + timeZoneOp +
                                " UNION ALL " +
                                "SELECT a.uid as num, a.name as name, a.package_name as package_name, l.wifi_data as totalvalue FROM " +
                                "applog_tbl l Left Join applications_tbl a on l.uid = a.uid  WHERE ((a.app_type != 0 AND a.app_type != 1 AND a.app_type != 3) OR a.uid = 1013)" + timeZoneOp +
                                ") GROUP BY num  ORDER BY value DESC";
                    } else if (networkType.equalsIgnoreCase("total_data")) {
                        // Same shape with the data column; timeZoneOp is appended to each inner
                        // WHERE, so the window applies to both halves of the union.
                        selectQuery = "SELECT num, name, package_name, SUM(totalvalue / 1048576) as value FROM (" +
                                "SELECT 100 as num, '" + preloadedAppsLabel + "' as name, 'android' as package_name, SUM(l.data) as totalvalue FROM " +
                                "applog_tbl l Left Join applications_tbl a on l.uid = a.uid  WHERE ((a.app_type = 0 OR a.app_type = 1 OR a.app_type = 3) And a.uid <> 1013)" + timeZoneOp +
                                " UNION ALL " +
                                "SELECT a.uid as num, a.name as name, a.package_name as package_name, l.data as totalvalue FROM " +
                                "applog_tbl l Left Join applications_tbl a on l.uid = a.uid  WHERE ((a.app_type != 0 AND a.app_type != 1 AND a.app_type != 3) OR a.uid = 1013)" + timeZoneOp +
                                ") GROUP BY num  ORDER BY value DESC";
                    }

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    if (cursor.moveToFirst()) {
                        do {
                            // Drops rows whose total is 0 or below; a NULL total reads as 0.0 from
                            // the cursor and is dropped too.
                            if (cursor.getDouble(3) > 0) {
                                ProfileInfo pf = new ProfileInfo();
                                // Columns are num, name, package_name and value, so the merged row
                                // gets id 100, the preloaded label and package name android.
                                pf.id = cursor.getInt(0);
                                pf.name = cursor.getString(1);
                                pf.packageName = cursor.getString(2);
                                pf.weight = cursor.getDouble(3);
                                topDataUse.add(pf);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                } catch (SQLiteException se) {
                    Log.e("SQLiteException", "DATABASE LOCKED", se);
                }
                return topDataUse;
            }
        }
    }

    //Get top run time usage or averages in db
    public ArrayList getTopRunTimeUsage(String key, long days, long timestamp, boolean justTop) {

        synchronized (this) {
            synchronized (this) {

                ArrayList topRunTimeUse = new ArrayList();
                String whereForTop = "";
                String onWhereForTop = "";
                String timeZoneOpOn = "";
                String timeZoneOp = "";
                String selectQuery = "";
                String otherLimitation = "";
                String dateLimitation = "";

                // Without system apps only app_type 2 is considered
                if (!manager.profile.canIncludeManufacturerApps) {

                    // The profile flag picks the app filter: false admits only app_type 2, true
                    // admits every type except 3. whereForTop is used by the battery blend query,
                    // onWhereForTop, which ends in AND, by all the others.
                    whereForTop = "app_type == 2 ";
                    onWhereForTop = "app_type == 2  AND ";

                } else if (manager.profile.canIncludeManufacturerApps) {

                    whereForTop = "app_type != 3 ";
                    onWhereForTop = "app_type != 3  AND ";

                }

                // otherLimitation and dateLimitation join the blend query's WHERE: WHERE is added
                // whenever the type filter or a date range follows, and AND only when a date range
                // is set.
                if(manager.profile.canIncludeManufacturerApps && days <= 0)
                    otherLimitation = "";
                else 
                    otherLimitation = " WHERE ";
                    
                if(days > 0)
                    dateLimitation = " AND ";

                // Here days is an absolute start for log_date and timestamp the end, compared with
                // BETWEEN, so both ends are inclusive; 0 or less means no range. timeZoneOp also
                // drops logs with no matching application and totals of 0 or below through HAVING,
                // while timeZoneOpOn, used only by the blend query, does neither.
                if (days <= 0) // start time not set
                {
                    timeZoneOp = " (not a.uid is null) Group By l.uid HAVING totalvalue > 0 Order by totalvalue DESC";
                    timeZoneOpOn = " Group By l.uid Order by totalvalue DESC";
                } else {
                    timeZoneOp = "  (not a.uid is null) and l.log_date between " + days + " and " + timestamp
                            + " Group By l.uid HAVING totalvalue > 0 Order by totalvalue DESC";
                    timeZoneOpOn = " l.log_date between " + days + " and " + timestamp
                            + " Group By l.uid Order by totalvalue DESC";
                }

                // LIMIT 5 comes after ORDER BY, so justTop keeps the five largest totals.
                if (justTop) {
                    timeZoneOp += " LIMIT 5";
                    timeZoneOpOn += " LIMIT 5";
                }

                try {
                    SQLiteDatabase db = this.getReadableDb();

                    // Keys are matched ignoring case. With the flag false, days 0 and key run_time
                    // the statement ends in WHERE app_type == 2  AND  (not a.uid is null) Group By
                    // l.uid HAVING totalvalue > 0 Order by totalvalue DESC.
                    if (key.equalsIgnoreCase("run_time")) {
                        selectQuery = "SELECT a.uid, a.name, a.package_name, SUM(l.run_time) as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE "
                                + onWhereForTop + timeZoneOp;
                    } else if (key.equalsIgnoreCase("front_run_time")) {
                        selectQuery = "SELECT a.uid, a.name, a.package_name, SUM(l.front_run_time) as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE "
                                + onWhereForTop + timeZoneOp;
                    } else if (key.equalsIgnoreCase("back_run_time")) {
                        // Background run time is taken as run_time minus front_run_time for each
                        // row before summing.
                        selectQuery = "SELECT a.uid, a.name, a.package_name, SUM(l.run_time - l.front_run_time) as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE "
                                + onWhereForTop + timeZoneOp;
                    } else if (key.equalsIgnoreCase("data")) {
                        // data subtracts back_data from each row's data before summing, whereas
                        // total_data sums data whole.
                        selectQuery = "SELECT a.uid, a.name, a.package_name, SUM(l.data - l.back_data) as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE " + onWhereForTop + timeZoneOp;
                    } else if (key.equalsIgnoreCase("back_data")) {
                        selectQuery = "SELECT a.uid, a.name, a.package_name, SUM(l.back_data) as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE "
                                + onWhereForTop + timeZoneOp;
                    } else if (key.equalsIgnoreCase("total_data")) {
                        selectQuery = "SELECT a.uid, a.name, a.package_name, SUM(l.data) as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE " + onWhereForTop + timeZoneOp;
                    } else if (key.equalsIgnoreCase("battery + l.back_battery")) {
                        // Fires only for the literal key battery + l.back_battery. It averages
                        // positive battery values, weights that by their summed front_run_time,
                        // adds the positive back_battery average weighted by summed background
                        // time, and divides by the sum of both times: averages 2 and 1 over 600000
                        // and 300000 give (1200000 + 300000) / 900000 ≈ 1.67.
                        selectQuery = "SELECT a.uid, a.name, a.package_name, ((COALESCE(AVG(CASE WHEN l.battery > 0 THEN l.battery ELSE NULL END), 0) * "
                                + "COALESCE(SUM(case when l.battery > 0 then l.front_run_time else null end), 0)) + "
                                + "(COALESCE(AVG(case when l.back_battery > 0 then l.back_battery else null end), 0) * "
                                + "COALESCE(SUM(case when l.back_battery > 0 then (l.run_time - l.front_run_time) else null end), 0)))"
                                + "/((COALESCE(SUM(case when l.battery > 0 then l.front_run_time else null end), 0) + "
                                + "COALESCE(SUM(case when l.back_battery > 0 then (l.run_time - l.front_run_time) else null end), 0)"
                                + ")) as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid " + otherLimitation + whereForTop + dateLimitation + timeZoneOpOn;
                    } else {
                        // Any other key is averaged per uid over its rows where that column is
                        // above 0; the key is spliced in twice as a column name, so it must name a
                        // column of applog_tbl.
                        selectQuery = "SELECT a.uid, a.name, a.package_name, AVG(l." + key + ") as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE "
                                + onWhereForTop + " l." + key + " > 0 " + " and " + timeZoneOp;
                    }

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    if (cursor.moveToFirst()) {
                        do {
                            if (cursor.getDouble(3) > 0) { // Don't consider
                                // anything <= 0.
                                ProfileInfo pf = new ProfileInfo();
                                // Columns are uid, name, package_name and totalvalue, so each
                                // entry's weight is the sum or average chosen by key.
                                pf.id = cursor.getInt(0);
                                pf.name = cursor.getString(1);
                                pf.packageName = cursor.getString(2);
                                pf.weight = cursor.getDouble(3);
                                topRunTimeUse.add(pf);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close(); // Close the cursor
                } catch (SQLiteException se) {
                    Log.e("SQLiteException", "DATABASE LOCKED", se);
                }
                return topRunTimeUse;
            }
        }
    }
    
    //Return list of ProfileInfo objects that represent the top battery use for given options
    public ArrayList getTopBatteryUsage(String key, long days, long timestamp, boolean justTop, boolean withPreloaded) {

        synchronized (this) {
            synchronized (this) {

                String whereForTop = "";

                // Without system apps only app_type 2 is considered
                if (!manager.profile.canIncludeManufacturerApps) {

                    // With the flag false only app_type 2 passes, with it true every type except
                    // 3; these fragments begin with AND so they follow not a.uid is null directly.
                    whereForTop = " AND app_type == 2 ";

                } else if (manager.profile.canIncludeManufacturerApps) {

                    whereForTop = " AND app_type != 3 ";

                }
               
                // Preloaded apps are always included when requested
                if(withPreloaded)
                {
                    // withPreloaded overrides the profile flag, so types 0 and 1 pass whatever it
                    // says; the three preloaded unions below carry their own type filters instead
                    // of whereForTop.
                    whereForTop = " AND app_type != 3 ";
                }// if

                ArrayList topRunTimeUse = new ArrayList();

                String timeZoneOp = "";
                String timeZoneAnd = "";
                // if start time not set
                if (days <= 0) {
                    timeZoneOp = " Group By l.uid Order by totalvalue DESC";
                } else {
                    // days is an absolute start and timestamp the end; timeZoneOp begins with
                    // between so it completes the trailing l.log_date in the queries, e.g. days
                    // 1000 and timestamp 5000 give And l.log_date between 1000 and 5000 Group By
                    // l.uid Order by totalvalue DESC. timeZoneAnd carries the same range for the
                    // preloaded unions.
                    timeZoneOp = "between " + days + " and " + timestamp + " Group By l.uid Order by totalvalue DESC";
                    timeZoneAnd = " And l.log_date between " + days + " and " + timestamp;
                }
                // Only timeZoneOp gets LIMIT 5, so justTop shortens only the queries that append
                // it.
                if (justTop) {
                    timeZoneOp += " LIMIT 5";
                }

                try {

                    SQLiteDatabase db = this.getReadableDb();
                    String selectQuery = "";

                    // Branch order matters: the exact keys battery, back_battery and all_battery
                    // are tested before the contains checks, and a key holding both all_ and back_
                    // takes the all_ branch. back_battery weights back_battery by background
                    // minutes, run_time minus front_run_time; its plain form keeps only rows with
                    // back_battery above 0.
                    if (key.equalsIgnoreCase("battery")) {
                        // In the preloaded form the first SELECT aggregates without GROUP BY into
                        // one row, uid 100 with app_type 0, totalling types 0, 1 and 3, and the
                        // second gives one row per app of any other type; the final ORDER BY sorts
                        // the whole union. Each log adds battery times foreground minutes: battery
                        // 0.5 over front_run_time 120000 adds 0.5 * 2.0 = 1.0.
                        if (withPreloaded)
                            selectQuery = "SELECT 100 as uid, 0 as app_type, '" + preloadedAppsLabel + "' as name, 'android' as package_name, (SUM(l.battery * (l.front_run_time/60000.0))) as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE not a.uid is null And (a.app_type = 0 OR a.app_type = 1 OR a.app_type = 3)"
                                    + timeZoneAnd
                                    + " UNION ALL SELECT a.uid, a.app_type, a.name, a.package_name, (SUM(l.battery * (l.front_run_time/60000.0))) as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE not a.uid is null And (a.app_type != 0 AND a.app_type != 1 AND a.app_type != 3)"
                                    + timeZoneAnd + " Group By l.uid Order by totalvalue DESC;";
                        else
                            selectQuery = "SELECT a.uid, a.app_type, a.name, a.package_name, (SUM(l.battery * (l.front_run_time/60000.0))) as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE not a.uid is null " + whereForTop + "And l.log_date " + timeZoneOp;
                    }
                    else if (key.equalsIgnoreCase("back_battery")) {
                        // Preloaded query ignores background run times <= 100.
                        if (withPreloaded)
                            selectQuery = "SELECT 100 as uid, 0 as app_type, '" + preloadedAppsLabel + "' as name, 'android' as package_name, (SUM(l.back_battery * ((l.run_time - l.front_run_time)/60000.0))) as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE not a.uid is null and (l.run_time - l.front_run_time) > 100 And (a.app_type = 0 OR a.app_type = 1 OR a.app_type = 3)"
                                    + timeZoneAnd
                                    + " UNION ALL SELECT a.uid, a.app_type, a.name, a.package_name, (SUM(l.back_battery * ((l.run_time - l.front_run_time)/60000.0))) as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE not a.uid is null and (l.run_time - l.front_run_time) > 100 And (a.app_type != 0 AND a.app_type != 1 AND a.app_type != 3)"
                                    + timeZoneAnd + " Group By l.uid Order by totalvalue DESC;";
                        else
                            selectQuery = "SELECT a.uid, a.app_type, a.name, a.package_name, (SUM(l.back_battery * ((l.run_time - l.front_run_time)/60000.0))) as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE not a.uid is null and l.back_battery > 0 " + whereForTop + "And l.log_date " + timeZoneOp;
                    } else if (key.equalsIgnoreCase("all_battery")) {
                        // all_battery adds the background and foreground products per group:
                        // back_battery 1 over 60000 ms of background and battery 0.5 over 120000
                        // ms of foreground give 1.0 + 1.0 = 2.0.
                        if (withPreloaded)
                            selectQuery = "SELECT 100 as uid, 0 as app_type, '" + preloadedAppsLabel + "' as name, 'android' as package_name, (SUM(l.back_battery * ((l.run_time - l.front_run_time)/60000.0)) + (SUM(l.battery * ((l.front_run_time)/60000.0)))) as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE not a.uid is null And (a.app_type = 0 OR a.app_type = 1 OR a.app_type = 3)"
                                    + timeZoneAnd
                                    + " UNION ALL SELECT a.uid, a.app_type, a.name, a.package_name, (SUM(l.back_battery * ((l.run_time - l.front_run_time)/60000.0)) + (SUM(l.battery * ((l.front_run_time)/60000.0)))) as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE not a.uid is null And (a.app_type != 0 AND a.app_type != 1 AND a.app_type != 3)"
                                    + timeZoneAnd + " Group By l.uid Order by totalvalue DESC;";
                        else
                            selectQuery = "SELECT a.uid, a.app_type, a.name, a.package_name, (SUM(l.back_battery * ((l.run_time - l.front_run_time)/60000.0)) + (SUM(l.battery * ((l.front_run_time)/60000.0)))) as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE not a.uid is null " + whereForTop + " and l.log_date " + timeZoneOp;
                    } else if (key.contains("all_")) {
                        // For another key containing all_, substring(4) drops the first four
                        // characters, so all_foo reads columns foo and back_foo; AVG(foo) is
                        // weighted by SUM(front_run_time)/SUM(run_time) and AVG(back_foo) by the
                        // remaining share of run_time.
                        selectQuery = "SELECT a.uid, a.app_type, a.name, a.package_name, ((AVG(l." + key.substring(4)
                                + ")*(SUM(l.front_run_time)/SUM(l.run_time))) + (AVG(l.back_" + key.substring(4)
                                + ")*((SUM(l.run_time)-SUM(l.front_run_time))/SUM(l.run_time)))) as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE not a.uid is null " + whereForTop;

                        // timeZoneOp completes l.log_date with the range, grouping, ordering and
                        // optional LIMIT.
                        selectQuery = selectQuery + " and l.log_date " + timeZoneOp;
                    } else if (key.contains("back_")) {
                        // Keys containing back_, like all remaining keys, give a plain per-app
                        // average of the named column; the key is spliced in as a column name, so
                        // it must name a column of applog_tbl.
                        selectQuery = "SELECT a.uid, a.app_type, a.name, a.package_name, AVG(l." + key
                                + ") as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE not a.uid is null " + whereForTop;

                        selectQuery = selectQuery + " and l.log_date " + timeZoneOp;
                    } else {
                        selectQuery = "SELECT a.uid, a.app_type, a.name, a.package_name, AVG(l." + key + ") as totalvalue From applog_tbl l Left Join applications_tbl a on l.uid = a.uid WHERE not a.uid is null " + whereForTop;

                        selectQuery = selectQuery + " and l.log_date " + timeZoneOp;
                    }

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    if (cursor.moveToFirst()) {
                        do {
                            // Rows with totalvalue 0 or below are skipped, NULL included since the
                            // cursor reads it as 0.0.
                            if (cursor.getDouble(4) > 0) {
                                ProfileInfo pf = new ProfileInfo();
                                pf.id = cursor.getInt(0);
                                // app_type is stored in priority, so the merged preloaded row gets
                                // priority 0.
                                pf.priority = cursor.getInt(1);
                                pf.name = cursor.getString(2);
                                pf.packageName = cursor.getString(3);
                                pf.weight = cursor.getDouble(4);
                                topRunTimeUse.add(pf);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close(); // Close the cursor
                } catch (SQLiteException se) {
                    Log.e("SQLiteException", "DATABASE LOCKED", se);
                }

                return topRunTimeUse;

            }
        }

    }

    //Get the ranking for apps that have the given type of battery drain
    public ArrayList getBatteryRanking(String key, boolean justTop, boolean withPreloaded) {

        synchronized (this) {
            synchronized (this) {
                
                String whereForTop = "";

                // Without system apps only app_type 2 is considered
                if (!manager.profile.canIncludeManufacturerApps) {

                    whereForTop = " AND app_type == 2 ";

                } else if (manager.profile.canIncludeManufacturerApps) {

                    whereForTop = " AND app_type != 3 ";

                }
                
                // Preloaded apps are always included when requested
                if(withPreloaded)
                {
                    whereForTop = " AND app_type != 3 ";
                }// if

                ArrayList topRunTimeUse = new ArrayList();

                String timeZoneOp = "";

                if (justTop) {
                    // justTop and whereForTop reach only the branches for keys other than battery,
                    // back_battery and all_battery.
                    timeZoneOp = " LIMIT 5";
                }

                try {
                    SQLiteDatabase db = this.getReadableDb();
                    String selectQuery = "";

                    // These three keys run the same query: it reads the stored battery column of
                    // applications_tbl rather than the logs, takes uid 100's value as the
                    // preloaded row, adds one row per application of any type other than 0, 1 and
                    // 3, and sorts the union by that value descending.
                    if (key.equalsIgnoreCase("battery")) {
                        selectQuery = "SELECT 100 as uid, 0 as app_type, '" + preloadedAppsLabel + "' as name, 'android' as package_name, battery as totalvalue From applications_tbl WHERE (uid = 100) "
                                + " UNION ALL "
                                + "SELECT uid, app_type, name, package_name, battery as totalvalue From applications_tbl WHERE not uid is null And (app_type != 0 AND app_type != 1 AND app_type != 3) Group By uid Order by totalvalue DESC;";

                    } else if (key.equalsIgnoreCase("back_battery")) {
                        selectQuery = "SELECT 100 as uid, 0 as app_type, '" + preloadedAppsLabel + "' as name, 'android' as package_name, battery as totalvalue From applications_tbl WHERE (uid = 100) "
                                + " UNION ALL "
                                + "SELECT uid, app_type, name, package_name, battery as totalvalue From applications_tbl WHERE not uid is null And (app_type != 0 AND app_type != 1 AND app_type != 3) Group By uid Order by totalvalue DESC;";

                    } else if (key.equalsIgnoreCase("all_battery")) {
                        selectQuery = "SELECT 100 as uid, 0 as app_type, '" + preloadedAppsLabel + "' as name, 'android' as package_name, battery as totalvalue From applications_tbl WHERE (uid = 100) "
                                + " UNION ALL "
                                + "SELECT uid, app_type, name, package_name, battery as totalvalue From applications_tbl WHERE not uid is null And (app_type != 0 AND app_type != 1 AND app_type != 3) Group By uid Order by totalvalue DESC;";
                    } else if (key.contains("all_")) {
                        selectQuery = "SELECT a.uid, a.app_type, a.name, a.package_name, battery as totalvalue From applications_tbl WHERE not uid is null " + whereForTop;

                        selectQuery = selectQuery + " and log_date " + timeZoneOp;
                    } else if (key.contains("back_")) {
                        selectQuery = "SELECT a.uid, a.app_type, a.name, a.package_name, battery as totalvalue From applications_tbl WHERE not uid is null " + whereForTop;

                        selectQuery = selectQuery + " and log_date " + timeZoneOp;
                    } else {
                        selectQuery = "SELECT a.uid, a.app_type, a.name, a.package_name, battery as totalvalue From applications_tbl WHERE not uid is null " + whereForTop;

                        selectQuery = selectQuery + " and log_date " + timeZoneOp;
                    }

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    if (cursor.moveToFirst()) {
                        do {
                            // Unlike the other ranking methods, every row is kept, including ones
                            // whose value is 0, negative or NULL, which reads as 0.0.
                            ProfileInfo pf = new ProfileInfo();
                            pf.id = cursor.getInt(0);
                            // app_type goes into priority, as in getTopBatteryUsage.
                            pf.priority = cursor.getInt(1);
                            pf.name = cursor.getString(2);
                            pf.packageName = cursor.getString(3);
                            pf.weight = cursor.getDouble(4);
                            topRunTimeUse.add(pf);
                        } while (cursor.moveToNext());
                    }
                    cursor.close(); // Close the cursor
                } catch (SQLiteException se) {
                    Log.e("SQLiteException", "DATABASE LOCKED", se);
                }

                return topRunTimeUse;

            }
        }

    }

    //Returns the average battery usage since days
    public Double getAverageBattery(int key, Long days) {
        synchronized (this) {
            synchronized (this) {

                // Stays 0.0 when nothing matches or SQLite throws before the row is read.
                Double results = 0.0;
                try {
                    SQLiteDatabase db = this.getReadableDb();
                    String selectQuery = "";
                    // days is a window in milliseconds back from now. key 1 averages battery and
                    // key 2 back_battery, each over rows where that column is above 0; days is
                    // unboxed, so null throws NullPointerException.
                    if (key == 1)
                        selectQuery = "SELECT Avg(battery) as data From applog_tbl WHERE battery > 0 And log_date >= "
                        + (System.currentTimeMillis() - days);
                    else if (key == 2)
                        selectQuery = "SELECT Avg(back_battery) as data From applog_tbl WHERE back_battery > 0 And log_date >= "
                        + (System.currentTimeMillis() - days);
                    else
                        selectQuery = "SELECT (((SELECT (Avg(back_battery) * Sum(run_time - front_run_time)) as data From applog_tbl WHERE back_battery > 0 And log_date >= "
                                + (System.currentTimeMillis() - days) + ") + (SELECT (Avg(battery) * Sum(front_run_time)) as data From applog_tbl WHERE battery > 0 And log_date >= "
                                + (System.currentTimeMillis() - days) + ")) / ((SELECT Sum(run_time - front_run_time) as data From applog_tbl WHERE back_battery > 0 And log_date >= "
                                + (System.currentTimeMillis() - days) + ") + (SELECT Sum(front_run_time) as data From applog_tbl WHERE battery > 0 And log_date >= "
                                + (System.currentTimeMillis() - days) + ")))";
                    // For any other key the statement is a time-weighted blend: the back_battery
                    // average times summed background time plus the battery average times summed
                    // front_run_time, over the sum of both times; averages 1 and 3 over 200000 and
                    // 600000 give (200000 + 1800000) / 800000 = 2.5. If either half matches no
                    // rows its NULL makes the whole value NULL, read below as 0.0.
                    Cursor cursor = db.rawQuery(selectQuery, null);

                    // A single aggregate row comes back, and a NULL value in it maps to 0.0.
                    if (cursor.moveToFirst()) {
                        do {
                            if (cursor.getString(0) == null)
                                results = 0.0;
                            else
                                results = Double.parseDouble(cursor.getString(0));
                        } while (cursor.moveToNext());
                    }// end of if

                    // Close the cursor
                    cursor.close();

                } catch (SQLiteException se) {
                    Log.e("SQLiteException", "DATABASE LOCKED", se);
                }
                return results;
            }
        }
    }

}
