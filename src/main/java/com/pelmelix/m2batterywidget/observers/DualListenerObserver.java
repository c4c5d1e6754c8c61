/*
 * ContentObserver adapter that forwards to an ObserverListener. It calls onChanged on each change
 * notification, and onSelfChanged whenever deliverSelfNotifications is queried, while keeping the
 * default answer to that query.
 */
package com.pelmelix.m2batterywidget.observers;

import android.database.ContentObserver;
import android.os.Handler;

public class DualListenerObserver extends ContentObserver {

	private ObserverListener listener;
	
	public DualListenerObserver(Handler handler ,ObserverListener listener) {
		super(handler);
		this.listener = listener;
	}
	
	@Override
	public boolean deliverSelfNotifications() {
		listener.onSelfChanged();
		return super.deliverSelfNotifications();
	}
	
	@Override
	public void onChange(boolean selfChange) {		
		listener.onChanged();
		super.onChange(selfChange);
	}
}
