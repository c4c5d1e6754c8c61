package com.talverex.teechart.series;

/**
 * Horizontal position of a shape series label.
 */
public enum LabelHAlign {
	Left, Center
}
