/*
 * Worker-thread task that tells the monitor controller to start its initial setup.
 */
package com.pelmelix.m2appinsight.sdk;

class InitialSetupCompleteTask implements Runnable {
	
	final AppMonitorAgent owner;
	
	InitialSetupCompleteTask(AppMonitorAgent owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.settings.startInitialSetup();
	}
	
}
