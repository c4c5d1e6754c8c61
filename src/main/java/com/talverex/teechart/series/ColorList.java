/*
 * A growable list of Color2 values. Reading past the end yields Color2.EMPTY, and writing past the
 * end first pads the list with EMPTY.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.drawing.Color2;

import java.util.ArrayList;

public final class ColorList extends ArrayList
{
	public ColorList(int size)
	{
		super(size);
	}

	public int getCount()
	{
		return super.size();
	}

	public Color2 getColorAt(int index)
	{
		if(index < this.getCount())
			return (Color2)get(index);
		else
			return Color2.EMPTY;
	}

	void swapColors(int indx1, int indx2)
	{
		Color2 clr1 = this.getColorAt(indx1);
		this.setColorAt(indx1, this.getColorAt(indx2));
		this.setColorAt(indx2, clr1);
	}

	public void setColorAt(int indx, Color2 clr)
	{
		while(this.getCount() <= indx)
		{
			this.add(Color2.EMPTY);
		}
		set(indx , clr);
	}

	@Override
	public void removeRange(int index, int count)
	{
		// Takes a start and a count rather than an exclusive end: removeRange(2, 3) removes items
		// 2, 3 and 4.
		super.removeRange(index, index + count);
	}
}
