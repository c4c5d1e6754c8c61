/*
 * Stores per-point explode percentages for a pie as boxed integers. Reads past the end return 0,
 * writes pad with zeros, and a changed value notifies the series.
 */
package com.talverex.teechart.series;

import java.util.ArrayList;

public final class SliceExplodeList extends ArrayList
{
	final PieSeries owner;

	/**
	 * Dereferenced by setValue whenever a value changes, so it must be assigned first.
	 */
	public Series2 series;

	public SliceExplodeList(PieSeries owner)
	{
		super();

		this.owner = owner;
	}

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
		while (index >= size())
		{
			add(new Integer(0));
		}

		// Only a real change is stored and notified.
		if (((Integer) super.get(index)).intValue() != value)
		{
			set(index, new Integer(value));

			series.notifyChanged();
		}
	}
}
