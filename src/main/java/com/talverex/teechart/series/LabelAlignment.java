package com.talverex.teechart.series;

/**
 * Where bar marks sit along the bar: at its start, centre or end.
 */
public enum LabelAlignment {
	Start, Center, End
}
