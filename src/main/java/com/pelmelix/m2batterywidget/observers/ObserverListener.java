/*
 * Two callbacks that DualListenerObserver fires on self-notification queries and on change events.
 */
package com.pelmelix.m2batterywidget.observers;

public interface ObserverListener {
	public void onSelfChanged();
	public void onChanged();
}
