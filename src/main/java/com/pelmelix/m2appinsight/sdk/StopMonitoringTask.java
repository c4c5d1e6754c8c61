/*
 * Worker-thread task that tells the monitor controller to stop monitoring.
 */
package com.pelmelix.m2appinsight.sdk;

class StopMonitoringTask implements Runnable {
	
	final AppMonitorAgent owner;
	
	StopMonitoringTask(AppMonitorAgent owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.settings.stopMonitoring();
	}
	
}
