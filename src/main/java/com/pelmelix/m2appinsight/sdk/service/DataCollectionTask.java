/*
 * Runs one collection cycle on the service and reposts itself on the service handler after
 * collectInterval for as long as sRunning stays set, so clearing that flag ends the loop. App
 * timers are resumed before the readings and paused after them. Every fourth cycle sets
 * collectAll. When counter reaches dbUpdateCount, the counter resets, a snapshot is saved and the
 * database updated, and the next cycle restores that snapshot before collecting.
 */
package com.pelmelix.m2appinsight.sdk.service;

import android.util.Log;

class DataCollectionTask implements Runnable
{

	final AppInsightService service;

	DataCollectionTask(AppInsightService appInsightService)
	{
		service = appInsightService;
	}

	@Override
	public void run()
	{
		if (AppInsightService.sRunning)
		{
			service.counter++;
			Log.i(AppInsightService.TAG, "collectData - " + service.counter + ", Run Monitoring:" + service.statsManager.profile.runMonitoringService + ", WiFi On:" + service.statsManager.loaded);

			// Full collection every fourth cycle
			if (service.counter % 4 == 0)
				service.collectAll = true;
			else
				service.collectAll = false;

			service.resumeAppTimers();

			service.refreshProcessList();

			if (service.collecting)
			{
				service.restoreSnapshot();
				service.collecting = false;
			}

			service.updateMemoryInfo();
			service.readTopOutput();

			service.updateTrafficStats();

			service.updateBatteryLevels();

			if (service.statsManager.profile.canMonitorGlobalStats)
			{
				service.collectNetworkTotals();
			}

			service.pauseAppTimers();

			service.statsManager.config.setLastCheckTime(System.currentTimeMillis());
			// Stored before any reset below, so it records the cycle number just completed.
			service.statsManager.config.setState(service.counter);

			if (service.counter >= service.dbUpdateCount)
			{
				service.counter = 0;
				service.collecting = true;
				service.saveSnapshot();
				service.updateDatabase();
			}

			// Run the loop if we still have the flag.
			if (AppInsightService.sRunning)
				service.handler.postDelayed(service.collectRunnable, service.collectInterval);
		}
	}
}
