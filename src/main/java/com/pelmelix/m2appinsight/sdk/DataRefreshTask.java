/*
 * Worker-thread task that asks the monitor controller to combine dormant apps.
 */
package com.pelmelix.m2appinsight.sdk;

class DataRefreshTask implements Runnable {
	
	final AppMonitorAgent owner;
	
	DataRefreshTask(AppMonitorAgent owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.settings.combineDormantApps();
	}
	
}
