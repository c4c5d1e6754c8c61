package com.pelmelix.m2appinsight.sdk.controller;

import com.pelmelix.m2appinsight.sdk.service.network.ApiKeyChecker;

/**
 * Started by startBackgroundWork once the API key is set; checks the key with the server on its
 * own thread.
 */
class BackgroundWorkTask implements Runnable
{
	final MonitorController controller;

	BackgroundWorkTask(MonitorController controller)
	{
		this.controller = controller;
	}

	@Override
	public void run()
	{
		new ApiKeyChecker().checkApiKey();
	}
}
