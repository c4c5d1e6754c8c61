package com.pelmelix.m2batterywidget.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.M2AppInsight;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler2;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.vo.BatteryState;
import com.pelmelix.m2appinsight.sdk.vo.database.AppLog;
import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.activity.fragmentactivity.ReportSingleHolderFragmentActivity;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.chart2.BatteryChartView;
import com.pelmelix.m2batterywidget.chart2.BaseChartView;
import com.pelmelix.m2batterywidget.database.DatabaseHelper;
import com.pelmelix.m2batterywidget.report.carrier.DataUsageFragment;
import com.pelmelix.m2batterywidget.service.datatransmit.GetCrowdSourceData;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The crowd reports 7 (data) and 9 (battery): the device sends its logs to the stand-in server,
 * GetCrowdSourceData fetches the figures, and the report draws them as bars with a legend.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrowdReportsTest {
	static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("m2.server", "http://127.0.0.1:" + server.port());
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("m2.server");
		server.stop();
	}

	/** How many pixels of the view, drawn at 480x300, have the colour. */
	static int pixels(View chart, String colour) {
		chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 480, 300);
		Bitmap bitmap = Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		int count = 0;
		for (int x = 0; x < 480; x++)
			for (int y = 0; y < 300; y++)
				if (bitmap.getPixel(x, y) == Color.parseColor(colour))
					count++;
		return count;
	}

	static ReportSingleHolderFragmentActivity open(int code) {
		ReportSingleHolderFragmentActivity a = Robolectric.buildActivity(ReportSingleHolderFragmentActivity.class,
				IntentFactory.reportIntent(code)).setup().get();
		assertEquals(DataUsageFragment.class, a.getSupportFragmentManager().findFragmentById(R.id.holder_slot1).getClass());
		return a;
	}

	static String legend(ReportSingleHolderFragmentActivity a, int row, int value) {
		ViewGroup rows = (ViewGroup) ((ViewGroup) a.findViewById(R.id.graph_row_holder)).getChildAt(0);
		return ((TextView) rows.getChildAt(row).findViewById(value)).getText().toString();
	}

	@Test
	public void codes7_9_crowdFiguresAsBarsAndLegend() throws Exception {
		DatabaseHandler2 db = DatabaseHandler2.getSharedInstance();
		ApplicationScoreVO app = new ApplicationScoreVO();
		app.setUid(10072);
		app.setAppLabel("Maps");
		app.setPackageName("com.google.android.apps.maps");
		app.setTypeOfApp(2);
		app.setBattery(3);
		app.setBackBattery(1);
		app.setData(16 << 20);
		db.insertApplication(app);
		long now = System.currentTimeMillis();
		// 4 MB on mobile and 12 MB on Wi-Fi two days ago (so the reports open on the month), and a
		// drain of 6 % an hour over the last hour.
		AppLog log = new AppLog(now - 2 * 86400000L, "9:5", 10072, "com.google.android.apps.maps", 3, 1, 2, 1, 300, 16 << 20, 0, 0,
				"No Crashes", "No Stack Trace", 1, 4 << 20, 12 << 20, 1 << 20);
		db.insertAppLog(log);
		BatteryState drain = new BatteryState();
		drain.timeStamp = now;
		drain.drainRate = 6;
		drain.chargingOrDraining = 1;
		drain.deltaTime = 60;
		drain.batteryPercentage = 80;
		db.insertBatteryReading(drain);

		M2AppInsight.transmitData(WidgetApplication.instance);
		for (int i = 0; i < 200 && SdkModel.getInstance().loadDeviceId() <= 0; i++)
			Thread.sleep(20);
		Robolectric.buildService(GetCrowdSourceData.class).create();
		for (int i = 0; i < 200 && DatabaseHelper.getInstance().loadReports().fourth.dataWifi <= 0; i++)
			Thread.sleep(20);

		ReportSingleHolderFragmentActivity data = open(7);
		BaseChartView chart = (BaseChartView) ((ViewGroup) data.findViewById(R.id.chart_holder)).getChildAt(0);
		// The user's bars: Wi-Fi three times as high as mobile.
		assertEquals(3 * pixels(chart, "#0099CC"), pixels(chart, "#33B5E5"));
		assertTrue(pixels(chart, "#0099CC") > 0);
		assertEquals("4MB", legend(data, 0, R.id.value1));
		assertEquals("12MB", legend(data, 0, R.id.value2));
		assertEquals("16MB", legend(data, 0, R.id.value3));
		// All devices over the month: the one device's 12 MB on Wi-Fi, as posted.
		assertEquals("12MB", legend(data, 1, R.id.value2));

		ReportSingleHolderFragmentActivity battery = open(9);
		BatteryChartView batteryChart = (BatteryChartView) ((ViewGroup) battery.findViewById(R.id.chart_holder)).getChildAt(0);
		// All devices drain 6 % an hour in total, the server's figure.
		assertEquals("6mW", legend(battery, 1, R.id.value3));
		assertTrue(pixels(batteryChart, "#99CC00") > 0);
		// The axis up to 10 goes in steps of 2.5.
		List<String> labels = new ArrayList<>();
		batteryChart.draw(new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				labels.add(text);
			}
		});
		assertEquals(List.of("0", "2.5", "5", "7.5", "10"), labels.subList(0, 5));
		// Background only: the total bars go.
		((Spinner) battery.findViewById(R.id.spinnerSorting)).setSelection(2);
		ShadowLooper.idleMainLooper();
		assertEquals(0, pixels(batteryChart, "#99CC00"));
	}
}
