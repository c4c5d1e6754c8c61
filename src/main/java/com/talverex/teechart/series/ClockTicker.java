package com.talverex.teechart.series;

/**
 * Repaints a clock series once per update interval while its chart is shown.
 */
public class ClockTicker implements Runnable {

	private final GalleryClock clock;

	public ClockTicker(GalleryClock clock) {
		this.clock = clock;
	}

	public void run() {
		clock.invalidate();
		clock.scheduleTick();
	}
}
