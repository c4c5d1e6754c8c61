/*
 * Two-method callback that reports a command with either an int or a Bundle result.
 */
package com.pelmelix.m2batterywidget.callbacks;

import android.os.Bundle;

public interface ResultCallback {
	public void onResult(int command, int arg);
	public void onResultBundle(int command, Bundle bundle);
}
