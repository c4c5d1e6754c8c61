package com.talverex.teechart.series;

import com.talverex.teechart.RowComparator;

/**
 * Orders the slices of a 3D pie for drawing: slices whose middle points away from the viewer
 * (up on screen) come first, so nearer slices paint over them.
 */
public class PieSliceComparator implements RowComparator {

	private final PieSeries pie;

	public PieSliceComparator(PieSeries pie) {
		this.pie = pie;
	}

	public int compare(int a, int b) {
		double sinA = Math.sin(pie.angle + pie.slices[pie.sortedIndex[a]].midAngle);
		double sinB = Math.sin(pie.angle + pie.slices[pie.sortedIndex[b]].midAngle);
		return Double.compare(sinB, sinA);
	}
}
