/*
 * Started service that, on each start, sends one broadcast with the update action and a widget id,
 * then stops itself.
 */
package com.pelmelix.m2batterywidget.widgets.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;

public class RemoteDataService extends Service
{
    /**
     * Starts as INVALID_APPWIDGET_ID and keeps the last id received, so a start without the extra
     * reuses the previous id.
     */
    private int appWidgetId;

    public RemoteDataService()
    {
        appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent.hasExtra("appWidgetId"))
        {
            appWidgetId = intent.getIntExtra("appWidgetId", 0);
        }
        sendUpdateBroadcast();
        return super.onStartCommand(intent, flags, startId);
    }

    private void sendUpdateBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.pelmelix.stackwidget.widgetproviderstack.UPDATE_ACTION");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        sendBroadcast(intent);
        // Stopping right after the broadcast means each start does one send and does not leave the
        // service running.
        stopSelf();
    }
}
