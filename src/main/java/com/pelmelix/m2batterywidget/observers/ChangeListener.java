/*
 * Single callback signalling that observed content has changed.
 */
package com.pelmelix.m2batterywidget.observers;

public interface ChangeListener {
	public void onContentChanged();
}
