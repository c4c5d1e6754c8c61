package com.pelmelix.m2appinsight.sdk.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * Handles the messages of bound clients on the service thread. 101 registers the client's
 * Messenger (msg.replyTo) and runs the initial setup, whose progress goes back to it; 102
 * unregisters it.
 */
class ServiceHandler extends Handler
{
	final AppInsightService service;

	ServiceHandler(AppInsightService service, Looper looper)
	{
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 101:
				Messenger client = msg.replyTo;
				if (client != null && !service.clients.contains(client))
					service.clients.add(client);
				service.runSetup();
				break;
			case 102:
				service.clients.remove(msg.replyTo);
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}
}
