package com.talverex.teechart.tools;

import com.talverex.teechart.events.EditEvent;

import java.util.EventListener;

/**
 * Told while a tool's item is being edited (dragged) and when the edit is done.
 */
public interface ChangeListener extends EventListener {
	void onEdit(EditEvent e);

	void onChanged(EditEvent e);
}
