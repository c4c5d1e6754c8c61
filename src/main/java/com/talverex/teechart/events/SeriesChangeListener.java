package com.talverex.teechart.events;

import java.util.EventListener;

public interface SeriesChangeListener extends EventListener {
	void seriesChanged(SeriesChangeEvent e);
}
