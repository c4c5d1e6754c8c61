package com.talverex.teechart.events;

import java.util.EventListener;

/**
 * Hears that the chart layout or a sub chart was updated.
 */
public interface LayoutListener extends EventListener {
	void onLayout(ChangeEvent e);

	void onSubChartUpdate(ChangeEvent e);
}
