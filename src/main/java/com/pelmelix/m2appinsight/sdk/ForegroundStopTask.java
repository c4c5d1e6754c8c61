/*
 * Worker-thread task that sets the stored process mode to 0, then calls the model's notifyChanged
 * with 2.
 */
package com.pelmelix.m2appinsight.sdk;

class ForegroundStopTask implements Runnable {
	
	final AppMonitorAgent owner;
	
	ForegroundStopTask(AppMonitorAgent owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.appStats.database.setMode(0);
		owner.appStats.notifyChanged(Integer.valueOf(2));
	}
	
}
