/*
 * Gives the stack widget a StackRemoteViewsFactory built from the application context and the bind
 * intent, which carries widget id and size.
 */
package com.pelmelix.m2batterywidget.widgets.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.pelmelix.m2batterywidget.widgets.service.factory.StackRemoteViewsFactory;

public class WidgetStackUpdateService extends RemoteViewsService {
	
	@Override
	public RemoteViewsFactory onGetViewFactory(
			Intent intent) {
		return new StackRemoteViewsFactory(this
				.getApplicationContext(), intent);
	}
	

}
