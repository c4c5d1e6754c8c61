package com.pelmelix.m2batterywidget.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.activity.fragmentactivity.ReportSingleHolderFragmentActivity;
import com.pelmelix.m2batterywidget.activity.fragmentactivity.ReportsHolderFragmentActivity;
import com.pelmelix.m2batterywidget.criteria.ReportItem;
import com.pelmelix.m2batterywidget.report.carrier.CarrierReportTopUsersFragment;
import com.pelmelix.m2batterywidget.report.carrier.TrendingAppsFragment;
import com.pelmelix.m2batterywidget.state.ReportsState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The report browser, with less than a day of monitored data: the device's reports wait for more
 * data and the trending reports are new.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsBrowserTest {

	static ReportsHolderFragmentActivity open() {
		ReportsHolderFragmentActivity a = Robolectric.buildActivity(ReportsHolderFragmentActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** The list of the tab that offers the report: 6 on the carrier tab, 20 on the crowd tab. */
	static ListView tab(ReportsHolderFragmentActivity a, int report) {
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.pager);
		for (int i = 0; ; i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.reportListView);
			for (int row = 0; row < list.getCount(); row++)
				if (((ReportItem) list.getItemAtPosition(row)).getReportType() == report)
					return list;
		}
	}

	static void tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void launcherOffersTheReportBrowser() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		boolean found = false;
		for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0))
			found |= entry.activityInfo.name.equals(ReportsHolderFragmentActivity.class.getName());
		assertTrue(found);
	}

	@Test
	public void phone_reportsThatNeedMoreDataWaitAndNewOnesOpenTheirScreen() {
		ReportsHolderFragmentActivity a = open();
		ListView carrier = tab(a, 6);
		assertEquals(-1, ((ReportItem) carrier.getItemAtPosition(0)).getReportType());
		ReportItem batteryUse = (ReportItem) carrier.getItemAtPosition(1);
		assertEquals(6, batteryUse.getReportType());
		assertEquals(0, batteryUse.getStatus());
		tap(carrier, 1);
		assertNull(shadowOf(a).getNextStartedActivity());

		ListView crowd = tab(a, 20);
		assertEquals("Trending games", ((TextView) crowd.getChildAt(0).findViewById(R.id.reportTitle)).getText());
		assertEquals(View.VISIBLE, crowd.getChildAt(0).findViewById(R.id.report_status).getVisibility());
		tap(crowd, 0);
		Intent report = shadowOf(a).getNextStartedActivity();
		assertEquals(ReportSingleHolderFragmentActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(20, report.getIntExtra("whichFragment", -1));
		// Once opened, the trending reports are no longer new.
		assertEquals(2, ReportsState.getInstance().getInitialCsReportsStatus());
	}

	@Test
	@Config(qualifiers = "sw600dp-land")
	public void tablet_reportOpensInTheSecondPane() {
		ReportsHolderFragmentActivity a = open();
		assertEquals(CarrierReportTopUsersFragment.class,
				a.getSupportFragmentManager().findFragmentById(R.id.holder_slot2).getClass());
		tap(tab(a, 20), 1);
		assertEquals(TrendingAppsFragment.class,
				a.getSupportFragmentManager().findFragmentById(R.id.holder_slot2).getClass());
		assertEquals(21, a.getIntent().getIntExtra("selectedReport", -1));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
