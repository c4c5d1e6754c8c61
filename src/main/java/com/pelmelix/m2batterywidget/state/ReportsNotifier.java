/*
 * Posted by ReportsState.notifyChanged from other threads; when run, marks the state changed and
 * notifies observers with the stored value.
 */
package com.pelmelix.m2batterywidget.state;

class ReportsNotifier implements Runnable {
	final ReportsState reportsState;
	final Object value;
	
	ReportsNotifier(ReportsState rs, Object value) {
		this.reportsState=rs;
		this.value=value;
	}
	public void run() {
		reportsState.setChanged();
		reportsState.notifyObservers(value);
	}
}
