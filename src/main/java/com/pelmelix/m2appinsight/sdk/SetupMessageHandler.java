package com.pelmelix.m2appinsight.sdk;

import android.os.Message;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.messaging.callbacks.MessageCallback;
import com.pelmelix.m2appinsight.sdk.vo.NamedValue;

/**
 * Registered by M2AppInsight.startMonitoring while initial setup is pending.
 */
final class SetupMessageHandler implements MessageCallback {

	/**
	 * Logs the progress of the initial setup and starts monitoring once it has completed.
	 * @param message setup progress (104) or setup complete (105)
	 */
	@Override
	public void onMessage(Message message) {
		switch (message.what) {
		case 105:
			Log.i(M2AppInsight.TAG, "Initial Setup Complete... start Monitoring");
			// Unregisters itself before starting monitoring. Other codes are only logged (104) or
			// ignored.
			M2AppInsight.appMonitorAgent.removeListener(this);
			M2AppInsight.appMonitorAgent.onInitialSetupComplete();
			M2AppInsight.startMonitoring();
			break;
		case 104:
			// For code 104, obj must be a NamedValue or the cast throws ClassCastException.
			NamedValue status = (NamedValue) message.obj;
			Log.i(M2AppInsight.TAG, "Initial setup  "+status.value);
		}
		
	}

}
