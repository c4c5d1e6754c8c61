/*
 * Start-button handler: logs the widget selection, marks the tutorial as seen, then has the owner
 * complete setup and finish.
 */
package com.pelmelix.m2batterywidget.widgets.config;

import android.view.View;

class WidgetConfigStackClickListener implements View.OnClickListener {
    final WidgetConfigStack owner;

    WidgetConfigStackClickListener(final WidgetConfigStack widgetConfigStack) {
        owner = widgetConfigStack;
    }

    @Override
    public void onClick(View view) {
        owner.tracker.analytics.logEventWithParam("SelectWidget", "WidgetType", "FlipAppList");
        owner.setTutorialShown(true);
        owner.sendUpdateAndFinish();
        owner.finish();
    }
}
