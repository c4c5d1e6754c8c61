package com.talverex.teechart.table;

/**
 * Side of the chart a legend table is placed on.
 */
public enum Placement {
	LEFT, RIGHT, TOP, BOTTOM
}
