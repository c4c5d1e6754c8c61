package com.pelmelix.m2batterywidget.widgets.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.pelmelix.m2batterywidget.widgets.service.factory.StackRemoteViewsFactory;

/**
 * Supplies the views of the large stack widget through a StackRemoteViewsFactory.
 *
 */
public class WidgetLargeUpdateService extends RemoteViewsService {

    //This is where we get the view factory
    @Override
    public RemoteViewsFactory onGetViewFactory(
            Intent intent) {
        // A new factory for each request. It reads the widget id and the "widget_size" extra from
        // this intent.
        return new StackRemoteViewsFactory(this
                .getApplicationContext(), intent);
    }

}
