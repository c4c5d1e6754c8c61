package com.talverex.teechart.series;

/**
 * Which horizontal axis a series uses: bottom, top, both or a custom axis.
 */
public enum HorizontalAxis {
	TOP, BOTTOM, BOTH, CUSTOM
}
