package com.pelmelix.m2batterywidget.home;

import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric has no sync service behind ContentResolver's sync status listeners (the toggles
 * register one): this keeps them, so a test can report a sync settings change.
 */
@Implements(ContentResolver.class)
public class SyncStatusShadow extends ShadowContentResolver {
	static final List<SyncStatusObserver> listeners = new ArrayList<>();

	@Implementation
	protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
		listeners.add(callback);
		return callback;
	}

	@Implementation
	protected static void removeStatusChangeListener(Object handle) {
		listeners.remove(handle);
	}

	static void reportChange() {
		for (SyncStatusObserver listener : new ArrayList<>(listeners))
			listener.onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
	}
}
