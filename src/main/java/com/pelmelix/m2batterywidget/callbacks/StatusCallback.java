/*
 * Single-method callback that passes a changed status as an int resource value.
 */
package com.pelmelix.m2batterywidget.callbacks;

public interface StatusCallback {
	public void onStatusChanged(int resource);
}
