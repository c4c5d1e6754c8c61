package com.talverex.teechart.events;

import java.util.EventListener;

/**
 * Hears that an element changed.
 */
public interface ChangeListener extends EventListener {
	void onChange(ChangeEvent e);
}
