/*
 * Runnable posted for a removed package. It deletes stored data for the handler's uid, broadcasts
 * a bundle with the uid and package name, then stops the worker.
 */
package com.pelmelix.m2appinsight.sdk.appmonitor;

import android.os.Bundle;

import com.pelmelix.m2appinsight.sdk.controller.MonitorController;

class DeleteAppTask implements Runnable{

	final AppChangeHandler owner;
	
	DeleteAppTask(AppChangeHandler owner){
		this.owner=owner;
	}
		

	
	@Override
	public void run() {
		//Save the package name in case it gets deleted in the next step
		String pkg=owner.database.getPackageName(owner.uid);
		AppLog.broadcastLog(MonitorController.getContext(), AppChangeHandler.TAG, "Delete App", owner.uid + " - " + owner.appName+" ("+pkg+")");
		owner.database.deleteApplicationData(owner.uid);
		Bundle bundle = new Bundle();
		// Flag 4 marks a removal, while install sends 5 and update sends 6.
		bundle.putInt("update_flag", 4);
		bundle.putInt("uid", owner.uid);
		bundle.putString("package_name", pkg);
		owner.settings.broadcastBundle(bundle);
		
		// Runs last, on the worker thread itself, after the broadcast.
		owner.stopWorker();
	
	}

}
