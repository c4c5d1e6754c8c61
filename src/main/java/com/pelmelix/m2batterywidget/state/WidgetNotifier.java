/*
 * Posted by WidgetState.notifyChanged from other threads; when run, marks the state changed and
 * notifies observers with the stored value.
 */
package com.pelmelix.m2batterywidget.state;

class WidgetNotifier implements Runnable {
	final WidgetState widgetState;
	final Object value;
	
	WidgetNotifier(WidgetState rs, Object value) {
		this.widgetState = rs;
		this.value = value;
	}
	
	public void run() {
		widgetState.setChanged();
		widgetState.notifyObservers(value);
	}
}
