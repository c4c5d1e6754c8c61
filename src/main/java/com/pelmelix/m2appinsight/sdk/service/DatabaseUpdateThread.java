package com.pelmelix.m2appinsight.sdk.service;

/**
 * Writes the collected data one last time when the service is destroyed.
 */
class DatabaseUpdateThread extends Thread
{
	final AppInsightService service;

	DatabaseUpdateThread(AppInsightService service, String name)
	{
		super(name);
		this.service = service;
	}

	@Override
	public void run()
	{
		service.updateDatabase();
	}
}
