/*
 * Worker-thread task that copies the SDK database to the given path, but only while the model
 * reports data available; an IOException is printed, not rethrown.
 */
package com.pelmelix.m2appinsight.sdk;

import java.io.IOException;

class CopyDatabaseTask implements Runnable {
	
	final AppMonitorAgent owner;
	final String path;
	
	CopyDatabaseTask(AppMonitorAgent owner, String path) {
		this.owner = owner;
		this.path = path;
	}
	
	@Override
	public void run() {
		if( owner.appStats.isAvailable() ) {
			try {
				owner.settings.copyDatabase(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
