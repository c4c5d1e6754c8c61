/*
 * Grid line settings for an axis: a brush built with the grid colour and the default gradient,
 * plus a line width and a style number that starts at 1.
 */
package com.talverex.teechart.axis;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Gradient;

public class AxisGrid extends Brush {
	protected boolean transparent;
	private double width;

	private int lineStyle = 1;

	public AxisGrid(Chart chart){
		super(chart, Color2.GRID, Gradient.DEFAULT);
	}

	@Override
	public Gradient getGradient(){
		return super.getGradient();
	}

	public void setWidth(double value){
		// Only a real change notifies listeners. The width keeps its fraction and getWidth rounds
		// it, so a width of 1.5 is drawn as 2.
		if (width!=value) {
			width = value;
			notifyChanged();
		}
	}
	
	/**
	 * The line width in whole pixels, as the pen draws it.
	 */
	@Override
	public int getWidth(){
		return (int) Math.round(width);
	}

	public int getLineStyle(){
		return lineStyle;
	}

}
