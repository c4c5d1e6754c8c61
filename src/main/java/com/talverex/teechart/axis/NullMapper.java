/*
 * An AxisHandler with no axis behind it: valueAt answers 0 for any pixel, while indexOf, bind and
 * positionOf throw UnsupportedOperationException on every call.
 */
package com.talverex.teechart.axis;

public class NullMapper implements AxisHandler 
{	
	@Override
	public double valueAt(int pixels) 
	{
		return 0;
	}

	@Override
	public int indexOf(double value) 
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void bind(Axis axis, AxisContext context) 
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public int positionOf(double value) 
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
