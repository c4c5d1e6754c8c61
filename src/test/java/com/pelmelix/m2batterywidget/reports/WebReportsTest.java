package com.pelmelix.m2batterywidget.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.Spinner;

import com.pelmelix.m2appinsight.sdk.M2AppInsight;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler2;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.activity.fragmentactivity.ReportSingleHolderFragmentActivity;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.report.carrier.CrowdReportFragment;
import com.pelmelix.m2batterywidget.report.carrier.TrendingAppsFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The web reports load their pages from the stand-in server that m2.server names.
 */
@RunWith(RobolectricTestRunner.class)
public class WebReportsTest {
	static StubServer server;
	static String host;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		host = "http://127.0.0.1:" + server.port();
		System.setProperty("m2.server", host);
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("m2.server");
		server.stop();
	}

	/** The page that the report's web view last loaded, as the server answers it. */
	static String page(ReportSingleHolderFragmentActivity a, int webView, String expectedUrl) throws Exception {
		String url = shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
		assertEquals(host + expectedUrl, url);
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static ReportSingleHolderFragmentActivity open(int code, Class<? extends Fragment> shown) {
		ReportSingleHolderFragmentActivity a = Robolectric.buildActivity(ReportSingleHolderFragmentActivity.class,
				IntentFactory.reportIntent(code)).setup().get();
		assertEquals(shown, a.getSupportFragmentManager().findFragmentById(R.id.holder_slot1).getClass());
		return a;
	}

	@Test
	public void codes10to12_crowdReportViewsByCategory() throws Exception {
		String[] titles = {"Battery use by app", "Data use by app", "Run time by app"};
		for (int code = 10; code <= 12; code++) {
			// The category spinner's first selection reloads the report for all categories.
			ReportSingleHolderFragmentActivity a = open(code, CrowdReportFragment.class);
			assertTrue(page(a, R.id.webReport, "/dataTrans/main/reports/crowdSourcedReportView.php?reportType=" + code
					+ "&category=0&gameSubCategory=0").contains(titles[code - 10]));
		}
		ReportSingleHolderFragmentActivity a = open(10, CrowdReportFragment.class);
		((Spinner) a.findViewById(R.id.category_spinner)).setSelection(2);
		ShadowLooper.idleMainLooper();
		assertTrue(page(a, R.id.webReport, "/dataTrans/main/reports/crowdSourcedReportView.php?reportType=10"
				+ "&category=2&gameSubCategory=0").contains("Battery use by app"));
	}

	@Test
	public void code10_gameTypeKeptForAnotherCategory() throws Exception {
		ApplicationScoreVO app = new ApplicationScoreVO();
		app.setUid(10080);
		app.setPackageName("com.google.android.youtube");
		DatabaseHandler2.getSharedInstance().insertApplication(app);
		M2AppInsight.transmitData(WidgetApplication.instance);
		for (int i = 0; i < 200 && SdkModel.getInstance().loadDeviceId() <= 0; i++)
			Thread.sleep(20);
		// Games, a game type, then Entertainment: the game type goes along but counts only under Games.
		ReportSingleHolderFragmentActivity a = open(10, CrowdReportFragment.class);
		Spinner category = (Spinner) a.findViewById(R.id.category_spinner);
		category.setSelection(4);
		ShadowLooper.idleMainLooper();
		((Spinner) a.findViewById(R.id.sub_category_spinner)).setSelection(1);
		ShadowLooper.idleMainLooper();
		category.setSelection(3);
		ShadowLooper.idleMainLooper();
		assertTrue(page(a, R.id.webReport, "/dataTrans/main/reports/crowdSourcedReportView.php?reportType=10"
				+ "&category=3&gameSubCategory=23").contains("com.google.android.youtube"));
	}

	@Test
	public void codes20to24_trendingApps() throws Exception {
		String[] groups = {"2 Games", "5 Utilities", "6 Entertainment", "3 Educational", "4 Arts"};
		for (int code = 20; code <= 24; code++) {
			String[] group = groups[code - 20].split(" ");
			ReportSingleHolderFragmentActivity a = open(code, TrendingAppsFragment.class);
			assertTrue(page(a, R.id.trending_apps_web_view, "/dataTrans/main/utility/homeScreenWebView.php?reportType="
					+ group[0] + "&category=0&company=" + SdkModel.getInstance().companyId + "&js=0").contains(group[1]));
		}
	}
}
