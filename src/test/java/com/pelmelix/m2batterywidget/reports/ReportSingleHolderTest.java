package com.pelmelix.m2batterywidget.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler2;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.vo.AppInfo2;
import com.pelmelix.m2appinsight.sdk.vo.UsageAggregate;
import com.pelmelix.m2appinsight.sdk.vo.database.AppLog;
import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.activity.fragmentactivity.ComponentDetailsFragmentActivity;
import com.pelmelix.m2batterywidget.activity.fragmentactivity.ReportSingleHolderFragmentActivity;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.report.carrier.*;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each report code opens its report in ReportSingleHolderFragmentActivity, as IntentFactory builds
 * the intent, over one app that the SDK's database holds with three hourly logs.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportSingleHolderTest {
	static {
		// Selections reach the listeners at layout, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	static boolean seeded;

	@Before
	public void seedTheSdkDatabase() {
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "org.thoughtcrime.securesms";
		shadowOf(WidgetApplication.instance.getPackageManager()).installPackage(pkg);
		// The SDK's database handler is a singleton that outlives each test's application.
		if (seeded)
			return;
		seeded = true;
		ApplicationScoreVO app = new ApplicationScoreVO();
		app.setUid(10071);
		app.setAppLabel("Signal");
		app.setPackageName("org.thoughtcrime.securesms");
		app.setTypeOfApp(2);
		app.setPermissions("android.permission.READ_CONTACTS android.permission.INSTALL_PACKAGES");
		app.setPermissionWeight(2);
		app.setAnalyticProviders("Flurry AdMob");
		app.setCrashCount(3);
		app.setTotalStorageSize(52428800L);
		app.setTotalUpdates(4);
		app.setInstallDate(System.currentTimeMillis() - 5259480000L);
		DatabaseHandler2 db = DatabaseHandler2.getSharedInstance();
		db.insertApplication(app);
		for (int hour = 0; hour < 3; hour++) {
			// 1.5 mW in front, 0.5 behind, CPU 2/1 %, 300 kB, 3 MB mobile and 9 MB Wi-Fi.
			AppLog log = new AppLog(System.currentTimeMillis() - hour * 3600000L, "9:5", 10071, "org.thoughtcrime.securesms", 1.5, 0.5,
					2, 1, 300, 4096, 0, 0, "No Crashes", "No Stack Trace", 1, 3 << 20, 9 << 20, 512);
			log.setRunTime(600000);
			log.setFrontRunTime(600000);
			db.insertAppLog(log);
		}
	}

	/** The running apps that the SDK's monitor keeps in memory: the app with 1.5 mW in front and 0.5 behind. */
	static void running() {
		UsageAggregate usage = new UsageAggregate();
		usage.uid = 10071;
		usage.primaryAverage = 1.5;
		usage.secondaryAverage = 0.5;
		SdkModel.getInstance().pendingMap.put(10071, usage);
		SdkModel.getInstance().events.add(new AppInfo2(10071, "Signal", "org.thoughtcrime.securesms"));
	}

	static void settle(BooleanSupplier done) {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			try { Thread.sleep(50); } catch (InterruptedException e) { }
		}
		ShadowLooper.idleMainLooper();
		assertTrue(done.getAsBoolean());
	}

	static ReportSingleHolderFragmentActivity open(int code, Class<? extends Fragment> shown) {
		ReportSingleHolderFragmentActivity a = Robolectric.buildActivity(ReportSingleHolderFragmentActivity.class,
				IntentFactory.reportIntent(code)).setup().get();
		assertEquals(shown, a.getSupportFragmentManager().findFragmentById(R.id.holder_slot1).getClass());
		return a;
	}

	static String text(ReportSingleHolderFragmentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The app's row shows its name and figure; a tap opens its details, the info item its dialog. */
	static void appRow(ReportSingleHolderFragmentActivity a, String figure) {
		ListView list = (ListView) a.findViewById(R.id.apps_list_view);
		settle(() -> list.getChildCount() > 0 && text(a, R.id.reports_app_name_text_view).equals("Signal"));
		if (figure != null)
			assertEquals(figure, text(a, R.id.reports_data_text_view));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(ComponentDetailsFragmentActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(10071, details.getIntExtra("UID", 0));
		info(a);
	}

	static void info(ReportSingleHolderFragmentActivity a) {
		assertTrue(shadowOf(a).clickMenuItem(1));
		ShadowLooper.idleMainLooper();
		assertNotNull(((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog());
	}

	static void select(ReportSingleHolderFragmentActivity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void code0_dataByForegroundAndBackground() {
		ReportSingleHolderFragmentActivity a = open(0, CarrierReportDataFragment2.class);
		appRow(a, "12 KB");
		a.findViewById(R.id.background_button).performClick();
		settle(() -> text(a, R.id.reports_data_text_view).equals("1.5 KB"));
	}

	@Test
	public void code1_batteryDrain() {
		appRow(open(1, BatteryReportFragment.class), "1.5 mW");
	}

	@Test
	public void code2_runTime() {
		ReportSingleHolderFragmentActivity a = open(2, CarrierRuntimeFragment.class);
		appRow(a, "30m ");
		// The logs go back two hours: a month needs more monitored data, and the period stays.
		Spinner period = (Spinner) a.findViewById(R.id.spinner1);
		int shown = period.getSelectedItemPosition();
		select(a, R.id.spinner1, 3);
		assertEquals(R.string.need_more_monitored_data_title,
				a.getSupportFragmentManager().findFragmentByTag("dialog").getArguments().getInt("title"));
		assertEquals(shown, period.getSelectedItemPosition());
	}

	@Test
	public void code13_dataUsageByNetwork() {
		ReportSingleHolderFragmentActivity a = open(13, CarrierReportDataFragment.class);
		// Mobile first (3 MB an hour), then Wi-Fi (9 MB an hour).
		appRow(a, "9 MB");
		a.findViewById(R.id.background_button).performClick();
		settle(() -> text(a, R.id.reports_data_text_view).equals("27 MB"));
	}

	@Test
	public void codes6_14_15_topUsersOfBatteryCpuAndMemory() {
		appRow(open(6, CarrierReportTopUsersFragment.class), "100%");
		appRow(open(14, CarrierReportTopUsersFragment.class), "2%");
		appRow(open(15, CarrierReportTopUsersFragment.class), "0.3MB");
	}

	@Test
	public void code3_appsReadingOrWritingContacts() {
		ReportSingleHolderFragmentActivity a = open(3, CarrierReportContactsFragment.class);
		appRow(a, null);
		select(a, R.id.spinner1, 1);
		ListView list = (ListView) a.findViewById(R.id.apps_list_view);
		settle(() -> list.getCount() == 0);
	}

	@Test
	public void codes4_16to19_appsByAnalyticsCrashesPermissionsStorageAndUpdates() {
		appRow(open(4, CarrierReportComponentFragment.class), "1 Analytics");
		appRow(open(16, CarrierReportComponentFragment.class), "3 Crashes");
		appRow(open(17, CarrierReportComponentFragment.class), "");
		appRow(open(18, CarrierReportComponentFragment.class), "50 MB");
		appRow(open(19, CarrierReportComponentFragment.class), "4 updates");
	}

	@Test
	public void code5_wifiAgainstMobile() {
		ReportSingleHolderFragmentActivity a = open(5, WifiVsMobileFragment.class);
		settle(() -> text(a, R.id.wifi_value).equals("27.0 MB"));
		assertEquals("9.0 MB", text(a, R.id.mobile_value));
		info(a);
		// A touch on the Wi-Fi slice (the first, from three o'clock on) opens the data report on Wi-Fi.
		View pie = ((ViewGroup) a.findViewById(R.id.pie_chart)).getChildAt(0);
		pie.draw(new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888)));
		pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pie.getWidth() * 0.8f, pie.getHeight() * 0.55f, 0));
		Intent data = shadowOf(a).getNextStartedActivity();
		assertEquals(13, data.getIntExtra("whichFragment", -1));
		assertEquals(1, data.getIntExtra("whichButtonSelected", -1));
	}

	@Test
	public void code25_runningAppsByBattery() {
		running();
		// Total is the mean of the two.
		appRow(open(25, CarrierReportBatteryFragment.class), "1 mW");
	}
}
