package com.pelmelix.m2batterywidget.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RemoteViewsService.RemoteViewsFactory;

import com.pelmelix.m2appinsight.sdk.controller.MonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler2;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.vo.database.AppLog;
import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.service.datatransmit.GetCrowdSourceData;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.pelmelix.m2batterywidget.widgets.config.WidgetConfigSmall;
import com.pelmelix.m2batterywidget.widgets.config.WidgetConfigXLarge;
import com.pelmelix.m2batterywidget.widgets.provider.WidgetProviderLarge;
import com.pelmelix.m2batterywidget.widgets.provider.WidgetProviderSmall;
import com.pelmelix.m2batterywidget.widgets.provider.WidgetProviderStack;
import com.pelmelix.m2batterywidget.widgets.provider.WidgetProviderXLarge;
import com.pelmelix.m2batterywidget.widgets.service.RemoteDataService;
import com.pelmelix.m2batterywidget.widgets.service.WidgetSmallUpdateService;
import com.pelmelix.m2batterywidget.widgets.service.WidgetStackUpdateService;

import java.util.ArrayList;
import java.util.Observer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The widgets, their configure activities and the SDK's updates to them, started as Android starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
    Application app;
    ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The SDK's singletons outlive the test's Application; point them at this one.
        MonitorController.setContext(app);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The SDK's battery receiver has seen 64 %, discharging.
        SdkModel.getInstance().state = 64;
        SdkModel.getInstance().batteryStatus = 1;
        WidgetState.getInstance().setTosAccepted(true);
        // Only the services that the test's own steps start are looked at.
        shadowOf(app).clearStartedServices();
    }

    /** The host places a widget of the provider under the id. */
    int place(Class<?> provider, int id) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        info.label = provider.getSimpleName();
        widgets.addInstalledProvider(info);
        widgets.bindAppWidgetId(id, info.provider);
        return id;
    }

    ImageView gauge(int id) {
        return (ImageView) widgets.getViewFor(id).findViewById(R.id.imageView1);
    }

    Intent configure(int id) {
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void large_updateDrawsTheGaugeAndItsTapOpensTheOverview() {
        int id = place(WidgetProviderLarge.class, 11);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, WidgetProviderLarge.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        idle();

        assertTrue(gauge(id).getDrawable() instanceof BitmapDrawable);
        gauge(id).performClick();
        assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("whichTab", -1));
    }

    @Test
    public void xlargeConfig_tutorialOnceThenResultOkAndTheWidgetIsDrawn() {
        int id = place(WidgetProviderXLarge.class, 12);
        Activity first = Robolectric.buildActivity(WidgetConfigXLarge.class, configure(id)).setup().get();
        first.findViewById(R.id.start_button).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertEquals(id, shadowOf(first).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(gauge(id).getDrawable() instanceof BitmapDrawable);

        // The tutorial has been seen: the next placement is configured at once.
        Activity second = Robolectric.buildActivity(WidgetConfigXLarge.class, configure(id)).setup().get();
        assertTrue(second.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
    }

    @Test
    public void small_configHandsItsIdToTheServiceWhichDrawsTheGauge() {
        int id = place(WidgetProviderSmall.class, 13);
        Activity config = Robolectric.buildActivity(WidgetConfigSmall.class, configure(id)).setup().get();
        config.findViewById(R.id.start_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());

        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(WidgetSmallUpdateService.class, start).handleIntent();
        assertTrue(gauge(id).getDrawable() instanceof BitmapDrawable);
        gauge(id).performClick();
        assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("whichTab", -1));

        // The SDK's content update (flag 15) redraws every small widget.
        SdkModel.getInstance().broadcastUpdate(15);
        idle();
        Intent redraw = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, WidgetSmallUpdateService.class), redraw.getComponent());
        assertArrayEquals(new int[] {id}, redraw.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }

    @Test
    public void stack_remoteDataServiceUpdatesTheWidgetAndTheFactoryListsTheTopBatteryApps() {
        int id = place(WidgetProviderStack.class, 14);
        Robolectric.buildService(RemoteDataService.class, new Intent(app, RemoteDataService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).create().startCommand(0, 1);
        idle();
        assertNotNull(widgets.getViewFor(id).findViewById(R.id.stack_view));

        // Two apps drained the battery in the last hour, far more than any app of other tests.
        DatabaseHandler2 database = DatabaseHandler2.getSharedInstance();
        ArrayList<ApplicationScoreVO> apps = new ArrayList<ApplicationScoreVO>();
        for (int uid = 10101; uid <= 10102; uid++) {
            ApplicationScoreVO appInfo = new ApplicationScoreVO();
            appInfo.setUid(uid);
            appInfo.setPackageName("com.example.app" + uid);
            appInfo.setTypeOfApp(2);
            apps.add(appInfo);
            database.insertAppLog(new AppLog(System.currentTimeMillis() - 60000, "", uid, "app" + uid,
                    (uid - 10100) * 1000, 0, 0, 0, 0, 0, "", "", 120000, 120000));
        }
        database.insertApplications(apps);

        RemoteViewsFactory factory = Robolectric.setupService(WidgetStackUpdateService.class)
                .onGetViewFactory(new Intent(app, WidgetStackUpdateService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        factory.onCreate();
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());
        ImageView item = (ImageView) factory.getViewAt(0).apply(app, null).findViewById(R.id.imageView1);
        assertTrue(item.getDrawable() instanceof BitmapDrawable);
        // A tap on an app sends the stack's template: the reports tab.
        PendingIntent template = (PendingIntent) widgets.getViewFor(id).findViewById(R.id.stack_view).getTag();
        assertEquals(1, shadowOf(template).getSavedIntent().getIntExtra("whichTab", -1));
        for (ApplicationScoreVO appInfo : apps)
            database.deleteApplicationData(appInfo.getUID());
    }

    @Test
    public void sdkUpdates_listUpdatesWidgetStateAndTheBatteryAlert() {
        final ArrayList<Object> told = new ArrayList<Object>();
        Observer observer = (observable, data) -> told.add(data);
        WidgetState.getInstance().addObserver(observer);
        SdkModel.getInstance().broadcastUpdate(4);
        SdkModel.getInstance().broadcastUpdate(12);
        SdkModel.getInstance().broadcastUpdate(17);
        SdkModel.getInstance().broadcastUpdate(8);
        idle();
        WidgetState.getInstance().deleteObserver(observer);

        boolean listUpdate = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents())
            listUpdate |= "com.pelmelix.stackwidget.widgetproviderstack.UPDATE_LIST_ACTION".equals(sent.getAction());
        assertTrue(listUpdate);
        assertTrue(told.contains(12));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(1));
        assertEquals(new ComponentName(app, GetCrowdSourceData.class), shadowOf(app).getNextStartedService().getComponent());
    }
}
