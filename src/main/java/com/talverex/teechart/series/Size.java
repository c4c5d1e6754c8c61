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

	public Size(SeriesAccess series)
	{
		super(series);

		reset();
		setAutoSize(false);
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
	protected Object reset()
	{
		// Resets only cachedSize. size2 keeps its value.
		cachedSize = 8;
		return super.reset();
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
}
