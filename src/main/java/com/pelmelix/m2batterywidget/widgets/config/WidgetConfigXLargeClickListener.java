/*
 * Click handler for the two-item tutorial's start button. It logs the selection and the click,
 * marks the tutorial as seen, then has the owner complete setup and finish.
 */
package com.pelmelix.m2batterywidget.widgets.config;

import android.view.View;

class WidgetConfigXLargeClickListener implements View.OnClickListener {
    final WidgetConfigXLarge owner;

    WidgetConfigXLargeClickListener(final WidgetConfigXLarge widgetConfigXLarge) {
        owner = widgetConfigXLarge;
    }

    @Override
    public void onClick(View view) {
        owner.tracker.analytics.logEventWithParam("SelectWidget", "WidgetType", "GaugeAndFlip");
        owner.tracker.analytics.logEvent("ClickGotIt");
        owner.setTutorialShown(true);
        owner.sendUpdateAndFinish();
        owner.finish();
    }
}
