/*
 * Logs an analytics event through the activity's shared tracker each time the terms or privacy
 * text is tapped.
 */
package com.pelmelix.m2batterywidget.activity;

import android.view.View;

class TosLinkClickListener implements View.OnClickListener
{
	final ToSActivity activity;

	TosLinkClickListener(ToSActivity Activity)
	{
		this.activity = Activity;
	}
	@Override
	public void onClick(View v) {
		activity.tracker.analytics.logEvent("ReadTOSOrPrivacyPolicy");
	}

}
