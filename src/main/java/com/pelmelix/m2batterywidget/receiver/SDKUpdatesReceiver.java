/*
 * Routes SDK broadcasts by their integer "update_flag" extra. The result can be a widget refresh
 * broadcast, a state notification, the crowd-source service, an analytics event or a battery
 * alert. A missing extra reads as 0, which falls to the ignored default case, as does any other
 * unlisted flag. The list-refresh flags send the same three UPDATE_LIST_ACTION intents to the
 * large, extra-large and stack widget providers through the application instance. Flag 15 sends
 * content updates instead. The singleton fields give each case access to shared SDK, alert and
 * widget state.
 */
package com.pelmelix.m2batterywidget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.alerts.AlertManager;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.pelmelix.m2batterywidget.service.datatransmit.GetCrowdSourceData;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;

/**
 * Receives update notifications from the M2AppInsight sdk and passes them on to the widgets.
 */
public class SDKUpdatesReceiver extends BroadcastReceiver {
    /**
     * These fields only hold the intent being sent; each case assigns them just before sending, so
     * no value carries meaning between calls.
     */
    Intent largeWidgetIntent;
    Intent xLargeWidgetIntent;
    Intent stackWidgetIntent;

    /**
     * The singletons are fetched once, when the receiver object is created; the cases read and
     * write their shared fields (events, hasHistory, analytics).
     */
    SdkModel sdkState = SdkModel.getInstance();
    AlertManager appState = AlertManager.getInstance();
    WidgetState widgetSettings = WidgetState.getInstance();

    public void onReceive(Context context, Intent intent) {
        int messageType = intent.getIntExtra("update_flag", 0);
        switch(messageType) {
            // Flag 4 tells all three widget lists to reload.
            case 4:
                largeWidgetIntent = new Intent("com.pelmelix.stackwidget.widgetproviderlarge.UPDATE_LIST_ACTION");
                WidgetApplication.instance.sendBroadcast(largeWidgetIntent);
                xLargeWidgetIntent = new Intent("com.pelmelix.stackwidget.widgetproviderxlarge.UPDATE_LIST_ACTION");
                WidgetApplication.instance.sendBroadcast(xLargeWidgetIntent);
                stackWidgetIntent = new Intent("com.pelmelix.stackwidget.widgetproviderstack.UPDATE_LIST_ACTION");
                WidgetApplication.instance.sendBroadcast(stackWidgetIntent);
                break;

            case 7:
                // Flag 7 refreshes the lists only until history exists. When events are found,
                // hasHistory is set, so later flag-7 messages do nothing. With zero events, the
                // lists still refresh and the flag stays false, so the next flag 7 refreshes them
                // again.
                if (!widgetSettings.hasHistory) {
                    if (sdkState.events.size() > 0)
                        widgetSettings.hasHistory = true;
                    largeWidgetIntent = new Intent("com.pelmelix.stackwidget.widgetproviderlarge.UPDATE_LIST_ACTION");
                    WidgetApplication.instance.sendBroadcast(largeWidgetIntent);
                    xLargeWidgetIntent = new Intent("com.pelmelix.stackwidget.widgetproviderxlarge.UPDATE_LIST_ACTION");
                    WidgetApplication.instance.sendBroadcast(xLargeWidgetIntent);
                    stackWidgetIntent = new Intent("com.pelmelix.stackwidget.widgetproviderstack.UPDATE_LIST_ACTION");
                    WidgetApplication.instance.sendBroadcast(stackWidgetIntent);
                }
                break;

            case 8:
                // Flag 8 starts GetCrowdSourceData, whose onCreate moves the network fetch onto
                // its own thread.
                Intent startIntent = new Intent(context, GetCrowdSourceData.class);
                context.startService(startIntent);
                break;

            case 9:
                // Flag 9 sends the package name to analytics under the event name shown, but only
                // when the package_name extra is present.
                String packageName = intent.getStringExtra("package_name");
                intent.getIntExtra("uid", 0);
                if (packageName != null) {
                    appState.analytics.logEventWithParam("MangeToUninstall", "AppName", packageName);
                }
                break;

            case 12:
                // Flag 12 is only forwarded to widget state observers; no widget broadcast is
                // sent.
                widgetSettings.notifyChanged(12);
                break;

            case 15:
                // Flag 15 sends content updates for the large and extra-large widgets, plus the
                // battery action as the third broadcast.
                largeWidgetIntent = new Intent("com.pelmelix.stackwidget.widgetproviderlarge.UPDATE_CONTENT_ACTION");
                WidgetApplication.instance.sendBroadcast(largeWidgetIntent);
                xLargeWidgetIntent = new Intent("com.pelmelix.stackwidget.widgetproviderxlarge.UPDATE_CONTENT_ACTION");
                WidgetApplication.instance.sendBroadcast(xLargeWidgetIntent);
                // The small widget's gauge is redrawn through its own action (WidgetProviderSmall);
                // the stack widget has no content update.
                stackWidgetIntent = new Intent("action.battery.update");
                WidgetApplication.instance.sendBroadcast(stackWidgetIntent);
                break;

            case 16:
                // Flag 16 notifies widget state observers before it sends the same three list
                // reloads as flag 4.
                widgetSettings.notifyChanged(16);
                largeWidgetIntent = new Intent("com.pelmelix.stackwidget.widgetproviderlarge.UPDATE_LIST_ACTION");
                WidgetApplication.instance.sendBroadcast(largeWidgetIntent);
                xLargeWidgetIntent = new Intent("com.pelmelix.stackwidget.widgetproviderxlarge.UPDATE_LIST_ACTION");
                WidgetApplication.instance.sendBroadcast(xLargeWidgetIntent);
                stackWidgetIntent = new Intent("com.pelmelix.stackwidget.widgetproviderstack.UPDATE_LIST_ACTION");
                WidgetApplication.instance.sendBroadcast(stackWidgetIntent);
                break;

            case 17:
                // Flag 17 shows a battery alert that uses the notification statement string
                // resource.
                appState.showBatteryAlert(R.string.battery_alert_notification_statement);
                break;
            default:
                // Will ignore other messages.
                break;
        }
    }
}
