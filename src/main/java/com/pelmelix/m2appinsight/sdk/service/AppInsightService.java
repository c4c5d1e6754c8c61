/*
 * Runs as an Android service that samples per-app usage into UsageAggregate records held in the
 * shared SdkModel.pendingMap, keyed by uid, and later writes them to the database.
 * refreshProcessList rebuilds the uid, pid and screen state that the other samplers read:
 * updateMemoryInfo, readTopOutput, updateTrafficStats and updateBatteryLevels. Each of them adds
 * memory, CPU, traffic or battery figures to the same aggregates. checkProcessErrors attaches
 * crash reports to those aggregates. updateDatabase merges the aggregates, logs them, updates the
 * per-app score records and then empties pendingMap. Work is posted to a background HandlerThread
 * once the monitor action arrives in onStartCommand, and runSetup separately fills the app table
 * from the installed packages.
 */
package com.pelmelix.m2appinsight.sdk.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Debug;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.pelmelix.m2appinsight.sdk.appmonitor.AppCategorizer;
import com.pelmelix.m2appinsight.sdk.appmonitor.NetworkInfoMonitor;
import com.pelmelix.m2appinsight.sdk.appmonitor.PackageSizeGrabber;
import com.pelmelix.m2appinsight.sdk.appmonitor.PermissionChecker;
import com.pelmelix.m2appinsight.sdk.controller.MonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler2;
import com.pelmelix.m2appinsight.sdk.detection.LibraryDetector;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.receiver.BatteryChangedReceiver;
import com.pelmelix.m2appinsight.sdk.vo.AppRecord;
import com.pelmelix.m2appinsight.sdk.vo.AppEntry;
import com.pelmelix.m2appinsight.sdk.vo.NamedValue;
import com.pelmelix.m2appinsight.sdk.vo.ProcessInfo;
import com.pelmelix.m2appinsight.sdk.vo.RunningAverages;
import com.pelmelix.m2appinsight.sdk.vo.UsageAggregate;
import com.pelmelix.m2appinsight.sdk.vo.UsageRecord;
import com.pelmelix.m2appinsight.sdk.vo.database.AppLog;
import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;
import com.pelmelix.m2appmonitor.sdk.batterytracker.BatteryMonitor;
import com.pelmelix.m2appmonitor.sdk.batterytracker.BatteryUsage;
import com.pelmelix.m2appmonitor.sdk.batterytracker.ForegroundTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

/**
 * Observes both statsManager and statsManager.config; update reacts to interval and mode changes
 * from either one.
 */
public class AppInsightService extends Service implements Observer {
    /**
     * Serves as the log tag and also as the notification channel id used in
     * showForegroundNotification.
     */
    static String TAG = "AppMonitoringService";
    /**
     * Static, so isRunning reports it to other classes. onStartCommand sets it when monitoring
     * starts, and onDestroy clears it before deciding whether to start a final database update.
     */
    static boolean sRunning = false;
    private final int startDelay = 2000;
    private NotificationManager notificationManager;
    /**
     * Shared singleton; pendingMap, appInfo, usageInfo and config on it are read and replaced by
     * several methods here, so changes made here are visible to every holder of the instance.
     */
    SdkModel statsManager = SdkModel.getInstance();

    private HandlerThread handlerThread;
    private Looper looper;
    /**
     * Built on the background looper in onCreate; the two runnables, the battery receiver and
     * incoming Messenger calls all run on its thread.
     */
    ServiceHandler handler;

    private Messenger messenger;

    /**
     * Filled by refreshProcessList in the same order as processNames. updateMemoryInfo needs the
     * pids from the latest refresh, because it queries memory for exactly these.
     */
    int[] pids;
    int[] memoryPss;
    String[] processNames;
    SparseArray appNames;

    /**
     * Maps pid to uid for updateMemoryInfo and readTopOutput. Entries are only put, never removed
     * here, so a reused pid maps to whichever uid the latest refresh saw for it.
     */
    SparseIntArray uidByPid = new SparseIntArray();
    /**
     * Holds a UsageRecord per uid between saveSnapshot and restoreSnapshot.
     */
    SparseArray savedStats = new SparseArray();

    UsageAggregate currentApp;
    com.pelmelix.m2appinsight.sdk.vo.database.ProcessInfo deviceInfo;
    ApplicationScoreVO appRecord;
    ProcessInfo currentProcess;

    StringTokenizer tokenizer;

    ActivityManager activityManager;
    boolean collecting = false;

    ForegroundTracker tracker;
    BroadcastReceiver batteryReceiver;

    /**
     * Holds 1 when the screen was on at the last refreshProcessList and 0 otherwise. Foreground
     * CPU, foreground traffic and foreground battery samples count only when it is 1.
     */
    int screenOn = 0;

    DatabaseHandler2 dataStore;

    /**
     * Holds the fast collection period in ms; update replaces it with config.getFastIntervalMs and
     * reposts collectRunnable with the new delay.
     */
    int collectInterval = 15000;
    int dbUpdateInterval = 10000;
    /**
     * Recomputed in update as dbUpdateInterval / collectInterval, using integer division.
     */
    int dbUpdateCount = 40;
    int counter = 0;
    /**
     * Starts true, which makes every aggregate be sampled regardless of trackingState; when false,
     * only trackingState 2 aggregates get memory, CPU, traffic and battery samples.
     */
    boolean collectAll = true;

    private MonitorController settingsManager =
            MonitorController.getInstance2((Context) this);

    /**
     * Holds the Messengers that receive status messages from sendToClients.
     */
    ArrayList clients = new ArrayList();
    /**
     * Records whether startForeground has been called, so that update does not post the
     * notification twice when mode 1 is reported again.
     */
    private boolean foregroundStarted = false;

    private NetworkInfoMonitor crashMonitor = null;
    private BatteryMonitor batteryMonitor = null;

    /**
     * Both runnables get this service; onStartCommand posts them, onDestroy removes them, and
     * update reposts collectRunnable when the fast interval changes.
     */
    Runnable collectRunnable = new DataCollectionTask(this);
    Runnable updateRunnable = new UpdateRunnable(this);

    private void sendToClients(int status, Object data) {
        // Walks the list from the end so that removing a client whose process is gone does not
        // shift the indices still to be visited. A RemoteException is the only case that drops a
        // client.
        for (int i = clients.size() - 1; i >= 0; i--) {
            try {
                Messenger client = (Messenger) clients.get(i);
                client.send(Message.obtain(null, status, data));
            } catch (RemoteException e) {
                clients.remove(i);
            }
        }
    }

    /**
     * Writes one log row per pending aggregate. totalDuration must be an elapsedRealtime value,
     * because it closes timers that are still open against runStart and foregroundStart.
     */
    private void saveAppStats(long totalDuration) {
        long totalTime;
        long foregroundTime;
        Date current = new Date(System.currentTimeMillis());
        Long today = current.getTime();

        String crashStatus;
        String stackTrace;

        for (UsageAggregate entry : (Collection<UsageAggregate>) statsManager.pendingMap.values()) {
            // join the stack traces of a crashed application
            if (entry.entryCount > 0 && entry.entries != null) {
                // Crash reports keep their stack trace in category; the traces are joined with "
                // \n Next: ", so two crashes give "traceA \n Next: traceB".
                stackTrace = "";
                for (AppEntry report : (ArrayList<AppEntry>) entry.entries) {
                    if (stackTrace == null)
                        stackTrace = "";

                    if (stackTrace.length() <= 0) {
                        stackTrace = report.category;
                    } else {
                        stackTrace = stackTrace + " \n Next: " + report.category;
                    }
                }
                crashStatus = "Application Crash";
            } else {
                crashStatus = "No Crashes";
                stackTrace = "No Stack Trace";
            }

            // Raises the received and sent totals to at least their background-only counterparts,
            // so the logged full count is never below the background count logged beside it.
            if (entry.activeTotal > entry.runningTotal)
                entry.runningTotal = entry.activeTotal;
            if (entry.activeDuration > entry.runningDuration)
                entry.runningDuration = entry.activeDuration;

            // A nonzero start field means the timer is still open. With runtime 5000, runStart
            // 10000 and totalDuration 25000, totalTime is 5000 + 15000 = 20000.
            if (entry.runStart > 0) {
                totalTime = entry.runtime + (totalDuration - entry.runStart);
            } else {
                totalTime = entry.runtime;
            }

            if (entry.foregroundStart > 0) {
                foregroundTime = entry.foregroundRuntime
                        + (totalDuration - entry.foregroundStart);
            } else {
                foregroundTime = entry.foregroundRuntime;
            }

            // An aggregate goes to the dormant table only when every listed condition fails. That
            // needs a stored memory figure, avgMemory strictly within 75% to 125% of it, zero
            // battery, CPU and data averages, no traffic and no crash entries. With stored 100,
            // avgMemory 110 qualifies and 130 does not.
            Double memory = dataStore.getAppMemory(entry.uid);
            // if memory is not available, don't attempt to filter it.
            if (memory.doubleValue() == 0.0
                    || !(entry.avgMemory < (memory * 1.25))
                    || !(entry.avgMemory > (memory * 0.75))
                    || entry.primaryAverage.doubleValue() != 0.0
                    || entry.secondaryAverage.doubleValue() != 0.0
                    || entry.avgCpu != 0
                    || entry.avgData != 0
                    || !((entry.runningTotal + entry.runningDuration) == 0)
                    || entry.entryCount != 0) {

                // The time text is built from unpadded hour and minute, so 09:05 becomes "9:5".
                // The non-mobile share is passed as total traffic minus accumulatedTotal.
                AppLog appLog = new AppLog(today, current.getHours() + ":" + current.getMinutes(),
                        entry.uid, entry.key, entry.primaryAverage.doubleValue(),
                        entry.secondaryAverage.doubleValue(), entry.avgCpu, entry.avgData,
                        entry.avgMemory, entry.runningTotal + entry.runningDuration, entry.entryCount, 0,
                        crashStatus, stackTrace, screenOn, entry.accumulatedTotal,
                        (entry.runningTotal + entry.runningDuration) - entry.accumulatedTotal,
                        entry.activeTotal + entry.activeDuration);
                appLog.setRunTime(totalTime);
                appLog.setFrontRunTime(foregroundTime);
                appLog.roamingData = entry.roamingTotal;
                dataStore.insertAppLog(appLog);
            } else {
                // A dormant row keeps only the runtimes and average memory.
                AppRecord appRec = new AppRecord(today, current.getHours() + ":" + current.getMinutes(), entry.uid,
                        entry.key, totalTime, foregroundTime, entry.avgMemory);
                dataStore.insertDormantAppLog(appRec);
            }

        }

    }

    // closes the running and foreground timers of apps that are no longer running
    private void updateForeground(List<ActivityManager.RunningAppProcessInfo> runningApps) {

        // Matches by uid only, so one surviving process keeps all of the uid's timers open. Each
        // aggregate is checked against the whole running list.
        boolean isRunning;

        if (runningApps != null && statsManager.pendingMap.values() != null) {

            for (UsageAggregate entry : (Collection<UsageAggregate>) statsManager.pendingMap.values()) {
                isRunning = false;
                for (ActivityManager.RunningAppProcessInfo running : runningApps) {
                    if (entry.uid == running.uid) {
                        isRunning = true;
                    }
                }
                if (!isRunning) {
                    // With runStart 1000 and an elapsed clock of 9000, runtime grows by 8000 and
                    // the timer closes at 0, so a later refresh can reopen it.
                    if (entry.runStart > 0) {
                        entry.runtime += SystemClock.elapsedRealtime()
                                - entry.runStart;
                        entry.runStart = 0;
                    }
                    if (entry.foregroundStart != 0) {
                        entry.foregroundRuntime += SystemClock.elapsedRealtime()
                                - entry.foregroundStart;
                        entry.foregroundStart = 0;
                        Log.d("Front Service", "Front Service Stop: " + entry.key + " Duration:" + entry.foregroundRuntime);
                    }
                }
            }

        }
    }

    /**
     * Reports the static flag, which onStartCommand and onDestroy maintain.
     */
    public static boolean isRunning() {
        return sRunning;
    }

    /**
     * Returns {received, sent} bytes from the per-uid tcp_rcv and tcp_snd files;
     * updateTrafficStats uses it on API 18 only.
     */
    private long[] readUidTraffic(int uid) {
        long[] returnStats;
        List<String> uidFiles = Arrays.asList((new File("/proc/uid_stat/")).list());
        // A uid with no directory under /proc/uid_stat reports zero bytes both ways.
        if (!uidFiles.contains(String.valueOf(uid))) {
            returnStats = new long[]{0, 0};
        } else {
            String fileRcv = "0";
            String fileSnd = "0";
            File uidDir = new File("/proc/uid_stat/" + String.valueOf(uid));
            File traffRcv = new File(uidDir, "tcp_rcv");
            File traffSnd = new File(uidDir, "tcp_snd");
            try {
                BufferedReader readerRcv = new BufferedReader(new FileReader(traffRcv));
                BufferedReader readerSnd = new BufferedReader(new FileReader(traffSnd));
                fileRcv = readerRcv.readLine();
                if (fileRcv == null)
                    fileRcv = "0";
                fileSnd = readerSnd.readLine();
                if (fileSnd == null)
                    fileSnd = "0";
                readerRcv.close();
                readerSnd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If reading fails, the values still hold "0" or whatever was read before the failure.
            // An empty file also counts as 0.
            returnStats = new long[]{Long.valueOf(fileRcv), Long.valueOf(fileSnd)};
        }
        return returnStats;
    }

    /**
     * Returns the percent of the first BatteryUsage entry for the uid in the monitor's static
     * list. When the list is null or has no entry for the uid, it returns 0.0.
     */
    private double getBatteryUsage(int uid) {
        if (BatteryMonitor.usageList != null) {
            Iterator iterator = BatteryMonitor.usageList.iterator();
            while (iterator.hasNext()) {
                BatteryUsage usage = (BatteryUsage) iterator.next();
                if (usage.uid == uid) {
                    return usage.percent;
                }
            }
        }
        return 0.0;
    }


    /**
     * Does nothing unless the database mode is 1. update calls it again when mode 1 is reported
     * and the service is not yet in the foreground.
     */
    private void showForegroundNotification() {
        Log.d(TAG, "Set Notificaiton:" + statsManager.database.getMode());
        if (statsManager.database.getMode() == 1) {
            Intent main = new Intent();

            // From Android 8 a notification needs a channel; Android 12 wants an immutable intent.
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel(TAG, "Monitoring", NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(this, TAG);
            } else {
                builder = new Notification.Builder(this);
            }
            Notification notification = builder.setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle("Monitoring...").setContentText("")
                    .setContentIntent(PendingIntent.getActivity(getBaseContext(), 0, main,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build();

            // Id 1 is the same id that onDestroy cancels through notificationManager.
            startForeground(1, notification);
            foregroundStarted = true;

            statsManager.broadcastRefresh();
        }
    }

    /**
     * Both methods act on every aggregate present in pendingMap at the moment of the call.
     */
    final void resumeAppTimers() {
        for (UsageAggregate entry : (Collection<UsageAggregate>) statsManager.pendingMap.values()) {
            entry.clearApps();
        }
    }

    final void pauseAppTimers() {
        for (UsageAggregate entry : (Collection<UsageAggregate>) statsManager.pendingMap.values()) {
            entry.updateAverages();
        }
    }

    /**
     * Rebuilds the running-process view that the other samplers in a cycle depend on. It must run
     * before them so that pids, uidByPid, screenOn and the aggregates' timers are current.
     */
    final void refreshProcessList() {
        ActivityManager manager = (ActivityManager) this.getSystemService(Service.ACTIVITY_SERVICE);
        // Reloads the uid to package name map from the database on every refresh.
        appNames = dataStore.getAppPackageMap();

        // The monitored app list is emptied and re-added from this refresh alone, so an app that
        // stops running drops out of it.
        settingsManager.clearMonitoredApps();
        UsageAggregate usage;

        boolean isForeground;

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // screenOn is taken before the loop because the foreground test below needs it.
        if (powerManager.isScreenOn())
            screenOn = 1;
        else
            screenOn = 0;

        List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();
        // Only one uid counts as foreground per refresh: the tracker's uid, and only while the
        // screen is on.
        int currentForeground = tracker.getForegroundUid();

        Log.d("TOP_PROCESS", "CURRENT Activity ::" + procList.get(0).processName);
        String procName;
        int idx = 0;
        // The arrays are sized to this refresh's process list, so updateMemoryInfo sees exactly
        // these pids.
        pids = new int[procList.size()];
        processNames = new String[procList.size()];

        // uid 1013 gets a fixed "media.streaming" aggregate with trackingState 1 and is added to
        // the monitored list on every refresh. populateAppDatabase seeds the same uid in the app
        // table.
        if (statsManager.pendingMap.get(1013) == null) {
            usage = new UsageAggregate();
            usage.uid = 1013;
            usage.key = "media.streaming";
            usage.trackingState = 1;
            statsManager.pendingMap.put(usage.uid, usage);
        }
        settingsManager.addMonitoredApp(1013, "media.streaming");

        for (ActivityManager.RunningAppProcessInfo app : procList) {
            // A process name such as "pkg.name:remote" is cut at its last colon to "pkg.name"; a
            // name without a colon is kept whole.
            int index = app.processName.lastIndexOf(":");
            if (index != -1) {
                procName = app.processName.substring(0, index);
            } else {
                procName = app.processName;
            }

            isForeground = false;

            // Falls back to the trimmed process name when the database has no package name for the
            // uid.
            String pkgName = (String) appNames.get(app.uid);

            if (pkgName == null) {
                pkgName = procName;
            }

            if (currentForeground == app.uid && screenOn == 1) {
                com.pelmelix.m2appinsight.sdk.appmonitor.AppLog.debug(TAG, "On Screen", pkgName);
                isForeground = true;
            }

            usage = (UsageAggregate) statsManager.pendingMap.get(app.uid);
            // A pid seen for the first time gets its own ProcessInfo, which memory and top samples
            // later fill.
            if (usage != null) { //uid already existing.
                ProcessInfo appInfo = (ProcessInfo) usage.appMap.get(app.pid);

                if (appInfo == null) {
                    appInfo = new ProcessInfo();
                    appInfo.pid = app.pid;
                    appInfo.uid = app.uid;
                    usage.appMap.put(appInfo.pid, appInfo);
                }

                // foreground accounting
                usage.foreground = isForeground;

                // Opens the foreground timer when the app becomes foreground and closes it when it
                // leaves. With a start of 1000 and a leave at 4000, foregroundRuntime grows by
                // 3000.
                if (usage.foregroundStart == 0 && usage.foreground) {
                    usage.foregroundStart = SystemClock.elapsedRealtime();
                } else if (usage.foregroundStart != 0 && !usage.foreground) {
                    usage.foregroundRuntime += SystemClock.elapsedRealtime() - usage.foregroundStart;
                    usage.foregroundStart = 0;
                }

                // running time accounting
                if (usage.runStart == 0) {
                    // The running timer opens only if it is closed; updateForeground or
                    // updateDatabase close it.
                    usage.runStart = SystemClock.elapsedRealtime();
                }
            } else {
                usage = new UsageAggregate();
                usage.uid = app.uid;
                usage.key = pkgName;
                usage.foreground = isForeground;
                if (isForeground) {
                    usage.foregroundStart = SystemClock.elapsedRealtime();
                    Log.d("Front Service", "Front Service Start: " + pkgName);
                }
                ProcessInfo appInfo = new ProcessInfo();
                appInfo.pid = app.pid;
                appInfo.uid = app.uid;
                usage.appMap.put(app.pid, appInfo);

                usage.runStart = SystemClock.elapsedRealtime();

                // A new aggregate gets its trackingState from settingsManager.getAppScore.
                // updateDatabase folds state 0 aggregates into the uid 100 system record.
                usage.trackingState = settingsManager.getAppScore(usage.key, usage.uid);
            }

            // Put runs for existing aggregates too, so the map always holds the instance just
            // updated.
            statsManager.pendingMap.put(usage.uid, usage);

            // Tracking state 2 or the canIncludeManufacturerApps profile makes an app monitored, but state 3
            // excludes it even under canIncludeManufacturerApps.
            if ((usage.trackingState == 2 || statsManager.profile.canIncludeManufacturerApps) && usage.trackingState != 3) {
                settingsManager.addMonitoredApp(usage.uid, usage.key);
            }

            pids[idx] = app.pid;
            processNames[idx] = procName;

            // Records the pid's uid for the memory and top lookups.
            uidByPid.put(app.pid, app.uid);

            idx++;
        }

        // Runs after the loop, so timers of uids that vanished close against the same clock
        // reading as the rest of this refresh.
        updateForeground(procList);

        // Passes the number of monitored apps after this refresh and then broadcasts update 7.
        statsManager.setRefreshMode(settingsManager.getMonitoredAppCount());
        statsManager.broadcastUpdate(7);

        // Adds a trackingState 0 "system" aggregate under uid 77 after the loop, so updateDatabase
        // always finds at least this record to fold into uid 100.
        if (statsManager.pendingMap.get(77) == null) {
            usage = new UsageAggregate();
            usage.uid = 77;
            usage.key = "system";
            usage.trackingState = 0;
            statsManager.pendingMap.put(usage.uid, usage);
        }

    }

    /**
     * Depends on pids and uidByPid from the most recent refreshProcessList; memoryPss is rebuilt
     * to the same length.
     */
    final void updateMemoryInfo() {
        memoryPss = new int[pids.length];

        // The result array follows the order of pids, so miPss[i] belongs to pids[i].
        Debug.MemoryInfo[] miPss = activityManager.getProcessMemoryInfo(pids);

        int i = 0;
        for (Debug.MemoryInfo pidMemoryInfo : miPss) {
            memoryPss[i] = pidMemoryInfo.getTotalPss();
            // SparseIntArray returns 0 for an unknown pid, so such a pid is looked up as uid 0.
            Integer uid = uidByPid.get(pids[i]);

            if (uid == null)
                uid = 0;

            currentApp = (UsageAggregate) statsManager.pendingMap.get(uid);
            if (currentApp != null) {
                // totalPss is stored on the pid's ProcessInfo only if the aggregate already knows
                // that pid.
                if (currentApp.trackingState == 2 || collectAll) {
                    currentProcess = (ProcessInfo) currentApp.appMap.get(pids[i]);
                    if (currentProcess != null) {
                        currentProcess.totalPss = pidMemoryInfo.getTotalPss();
                        currentApp.appMap.put(currentProcess.pid, currentProcess);
                    }
                    statsManager.pendingMap.put(currentApp.uid, currentApp);
                }
            }
            i++;
        }
    }

    final void readTopOutput() {
        String[] stringValues = new String[5];
        Process p = null;

        try {
            // These defaults are used until a header row resets them.
            int idxPid = 0;
            int idxCpu = 2;
            int idxThreads = 4;
            int headerRow = 0;

            // Asks for a single iteration of at most 15 processes, with a one-second delay.
            p = Runtime.getRuntime().exec("top -m 15 -d 1 -n 1");

            BufferedReader in =
                    new BufferedReader(new InputStreamReader(p.getInputStream()));

            int ch = 0;

            int apiLevel = Build.VERSION.SDK_INT;
            String line = in.readLine();

            while (line != null) {
                // header row: locate the PID, CPU% and #THR columns
                if (line.contains("CPU") && line.contains("PID") && line.contains("UID")) {
                    // The header row is recognised by containing CPU, PID and UID. Each column's
                    // index becomes the token position read from later rows.
                    tokenizer = new StringTokenizer(line);
                    int idxHeader = 0;

                    while (tokenizer.hasMoreTokens()) {
                        String token = tokenizer.nextToken();

                        if (token.contains("PID")) {
                            idxPid = idxHeader;
                        } else if (token.contains("CPU%")) {
                            idxCpu = idxHeader;
                        } else if (token.contains("#THR")) {
                            idxThreads = idxHeader;
                        } else if (token.contains("UID")) {

                        } else if (token.contains("Name")) {

                        }
                        idxHeader++;
                    }
                    // ch is the zero-based line number, so data rows are those after this line.
                    headerRow = ch;
                }

                if (((headerRow > 0 && ch > headerRow) || (ch >= 7)) && ch <= 21) {
                    tokenizer = new StringTokenizer(line);
                    int tokenCount = tokenizer.countTokens();

                    // no header found: fall back to the known column layouts
                    if (headerRow == 0) {
                        // Without a header, fixed layouts are chosen by API level or by the token
                        // count of the row.
                        if (apiLevel <= 14) {
                            idxPid = 0;
                            idxCpu = 1;
                            idxThreads = 3;
                        } else if (tokenCount == 10) {
                            idxPid = 0;
                            idxCpu = 2;
                            idxThreads = 4;
                        } else if (tokenCount == 9) {
                            idxPid = 0;
                            idxCpu = 2;
                            idxThreads = 4;
                        }
                    }

                    // Tokens are consumed in order; the pid, CPU and thread columns take priority.
                    // The second-to-last token becomes stringValues[3], and the last becomes
                    // stringValues[4].
                    int idx = 0;
                    while (idx < tokenCount) {
                        if (idx == idxPid)
                            stringValues[0] = tokenizer.nextToken();
                        else if (idx == idxCpu)
                            stringValues[1] = tokenizer.nextToken();
                        else if (idx == idxThreads)
                            stringValues[2] = tokenizer.nextToken();
                        else if (idx == (tokenCount - 2))
                            stringValues[3] = tokenizer.nextToken();
                        else if (idx == (tokenCount - 1))
                            stringValues[4] = tokenizer.nextToken();
                        else
                            tokenizer.nextToken();
                        idx++;
                    }
                    // An unparsable pid throws out of the loop, and the catch ends the whole
                    // parse.
                    if (stringValues[0] != null) {
                        Integer uid = uidByPid.get(Integer.parseInt(stringValues[0]));

                        if (uid == null)
                            uid = 0;

                        currentApp = (UsageAggregate) statsManager.pendingMap.get(uid);

                        if (currentApp != null) {
                            if (currentApp.trackingState == 2 || collectAll) {
                                currentProcess = (ProcessInfo) currentApp.appMap.get(Integer.parseInt(stringValues[0]));
                                if (currentProcess != null) {
                                    // The CPU column ends with a percent sign, so "12%" is stored
                                    // as 12. It goes to foregroundCpu only while the app's
                                    // foreground timer is open with the screen on.
                                    String cpu = stringValues[1];

                                    if (currentApp.foregroundStart != 0 && screenOn == 1) {
                                        currentProcess.foregroundCpu = Integer.parseInt(cpu.substring(0, cpu.length() - 1));
                                    } else {
                                        currentProcess.backgroundCpu = Integer.parseInt(cpu.substring(0, cpu.length() - 1));
                                    }

                                    currentProcess.threads = Integer.parseInt(stringValues[2]);
                                    currentProcess.user = stringValues[3];

                                    currentApp.appMap.put(currentProcess.pid, currentProcess);
                                }
                            }
                        } else {
                            // A pid not known to any aggregate, whose user column is "system",
                            // adds its CPU value to the uid 100 aggregate if one exists.
                            if (stringValues[3].equalsIgnoreCase("system")) {
                                currentApp = (UsageAggregate) statsManager.pendingMap.get(100);

                                if (currentApp != null) {
                                    currentApp.addWeightedValue(Integer.parseInt(stringValues[1].substring(0, stringValues[1].length() - 1)));
                                }
                            }
                        }
                    }

                }

                line = in.readLine();

                ch++;
            }

            // The finally block destroys the top process even when parsing fails.
            p.waitFor();
            in.close();
        } catch (Exception e) {
            Log.e("Output", "Unable to execute top command");
            e.printStackTrace();
        } finally {
            if (p != null)
                p.destroy();
        }

    }

    /**
     * The counters are cumulative. The first sample per app only sets a baseline, and later
     * samples add the difference: lastRx 1000 and sample 1500 add 500. Without network-state
     * permission everything is counted as mobile. Mobile bytes counted while the phone is roaming
     * also go to roamingTotal.
     */
    final void updateTrafficStats() {
        // Network type and roaming are read once per call and applied to every aggregate.
        boolean isWifi = false;
        boolean roaming = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).isNetworkRoaming();
        long sampleTx;
        long sampleRx;

        if (PermissionChecker.hasNetworkStatePermission()) {
            ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifi = true;
            }
        }

        Iterator i = statsManager.pendingMap.values().iterator();

        while (i.hasNext()) {
            currentApp = (UsageAggregate) i.next();
            if (currentApp.trackingState == 2 || collectAll) {
                // API 18 reads /proc/uid_stat through readUidTraffic; every other level uses
                // TrafficStats.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    long[] uidStats = readUidTraffic(currentApp.uid);
                    sampleRx = uidStats[0];
                    sampleTx = uidStats[1];
                } else {
                    sampleRx = TrafficStats.getUidRxBytes(currentApp.uid);
                    sampleTx = TrafficStats.getUidTxBytes(currentApp.uid);
                }

                if (!currentApp.trafficSampled) {
                    currentApp.lastRx = sampleRx;
                    currentApp.lastTx = sampleTx;
                    currentApp.trafficSampled = true;
                } else {
                    currentApp.runningTotal += sampleRx - currentApp.lastRx;
                    currentApp.runningDuration += sampleTx - currentApp.lastTx;

                    currentApp.lastRx = sampleRx;
                    currentApp.lastTx = sampleTx;
                }

                // While an app is foreground with the screen on, the background baseline is
                // dropped, so foreground traffic never reaches activeTotal. The first background
                // sample after that only sets a new baseline.
                if (currentApp.foregroundStart != 0 && screenOn == 1) {
                    currentApp.backgroundSampled = false;
                } else {
                    if (!currentApp.backgroundSampled) {
                        currentApp.lastBackgroundRx = sampleRx;
                        currentApp.lastBackgroundTx = sampleTx;
                        currentApp.backgroundSampled = true;
                    } else {
                        // With lastBackgroundRx 2000 and a sample of 2600, activeTotal grows by
                        // 600.
                        currentApp.activeTotal += sampleRx - currentApp.lastBackgroundRx;
                        currentApp.activeDuration += sampleTx - currentApp.lastBackgroundTx;

                        currentApp.lastBackgroundRx = sampleRx;
                        currentApp.lastBackgroundTx = sampleTx;
                    }
                }

                if (!isWifi) {
                    if (!currentApp.mobileSampled) {
                        currentApp.lastMobileBytes = sampleRx + sampleTx;
                        currentApp.mobileSampled = true;
                    } else {
                        currentApp.accumulatedTotal += (sampleRx + sampleTx) - currentApp.lastMobileBytes;
                        if (roaming)
                            currentApp.roamingTotal += (sampleRx + sampleTx) - currentApp.lastMobileBytes;
                        currentApp.lastMobileBytes = sampleRx + sampleTx;
                    }
                } else {
                    // The mobile baseline is dropped while on wifi, so wifi traffic never enters
                    // accumulatedTotal.
                    currentApp.mobileSampled = false;
                }
            }
        }
    }

    /**
     * Copies every aggregate's traffic baselines and sampled flags into savedStats by uid,
     * replacing any earlier record for the same uid.
     */
    final void saveSnapshot() {
        if (savedStats == null) {
            savedStats = new SparseArray();
        }

        for (UsageAggregate usage : (Collection<UsageAggregate>) statsManager.pendingMap.values()) {
            UsageRecord rec = new UsageRecord(usage.uid, usage.lastRx, usage.lastTx, usage.trafficSampled,
                    usage.lastBackgroundRx, usage.lastBackgroundTx, usage.backgroundSampled, usage.mobileSampled,
                    usage.lastMobileBytes);
            savedStats.put(usage.uid, rec);
        }
    }

    final void restoreSnapshot() {
        // restore the previously saved traffic samples
        if (savedStats == null) {
            savedStats = new SparseArray();
        } else {
            // Only uids present in pendingMap at this point get their baselines back. The clear
            // that follows discards records for any uid not yet re-added.
            for (UsageAggregate usage : (Collection<UsageAggregate>) statsManager.pendingMap.values()) {
                UsageRecord rec = (UsageRecord) savedStats.get(usage.uid);
                if (rec != null) {
                    usage.lastRx = rec.startTime;
                    usage.lastTx = rec.endTime;
                    usage.trafficSampled = rec.isForeground;

                    usage.lastBackgroundRx = rec.backgroundTime;
                    usage.lastBackgroundTx = rec.foregroundTime;
                    usage.backgroundSampled = rec.wasCharging;
                    usage.mobileSampled = rec.isScreenOn;
                    usage.lastMobileBytes = rec.duration;
                }
            }

            savedStats.clear();
        }
    }

    /**
     * Battery percentages go to the primary samples for a foreground, screen-on app and to the
     * secondary samples otherwise. An app missing from the monitor's list adds a 0.0 sample.
     */
    final void updateBatteryLevels() {

        for (UsageAggregate usage : (Collection<UsageAggregate>) statsManager.pendingMap.values()) {
            if (usage.trackingState == 2 || collectAll) {
                if (usage.foregroundStart > 0 && screenOn == 1) {
                    double perc = getBatteryUsage(usage.uid);
                    com.pelmelix.m2appinsight.sdk.appmonitor.AppLog.broadcastLog(this, TAG, "Front running battery level", usage.key + ": " + usage.uid + " - " + perc);
                    usage.addPrimarySample(Double.valueOf(perc));
                } else
                    usage.addSecondarySample(Double.valueOf(getBatteryUsage(usage.uid)));
            }
        }
    }


    /**
     * These keep the previous error list between calls, so an unchanged list is not recorded
     * twice.
     */
    List<ActivityManager.ProcessErrorStateInfo> errorStates;
    List<String> previousErrorNames;
    boolean errorStateChanged;

    final void checkProcessErrors() {
        // The platform returns null when no process is in an error state; that resets the memory
        // of the last list.
        errorStates = activityManager.getProcessesInErrorState();
        if (errorStates != null) {
            errorStateChanged = true;

            // The list counts as unchanged only when it has the same size and the same process
            // names in the same order, ignoring case.
            if (previousErrorNames != null && previousErrorNames.size() == errorStates.size()) {
                int i = 0;
                errorStateChanged = false;
                for (ActivityManager.ProcessErrorStateInfo error : errorStates) {
                    if (!error.processName.equalsIgnoreCase(previousErrorNames.get(i))) {
                        errorStateChanged = true;
                        break;
                    }
                    i++;
                }
            }

            // On any change, every current error is recorded again, including ones that were
            // already reported in an earlier call.
            if (errorStateChanged) {
                previousErrorNames = new ArrayList<String>();
                for (ActivityManager.ProcessErrorStateInfo errorReport : errorStates) {
                    previousErrorNames.add(errorReport.processName);
                    // The error's stack trace is stored in category, which saveAppStats joins into
                    // the log row.
                    AppEntry report = new AppEntry(errorReport.processName);
                    report.launchCount = errorReport.pid;
                    report.uid = errorReport.uid;
                    report.versionName = errorReport.longMsg;
                    report.installerName = errorReport.shortMsg;
                    report.category = errorReport.stackTrace;

                    UsageAggregate appStats = (UsageAggregate) statsManager.pendingMap.get(errorReport.uid);
                    if (appStats == null) {
                        appStats = new UsageAggregate();
                        appStats.key = errorReport.processName;
                        appStats.uid = report.uid;
                        // peakValue keeps the wall-clock time of the latest error; updateDatabase
                        // stores it as the last crash date.
                        appStats.peakValue = System.currentTimeMillis();
                        appStats.addEntry(report);
                        statsManager.pendingMap.put(errorReport.uid, appStats);
                    } else {
                        appStats.peakValue = System.currentTimeMillis();
                        appStats.addEntry(report);
                    }
                }
            }
        } else {
            // Clearing the previous names makes the next non-null list count as changed.
            previousErrorNames = null;
        }
    }

    /**
     * Samples device-wide memory, CPU and network totals into statsManager.appInfo, which
     * saveCollectedStats folds into the stored totals.
     */
    final void collectSystemStats() {

        // A startTime of -1 marks a period that has not begun; the first call stamps it, and
        // saveCollectedStats measures the period from it.
        if (statsManager.appInfo.startTime == -1) {
            statsManager.appInfo.startTime = SystemClock.elapsedRealtime();
        }

        // collectCpu sleeps 360 ms, so this call blocks the calling thread for at least that long.
        collectHook();
        collectMemory();
        collectCpu();
        collectNetworkTotals();
    }

    private void collectHook() {

    }

    @SuppressLint("NewApi")
    private void collectMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

        ActivityManager activityManager = (ActivityManager) getSystemService(Service.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        // Total memory in KB is cached in accumulatedTime on the first call of a period.
        if (statsManager.appInfo.accumulatedTime <= 0) {

            if (Build.VERSION.SDK_INT >= 16) {
                statsManager.appInfo.accumulatedTime = mi.totalMem / 1024;
            } else {
                try {

                    // The first line reads like "MemTotal:  2048000 kB"; splitting on runs of
                    // spaces gives 2048000 as the second token.
                    RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
                    String load = reader.readLine();

                    String[] totals = load.split(" +");

                    statsManager.appInfo.accumulatedTime = Long.parseLong(totals[1]);

                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

            }
        }

        // Used memory in KB is total minus available. With a total of 2,000,000 KB and 819,200,000
        // available bytes (800,000 KB), 1,200,000 is recorded.
        long mu = statsManager.appInfo.accumulatedTime - mi.availMem / 1024;

        statsManager.appInfo.updateSecondAverage(mu);
    }

    // samples /proc/stat twice and records the busy share of the elapsed CPU time
    private void collectCpu() {
        // Reads the aggregate cpu line of /proc/stat twice, 360 ms apart. The busy share of the
        // ticks that pass between the two reads goes to updateFirstAverage.
        long idle1;
        long cpu1;

        float cpuUsageCur;

        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            String load1 = reader.readLine();

            // The aggregate line has two spaces after "cpu", so index 1 is empty. Indices 2 to 8
            // are user, nice, system, idle, iowait, irq and softirq.
            String[] toks1 = load1.split(" ");

            idle1 = Long.parseLong(toks1[5]);
            cpu1 = Long.parseLong(toks1[2]) + Long.parseLong(toks1[3]) + Long.parseLong(toks1[4])
                    + Long.parseLong(toks1[6]) + Long.parseLong(toks1[7]) + Long.parseLong(toks1[8]);

            try {
                Thread.sleep(360);
            } catch (Exception e) {
                e.printStackTrace();
            }

            reader.seek(0);
            String load2 = reader.readLine();
            reader.close();
            String[] toks2 = load2.split(" ");

            long idle2 = Long.parseLong(toks2[5]);

            long cpu2 = Long.parseLong(toks2[2]) + Long.parseLong(toks2[3]) + Long.parseLong(toks2[4])
                    + Long.parseLong(toks2[6]) + Long.parseLong(toks2[7]);

            long totalCpu = Long.parseLong(toks2[8]) + cpu2;

            // Busy ticks going from 1000 to 1030 and idle ticks from 5000 to 5070 give 30 / 100 =
            // 0.3.
            cpuUsageCur = (float) (totalCpu - cpu1) / (totalCpu + idle2 - (idle1 + cpu1));
            statsManager.appInfo.updateFirstAverage(cpuUsageCur);

        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The first call stores the mobile and total rx/tx counters as baselines. Later calls store
     * the full difference since those baselines, not since the previous call.
     */
    final void collectNetworkTotals() {

        // A counter reading of 0 or below keeps the baseline unset, so the next call tries again.
        if (statsManager.appInfo.endTime <= 0) {
            statsManager.appInfo.endTime = TrafficStats.getMobileRxBytes();
        } else {
            statsManager.appInfo.totalTime = TrafficStats.getMobileRxBytes() - statsManager.appInfo.endTime;
        }

        if (statsManager.appInfo.pauseTime <= 0) {
            statsManager.appInfo.pauseTime = TrafficStats.getMobileTxBytes();
        } else {
            statsManager.appInfo.totalCount = TrafficStats.getMobileTxBytes() - statsManager.appInfo.pauseTime;
        }

        if (statsManager.appInfo.resumeTime <= 0) {
            statsManager.appInfo.resumeTime = TrafficStats.getTotalRxBytes();
        } else {
            statsManager.appInfo.elapsedTime = TrafficStats.getTotalRxBytes() - statsManager.appInfo.resumeTime;
        }

        if (statsManager.appInfo.resetTime <= 0) {
            statsManager.appInfo.resetTime = TrafficStats.getTotalTxBytes();
        } else {
            statsManager.appInfo.elapsedCount = TrafficStats.getTotalTxBytes() - statsManager.appInfo.resetTime;
        }
    }

    /**
     * Adds this period's network deltas, averages and battery drain to the stored device totals,
     * then starts a new period.
     */
    private void saveCollectedStats() {
        RunningAverages treeBase = dataStore.getDeviceStats();

        // fold this period's deltas and averages into the stored totals
        statsManager.appInfo.lastReading = statsManager.appInfo.totalTime + statsManager.appInfo.totalCount;
        statsManager.appInfo.startReading = statsManager.appInfo.elapsedTime + statsManager.appInfo.elapsedCount;
        // The total minus the mobile figure is the non-mobile part, logged as wifi.
        statsManager.appInfo.endReading = statsManager.appInfo.startReading - statsManager.appInfo.lastReading;


        treeBase.lastReading += statsManager.appInfo.lastReading;
        treeBase.startReading += statsManager.appInfo.startReading;
        treeBase.endReading += statsManager.appInfo.endReading;

        // Merges the averages weighted by sample count. Stored 0.4 over 10 samples and new 0.6
        // over 5 samples give (4 + 3) / 15 ≈ 0.467.
        float newAverage = (treeBase.firstAverage * (float) treeBase.firstCount) + (statsManager.appInfo.firstAverage * (float) statsManager.appInfo.firstCount);
        int newCount = treeBase.firstCount + statsManager.appInfo.firstCount;

        treeBase.firstAverage = newAverage / newCount;
        treeBase.firstCount = newCount;

        newAverage = (treeBase.secondAverage * treeBase.secondCount) + (statsManager.appInfo.secondAverage * statsManager.appInfo.secondCount);
        newCount = treeBase.secondCount + statsManager.appInfo.secondCount;

        treeBase.secondAverage = newAverage / newCount;
        treeBase.secondCount = newCount;

        // The battery drain and its time are added to the stored totals and then zeroed, so each
        // amount is counted once.
        if (statsManager.usageInfo.drainRate > 0 || statsManager.usageInfo.elapsedTime > 0) {
            treeBase.carriedValue = treeBase.carriedValue + statsManager.usageInfo.drainRate;
            treeBase.carriedTime = treeBase.carriedTime + statsManager.usageInfo.elapsedTime;

            statsManager.usageInfo.drainRate = 0;
            statsManager.usageInfo.elapsedTime = 0;
        }

        // The period length comes from the startTime that collectSystemStats stamped.
        treeBase.updateTime += SystemClock.elapsedRealtime() - statsManager.appInfo.startTime;
        Log.d("COLLECTION_TEST", " ");
        Log.d("COLLECTION_TEST", "NEW ENTRY");
        Log.d("COLLECTION_TEST", "data collected:");
        Log.d("COLLECTION_TEST", "mobile: " + statsManager.appInfo.lastReading);
        Log.d("COLLECTION_TEST", "wifi: " + statsManager.appInfo.endReading);
        Log.d("COLLECTION_TEST", "total: " + statsManager.appInfo.startReading);
        Log.d("COLLECTION_TEST", "duration: " + statsManager.appInfo.updateTime);
        Log.d("COLLECTION_TEST", " ");
        Log.d("COLLECTION_TEST", "cpu: " + statsManager.appInfo.firstAverage);
        Log.d("COLLECTION_TEST", "cpu count: " + statsManager.appInfo.firstCount);
        Log.d("COLLECTION_TEST", " ");
        Log.d("COLLECTION_TEST", "memory: " + statsManager.appInfo.secondAverage);
        Log.d("COLLECTION_TEST", "memory count: " + statsManager.appInfo.secondCount);
        Log.d("COLLECTION_TEST", " ");
        Log.d("COLLECTION_TEST", "battery rate: " + (statsManager.appInfo.carriedValue / statsManager.appInfo.carriedTime));
        Log.d("COLLECTION_TEST", "battery: " + statsManager.appInfo.carriedValue);
        Log.d("COLLECTION_TEST", "batter duration: " + statsManager.appInfo.carriedTime);
        Log.d("COLLECTION_TEST", " ");
        Log.d("COLLECTION_TEST", "********************************************************************");
        Log.d("COLLECTION_TEST", "TOTAL ENTRY");
        Log.d("COLLECTION_TEST", "data collected:");
        Log.d("COLLECTION_TEST", "mobile: " + treeBase.lastReading);
        Log.d("COLLECTION_TEST", "wifi: " + treeBase.endReading);
        Log.d("COLLECTION_TEST", "total: " + treeBase.startReading);
        Log.d("COLLECTION_TEST", "duration: " + treeBase.updateTime);
        Log.d("COLLECTION_TEST", " ");
        Log.d("COLLECTION_TEST", "cpu: " + treeBase.firstAverage);
        Log.d("COLLECTION_TEST", "cpu count: " + treeBase.firstCount);
        Log.d("COLLECTION_TEST", " ");
        Log.d("COLLECTION_TEST", "memory: " + treeBase.secondAverage);
        Log.d("COLLECTION_TEST", "memory count: " + treeBase.secondCount);
        Log.d("COLLECTION_TEST", " ");
        Log.d("COLLECTION_TEST", "battery rate: " + (treeBase.carriedValue / treeBase.carriedTime));
        Log.d("COLLECTION_TEST", "battery: " + treeBase.carriedValue);
        Log.d("COLLECTION_TEST", "batter duration: " + treeBase.carriedTime);
        Log.d("COLLECTION_TEST", "******************************************************************");


        dataStore.updateDeviceStats(treeBase);

        // Replacing appInfo discards this period's baselines and averages, so the next collection
        // starts from scratch.
        statsManager.appInfo = new RunningAverages();
    }

    /**
     * Folds pendingMap into the log and application tables, then empties it. Timers, traffic
     * baselines and crash entries in the aggregates do not survive this call.
     */
    final void updateDatabase() {
        Log.i(TAG, "updateDatabase");

        // Returns early, writing nothing, when the controller stops the service.
        if (settingsManager.stopServiceIfRunning(this))
            return;

        deviceInfo = dataStore.getDeviceInfo();

        PackageSizeGrabber pkgGrabber = new PackageSizeGrabber();
        long now = SystemClock.elapsedRealtime();
        UsageAggregate systemRecord = null;

        SparseIntArray processedUid = new SparseIntArray();

        SparseArray processedNames = new SparseArray();

        // Only avgCpu of the old uid 100 record is kept, for the system record rebuilt below.
        UsageAggregate systemApp = (UsageAggregate) statsManager.pendingMap.get(100);
        // The old uid 100 record is taken out first. Only its avgCpu is carried into the rebuilt
        // system record.
        if (systemApp != null)
            statsManager.pendingMap.remove(Integer.valueOf(systemApp.uid));

        // fold untracked apps into a single "system" record and merge duplicate uids
        for (UsageAggregate prt : (Collection<UsageAggregate>) statsManager.pendingMap.values()) {
            if (prt != null) {
                // Aggregates with a nonzero trackingState keep their own record. A uid met a
                // second time is merged into the map's record for that uid.
                if (prt.trackingState != 0) {
                    String s = (String) processedNames.get(prt.uid);
                    if (s != null) {
                        UsageAggregate usage = (UsageAggregate) statsManager.pendingMap.get(prt.uid);
                        usage.mergeFrom(prt, true);

                        statsManager.pendingMap.put(usage.uid, usage);
                        statsManager.pendingMap.remove(Integer.valueOf(prt.uid));
                    } else {
                        processedNames.put(prt.uid, prt.key);
                    }
                } else {
                    // Every trackingState 0 aggregate, including refreshProcessList's uid 77
                    // record, is merged into one uid 100 "system" record. It is removed from the
                    // map, and the system record is put back after the loop.
                    if (systemRecord == null) {
                        systemRecord = new UsageAggregate();
                        systemRecord.key = "system";
                        systemRecord.uid = 100;

                        if (systemApp != null)
                            systemRecord.avgCpu = systemApp.avgCpu;
                    }
                    boolean found = false;

                    // found tells mergeFrom whether this uid has already been merged into the
                    // system record.
                    if (processedUid.get(prt.uid) > 0) {
                        found = true;
                    } else {
                        processedUid.put(prt.uid, prt.uid);
                    }

                    systemRecord.mergeFrom(prt, found);

                    statsManager.pendingMap.remove(Integer.valueOf(prt.uid));
                }
            }
        }

        if (systemRecord != null) {
            statsManager.pendingMap.put(systemRecord.uid, systemRecord);
        }

        // Log rows are written from the merged map, with timers closed against the same now that
        // the application records use below.
        saveAppStats(now);

        long today = System.currentTimeMillis();

        for (UsageAggregate entry : (Collection<UsageAggregate>) statsManager.pendingMap.values()) {
            if (entry != null) {
                // Each aggregate is updated in its own try, so a failure for one uid does not stop
                // the rest.
                try {
                    appRecord = dataStore.getApplication(entry.uid);

                    appRecord.setBattery(dataStore.getAverageBattery(appRecord.getUID()).doubleValue());
                    appRecord.setBackBattery(dataStore.getAverageBackBattery(appRecord.getUID()).doubleValue());

                    appRecord.updateCpuAverage(entry.avgCpu);
                    appRecord.setBackCpu(entry.avgData);
                    appRecord.updateMemoryAverage(entry.avgMemory);

                    // The number of crash entries collected this period is added to the stored
                    // crash count.
                    appRecord.incrementCrashCount(entry.entryCount);

                    pkgGrabber.fillPackageSizes(appRecord);

                    appRecord.setLastTimeUsed(System.currentTimeMillis());

                    if (entry.peakValue != 0) {
                        appRecord.setLastCrashDate(Long.valueOf(entry.peakValue));
                    }

                    // Open timers are closed against now, the same way as in saveAppStats, and
                    // added to the stored runtimes.
                    if (entry.runStart > 0) {
                        // add the existing value with the delta calculated
                        appRecord.setTotalTime(appRecord.getTotalRuntime() + entry.runtime + (now - entry.runStart));
                    } else {
                        appRecord.setTotalTime(appRecord.getTotalRuntime() + entry.runtime);
                    }

                    if (entry.foregroundStart > 0) {
                        appRecord.setFrontRuntime(appRecord.getForegroundRuntime() + entry.foregroundRuntime
                                + (now - entry.foregroundStart));
                    } else {
                        appRecord.setFrontRuntime(appRecord.getForegroundRuntime() + entry.foregroundRuntime);
                    }

                    // The data rates come from the database for the current wall-clock time, not
                    // from the aggregate.
                    appRecord.setData(dataStore.getDataRatePerMinute(appRecord.getUID(), today));
                    appRecord.setBackData(dataStore.getBackgroundDataRate(appRecord.getUID(), today));

                    if (appRecord.evaluateFlagging(deviceInfo, statsManager.getWeight())) {
                    }

                    if (appRecord.getAnalyticProviders().split(",").length > 4) {
                    }
                    dataStore.updateApplication(appRecord);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.i("Update Application Table", "--------------------------Try to Update system app-----------" + ex.getStackTrace());
                }

            }
        }

        // Trimming runs before the period's device totals are saved.
        trimDatabase();

        statsManager.pendingMap.clear();

        // Device-wide totals are saved only when the profile allows global stats.
        if (statsManager.profile.canMonitorGlobalStats) {
            saveCollectedStats();
        }

        statsManager.config.setLastUpdateTime(System.currentTimeMillis());

        // Status 1, 2 and 16 are broadcast on each pass after the update time is recorded.
        statsManager.broadcastUpdate(1);
        statsManager.broadcastUpdate(2);
        statsManager.broadcastUpdate(16);
    }

    /**
     * Trims the app log once getDatabaseSize exceeds 12 * 1024 * 1024 = 12,582,912.
     */
    private void trimDatabase() {
        long size = dataStore.getDatabaseSize();
        if (size > (12 * 1024 * 1024)) {
            dataStore.trimAppLog();
        }
    }

    /**
     * Reports a setup outcome to clients and stops the service on every path. 105 means setup ran,
     * and 106 means storage is low.
     */
    final void runSetup() {
        com.pelmelix.m2appinsight.sdk.appmonitor.AppLog.broadcastLog(this, TAG, "Setup Started", "");

        boolean isLowStorage = settingsManager.isLowStorage();
        double gridUser = statsManager.getWeight();

        if (!isLowStorage) {
            // A weight of -1 or less triggers resetSettings before the app table is checked.
            if (gridUser <= -1)
                resetSettings();

            List checkForApps = dataStore.getSortedApplications("*");
            if (checkForApps.size() <= 0) {
                populateAppDatabase();

                sendToClients(105, null);

            } else {
                // Counts the stored apps that carry flag 2 into sessionCount before monitoring may
                // start.
                statsManager.sessionCount = dataStore.countAppsWithFlag(2);

                sendToClients(105, null);
                settingsManager.startMonitoringIfEnabled();
            }
        } else {
            sendToClients(106, null);
        }

        com.pelmelix.m2appinsight.sdk.appmonitor.AppLog.broadcastLog(this, TAG, "Setup Ended", "");
        // stopSelf runs even when monitoring was started, so this path ends the service instance
        // that ran setup.
        stopSelf();
    }

    /**
     * Builds one score record per uid. Apps with a uid below the AppCategorizer limit go into a
     * single uid 100 "Android System" record, and packages sharing a uid are merged into one
     * record. A package that is no longer installed is skipped; any other exception abandons the
     * run, including the final insert.
     */
    private void populateAppDatabase() {
        LibraryDetector libraryDetector = new LibraryDetector();
        PackageManager packageManager = this.getPackageManager();
        PackageSizeGrabber pkgGrabber = new PackageSizeGrabber();

        List<ApplicationInfo> apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        // count is a double, so idx / count below is a floating division.
        double count = apps.size();
        Log.d(TAG, "Total App Count:" + count);
        NamedValue progressObject = new NamedValue();

        // Existing records seed appScores, so a package whose uid is already stored is merged
        // rather than recreated.
        List dbApps = dataStore.getSortedApplications("*");

        SparseArray appScores = new SparseArray();
        if (dbApps != null) {
            for (ApplicationScoreVO storedApp : (List<ApplicationScoreVO>) dbApps) {
                appScores.put(storedApp.getUID(), storedApp);
            }
        }

        try {
            ApplicationScoreVO scoreVO;

            // Puts a fixed media streaming record under uid 1013, replacing any stored record for
            // that uid, to match the aggregate that refreshProcessList tracks.
            scoreVO = new ApplicationScoreVO();
            scoreVO.setAppLabel("Media Streaming");
            scoreVO.setPackageName("media.streaming");
            scoreVO.setUid(1013);
            scoreVO.setTypeOfApp(1);

            appScores.put(scoreVO.getUID(), scoreVO);

            int idx = 1;
            ApplicationScoreVO storedApp;
            PackageInfo info;
            boolean move;
            boolean merge;
            String label;
            for (ApplicationInfo appInfo : apps) {
                // Every app whose uid is below the limit shares the uid 100 record.
                if (AppCategorizer.isBelowLimit(appInfo.uid)) {
                    storedApp = (ApplicationScoreVO) appScores.get(100);
                    move = true;
                } else {
                    storedApp = (ApplicationScoreVO) appScores.get(appInfo.uid);
                    move = false;
                }

                // merge is true whenever a record for the uid already exists, whether it came from
                // the database or from an earlier package in this loop.
                if (storedApp == null) {
                    merge = false;
                    storedApp = new ApplicationScoreVO();

                    if (move) {
                        storedApp.setPackageName("system");
                        storedApp.setUid(100);
                    } else {
                        storedApp.setPackageName(appInfo.packageName);
                        storedApp.setUid(appInfo.uid);
                    }
                    storedApp.setTypeOfApp(AppCategorizer.classifyPackage(storedApp.getPackageName(), storedApp.getUID()));
                } else {
                    merge = true;
                }

                // A package removed since the list was read is skipped, but it still advances the
                // progress index.
                try {
                    info = packageManager.getPackageInfo(appInfo.packageName, PackageManager.GET_PERMISSIONS);
                } catch (PackageManager.NameNotFoundException e) {
                    idx++;
                    continue;
                }

                storedApp.addPackageName(appInfo.packageName);
                label = appInfo.packageName;
                if (info.applicationInfo != null) {
                    label = info.applicationInfo.loadLabel(packageManager).toString();
                }

                storedApp.addAppLabel(label);
                String permList;
                int permCost;
                if (!merge) {
                    if (move)
                        storedApp.setAppLabel("Android System");
                    else {
                        String appName = info.applicationInfo.loadLabel(getPackageManager()).toString();
                        storedApp.setAppLabel(appName);
                    }

                    storedApp.setVersionName(info.versionName);
                    // A new record stores its permissions joined by spaces, or "No_Permissions"
                    // when the package requests none.
                    if (info.requestedPermissions != null) {
                        permList = "";
                        for (String perm : info.requestedPermissions) {
                            if (!permList.equals("")) {
                                permList = permList + " " + perm;
                            } else {
                                permList = perm;
                            }
                        }
                    } else
                        permList = "No_Permissions";
                    storedApp.setPermissions(permList);

                    // The permission cost is the database's sum of flag levels for the requested
                    // permissions.
                    permCost = dataStore.sumPermissionFlagLevels(info.requestedPermissions);

                    storedApp.setInstallDate(Long.valueOf(System.currentTimeMillis()));
                    storedApp.setLastUpdate(Long.valueOf(System.currentTimeMillis()));
                    storedApp.setTotalUpdates(0);

                    storedApp.setLastTimeUsed(System.currentTimeMillis());
                    storedApp.setAnalyticProviders(libraryDetector.findLibraries(info));

                } else {
                    if (info.requestedPermissions != null)
                        storedApp.addPermissions(info.requestedPermissions);

                    String[] permissionList = storedApp.getPermissions().split(" ");
                    permCost = dataStore.sumPermissionFlagLevels(permissionList);
                    storedApp.addAnalyticProviders(libraryDetector.findLibraries(info));
                    // Merged records leave permList empty, so the shortcut, status bar and
                    // notification checks below add nothing for them.
                    permList = "";
                }

                // The checks use substring matching. A list containing INSTALL_SHORTCUT,
                // STATUS_BAR and NOTIFICATION adds 10 to the permission cost and sets the
                // notification score to 5 + 2 + 3 = 10.
                int notifCost = 0;
                if (permList.contains("INSTALL_SHORTCUT")) {
                    permCost += 10;
                    notifCost = 5;
                }

                if (permList.contains("STATUS_BAR")) {
                    notifCost += 2;
                }

                if (permList.contains("NOTIFICATION")) {
                    notifCost += 3;
                }

                storedApp.setPermissionWeight(permCost);
                storedApp.setNotificationScore(notifCost);
                pkgGrabber.fillPackageSizes(storedApp);
                // Scores are computed after the sizes are filled, using the current weight.
                storedApp.computeScores(statsManager.getWeight());

                appScores.put(storedApp.getUID(), storedApp);

                // idx starts at 1, so with 50 apps the 25th package reports floor(25 / 50 * 100) =
                // 50.
                progressObject.setNameAndValue(storedApp.getAppLabel(), Math.floor((idx / count) * 100.0));
                sendToClients(104, progressObject);

                idx++;
            }

            progressObject.setNameAndValue("Preparing...", 100.0);
            sendToClients(104, progressObject);

            ArrayList updatedApps = new ArrayList();
            for (int i = 0; i < appScores.size(); i++) {
                updatedApps.add(appScores.valueAt(i));
            }
            // All records are inserted in one call after the loop; an exception before this point
            // leaves the table unwritten.
            dataStore.insertApplications(updatedApps);
            double progress = Math.floor((idx / count) * 100.0);
            if (progress < 100.0) {
                while (progress <= 100.0) {
                    Thread.sleep(100);
                    sendToClients(104, new NamedValue("Preparing...", progress));
                    progress++;
                }
            }
            sendToClients(104, new NamedValue("Done", 100.0));
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Calls the controller's unbindSetupService, which is all this reset consists of.
     */
    private void resetSettings() {
        settingsManager.unbindSetupService();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients get the Messenger built in onCreate, so their messages are handled on the
        // background thread.
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        com.pelmelix.m2appinsight.sdk.appmonitor.AppLog.broadcastLog(this, TAG, "AppMonitorService Created", "");
        dataStore = DatabaseHandler2.getInstance(this);
        // The background-priority thread carries all collection work, so the top command and the
        // CPU sleep never run on the main thread.
        handlerThread = new HandlerThread("AppMonitorServiceThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();

        looper = handlerThread.getLooper();
        handler = new ServiceHandler(this, looper);

        messenger = new Messenger(handler);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy - thread " + handlerThread.getThreadId() + " alive - " + handlerThread.isAlive() + " " + handlerThread.getState());
        // The flag is cleared first. The final update thread starts only if monitoring was active
        // and storage is not low.
        boolean wasRunning = sRunning;
        sRunning = false;

        if (!settingsManager.isLowStorage()) {
            if (wasRunning) {
                DatabaseUpdateThread updateThread = new DatabaseUpdateThread(this, "Update Database");
                updateThread.start();
            }
        }

        if (crashMonitor != null)
            crashMonitor.stopMonitoring();
        if (batteryMonitor != null)
            batteryMonitor.stop();

        // Pending runs of both runnables are removed before the thread is quit.
        handler.removeCallbacks(collectRunnable);
        handler.removeCallbacks(updateRunnable);

        if (notificationManager != null) {
            // Cancels the same id 1 that startForeground used.
            notificationManager.cancel(1);
        }

        statsManager.deleteObserver(this);
        statsManager.config.deleteObserver(this);

        // Waits at most 5 seconds for the thread to finish before dropping the reference.
        try {
            handlerThread.quit();
            handlerThread.join(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "onDestroy end - thread is alive - " + handlerThread.isAlive() + " " + handlerThread.getState());

        handlerThread = null;

        // The receiver is registered only when monitoring started, so it is unregistered only if
        // set.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }

        statsManager.usageInfo.reset();
        com.pelmelix.m2appinsight.sdk.appmonitor.AppLog.broadcastLog(this, TAG, "AppMonitoringService Destroyed", "");

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String command;

        // A sticky restart delivers a null intent; the placeholder text matches neither action, so
        // nothing starts.
        if (intent == null)
            command = "intent(null)";
        else
            command = intent.getAction();

        com.pelmelix.m2appinsight.sdk.appmonitor.AppLog.broadcastLog(this, TAG, "onStartCommand", command + ", is running:" + AppInsightService.isRunning());

        if (command == null) {
            // do nothing
        } else if (command.equalsIgnoreCase("com.pelmelix.m2appmonitor.monitor")) {
            // start monitoring
            if (!AppInsightService.sRunning) {
                // Runs only if monitoring is not already active, so a repeated monitor action does
                // not register observers or receivers twice.
                com.pelmelix.m2appinsight.sdk.appmonitor.AppLog.broadcastLog(this, TAG, "Initialize collection", "");

                statsManager.addObserver(this);
                statsManager.config.addObserver(this);

                // The notification is shown before sRunning is set, and only in mode 1.
                this.showForegroundNotification();
                this.activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

                tracker = new ForegroundTracker(activityManager);

                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                sRunning = true;

                batteryReceiver = new BatteryChangedReceiver();
                IntentFilter batFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

                // Passing handler makes battery broadcasts arrive on the background thread.
                registerReceiver(batteryReceiver, batFilter, null, handler);

                // Each monitor is created only when its permission check passes, and onDestroy
                // stops only those that exist.
                if (PermissionChecker.hasLocationServicesAccess()) {
                    crashMonitor = new NetworkInfoMonitor();
                }

                if (PermissionChecker.hasFullPermissions()) {
                    batteryMonitor = new BatteryMonitor(this);
                    batteryMonitor.start();
                }

                // Both runnables are posted with no delay, so the first collection and update
                // start at once.
                handler.post(collectRunnable);
                handler.post(updateRunnable);

            }
        } else if (command.equalsIgnoreCase("com.pelmelix.m2appmonitor.transmit_data")) {
            // The transmit action runs the controller's pending task whether or not monitoring is
            // active.
            settingsManager.runPendingTask();
        }

        com.pelmelix.m2appinsight.sdk.appmonitor.AppLog.broadcastLog(this, TAG, "onStartCommand", "complete");

        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Called by statsManager or its config. It reapplies both intervals on every notification,
     * then acts on status 2 when data carries an int.
     */
    @Override
    public void update(Observable observable, Object data) {
        int newInterval;

        newInterval = statsManager.config.getSlowIntervalMs();
        if (newInterval != dbUpdateInterval) {
            dbUpdateInterval = newInterval;
            // Uses the current collectInterval, before any fast-interval change in this same call.
            // With a slow interval of 600000 and a collectInterval of 15000, the count is 40.
            dbUpdateCount = newInterval / collectInterval;
            Log.i(TAG, "DB Update Interval Updated: " + Integer.toString(dbUpdateInterval) + " - " + Integer.toString(dbUpdateCount));
        }

        newInterval = statsManager.config.getFastIntervalMs();
        if (newInterval != collectInterval) {
            // The pending collection is removed and reposted, so the next run waits the full new
            // interval.
            handler.removeCallbacks(collectRunnable);
            collectInterval = newInterval;

            boolean posted = handler.postDelayed(collectRunnable, collectInterval);
            Log.i(TAG, "Collect Data Interval Updated: " + collectInterval + " - " + Boolean.toString(posted));

        }

        // Data that is not an Integer leaves status at -1, so nothing below runs.
        if (data != null) {
            int status = -1;

            try {
                status = (Integer) data;
            } catch (Exception e) {
                Log.e(TAG, "object in update method not an int");
            }

            // Status 2 shows the foreground notification when the mode is 1, and otherwise removes
            // it and leaves the foreground state.
            if (status == 2) {
                if (statsManager.database.getMode() == 1) {
                    if (foregroundStarted == false)
                        showForegroundNotification();
                } else {
                    this.stopForeground(true);
                    foregroundStarted = false;
                }
            }
        }
    }
}
