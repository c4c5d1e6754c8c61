package com.pelmelix.m2batterywidget.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pelmelix.m2appinsight.sdk.M2AppInsight;
import com.pelmelix.m2appinsight.sdk.controller.MonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler2;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.network.HttpConnectionUtils;
import com.pelmelix.m2appinsight.sdk.vo.database.AppLog;
import com.pelmelix.m2batterywidget.criteria.ChannelSet;
import com.pelmelix.m2batterywidget.criteria.CrowdSourceData;
import com.pelmelix.m2batterywidget.database.DatabaseHelper;
import com.pelmelix.m2batterywidget.receiver.InitialUpdateReceiver;
import com.pelmelix.m2batterywidget.service.datatransmit.GetCrowdSourceData;
import com.pelmelix.m2batterywidget.state.WidgetState;

import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The app's background jobs: the crowd data fetch and the monitoring check after the terms alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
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
        // The SDK's singletons outlive the test's Application; point them at this one.
        MonitorController.setContext(app);
    }

    @Test
    public void initialUpdate_restartsMonitoringWhenTheSdkLoggedNothing() throws Exception {
        // The alarm goes off while the SDK monitors and has logged nothing (the apps that other
        // tests logged are removed).
        DatabaseHandler2 database = DatabaseHandler2.getSharedInstance();
        for (Object log : database.getAppLogs(1L, System.currentTimeMillis()))
            database.deleteApplicationData(((AppLog) log).getUid());
        SdkModel.getInstance().setEnabled(true);
        app.sendBroadcast(new Intent(app, InitialUpdateReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !M2AppInsight.isMonitoring());
        // DelayedMonitorStart waits 20 s before it starts monitoring again; the test stops it there.
        Thread restart = null;
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getClass().getSimpleName().equals("DelayedMonitorStart"))
                restart = thread;
        assertTrue(restart.isAlive());
        restart.interrupt();
    }

    @Test
    public void crowdData_fetchedFromTheServerStoredAndReadBack() throws Exception {
        // This device has sent its battery rates to the server.
        long now = System.currentTimeMillis();
        JSONArray rates = new JSONArray()
                .put(new JSONObject().put("chargingOrDraining", 1).put("drainRate", 0.5).put("deltaTime", 30).put("timeStamp", now - 2000))
                .put(new JSONObject().put("chargingOrDraining", 0).put("chargeRate", 1.25).put("deltaTime", 30).put("timeStamp", now - 1000));
        JSONObject device = new JSONObject().put("m2_id", "widgets").put("android_version", "35").put("carrier_name", "")
                .put("device_type", DatabaseHandler2.getSharedInstance().getDeviceInfo().getPackageLabel());
        JSONObject answer = HttpConnectionUtils.sendPayload(new URL("https://ingest.example/dataTrans/main/gatewayMain.php"),
                new JSONObject().put("device", device).put("battery_rate_log", rates.toString()).toString(), false);
        SdkModel.getInstance().setDeviceId(answer.getInt("device_id"));

        GetCrowdSourceData service = Robolectric.buildService(GetCrowdSourceData.class, new Intent(app, GetCrowdSourceData.class)).create().get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());

        CrowdSourceData stored = DatabaseHelper.getInstance().loadDrainRates();
        assertEquals(0.5, stored.getDeviceAverage(), 1e-6);
        assertEquals(0.5, stored.getNetworkAverage(), 1e-6);
        assertEquals(1.25, stored.getChargeAverage(), 1e-6);
        assertEquals(1.25, WidgetState.getInstance().crowdSourceData.getChargeAverage(), 1e-6);
        ChannelSet reports = DatabaseHelper.getInstance().loadReports();
        assertEquals(0.5, reports.fourth.batteryDrainRateTotalDaily, 1e-6);
        assertEquals(0.5, reports.third.batteryDrainRateTotalWeekly, 1e-6);
        assertEquals(0.5, reports.second.batteryDrainRateTotalMonthly, 1e-6);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
