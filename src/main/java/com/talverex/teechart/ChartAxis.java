package com.talverex.teechart;

/**
 * Axis view of a series: the values a series offers to the chart axes.
 */
public interface ChartAxis {
}
