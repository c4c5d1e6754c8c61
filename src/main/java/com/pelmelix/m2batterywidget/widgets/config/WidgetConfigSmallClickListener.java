/*
 * Start-button handler: logs the widget selection, marks the tutorial as seen, then starts the
 * widget service through the owner and finishes it.
 */
package com.pelmelix.m2batterywidget.widgets.config;

import android.view.View;

class WidgetConfigSmallClickListener implements View.OnClickListener {
    final WidgetConfigSmall owner;

    WidgetConfigSmallClickListener(final WidgetConfigSmall widgetConfigSmall) {
        owner = widgetConfigSmall;
    }

    @Override
    public void onClick(View view) {
        owner.tracker.analytics.logEventWithParam("SelectWidget", "WidgetType", "BatteryGauge");
        owner.setTutorialShown(true);
        owner.startWidgetService();
        owner.finish();
    }
}
