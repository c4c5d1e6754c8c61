/*
 * Click handler for the large tutorial's start button. It logs the selection and the click, marks
 * the tutorial as seen, then has the owner complete setup and finish.
 */
package com.pelmelix.m2batterywidget.widgets.config;

import android.view.View;

class WidgetConfigLargeClickListener implements View.OnClickListener {
    final WidgetConfigLarge owner;

    WidgetConfigLargeClickListener(final WidgetConfigLarge widgetConfigLarge) {
        owner = widgetConfigLarge;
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
