package com.talverex.teechart.series;

/**
 * Holds the cell size of a Calendar series.
 * 
 */
public class Size extends CalendarHighlight
{
	private transient int cachedSize;
	/**
	 * Cell size, 8 unless set. setSize notifies listeners only on a real change.
	 */
	protected int size2 = 8;

	private int distance;

	public Size(SeriesAccess series)
	{
		super(series);

		initialize();
		setVisible(false);
	}

	/**
	 * Sets the size each day cell in a Calendar series.
	 * 
	 * @param size the new cell size
	 */
	public void setSize(int size)
	{
		if (size2 != size)
		{
			size2 = size;
			notifyChanged();
		}
	}

	/**
	 * Sets both fields without calling notifyChanged.
	 */
	void restoreSize(int size)
	{
		cachedSize = size;
		size2 = size;
	}

	@Override
	protected Object initialize()
	{
		// Resets only cachedSize. size2 keeps its value.
		cachedSize = 8;
		return super.initialize();
	}

	/**
	 * Gets the size each day cell in a Calendar series.
	 * 
	 * @return int value
	 */
	public int getSize()
	{
		return size2;
	}		

	/**
	 * Gap between the end of the arrow and the point, in pixels.
	 */
	public int getDistance()
	{
		return distance;
	}

	public void setDistance(int value)
	{
		distance = setIfChanged(distance, value);
	}

	/**
	 * Draws the arrow from from to to with the pen, at depth z, then the pointer at to when it is
	 * visible.
	 */
	public void draw(com.talverex.teechart.drawing.Color2 color, com.talverex.teechart.drawing.Point from,
			com.talverex.teechart.drawing.Point to, int z)
	{
		com.talverex.teechart.drawing.Graphics g = chart.getGraphics3D();
		if (getBrush().isVisible())
		{
			g.setBrush(getBrush());
			g.line(from, to, z);
		}
		if (getVisible())
		{
			drawAtPointWithStyle(to, color, getStyle());
		}
	}
}
