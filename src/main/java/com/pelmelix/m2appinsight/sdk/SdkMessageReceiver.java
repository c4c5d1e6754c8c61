/*
 * Broadcast receiver that reads the update flag from each incoming intent and logs it; for the
 * remove-app and insert-app flags it also reads the affected app's uid.
 */
package com.pelmelix.m2appinsight.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class SdkMessageReceiver extends BroadcastReceiver {
	
	final M2AppInsight owner;
	
	SdkMessageReceiver(M2AppInsight owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without the flag yields UPDATE_INVALID (0), which falls through to the default
		// branch.
		int updateFlag = intent.getIntExtra(M2AppInsightConstants.UPDATE_FLAG,
				M2AppInsightConstants.UPDATE_INVALID);
		Log.i(M2AppInsight.TAG, "SDK Message onReceive - "+updateFlag);
		switch (updateFlag) {
		case M2AppInsightConstants.UPDATE_REMOVE_APP_FROM_LIST:
			// The uid reads as 0 when the intent carries no uid extra.
			int uid = intent.getIntExtra(
					M2AppInsightConstants.CHANGING_APP_UID, 0);
			break;
		case M2AppInsightConstants.UPDATE_INSERT_APP_IN_LIST:
			uid = intent.getIntExtra(M2AppInsightConstants.CHANGING_APP_UID, 0);
			break;
		default:
			// other flags are ignored
			break;
		}

	}

}
