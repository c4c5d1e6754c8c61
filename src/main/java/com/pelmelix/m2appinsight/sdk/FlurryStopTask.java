/*
 * Worker-thread task that runs the monitor controller's pending task; any exception is printed and
 * caught, so it does not escape run on the worker thread.
 */
package com.pelmelix.m2appinsight.sdk;

import com.pelmelix.m2appinsight.sdk.controller.MonitorController;

class FlurryStopTask implements Runnable {
	
	final AppMonitorAgent owner;
	
	FlurryStopTask(AppMonitorAgent owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try {
			MonitorController.requireInstance().runPendingTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
