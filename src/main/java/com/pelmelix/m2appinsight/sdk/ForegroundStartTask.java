/*
 * Worker-thread task that sets the stored process mode to 1, then calls the model's notifyChanged
 * with 2.
 */
package com.pelmelix.m2appinsight.sdk;

class ForegroundStartTask implements Runnable {
	
	final AppMonitorAgent owner;
	
	ForegroundStartTask(AppMonitorAgent owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.appStats.database.setMode(1);
		owner.appStats.notifyChanged(Integer.valueOf(2));
	}
}
