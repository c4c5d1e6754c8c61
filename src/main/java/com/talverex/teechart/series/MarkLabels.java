package com.talverex.teechart.series;

import com.talverex.teechart.ChartTextLabel;

import java.util.ArrayList;

/**
 * Per-point mark styles of a series, by point index; a null entry uses the series marks. When
 * preserved is set, the list is kept when the marks are cleared.
 */
public class MarkLabels extends ArrayList<ChartTextLabel> {

	public final Marks marks;
	public boolean preserved;

	public MarkLabels(Marks marks) {
		this.marks = marks;
	}

	public ChartTextLabel getLabel(int index) {
		return get(index);
	}
}
