package com.pelmelix.m2appinsight.sdk.controller;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.messaging.callbacks.MessageCallback;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives replies from the initial setup service and passes every message on to the registered
 * listeners.
 */
class ServiceMessageHandler extends Handler
{
    final MonitorController controller;

	/**
	 * Message handler allows us to receive a response from the initial setup service when we need to bind to update some information.
	 * @param controller Controller bound to the initial setup service
	 */
	ServiceMessageHandler(MonitorController controller)
	{
		this.controller = controller;
	}

	@Override
	public void handleMessage( Message msg )
	{
		Log.i( "M2AppMonitorSDKController", "Message from Initial Setup Service" );

		switch( msg.what )
		{
			case 105:
                // 105 means setup finished. It is stored both in the profile and in preferences
                // before unbinding.
                controller.state.profile.hasBeenThroughIntro = true;
                controller.state.profile.save( MonitorController.context );
                controller.setInitialSetupComplete( true );
				controller.unbindSetupService();
                break;
            case 106:
			    // 106 unbinds without marking setup complete.
			    controller.unbindSetupService();
				break;
			default:
				super.handleMessage( msg );
				break;
		}
		// Send message to all attached listeners
		for (MessageCallback client : ( CopyOnWriteArrayList<MessageCallback> )controller.listeners) {
			client.onMessage( msg );
		}
	}
}
