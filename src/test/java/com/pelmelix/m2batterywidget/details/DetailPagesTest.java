package com.pelmelix.m2batterywidget.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.vo.database.AppLog;
import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.activity.fragmentactivity.ComponentDetailsFragmentActivity;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.chart3.ProgressBarView;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.talverex.teechart.ChartWidget;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The ten component pages, each opened as a tap on an app row opens it, on an app in the SDK's
 * database; the battery, data, memory and CPU pages also chart the app's logged history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailPagesTest {
	static final int UID = 10321;

	/** Puts the app "Mapper" (communication, 3 crashes, 4 updates, ...) in the SDK's database. */
	static void insertApp() {
		DatabaseHandler database = WidgetState.getInstance().insightSdk.dataStore;
		database.deleteApplicationData(UID);
		ApplicationScoreVO app = new ApplicationScoreVO();
		app.setUid(UID);
		app.setAppLabel("Mapper");
		app.setPackageName("com.example.mapper");
		app.setCategory(2);
		app.setCrashCount(3);
		app.setTotalUpdates(4);
		app.setAnalyticProviders("Flurry,Google Analytics");
		app.setTotalStorageSize(52428800L);
		app.setPermissions("android.permission.CAMERA android.permission.WRITE_SMS android.permission.INTERNET"
				+ " com.android.launcher.permission.INSTALL_SHORTCUT");
		app.setBattery(900);
		app.setCpu(20);
		app.setMemory(51200);
		app.setData(2048);
		database.insertApplication(app);
	}

	/** Three minute-long logs of the app, 1 MB of data each, for the history charts. */
	static void insertLogs() {
		for (int i = 0; i < 3; i++) {
			AppLog log = new AppLog();
			log.setUid(UID);
			log.setLogDate(System.currentTimeMillis());
			log.setBattery(800 + i);
			log.setBackBattery(50);
			log.setCpu(20);
			log.setMemory(51200);
			log.setData(1048576);
			log.setRunTime(60000);
			WidgetState.getInstance().insightSdk.dataStore.insertAppLog(log);
		}
	}

	static Activity open(int which) {
		return Robolectric.buildActivity(ComponentDetailsFragmentActivity.class,
				IntentFactory.componentDetailsIntent(which, UID)).setup().get();
	}

	@Test
	public void pages_eachShowsItsGaugeAndTheAppsFigures() {
		insertApp();
		assertPage(5, R.string.rating_crashes, "Mapper has crashed 3 times.");
		// 4 names count as 3 unrecognized; WRITE_SMS is the one the SDK's table rates dangerous.
		assertPage(6, R.string.rating_permissions, "Mapper requests 3 unrecognized and 1 known permissions.");
		assertPage(7, R.string.rating_storage, "Mapper takes up 50 MB of storage.");
		assertPage(8, R.string.rating_notification, "Mapper uses 1 notification methods.");
		assertPage(9, R.string.rating_updates, "Mapper has been updated 4 times.");
		assertPage(10, R.string.rating_analytics, "Mapper includes 2 analytics providers.");
	}

	@Test
	public void chartPages_showTheAppsFiguresAndItsHistory() throws Exception {
		insertApp();
		insertLogs();
		Activity battery = assertPage(1, R.string.battery_usage_rating, "In use: 900.0 mW on average while the app is open.");
		assertChartPage(battery);
		drawScreen(battery, new File("target/details-battery.png"));
		assertChartPage(assertPage(2, R.string.data_usage_rating,
				"Mapper uses about 2 KB of data per minute and has used 3.0 MB in total."));
		assertChartPage(assertPage(3, R.string.memory_usage_rating, "Mapper uses 50 MB of memory on average."));
		assertChartPage(assertPage(4, R.string.cpu_usage_rating, "Mapper uses 20% of the CPU on average while it runs."));
	}

	/** A tap on a page's text lifts its line limit (every page's onClick takes the same path). */
	@Test
	public void pageText_tapChangesItsLineLimit() {
		insertApp();
		TextView mainText = (TextView) open(7).findViewById(R.id.mainText);
		int before = mainText.getMaxLines();
		mainText.performClick();
		assertNotEquals(before, mainText.getMaxLines());
	}

	private void assertChartPage(Activity activity) {
		assertEquals(View.GONE, activity.findViewById(R.id.llNoDataDetected).getVisibility());
		ChartWidget chart = (ChartWidget) ((ViewGroup) activity.findViewById(R.id.graphHolder)).getChildAt(0);
		assertEquals(3, chart.getChart().getSeries(0).getCount());
		// The chart paints its filled history over the white panel.
		Bitmap bitmap = Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888);
		chart.layout(0, 0, 480, 300);
		chart.draw(new Canvas(bitmap));
		assertNotEquals(Color.WHITE, bitmap.getPixel(240, 150));
		// The upper bound box shows and hides the threshold line.
		((CheckBox) activity.findViewById(R.id.cbUpperBound)).setChecked(false);
		assertFalse(chart.getChart().getSeries(1).isActive());
	}

	/** Draws the page (480x800) into a PNG, to look at the chart as a person sees it. */
	private static void drawScreen(Activity activity, File png) throws Exception {
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private Activity assertPage(int which, int ratingTitle, String mainText) {
		Activity activity = open(which);
		assertEquals(activity.getString(ratingTitle), ((TextView) activity.findViewById(R.id.gaugeTitle)).getText().toString());
		assertEquals(mainText, ((TextView) activity.findViewById(R.id.mainText)).getText().toString());
		assertTrue(((ViewGroup) activity.findViewById(R.id.linegauge)).getChildAt(0) instanceof ProgressBarView);
		return activity;
	}
}
