/*
 * Runnable posted for an added package. It fills the record through handleInstall, computes its
 * scores with the model's weights, inserts it, broadcasts flag 5 with the uid, then stops the
 * worker.
 */
package com.pelmelix.m2appinsight.sdk.appmonitor;

import android.os.Bundle;

import com.pelmelix.m2appinsight.sdk.controller.MonitorController;

class InstallAppTask implements Runnable{

	final AppChangeHandler owner;
	
	InstallAppTask(AppChangeHandler owner){
		this.owner = owner;
	}
	@Override
	public void run() {
		AppLog.broadcastLog(MonitorController.getContext(), AppChangeHandler.TAG, "Install App", owner.uid + " - " + owner.appName);
		owner.handleInstall();
		// Relies on appRecord having been set by recordAppInfo inside handleInstall.
		owner.appRecord.computeScores(owner.settings.getWeight());
		owner.database.insertApplication(owner.appRecord);
		
		Bundle bundle = new Bundle();
		bundle.putInt("update_flag", 5);
		// The uid comes from the record, which recordAppInfo set from the package info rather than
		// from the intent.
		bundle.putInt("uid", owner.appRecord.getUID());
		owner.settings.broadcastBundle(bundle);
		
		owner.stopWorker();
	
	}

}
