package com.talverex.teechart.series;

/**
 * Vertical position of a shape series label.
 */
public enum LabelAlign {
	Top, Center
}
