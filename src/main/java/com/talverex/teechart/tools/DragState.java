/*
 * Holds the state of a drag handle for an AxisBreaksTool: x and y position, visibility, handle
 * mode and owner. No setters exist for x, y or mode, so they keep their initial values of 0, 0 and
 * NORMAL.
 */
package com.talverex.teechart.tools;

public class DragState
{
	private AxisBreaksTool owner;	
	private boolean visible = true;
	private double x = 0;
	private double y = 0;
	
	private HandleMode mode = HandleMode.NORMAL;



	protected void setOwner(AxisBreaksTool value)
	{
		owner = value;

		if (owner != null)
		{
		}
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public HandleMode getMode()
	{
		return mode;
	}
	
	public DragState()
	{
		this((AxisBreaksTool)null);
	}

	public DragState(AxisBreaksTool owner)
	{
		setOwner(owner);
		visible = true;
	}

}
