package com.talverex.teechart.events;

import java.util.EventListener;

public interface SeriesPaintListener extends EventListener {
	void seriesPainting(SeriesPaintEvent e);

	void seriesPainted(SeriesPaintEvent e);
}
