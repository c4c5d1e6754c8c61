package com.pelmelix.m2batterywidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app starts from its manifest with its own resources.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartsWithItsResources() {
		assertNotNull(WidgetApplication.instance);
		assertEquals("com.pelmelix.m2batterywidget", WidgetApplication.instance.getPackageName());
		assertNotNull(WidgetApplication.instance.getString(R.string.app_name));
	}
}
