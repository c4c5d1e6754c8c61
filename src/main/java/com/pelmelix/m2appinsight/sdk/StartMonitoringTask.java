/*
 * Worker-thread task that asks the controller to start monitoring, if enabled there.
 */
package com.pelmelix.m2appinsight.sdk;

class StartMonitoringTask implements Runnable {
	
	final AppMonitorAgent owner;
	
	StartMonitoringTask(AppMonitorAgent owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.settings.startMonitoringIfEnabled();
	}
	
}
