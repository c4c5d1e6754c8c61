/*
 * Runs updateTransmitSchedule on the controller and prints any exception, including a missing
 * controller instance, so none escapes to the thread that runs it.
 */
package com.pelmelix.m2appinsight.sdk.receiver;

import com.pelmelix.m2appinsight.sdk.controller.MonitorController;

class ReceiverRunnable implements Runnable
{

	final AppInsightReceiver receiver;

	ReceiverRunnable(AppInsightReceiver appInsightReceiver)
	{
		receiver = appInsightReceiver;
	}

	@Override
	public void run()
	{
		try
		{
			MonitorController.requireInstance().updateTransmitSchedule();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


}
