package com.talverex.teechart.series;

/**
 * Which vertical axis a series uses: left, right, both or a custom axis.
 */
public enum VerticalAxis {
	LEFT, RIGHT, BOTH, CUSTOM
}
