/*
 * Runs once on the transmitter's handler thread. It sets the database, combines dormant logs when
 * due, records the send time and then transmits. It always shuts the thread down afterwards, even
 * when core is null.
 */
package com.pelmelix.m2appinsight.sdk.service.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmelix.m2appinsight.sdk.controller.MonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler2;

class TransmitTask implements Runnable{
    final DataTransmitter transmitter;

    TransmitTask(DataTransmitter transmitter)
    {
        this.transmitter = transmitter;
    }

    @Override
    public void run() {
		
		transmitter.database = DatabaseHandler2.getInstance(MonitorController.getContext());
		
		
		// Skip the transmission if the core instance is not set
		if(transmitter.core != null)
		{
			if(transmitter.core.getLastDormantCombineTime() == -1) {
				transmitter.core.setDormantCombineTime();	
			}

			if(transmitter.core.getLastDormantCombineTime() <= System.currentTimeMillis()) {
				transmitter.database.aggregateDormantLogs();
				transmitter.core.setDormantCombineTime();
			}

            SharedPreferences.Editor editor = MonitorController.getContext().getSharedPreferences("EulaSettings",Context.MODE_PRIVATE).edit();
			editor.putLong("LastTransmitTime", System.currentTimeMillis());
			editor.commit();
			
			// Generate a new m2_id if the current one is too short
			if(transmitter.appSettings.database.getProcessName().length() < 5){
				transmitter.core.saveDeviceInfo();
			}
			
			transmitter.transmit(MonitorController.getContext());
			transmitter.appSettings.batchCount++;
			// batchCount cycles through 0, 1, 2 and 3, then back to 0.
			if(transmitter.appSettings.batchCount >= 4){

                transmitter.appSettings.batchCount = 0;
			}
		}
		
		transmitter.shutdown();
	}
}
