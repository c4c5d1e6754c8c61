/*
 * ContentObserver that calls its ChangeListener on every change, whatever selfChange says, then
 * runs the default handling; delivery uses the given Handler when one is supplied.
 */
package com.pelmelix.m2batterywidget.observers;

import android.database.ContentObserver;
import android.os.Handler;

public class SingleListenerObserver extends ContentObserver {

	private ChangeListener listener;
	
	public SingleListenerObserver(Handler handler ,ChangeListener listener) {
		super(handler);
		this.listener = listener;
	}
	
	@Override
	public void onChange(boolean selfChange) {		
		listener.onContentChanged();
		super.onChange(selfChange);
	}
}
