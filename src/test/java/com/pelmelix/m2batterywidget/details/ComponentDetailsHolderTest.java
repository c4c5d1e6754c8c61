package com.pelmelix.m2batterywidget.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.activity.fragmentactivity.ComponentDetailsFragmentActivity;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.details.holder.ComponentDetailsHolderFragment;
import com.pelmelix.m2batterywidget.state.WidgetState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The details screen's frame around a page: the app's header, the manage button, the flag toggle
 * and the package-removed receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentDetailsHolderTest {

	@Test
	public void holder_showsTheAppOpensItsSettingsStoresTheFlagAndClosesWhenTheAppIsRemoved() {
		DetailPagesTest.insertApp();
		Activity activity = DetailPagesTest.open(5);
		assertEquals("Mapper", ((TextView) activity.findViewById(R.id.applicationNameTextField)).getText().toString());
		// Category 2 is the small categories' second entry.
		assertEquals(activity.getResources().getStringArray(R.array.app_categories_small_array)[1],
				((TextView) activity.findViewById(R.id.categoryName)).getText().toString());

		activity.findViewById(R.id.manageBtn).performClick();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.example.mapper", settings.getDataString());

		// Crashes are flagged by default (bool_crashes 1); a tap stores 0 through the SDK.
		ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.toggleFlagging);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertFalse(WidgetState.getInstance().insightSdk.dataStore.getAppFlag("bool_crashes", DetailPagesTest.UID));

		// An update of the app removes it only to replace it: the screen stays.
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.mapper"))
				.putExtra(Intent.EXTRA_UID, DetailPagesTest.UID).putExtra(Intent.EXTRA_REPLACING, true));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.mapper"))
				.putExtra(Intent.EXTRA_UID, DetailPagesTest.UID));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void holder_keepsItsFlagToggleWhenTheScreenIsRecreated() {
		DetailPagesTest.insertApp();
		Activity activity = Robolectric.buildActivity(ComponentDetailsFragmentActivity.class,
				IntentFactory.componentDetailsIntent(5, DetailPagesTest.UID)).setup().recreate().get();
		ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.toggleFlagging);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertFalse(WidgetState.getInstance().insightSdk.dataStore.getAppFlag("bool_crashes", DetailPagesTest.UID));
	}

	@Test
	public void holder_closesWithoutAnExceptionWhenTheIntentHasNoUid() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComponentDetailsFragmentActivity.class)
				.putExtra(ComponentDetailsHolderFragment.EXTRA_WHICH_COMPONENT, 5);
		assertTrue(Robolectric.buildActivity(ComponentDetailsFragmentActivity.class, intent).setup().get().isFinishing());
	}
}
