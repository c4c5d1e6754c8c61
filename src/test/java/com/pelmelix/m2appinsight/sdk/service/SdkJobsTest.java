package com.pelmelix.m2appinsight.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.AppMonitorAgent;
import com.pelmelix.m2appinsight.sdk.M2AppInsight;
import com.pelmelix.m2appinsight.sdk.appmonitor.AppInsightIntents;
import com.pelmelix.m2appinsight.sdk.controller.MonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler2;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.vo.AppSortingConstants;
import com.pelmelix.m2appinsight.sdk.vo.CellSignalInfo;
import com.pelmelix.m2appinsight.sdk.vo.UsageAggregate;
import com.pelmelix.m2appinsight.sdk.vo.WifiInfo2;
import com.pelmelix.m2appinsight.sdk.vo.database.AppLog;
import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;
import com.pelmelix.m2appmonitor.sdk.batterytracker.BatteryMonitor;
import com.pelmelix.m2appmonitor.sdk.batterytracker.BatteryUsage;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.activity.fragmentactivity.ComponentDetailsFragmentActivity;
import com.pelmelix.m2batterywidget.chart.IntentFactory;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.StubServer;

/**
 * The SDK's jobs, run from the app's start (WidgetApplication starts the SDK) against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkJobsTest.ProcessMemoryShadow.class, instrumentedPackages = "com.pelmelix.m2appinsight")
public class SdkJobsTest {
    /** Robolectric's ActivityManager has no memory figures for processes; each gets an empty one. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++)
                infos[i] = new Debug.MemoryInfo();
            return infos;
        }
    }

    /** Robolectric has no per-app byte counts; uid 10077 has received rxBytes. */
    @Implements(TrafficStats.class)
    public static class UidTrafficShadow extends ShadowTrafficStats {
        static long rxBytes;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return uid == 10077 ? rxBytes : 0;
        }
    }

    static StubServer server;
    Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("m2.server", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("m2.server");
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static state between tests but builds a new Application for each: the
        // SDK's singletons, made at the first start, are pointed at this test's Application.
        MonitorController.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        // This host has no /data mount: give the storage check 100 MB free.
        SdkModel.getInstance().endTime = 100;
        SdkModel.getInstance().lastTime = SystemClock.elapsedRealtime();
    }

    @Test
    public void start_theAppStartsTheSdkAndItsCallsWork() throws Exception {
        assertNotNull(M2AppInsight.getSortedApplicationList(AppSortingConstants.BATTERY));
        assertNotNull(M2AppInsight.getBackgroundAppsList());
        M2AppInsight.setToSAccepted(false);
        assertFalse(M2AppInsight.getToSAccepted());
        M2AppInsight.setToSAccepted(true);
        M2AppInsight.runAsForegroundService(true);
        final File dir = app.getCacheDir();
        M2AppInsight.copyDatabase(dir.getPath());
        final AppMonitorAgent agent = AppMonitorAgent.getInstance(app, "0123456789");
        waitFor(() -> new File(dir, "M2AppMonitorDB.sqlite").length() > 0 && agent.isForegroundService());
        M2AppInsight.runAsForegroundService(false);
    }

    @Test
    public void setup_bindingFillsTheAppTableThenMonitoringStartsAndCategoriesArrive() throws Exception {
        install("com.whatsapp", 10050);
        AppInsightService service = Robolectric.buildService(AppInsightService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppInsightService.class),
                service.onBind(null));
        final List<Integer> messages = new CopyOnWriteArrayList<Integer>();
        MonitorController.requireInstance().addListener(message -> messages.add(message.what));

        M2AppInsight.startMonitoring();
        waitFor(() -> M2AppInsight.isMonitoring() && flagSent(12));

        assertTrue(messages.contains(104) && messages.contains(105));
        // Android starts the service for this intent (the monitor test starts it the same way).
        boolean monitorStarted = false;
        for (Intent started : shadowOf(app).getAllStartedServices())
            monitorStarted |= "com.pelmelix.m2appmonitor.monitor".equals(started.getAction());
        assertTrue(monitorStarted);
        // The stand-in's category table files com.whatsapp under communication (2).
        assertEquals(2, DatabaseHandler2.getSharedInstance().getApplication(10050).getCategory());
        M2AppInsight.stopMonitoring();
        waitFor(() -> !M2AppInsight.isMonitoring());
    }

    @Test
    public void monitor_collectsEvery15sWritesTheDatabaseEvery40thCycleAndStops() throws Exception {
        DatabaseHandler2 database = DatabaseHandler2.getSharedInstance();
        int logs = database.countUntransmittedLogs(1L, ShadowSystem.currentTimeMillis());
        SdkModel.getInstance().database.setMode(1);
        ServiceController<AppInsightService> controller = startMonitor();
        AppInsightService service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        ShadowLooper looper = shadowOf(service.handler.getLooper());
        looper.idle();
        for (int cycle = 2; cycle < 40; cycle++)
            looper.idleFor(Duration.ofSeconds(15));
        assertFalse(flagSent(16));
        looper.idleFor(Duration.ofSeconds(15));
        assertTrue(flagSent(16));
        assertTrue(database.countUntransmittedLogs(1L, ShadowSystem.currentTimeMillis()) > logs);

        controller.destroy();
        SdkModel.getInstance().database.setMode(0);
        assertFalse(AppInsightService.isRunning());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }

    @Test
    @Config(shadows = UidTrafficShadow.class)
    public void roaming_mobileBytesWhileRoamingShowOnTheDataPage() throws Exception {
        ApplicationScoreVO roamer = new ApplicationScoreVO();
        roamer.setUid(10077);
        roamer.setPackageName("com.example.roamer");
        roamer.setTypeOfApp(2);
        DatabaseHandler2.getSharedInstance().insertApplication(roamer);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.roamer", 4343, null);
        process.uid = 10077;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(process));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        ServiceController<AppInsightService> controller = startMonitor();
        ShadowLooper looper = shadowOf(controller.get().handler.getLooper());
        looper.idle();
        // On mobile (Robolectric's default network) 256 KB a cycle; roaming in cycles 2 to 11 of 40.
        for (int cycle = 2; cycle <= 40; cycle++) {
            shadowOf(telephony).setIsNetworkRoaming(cycle <= 11);
            UidTrafficShadow.rxBytes += 262144;
            looper.idleFor(Duration.ofSeconds(15));
        }
        controller.destroy();

        Activity page = Robolectric.buildActivity(ComponentDetailsFragmentActivity.class,
                IntentFactory.componentDetailsIntent(2, 10077)).setup().get();
        String details = ((TextView) page.findViewById(R.id.detailContent)).getText().toString();
        assertTrue(details, details.contains("Roaming: 2.5 MB"));
        // Setup fills the app table only when it is empty.
        DatabaseHandler2.getSharedInstance().deleteApplicationData(10077);
    }

    @Test
    public void battery_levelStepsBecomeRatesAndAFastDrainRaisesTheAlert() throws Exception {
        DatabaseHandler2 database = DatabaseHandler2.getSharedInstance();
        int readings = database.getBatteryReadings(1L, ShadowSystem.currentTimeMillis()).size();
        ServiceController<AppInsightService> controller = startMonitor();
        ShadowLooper looper = shadowOf(controller.get().handler.getLooper());
        int level = 92;
        for (int step = 0; step < 17; step++) {
            // Plugged in, then unplugged (a new baseline), five slow drains (30 min a percent), then
            // fast ones (1 min a percent).
            ShadowSystemClock.advanceBy(Duration.ofMinutes(step < 7 ? 30 : 1));
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level--)
                    .putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_PLUGGED, step == 0 ? BatteryManager.BATTERY_PLUGGED_AC : 0));
            shadowOf(Looper.getMainLooper()).idle();
            looper.idle();
        }
        controller.destroy();

        assertEquals(readings + 15, database.getBatteryReadings(1L, ShadowSystem.currentTimeMillis()).size());
        assertTrue(flagSent(17));
    }

    @Test
    public void averageBattery_weighsLogRowsAndHistoryRowsByTheirCounts() {
        DatabaseHandler2 database = DatabaseHandler2.getSharedInstance();
        for (int battery = 2; battery <= 4; battery += 2) {
            AppLog log = new AppLog();
            log.setUid(10095);
            log.setLogDate(ShadowSystem.currentTimeMillis());
            log.setBattery(battery);
            database.insertAppLog(log);
        }
        database.getWritableDatabase().execSQL("INSERT INTO apploghistory_tbl (uid, ave_battery) VALUES (10095, 6)");
        // (2 + 4 + 6) / 3, not the mean of the two averages, (3 + 6) / 2.
        assertEquals(4.0, database.getAverageBattery(10095), 0.001);
    }

    @Test
    public void appChanges_theManifestReceiverRecordsInstallsAndRemovalsAndRetimesTransmission() throws Exception {
        SdkModel.getInstance().profile.hasBeenThroughIntro = true;
        final DatabaseHandler2 database = DatabaseHandler2.getSharedInstance();
        install("com.spotify.music", 10061);
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.spotify.music"))
                .putExtra(Intent.EXTRA_UID, 10061));
        waitFor(() -> database.getApplication(10061) != null && flagSent(5));

        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.spotify.music"))
                .putExtra(Intent.EXTRA_UID, 10061));
        waitFor(() -> database.getApplication(10061) == null && flagSent(4));

        SdkModel.getInstance().loaded = false;
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // On Wi-Fi the transmission repeats every 3 hours.
        waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null
                && shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs() == 3 * 3600000L);
    }

    @Test
    public void network_signalCellWifiAndLocationAreRecorded() throws Exception {
        ServiceController<AppInsightService> controller = startMonitor();
        final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The monitor starts its sources on its own thread.
        waitFor(() -> shadowOf(telephony).getListener() != null);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // The fix reaches the monitor on its own thread.
        waitFor(() -> SdkModel.getInstance().latitude == 52.5);
        shadowOf(telephony).setSignalStrength(SignalStrength.CREATOR.createFromParcel(android.os.Parcel.obtain()));
        shadowOf(telephony).setCellLocation(new GsmCellLocation());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("home");
        shadowOf(wifiInfo).setBSSID("00:11:22:33:44:55");
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        ScanResult scan = new ScanResult();
        scan.SSID = "home";
        scan.BSSID = "00:11:22:33:44:55";
        scan.frequency = 2412;
        shadowOf(wifiManager).setScanResults(java.util.Collections.singletonList(scan));
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();

        DatabaseHandler2 database = DatabaseHandler2.getSharedInstance();
        assertFalse(database.getMobileInfos().isEmpty());
        boolean wifiRecorded = false;
        for (Object wifi : database.getWifiInfos())
            wifiRecorded |= "home".equals(((WifiInfo2) wifi).ssid) && ((WifiInfo2) wifi).frequency == 2412;
        assertTrue(wifiRecorded);
        boolean located = false;
        for (Object signal : database.getMobileSignals())
            located |= ((CellSignalInfo) signal).latitude == 52.5 && ((CellSignalInfo) signal).longitude == 13.4;
        assertTrue(located);
    }

    @Test
    public void transmission_gatewayAndNetworkIngestThenTheKeyCheckAndACrashReport() throws Exception {
        final DatabaseHandler2 database = DatabaseHandler2.getSharedInstance();
        database.insertAppLog(new AppLog(ShadowSystem.currentTimeMillis(), "9:5", 10050, "com.whatsapp", 1.5, 0.5, 2, 1, 300,
                4096, 0, 0, "No Crashes", "No Stack Trace", 1, 1024, 3072, 512));
        WifiInfo2 wifi = new WifiInfo2();
        wifi.ssid = "home";
        database.insertWifiInfo(wifi);

        M2AppInsight.transmitData(app);
        waitFor(() -> database.countUntransmittedLogs(1L, ShadowSystem.currentTimeMillis()) == 0
                && database.getWifiInfos().isEmpty());
        assertTrue(SdkModel.getInstance().loadDeviceId() > 0);

        // The stand-in refuses the key; nothing in the SDK is gated on it.
        SdkModel.getInstance().setTrackedName("0123456789");
        waitFor(() -> logged("API Key Response", "\"is_api_key_valid\":false"));

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            new UsageAggregate().addPrimarySample(null);
        } catch (NullPointerException e) {
            handler.uncaughtException(Thread.currentThread(), e);
        }
        waitFor(() -> logged("Send Error Report Result", "success"));
    }

    @Test
    public void batteryTracker_sharesTheDrainOutToTheForegroundApp() throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.whatsapp", 4242, null);
        process.uid = 10050;
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        processes.add(process);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        ServiceController<AppInsightService> controller = startMonitor();
        for (int level = 80; level >= 79; level--)
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                    .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(controller.get().handler.getLooper()).idleFor(Duration.ofSeconds(15));

        BatteryUsage usage = BatteryMonitor.usageList.get(0);
        assertEquals(10050, usage.uid);
        assertEquals(100.0, usage.percent, 0.001);
        // The service books it as the foreground app's battery use.
        assertEquals(100.0, ((UsageAggregate) SdkModel.getInstance().pendingMap.get(10050)).primaryAverage, 0.001);
        controller.destroy();
    }

    private ServiceController<AppInsightService> startMonitor() {
        return Robolectric.buildService(AppInsightService.class, AppInsightIntents.createMonitorIntent()).create()
                .startCommand(0, 1);
    }

    /**
     * Hands the intent to the manifest receivers that match it, data included, as Android does
     * (Robolectric's own delivery matches manifest receivers by action alone).
     */
    private void deliver(Intent intent) throws Exception {
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0))
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
    }

    private void install(String packageName, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The broadcasts sent so far; the SDK's threads may add to the list while it is copied. */
    private List<Intent> broadcasts() {
        while (true) {
            try {
                return new ArrayList<Intent>(shadowOf(app).getBroadcastIntents());
            } catch (ConcurrentModificationException e) {
                // copy again
            }
        }
    }

    private boolean flagSent(int flag) {
        for (Intent intent : broadcasts())
            if ("com.pelmelix.broadcast.m2appmonitor.sdk.update".equals(intent.getAction())
                    && intent.getIntExtra("update_flag", 0) == flag)
                return true;
        return false;
    }

    private boolean logged(String log, String data) {
        for (Intent intent : broadcasts())
            if (log.equals(intent.getStringExtra("com.pelmelix.m2appinsight.sdk.log"))
                    && String.valueOf(intent.getStringExtra("com.pelmelix.m2appinsight.sdk.data")).contains(data))
                return true;
        return false;
    }

    /** Runs the main looper until the condition holds, while the SDK's threads work; 20 s at most. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
