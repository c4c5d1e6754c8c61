/*
 * Handles the Start tap on the terms screen: it logs the tap, disables the button, records
 * acceptance in the shared WidgetState, starts M2AppInsight monitoring, schedules a delayed
 * broadcast to InitialUpdateReceiver and closes the activity.
 */
package com.pelmelix.m2batterywidget.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelmelix.m2appinsight.sdk.M2AppInsight;
import com.pelmelix.m2batterywidget.receiver.InitialUpdateReceiver;

import java.util.Calendar;

class StartClickListener implements View.OnClickListener
{
	final ToSActivity activity;
	StartClickListener(ToSActivity Activity)
	{
		this.activity = Activity;
	}
	@Override
	public void onClick(View v)
	{
    	// Start showing general data now.
		activity.tracker.analytics.logEvent("TapStart");
		//disable button on click
		activity.startButton.setClickable(false);
		
		activity.settings.setTosAccepted(true);
		M2AppInsight.startMonitoring();
		Intent startUpdateIntent = new Intent(activity, InitialUpdateReceiver.class);
        // With request code 0 and no flags, a PendingIntent matching one from an earlier tap is
        // reused rather than duplicated.
        PendingIntent pendingStartUpdate = PendingIntent.getBroadcast(activity, 0, startUpdateIntent, 0);
        AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        Calendar timer = Calendar.getInstance();
        timer.add(Calendar.MINUTE, 7);
        // RTC uses wall-clock time and does not wake the device, so the single broadcast fires
        // seven minutes after the tap, or at the first wake after that.
        alarmManager.set(AlarmManager.RTC, timer.getTimeInMillis(), pendingStartUpdate);
        activity.finish();
	}
}
