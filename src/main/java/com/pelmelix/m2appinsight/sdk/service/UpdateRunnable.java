package com.pelmelix.m2appinsight.sdk.service;

/**
 * Samples the process errors and the device-wide memory, CPU and network totals each database
 * update interval, beside DataCollectionTask. It reschedules itself while sRunning stays set.
 */
class UpdateRunnable implements Runnable
{
	final AppInsightService service;

	UpdateRunnable(AppInsightService appInsightService)
	{
		service = appInsightService;
	}

	@Override
	public void run()
	{
		if (AppInsightService.sRunning)
		{
			service.checkProcessErrors();
			service.collectSystemStats();

			if (AppInsightService.sRunning)
				service.handler.postDelayed(service.updateRunnable, service.dbUpdateInterval);
		}
	}
}
