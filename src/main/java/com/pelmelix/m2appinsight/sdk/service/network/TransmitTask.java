package com.pelmelix.m2appinsight.sdk.service.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmelix.m2appinsight.sdk.core.SdkManager;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler2;

class TransmitTask implements Runnable{
    final DataTransmitter transmitter;

    TransmitTask(DataTransmitter transmitter)
    {
        this.transmitter = transmitter;
    }

    @Override
    public void run() {
		
		// The transmitter never sets its own database field. It must be assigned here, before
		// transmit() runs.
		transmitter.database = DatabaseHandler2.getInstance(SdkManager.getAppContext());
		
		
		// Skip the transmission if the core instance is not set
		if(transmitter.core != null)
		{
			// -1 means no cleanup is scheduled yet, so one is scheduled before the due-time check.
			if(transmitter.core.getNextCleanupTime() == -1) {
				transmitter.core.scheduleNextCleanup();	
			}

			if(transmitter.core.getNextCleanupTime() <= System.currentTimeMillis()) {
				transmitter.database.purgeOldData();
				transmitter.core.scheduleNextCleanup();
			}

            SharedPreferences.Editor editor = SdkManager.getAppContext().getSharedPreferences("EulaSettings",Context.MODE_PRIVATE).edit();
			// Written before transmit(), so it is recorded even if the send is skipped or fails.
			editor.putLong("LastTransmitTime", System.currentTimeMillis());
			editor.commit();
			
			// Generate a new m2_id if the current one is too short
			if(transmitter.appSettings.deviceSettings.getM2Id().length() < 5){
				transmitter.core.generateM2Id();
			}
			
			transmitter.transmit(SdkManager.getAppContext());
			transmitter.appSettings.transmitCycleCount++;
			// Keeps the counter cycling through 0 to 3.
			if(transmitter.appSettings.transmitCycleCount >= 4){

                transmitter.appSettings.transmitCycleCount = 0;
			}
		}
		
		// Runs whether or not core was set, so the thread is always stopped.
		transmitter.shutdown();
	}
}
