package com.talverex.teechart.events;

import java.util.EventListener;

public interface SeriesMouseListener extends EventListener {
	void seriesClicked(SeriesMouseEvent e);

	void mouseEntered(SeriesMouseEvent e);

	void mouseExited(SeriesMouseEvent e);
}
