package com.talverex.teechart.events;

/**
 * Listener for elements being added to or removed from a chart or series; everything does nothing
 * here. It can also be registered where series paint listeners are taken.
 */
public class ChangeAdapter implements ChangeListener, SeriesPaintListener {

	public void onAdded(ChangeEvent e) {
	}

	public void onRemoved(ChangeEvent e) {
	}

	public void onChange(ChangeEvent e) {
	}

	public void seriesPainting(SeriesPaintEvent e) {
	}

	public void seriesPainted(SeriesPaintEvent e) {
	}
}
