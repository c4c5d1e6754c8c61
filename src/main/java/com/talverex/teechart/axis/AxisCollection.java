/*
 * Holds the axes of one chart. setChart hands the chart to every axis already held, and addAxis
 * hands it to each axis added.
 */
package com.talverex.teechart.axis;

import com.talverex.teechart.Chart;

import java.util.ArrayList;

public final class AxisCollection extends ArrayList{
	private transient Chart chart;

	public Axis getAxis(int index) {
		return (Axis)get(index);
	}

	public Axis addAxis(Axis axis) {
		// Duplicates are matched by identity with ==, not equals. A repeat axis is not added
		// twice, but it still gets the chart and is returned.
		if (indexOfAxis(axis)==-1) super.add(axis);
		axis.setChart(chart);
		return axis;
	}

	public void setChart(Chart chart){
		this.chart = chart;
		for (int i=0; i<this.size(); i++) {
			this.getAxis((int)i).setChart(this.chart);
		}
	}
	
	public int indexOfAxis(Axis axis) {
		for (int i=0; i<this.size(); i++) {
			if (this.get(i)==axis)
				return i;
		}
		return -1;
	}


}
