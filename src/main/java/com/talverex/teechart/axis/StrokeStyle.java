/*
 * A Brush that starts with the default color and carries an integer style, whose setter stores the
 * new value through setIntIfChanged.
 */
package com.talverex.teechart.axis;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;

public class StrokeStyle extends Brush
{
	protected int style;

	protected transient int mode;

	public StrokeStyle(Chart chart)
	{
		super(chart);

		setColor(Color2.DEFAULT);
	}

	public void setStyle(int style)
	{
		this.style = setIntIfChanged(this.style, style);
	}

	public int getStyle()
	{
		return style;
	}
}
