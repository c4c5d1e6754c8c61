package com.pelmelix.m2batterywidget.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.M2AppInsight;
import com.pelmelix.m2appinsight.sdk.controller.MonitorController;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.service.AppInsightService;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.activity.ToSActivity;
import com.pelmelix.m2batterywidget.criteria.CrowdSourceData;
import com.pelmelix.m2batterywidget.activity.fragmentactivity.HomeScreenFragmentActivity;
import com.pelmelix.m2batterywidget.chart.SystemSettingsManager;
import com.pelmelix.m2batterywidget.receiver.InitialUpdateReceiver;
import com.pelmelix.m2batterywidget.report.carrier.CarrierReportTopUsersFragment;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The home screen's jobs, each run from the launcher as the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi", shadows = SyncStatusShadow.class)
public class HomeJobsTest {
	Context app;

	@BeforeClass
	public static void startServer() throws Exception {
		TestDevice.startServer();
	}

	@Before
	public void setUp() throws Exception {
		app = WidgetApplication.instance;
		TestDevice.prepare(app);
		// Robolectric keeps static state between tests but builds a new Application for each.
		SystemSettingsManager.getInstance().initServices();
		SdkModel.getInstance().state = 0;
	}

	private HomeScreenFragmentActivity startHome() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		HomeScreenFragmentActivity home = Robolectric.buildActivity(HomeScreenFragmentActivity.class, launch).setup().get();
		idle();
		return home;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the panel's slide to its end, as the frames after a tap would. */
	private static void settle(View panel) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int frame = 0; frame < 2; frame++) {
			panel.computeScroll();
			idle();
		}
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void termsStartMonitoringAndBackClosesTheScreens() throws Exception {
		AppInsightService service = Robolectric.buildService(AppInsightService.class).create().get();
		shadowOf((Application) app).setComponentNameAndServiceForBindService(
				new ComponentName(app, AppInsightService.class), service.onBind(null));
		// As in the SDK's tests: its singletons get this test's Application, and 100 MB free
		// storage (this host has no /data mount).
		MonitorController.setContext(app);
		SdkModel.getInstance().endTime = 100;
		SdkModel.getInstance().lastTime = SystemClock.elapsedRealtime();
		HomeScreenFragmentActivity home = startHome();
		Intent terms = shadowOf(home).getNextStartedActivity();
		assertEquals(ToSActivity.class.getName(), terms.getComponent().getClassName());

		ToSActivity tos = Robolectric.buildActivity(ToSActivity.class, terms).setup().get();
		assertFalse(M2AppInsight.isMonitoring());
		tos.findViewById(R.id.start_button).performClick();
		assertTrue(WidgetState.getInstance().isTosAccepted());
		// The SDK's initial setup runs on its own thread, then starts monitoring.
		waitFor(() -> M2AppInsight.isMonitoring());
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(InitialUpdateReceiver.class.getName(), alarm.getComponent().getClassName());
		assertTrue(tos.isFinishing());

		ToSActivity again = Robolectric.buildActivity(ToSActivity.class, terms).setup().get();
		again.onBackPressed();
		assertTrue(again.isFinishing());
		assertTrue(home.isFinishing());
		M2AppInsight.stopMonitoring();
		waitFor(() -> !M2AppInsight.isMonitoring());
	}

	@Test
	public void pagerTabsArrowAndPanel() {
		HomeScreenFragmentActivity home = startHome();
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		HomePagerAdapter pages = (HomePagerAdapter) pager.getAdapter();
		assertTrue(pages.getItem(0) instanceof OverviewFragment);
		assertTrue(pages.getItem(1) instanceof CarrierReportTopUsersFragment);
		assertEquals("TOP BATTERY USERS", pages.getPageTitle(1));

		shadowOf(home).clickMenuItem(2);
		idle();
		assertEquals(1, pager.getCurrentItem());
		shadowOf(home).clickMenuItem(2);
		idle();
		assertEquals(0, pager.getCurrentItem());

		SlidingUpPanelLayout panel = (SlidingUpPanelLayout) home.findViewById(R.id.sliding_layout);
		shadowOf(home).clickMenuItem(android.R.id.home);
		settle(panel);
		assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
		home.findViewById(R.id.up_arrows).performClick();
		settle(panel);
		assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
	}

	@Test
	public void closingTheTogglesLeavesTheArrowOnThePages() {
		HomeScreenFragmentActivity home = startHome();
		SlidingUpPanelLayout panel = (SlidingUpPanelLayout) home.findViewById(R.id.sliding_layout);
		shadowOf(home).clickMenuItem(android.R.id.home);
		settle(panel);
		home.findViewById(R.id.up_arrows).performClick();
		settle(panel);
		assertTrue(((HomeFragment) home.getSupportFragmentManager().findFragmentByTag("fragment1")).arrowItem.isVisible());
	}

	@Test
	public void overviewShowsBatteryRatesBarsCommunityAndAbout() {
		HomeScreenFragmentActivity home = startHome();
		OverviewFragment overview = (OverviewFragment) ((HomePagerAdapter) ((ViewPager) home.findViewById(R.id.pager)).getAdapter()).getItem(0);
		View screen = overview.getView();
		assertEquals("55", overview.batteryGraph.label);
		assertEquals("10h 47min", text(screen, R.id.current_charge_tv));
		assertEquals("REMAINING", text(screen, R.id.current_charge_subtext_tv));
		assertEquals("Normal", text(screen, R.id.avg_charge_time_tv));

		SdkModel.getInstance().state = 80;
		SdkModel.getInstance().postNotification(14);
		assertEquals("80", overview.batteryGraph.label);
		WidgetState.getInstance().crowdSourceData = new CrowdSourceData(0.5, 0.25, 0.1);
		WidgetState.getInstance().notifyChanged(14);
		assertEquals("3h 20min", text(screen, R.id.labelDeviceAvg));
		assertEquals("6h 40min", text(screen, R.id.labelNetworkAvg));
		assertEquals("3h 20min", text(screen, R.id.labelYourDevice));
		assertTrue(overview.networkAvgGraph.getLayoutParams().height > overview.deviceAvgGraph.getLayoutParams().height);

		String community = System.getProperty("m2.server") + "/better-app-community-reports/";
		assertEquals(community, shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
		screen.findViewById(R.id.batteryButton).performClick();
		assertEquals(community, shadowOf(home).getNextStartedActivity().getDataString());

		screen.findViewById(R.id.info_button).performClick();
		idle();
		View about = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		assertEquals("M2 Battery Widget v1.0", text(about, R.id.app_name));
		assertTrue(text(about, R.id.tosAndPp).contains("Terms of Service"));
	}

	@Test
	public void togglesChangeAndShowTheirSettings() throws Exception {
		HomeScreenFragmentActivity home = startHome();
		ComponentTogglesFragment toggles = (ComponentTogglesFragment) ((HomeFragment) home.getSupportFragmentManager().findFragmentByTag("fragment1")).pullDownFragment;
		View screen = toggles.getView();
		ContentResolver settings = app.getContentResolver();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		boolean wifiOn = wifi.isWifiEnabled();
		boolean bluetoothOn = BluetoothAdapter.getDefaultAdapter().isEnabled();

		screen.findViewById(R.id.toggleBrightnessHolder).performClick();
		idle();
		assertEquals(128, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals("50", text(screen, R.id.brightness_tv));
		screen.findViewById(R.id.toggleScreentimeHolder).performClick();
		idle();
		assertEquals(120000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals("2 min", text(screen, R.id.screen_time_tv));
		screen.findViewById(R.id.toggleWifiHolder).performClick();
		assertEquals(!wifiOn, wifi.isWifiEnabled());
		// Android 5 and later have no setMobileDataEnabled: the data toggle only shows the setting.
		screen.findViewById(R.id.toggleDataHolder).performClick();
		screen.findViewById(R.id.toggleVibrateHolder).performClick();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		screen.findViewById(R.id.toggleGPSHolder).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		idle();
		int saverLevel = toggles.batterySaverLevel;
		screen.findViewById(R.id.toggleBluetoothHolder).performClick();
		assertEquals(!bluetoothOn, BluetoothAdapter.getDefaultAdapter().isEnabled());
		// Bluetooth on adds to the battery-saver score.
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		idle();
		assertEquals(saverLevel + (bluetoothOn ? -1 : 1), toggles.batterySaverLevel);
		screen.findViewById(R.id.toggleAirplaneHolder).performClick();
		assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
		screen.findViewById(R.id.toggleVolumeHolder).performClick();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		int level = toggles.batterySaverLevel;
		screen.findViewById(R.id.toggleSyncHolder).performClick();
		SyncStatusShadow.reportChange();
		idle();
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertEquals(level + 1, toggles.batterySaverLevel);
		screen.findViewById(R.id.toggleRotateHolder).performClick();
		idle();
		assertEquals(0, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION));
		screen.findViewById(R.id.toggleSleepSaveHolder).performClick();
		assertTrue(toggles.batteryStatus.state.sleepSaveOn);
	}

	@Test
	public void infoOpensTheInfoDialogAndEventsReachFlurry() {
		HomeScreenFragmentActivity home = startHome();
		shadowOf(home).clickMenuItem(2);
		idle();
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		((CarrierReportTopUsersFragment) ((HomePagerAdapter) pager.getAdapter()).getItem(1)).showMoreInfo();
		idle();
		View info = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		assertEquals(app.getString(R.string.report_info_battery_used_title), text(info, R.id.dialog_title_textview));
		assertEquals(app.getString(R.string.report_info_battery_used_message), text(info, R.id.dialog_message_textview));

		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
			logged |= item.msg.equals("event ArrowClicked {whichPage=MostBatteryUse}");
		assertTrue(logged);
	}
}
