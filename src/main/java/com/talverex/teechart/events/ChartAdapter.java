package com.talverex.teechart.events;

import java.util.EventListener;

/**
 * Listener for chart events; does nothing until overridden.
 */
public class ChartAdapter implements EventListener {

	public void onChartEvent(ChartEvent e) {
	}
}
