/*
 * Broadcast receiver that, while SDK monitoring is on, looks up app logs in a window from one hour
 * before now to one hour after now. If the window holds no entries, it stops monitoring and passes
 * the restart to DelayedMonitorStart, which starts monitoring again twenty seconds later.
 */
package com.pelmelix.m2batterywidget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmelix.m2appinsight.sdk.M2AppInsight;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler2;

import java.util.Calendar;

public class InitialUpdateReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        if(M2AppInsight.isMonitoring()) {
            Calendar now1HourEarlier = Calendar.getInstance();
            now1HourEarlier.add(Calendar.HOUR, -1);
            Calendar now1HourLater = Calendar.getInstance();
            now1HourLater.add(Calendar.HOUR, 1);
            // Restart monitoring when nothing was logged around the current time
            if (DatabaseHandler2.getSharedInstance().getAppLogs(now1HourEarlier.getTimeInMillis(), now1HourLater.getTimeInMillis()).size() == 0 ) {
                M2AppInsight.stopMonitoring();
                // The restart runs on its own thread, so onReceive returns without waiting out the
                // twenty-second sleep.
                Thread delayedStart = new DelayedMonitorStart(this);
                delayedStart.start();
            }
        }
    }
}
