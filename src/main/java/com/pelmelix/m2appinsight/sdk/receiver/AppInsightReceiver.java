package com.pelmelix.m2appinsight.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelmelix.m2appinsight.sdk.appmonitor.AppChangeHandler;

/**
 * The SDK's manifest receiver. A connectivity change re-times the data transmission on its own
 * thread; an app added, replaced or removed is handed to AppChangeHandler as
 * "ACTION_PACKAGE_ADDED|REPLACED|REMOVED" with the extras appName ("package:name") and uid. The
 * removal and addition that Android sends around a replacement are left to the replacement.
 */
public class AppInsightReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
		{
			new Thread(new ReceiverRunnable(this)).start();
		}
		else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)
				|| (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
				&& (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action))))
		{
			Intent change = new Intent("ACTION_" + action.substring(action.lastIndexOf('.') + 1));
			change.putExtra("appName", intent.getDataString());
			change.putExtra("uid", intent.getIntExtra(Intent.EXTRA_UID, -1));
			new AppChangeHandler(change);
		}
	}
}
