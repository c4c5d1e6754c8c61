/*
 * Runnable posted for a replaced package. It refreshes the record through handleUpdate,
 * reevaluates flagging, stores the updated row, broadcasts update 6, then stops the worker.
 */
package com.pelmelix.m2appinsight.sdk.appmonitor;

import com.pelmelix.m2appinsight.sdk.controller.MonitorController;

class UpdateAppTask implements Runnable{

	final AppChangeHandler owner;
	
	UpdateAppTask(AppChangeHandler owner){
		this.owner=owner;
	}
	@Override
	public void run() {


		AppLog.broadcastLog(MonitorController.getContext(), AppChangeHandler.TAG, "Update App", owner.uid + " - " + owner.appName);

		owner.handleUpdate();
	
		// Uses the model's database field, not the handler's DatabaseHandler2.
		owner.appRecord.evaluateFlagging(owner.settings.database, owner.settings.getWeight());
		// The version id is reset to -1 before each stored update.
		owner.appRecord.setApplicationVersionId(-1);
		owner.database.updateApplication(owner.appRecord);
	
		owner.settings.broadcastUpdate(6);
		
		owner.stopWorker();


	
	}

}
