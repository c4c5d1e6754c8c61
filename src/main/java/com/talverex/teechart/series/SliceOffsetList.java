/*
 * Stores per-point slice offset percentages for a pie as boxed integers. Reads past the end return
 * 0 and writes pad the list with zeros up to the index, without notifying any series.
 */
package com.talverex.teechart.series;

import java.util.ArrayList;

public final class SliceOffsetList extends ArrayList
{
	final PieSeries series;

	public SliceOffsetList(PieSeries series, int initialSize)
	{
		super(initialSize);

		this.series = series;
	}

	/**
	 * Swapping writes both indexes, growing the list to cover them.
	 */
	final void swap(int index1, int index2)
	{
		int temp = getValue(index1);
		setValue(index1, getValue(index2));
		setValue(index2, temp);
	}

	public int getValue(int index)
	{
		if (index < size())
		{
			return ((Integer) super.get(index)).intValue();
		}
		else
		{
			return 0;
		}
	}

	public void setValue(int index, int value)
	{
		while (size() <= index)
		{
			add(new Integer(0));
		}

		set(index, new Integer(value));
	}
}
